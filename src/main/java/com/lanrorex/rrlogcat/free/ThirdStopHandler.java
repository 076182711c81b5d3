package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

class ThirdStopHandler implements Handler.Callback {
    final LogcatActivity activity;

    ThirdStopHandler(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message){
        this.activity.readerControls.resetToStopped();
        return true;
    }
}
