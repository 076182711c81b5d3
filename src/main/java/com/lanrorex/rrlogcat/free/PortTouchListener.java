/*
 * Turns a press and release on the port field into a one-step port change. A press lifts the
 * field's elevation, and movement picks a direction from the finger's height relative to the view.
 * The release applies the step, saves it and shows it. Returning false leaves the field's normal
 * touch handling in place.
 */
package com.lanrorex.rrlogcat.free;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class PortTouchListener implements View.OnTouchListener {
    float currentY;
    float startY;
    /**
     * Not reset on press, so a tap without movement reuses the last direction. It starts false, so
     * the first such tap steps down.
     */
    boolean movingUp;

    private final P2PClientFragment fragment;

    PortTouchListener(P2PClientFragment p2PClientFragment) {
        this.fragment = p2PClientFragment;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setTranslationZ(0.0f);
                view.animate().translationZ(16.0f).setDuration(125).start();
                this.startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Going up from 2147483646 wraps to 6000, and going down from 2001 or below also
                // wraps to 6000. For example, 2002 steps to 2001, then 2001 steps to 6000.
                if (this.movingUp) {
                    if (this.fragment.remotePort < 2147483646) {
                        this.fragment.remotePort++;
                    } else {
                        this.fragment.remotePort = 6000;
                    }
                } else if (this.fragment.remotePort > 2001) {
                    this.fragment.remotePort--;
                } else {
                    this.fragment.remotePort = 6000;
                }
                this.fragment.prefs.edit().putInt("remotePort", this.fragment.remotePort).apply();
                this.fragment.remotePortField.setText(String.format("%d", this.fragment.remotePort));
                view.setTranslationZ(16.0f);
                view.animate().translationZ(0.0f).setDuration(125).start();
                break;
            case MotionEvent.ACTION_MOVE:
                this.currentY = event.getY();
                // The y is relative to the view, so a finger at or above its top edge means up.
                if (this.currentY > 0.0f) {
                    this.movingUp = false;
                } else {
                    this.movingUp = true;
                }
                Log.d("DEBUG.P2PClientFrag", "mViewRemotePort.onTouch() Y: " + this.startY + " curY: " + this.currentY + " up: " + (this.movingUp ? "yes" : "no"));
                break;
        }
        return false;
    }
}
