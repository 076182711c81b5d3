/*
 * Forwards overflow-button taps to the host as option 0. While the fragment is detached, listener
 * is null and taps do nothing.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class OverflowClickListener2 implements View.OnClickListener {

    final P2pServerFragment fragment;

    OverflowClickListener2(P2pServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.onOptionSelected(0);
        }
    }
}
