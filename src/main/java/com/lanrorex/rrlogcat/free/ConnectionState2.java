/*
 * Mutable record of one connection's address, port, name, last message and flags.
 */
package com.lanrorex.rrlogcat.free;

class ConnectionState2 {
    public boolean hasError;
    public int port;
    String remoteAddress;
    String deviceName;
    String lastMessage;
    boolean connected;
}
