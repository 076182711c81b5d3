/*
 * Recolors a TextView like a typewriter: each character starts in startColor, and a background
 * thread turns the characters to endColor one by one while a Handler redraws the view.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.widget.TextView;

public class TypewriterAnimator {

    public static void animate(TextView textView, int startColor, int endColor) {
        final ColoredChar[] letters = new ColoredChar[textView.getText().length()];
        for(int i = 0; i < letters.length; i++) {
            letters[i] = new ColoredChar(""+textView.getText().toString().charAt(i),startColor);
        }
        // The Handler binds to the calling thread's Looper, so animate must run on a thread that
        // has one.
        final Handler handler = new Handler(new TypewriterCallback(textView,letters));
        final int length = textView.getText().length();
        new Thread(new TypewriterRunnable(textView, length, letters, endColor, handler)).start();
    }
}
