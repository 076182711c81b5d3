/*
 * One-shot listener that waits for the fragment's root view to get a real size, then records that
 * size. It then reapplies the saved visibility of the container and reader panels and the STOP
 * label. It unregisters itself after the first pass with non-zero width and height, so later
 * layouts leave the views alone.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final P2pServerFragment fragment;

    LayoutListener(P2pServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {

        if (fragment.rootView.getHeight() > 0 && fragment.rootView.getWidth() > 0) {

            fragment.viewHeight = fragment.rootView.getHeight();
            fragment.viewWidth = fragment.rootView.getWidth();

            fragment.container.setVisibility(View.GONE);
            if (fragment.containerVisible) {
                fragment.container.setVisibility(View.VISIBLE);
            }
            if (fragment.readerVisible) {
                fragment.readerContainer.setVisibility(View.VISIBLE);
            } else {
                fragment.readerContainer.setVisibility(View.GONE);
            }

            if (fragment.serverRunning) {
                fragment.startButton.setText("STOP");
            }

            fragment.rootView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
    }
}
