/*
 * Accepts clicks without acting on them; the fragment is stored but not used in onClick.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

/**
 * OnClickListener that does nothing
 */
class NoOpClickListener implements View.OnClickListener {
    final AppsFragment owner;

    NoOpClickListener(AppsFragment fragment) {
        owner = fragment;
    }

    public void onClick(View view) {
        // noop
    }
}
