/*
 * Lets a view be dragged with a finger and lifts it slightly while held.
 */
package com.lanrorex.rrlogcat.free;

import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener {
    float offsetX;
    float offsetY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.animate()
                        .translationZ(4)
                        .setDuration(125)
                        .start();

                // Remember where we started (for dragging)
                offsetX = v.getX() - event.getRawX();
                // This is the offset between the view and the finger in screen coordinates. For
                // example, view x 100 and raw x 130 give -30, so moving the finger to 200 places
                // the view at 170 and keeps the grabbed point under the finger.
                offsetY = v.getY() - event.getRawY();
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                // A duration of 0 moves the view at once on each move event.
                v.animate()
                        .x(event.getRawX() + offsetX)
                        .y(event.getRawY() + offsetY)
                        .setDuration(0)
                        .start();
                return true;
            }

            // This case falls through to default and returns false.
            case MotionEvent.ACTION_UP: {
                v.animate()
                        .translationZ(0)
                        .setDuration(200)
                        .start();

                // The up event is not consumed
            }

            default: return false;
        }
    }
}
