/*
 * Plain flags for the server, wifi and user-list state, set by the fragment's state methods.
 */
package com.lanrorex.rrlogcat.free;

class ServerState {

    boolean wifiMode;
    boolean serverRunning;
    boolean userListVisible;
    final P2pServerFragment fragment;

    ServerState(P2pServerFragment fragment) {
        this.fragment = fragment;
    }
}
