/*
 * Treats every message it receives, whatever its code, as a reader stop: it resets readerControls
 * to the stopped state and returns true.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

class SecondStopHandler implements Handler.Callback {
    final LogcatActivity activity;

    SecondStopHandler(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message){
        this.activity.readerControls.resetToStopped();
        return true;
    }
}
