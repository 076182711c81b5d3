/*
 * Toggles the connection from the connect button by reading the button's own text. On "CONNECT" it
 * shows "CONNECTING..." and asks the host activity to connect to the typed address. On any other
 * text it resets the label and asks to disconnect.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {
    private final P2PClientFragment fragment;

    ConnectClickListener(P2PClientFragment p2PClientFragment) {
        this.fragment = p2PClientFragment;
    }

    public void onClick(View view) {
        if (this.fragment.connectButton.getText().toString().compareTo("CONNECT") == 0) {
            this.fragment.connectButton.setText("CONNECTING...");
            if (this.fragment.callbacks != null) {
                this.fragment.remoteIp = this.fragment.remoteIpField.getText().toString();
                this.fragment.callbacks.onConnectRequested(this.fragment.remoteIp, this.fragment.remotePort, this.fragment.deviceBroadcastName);
            }
            return;
        }
        // Also reached while the label reads "CONNECTING...", so a second tap during an attempt
        // requests a disconnect.
        this.fragment.connectButton.setText("CONNECT");
        if (this.fragment.callbacks != null) {
            this.fragment.callbacks.onDisconnectRequested();
        }
    }
}
