/*
 * Mutable record of one connected client, filled in by its session and shown in the user list.
 */
package com.lanrorex.rrlogcat.free;

class ClientInfo {

    //device name
    String deviceName = "unknown";

    //ip address
    String address;

    //client app version
    String clientVersion = "unknown";

    //is currently connected
    boolean connected;

    //connect time
    long connectTime;
    long disconnectTime;

}
