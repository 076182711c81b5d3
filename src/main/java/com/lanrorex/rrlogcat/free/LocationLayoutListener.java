/*
 * One-shot layout listener for the location screen. Once the server card has a real size, it saves
 * both cards' state. It then either slides both cards up from below the screen or restores
 * whichever card was left open. After that it unregisters itself.
 */
package com.lanrorex.rrlogcat.free;

import android.view.ViewTreeObserver;

class LocationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SetLogcatLocationFragment fragment;

    LocationLayoutListener(SetLogcatLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes in which the card still has zero size are ignored, and the listener stays
        // registered for the next pass.
        if (fragment.serverContainer.getHeight() > 0 && fragment.serverContainer.getWidth() > 0) {
            fragment.saveItemState(fragment.serverContainer, fragment.serverItem);
            fragment.saveItemState(fragment.fileContainer, fragment.fileItem);
            if (!fragment.state.serverOpen && !fragment.state.fileOpen && !fragment.state.animating) {
                // Translating by the root view's height places the card just below the visible
                // area before it slides in; the file card is passed 450 against the server card's
                // 350.
                fragment.serverContainer.setTranslationY(fragment.rootView.getHeight());
                fragment.slideIn(fragment.serverContainer, 350);
                fragment.fileContainer.setTranslationY(fragment.rootView.getHeight());
                fragment.slideIn(fragment.fileContainer, 450);
            } else if (fragment.state.serverOpen) {
                fragment.collapseItem(fragment.serverContainer, fragment.serverItem);
                fragment.fileContainer.setSelected(false);
                fragment.fileContainer.setTranslationY(fragment.rootView.getHeight());
            } else if (fragment.state.fileOpen) {
                fragment.collapseItem(fragment.fileContainer, fragment.fileItem);
                fragment.serverContainer.setSelected(false);
                fragment.serverContainer.setTranslationY(fragment.rootView.getHeight());
            }
            fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
