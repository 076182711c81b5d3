/*
 * Background loop that recolors one character every 30 ms and asks the Handler to redraw after
 * each change, so a 10-letter text takes about 300 ms.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.widget.TextView;

final class TypewriterRunnable implements Runnable {
    final ColoredChar[] chars;
    final TextView view;
    final int length;
    final int color;
    final Handler handler;

    TypewriterRunnable(TextView view, int length, ColoredChar[] chars, int color, Handler handler ) {
        this.view = view;
        this.length = length;
        this.chars = chars;
        this.color = color;
        this.handler = handler;
    }

    @Override
    public void run() {
        char[] letters = view.getText().toString().toCharArray();
        for(int i = 0; i < length; i++) {
            // The array is shared with TypewriterCallback, which reads it on the Handler's thread
            // when it rebuilds the text.
            chars[i].text = ""+letters[i];
            chars[i].color = color;
            handler.sendEmptyMessage(0);
            // An interrupted sleep is only logged, and the loop carries on.
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
