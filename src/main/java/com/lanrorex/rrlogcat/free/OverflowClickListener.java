/*
 * Forwards overflow-button taps to the host activity as menu action 2. Taps are ignored while the
 * fragment is detached, since onDetach clears the callbacks.
 */
package com.lanrorex.rrlogcat.free;

import android.util.Log;
import android.view.View;

class OverflowClickListener implements View.OnClickListener {
    private final P2PClientFragment fragment;

    OverflowClickListener(P2PClientFragment p2PClientFragment) {
        this.fragment = p2PClientFragment;
    }

    public void onClick(View view) {
        if (this.fragment.callbacks != null) {
            Log.d("DEBUG.P2PClientFrag", "onClick() called with: " + "v = [" + view + "]");
            this.fragment.callbacks.onMenuAction(2);
        }
    }
}
