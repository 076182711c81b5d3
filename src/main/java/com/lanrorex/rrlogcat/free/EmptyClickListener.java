/*
 * Ignores clicks; LogcatFragment sets it on the action container so that the container consumes
 * taps.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final LogcatFragment owner;

    EmptyClickListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onClick(View v) {

    }
}
