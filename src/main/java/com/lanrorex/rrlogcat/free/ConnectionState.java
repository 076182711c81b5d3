/*
 * Ties the enabled flag to its service; StatusHandler sets it when reading starts and clears it on
 * failure.
 */
package com.lanrorex.rrlogcat.free;

class ConnectionState {
    final LogcatReaderService service;
    // true while logcat is being read
    boolean enabled;

    ConnectionState(LogcatReaderService service) {
        this.service = service;
    }
}
