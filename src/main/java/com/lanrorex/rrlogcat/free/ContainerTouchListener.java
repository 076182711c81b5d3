/*
 * Consumes every touch on the sliding container, so the event goes no further. When the finger
 * lifts, it logs whether the lift fell within the port field's horizontal span.
 */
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
        float fieldX;
        float parentX;
        int width;
        float eventX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                fieldX = this.fragment.remotePortField.getX();
                width = this.fragment.remotePortField.getWidth();
                parentX = ((ViewGroup) this.fragment.remotePortField.getParent()).getX();
                eventX = event.getX();
                // The field's x is relative to its parent, so the parent's x is added. For
                // example, field x 100, parent x 20 and width 80 count lifts from x 120 to 200
                // inclusive.
                if (eventX >= fieldX + parentX && eventX <= (fieldX + parentX) + width) {
                    Log.d("DEBUG.P2PClientFrag", "onTouch: event: HIT PORT BOUNDS");
                }
                break;
            default:
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return true;
    }
}
