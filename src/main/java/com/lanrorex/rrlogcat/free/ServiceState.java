/*
 * Holds the service's enabled flag, set on code 99 and cleared on codes 100 to 102.
 */
package com.lanrorex.rrlogcat.free;

class ServiceState {
	final LogcatReaderAdbService service;
	boolean enabled;

	ServiceState(LogcatReaderAdbService parent) {
		service = parent;
	}
}
