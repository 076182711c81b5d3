/*
 * Treats every message it receives, whatever its code, as the logcat service having stopped, and
 * returns true.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

class FirstStopHandler implements Handler.Callback {
    final LogcatActivity activity;

    FirstStopHandler(LogcatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        this.activity.logcatControls.onServiceStopped();
        return true;
    }
}
