/*
 * Handler callback that redraws the TextView from the shared ColoredChar array on each message,
 * whatever the message holds.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class TypewriterCallback implements Handler.Callback {
    final TextView view;
    final ColoredChar[] chars;

    TypewriterCallback(TextView view, ColoredChar[] chars) {
        this.view = view;
        this.chars = chars;
    }

    @Override
    public boolean handleMessage(Message message) {
        view.setText(HighlightHelper.buildSpannable(chars, false), TextView.BufferType.SPANNABLE);
        // Returning true marks the message as handled.
        return true;
    }
}
