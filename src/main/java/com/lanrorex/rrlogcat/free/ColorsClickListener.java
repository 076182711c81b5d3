/*
 * Forwards a tap on the colors action to the hosting activity, but only while the fragment is
 * attached.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class ColorsClickListener implements View.OnClickListener {

    final LogcatFragment owner;

    ColorsClickListener(LogcatFragment logcatFragment) {
        this.owner = logcatFragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) owner.listener.onColorsRequested();
    }
}
