/*
 * Shows or hides the connect panel on each tap of the floating button. It records the choice in
 * containerVisible, which InitialLayoutListener reads to restore the panel when the fragment's
 * view is rebuilt.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class FabClickListener implements View.OnClickListener {
    private final P2PClientFragment fragment;

    FabClickListener(P2PClientFragment p2PClientFragment) {
        this.fragment = p2PClientFragment;
    }

    public void onClick(View view) {
        if (this.fragment.connectContainer.getVisibility() == View.VISIBLE) {
        	this.fragment.connectContainer.setVisibility(View.GONE);
            this.fragment.containerVisible = false;
            return;
        }
        this.fragment.connectContainer.setVisibility(View.VISIBLE);
        this.fragment.containerVisible = true;
    }
}
