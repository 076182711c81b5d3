/*
 * Runs once per view creation, on the first global layout that gives the root view a size. It
 * parks the container just below the visible area and slides it in if the fragment is showing. It
 * also restores the connect panel's visibility and fills the address fields from the fragment's
 * stored values.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.view.ViewTreeObserver;

class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final P2PClientFragment fragment;

    InitialLayoutListener(P2PClientFragment p2PClientFragment) {
        this.fragment = p2PClientFragment;
    }

    public void onGlobalLayout() {
        // called after layout has been done but before display,
        // so the height is known and the container can be moved out of view
        if (this.fragment.rootView.getHeight() > 0 && this.fragment.rootView.getWidth() > 0) {
            this.fragment.containerHeight = this.fragment.rootView.getHeight();
            this.fragment.containerWidth = this.fragment.rootView.getWidth();
            // The container is moved down by the full root height, which hideLayout later reuses
            // as containerHeight.
            this.fragment.container.setY(this.fragment.containerHeight);
            if (this.fragment.isShowing) {
                this.fragment.container.animate().y(0.0f).setDuration(200).start();
            }
           
            if (this.fragment.containerVisible) {
                this.fragment.connectContainer.setVisibility(View.VISIBLE);
            }
            else {
            	this.fragment.connectContainer.setVisibility(View.GONE);
            }
            
            this.fragment.remotePortField.setText(String.format("%d", this.fragment.remotePort));
            this.fragment.remoteIpField.setText(this.fragment.remoteIp);
            // Removing itself keeps later layout passes from resetting the container's position
            // and the fields.
            this.fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
