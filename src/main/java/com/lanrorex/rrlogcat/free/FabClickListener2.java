/*
 * Toggles the reader panel on each tap. The panel's current visibility decides the new state, and
 * the result is stored in readerVisible so LayoutListener can restore it after the view is
 * rebuilt.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class FabClickListener2 implements View.OnClickListener {

    final P2pServerFragment fragment;

    FabClickListener2(P2pServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.readerContainer.getVisibility() == View.VISIBLE) {
            fragment.readerContainer.setVisibility(View.GONE);
            fragment.readerVisible = false;
        } else {
            fragment.readerContainer.setVisibility(View.VISIBLE);
            fragment.readerVisible = true;
        }
    }
}
