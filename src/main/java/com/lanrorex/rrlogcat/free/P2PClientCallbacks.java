/*
 * Requests the fragment sends to its host activity, which onAttach requires to implement this.
 */
package com.lanrorex.rrlogcat.free;

public interface P2PClientCallbacks {
    void onMenuAction(int menuItemId);

    void onConnectRequested(String remoteIp, int remotePort, String deviceBroadcastName);

    void onDisconnectRequested();
}
