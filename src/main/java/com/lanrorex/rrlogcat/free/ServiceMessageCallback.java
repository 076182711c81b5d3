package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

/**
 * Handles status and output messages from the log readers for the service.
 */
class ServiceMessageCallback implements Handler.Callback {
	final LogcatReaderAdbService service;

	ServiceMessageCallback(LogcatReaderAdbService service) {
		this.service = service;
	}

	/**
	 * Returns true for every code, including codes not listed here.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		// 99 sets enabled, while 100, 101 and 102 each clear it and send a different notification
		// code.
		case 99:
			// Started up reading logcat through adb callback message. Used for
			// setting state.
			service.state.enabled = true;
			// Notify connected clients
			service.notifyClients(200, "");
			break;

		case 100:
			// Logcat reading stop message.
			service.state.enabled = false;
			// Notify connected clients
			service.notifyClients(201, "");
			break;

		case 101:
			// Connecting to logcat error message.
			service.state.enabled = false;
			// Notify connected clients
			service.notifyClients(202, "");
			break;

		case 102:
			// Reading thread terminated.
			service.state.enabled = false;
			// Notify connected clients
			service.notifyClients(203, "");
			break;

		case 7: 
			// New line parsed from adb or native logcat.
			if(service.clientServer != null && service.handshakeDone && service.streaming){
				service.clientServer.broadcastMessage((String) msg.obj);
			}
			
			service.notifyClients(7, service.adbReader.sink.lines.size());
			break;

		case 2:
			// A pid seen for the first time: its command line and package entry are looked up.
			String pid = (String) msg.obj;
			service.pidManager.requestCmdline(pid);
			service.entryManager.requestEntry(pid);
			break;
		}
		return true;
	}
}
