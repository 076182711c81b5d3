/*
 * Binder that keeps the service it was built with and returns it from getService.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Binder;

public class ServiceBinder extends Binder {

	final LogcatReaderAdbService service;

	public ServiceBinder(LogcatReaderAdbService parent) {
		this.service = parent;
	}

	LogcatReaderAdbService getService() {
		return this.service;
	}
}
