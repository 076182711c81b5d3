/*
 * Binder handed to clients that bind to the service; getService gives them the LogcatReaderService
 * instance directly.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Binder;

public class ServiceBinder2 extends Binder {
    final LogcatReaderService service;

    public ServiceBinder2(LogcatReaderService service) {
        this.service = service;
    }

    LogcatReaderService getService() {
        // Return the bound service so clients can call its methods
        return service;
    }
}
