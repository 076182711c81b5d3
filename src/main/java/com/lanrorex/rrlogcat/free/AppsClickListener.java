/*
 * Tells the hosting activity that the app list was requested, if attached, then shows or hides the
 * fragment's action bar.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class AppsClickListener implements View.OnClickListener {
    final LogcatFragment owner;

    AppsClickListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) owner.listener.onAppsRequested();
        owner.toggleActions();
    }
}
