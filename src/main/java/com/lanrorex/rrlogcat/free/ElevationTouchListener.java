/*
 * Raises a view's Z to 16 while it is pressed and lowers it on release, leaving the touch
 * unconsumed.
 */
package com.lanrorex.rrlogcat.free;

import android.view.MotionEvent;
import android.view.View;

public class ElevationTouchListener implements View.OnTouchListener {

    public ElevationTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            // Each animation starts from an explicit value, so a press during an unfinished
            // release still rises from 0.
            case MotionEvent.ACTION_DOWN:
                // Set the Z to 0 before the animation starts
                v.setTranslationZ(0);

                // Animate the Z
                v.animate()
                        .translationZ(16)
                        .setDuration(125)
                        .start();

                break;

            case MotionEvent.ACTION_UP:
                // Set the Z to 16 before the animation starts
                v.setTranslationZ(16);

                // Animate the Z
                v.animate()
                        .translationZ(0)
                        .setDuration(125)
                        .start();

                break;
        }
        // Returning false leaves the event to the view's own handling, so clicks on the view still
        // work.
        return false;
    }
}
