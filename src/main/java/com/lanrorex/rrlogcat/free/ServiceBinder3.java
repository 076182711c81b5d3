/*
 * Local binder from onBind; a client in the same process calls getService to reach the service
 * directly.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Binder;

public class ServiceBinder3 extends Binder {
    final P2PClientService service;

    public ServiceBinder3( P2PClientService p2pclientservice ) {
        service = p2pclientservice;
    }

    P2PClientService getService() {
        return service;
    }
}
