package com.lanrorex.rrlogcat.free;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class ContainerTouchListener implements View.OnTouchListener {
    private final P2PClientFragment fragment;

    ContainerTouchListener(P2PClientFragment p2PClientFragment) {
        this.fragment = p2PClientFragment;
    }

    public boolean onTouch(View view, MotionEvent event) {
        float touchX;
        float padX;
        int width;
        float eventX;
        switch (event.getAction()) {
            case 1:
                touchX = this.fragment.remotePortField.getX();
                width = this.fragment.remotePortField.getWidth();
                padX = ((ViewGroup) this.fragment.remotePortField.getParent()).getX();
                eventX = event.getX();
                if (eventX >= touchX + padX && eventX <= (touchX + padX) + ((float) width)) {
                    Log.d("DEBUG.P2PClientFrag", "onTouch: event: HIT PORT BOUNDS");
                }
                break;
            default:
                break;
        }
        if (event.getAction() == 2) {
            return true;
        }
        return true;
    }
}
