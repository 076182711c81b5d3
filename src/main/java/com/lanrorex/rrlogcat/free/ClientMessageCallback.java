package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.util.Set;

/**
 * Handles messages about connected clients for the service.
 */
class ClientMessageCallback implements Handler.Callback {
	final LogcatReaderAdbService service;
	
	ClientMessageCallback(LogcatReaderAdbService service){
		this.service = service;
	}
	
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
	
		// The client is added before it is announced to the others.
		case 421: // Client creation message.
			ClientInfo client = (ClientInfo) msg.obj;
			
			service.groupCounter.add(client);

			// Notify clients
			service.notifyClients(421, client);

			break;

		// The flags are cleared before clientServer is closed and nulled, so cases 7 and 424 stop
		// sending to it first.
		case 422: // Client stop request message.
			// Notify connected clients
			service.notifyClients(-6, "");

			// Tell adb reader to stop sending messages.

			service.streaming = false;
			service.handshakeDone = false;
			
			if(service.clientServer != null){
				service.clientServer.stop();
				service.clientServer = null;
			}

			// Interrupt the client thread.
			if (service.clientThread != null) {
				service.clientThread.interrupt();
			}

			service.groupCounter.reset();
			
			// clientThread is nulled only after it has been interrupted, so a later request does
			// not interrupt it again.
			service.clientThread = null;

			break;
			
		case 420:
			service.notifyClients(0, "client_says: " + msg.obj);
			break;
			
		case 428:
			ClientInfo info = (ClientInfo) msg.obj;
			service.notifyClients(0, "client_says_version: " + info.clientVersion);
			break;

		case 429:
			// Client connect request message.
			service.notifyClients(429, msg.obj);

			break;

		case 423: // Client disconnect as result of termination.
			// Get the client.
			ClientInfo c = (ClientInfo) msg.obj;

			// The disconnect is recorded before the notification is sent.
			service.groupCounter.decrementCount();
			
			service.notifyClients(423, "client " + c.deviceName + "("
					+ c.address + ") has disconnected.");
			break;

		case 425:
			// Client handshake request message.
			service.handshakeDone = true;
			break;

		case 424:
			// Sends one process record per model entry, as long as the same three conditions as
			// line sending hold. visible is sent as the text "true" or "false".
			for (String key : (Set<String>) service.adbReader.sink.entries.keySet()) {
				ProcessLogStats stats = (ProcessLogStats) service.adbReader.sink.entries
						.get(key);
				if(service.clientServer != null && service.handshakeDone && service.streaming){
					service.clientServer.broadcastEntry(stats.name, stats.path, stats.owner,
							stats.visible?"true":"false");
				}
			}
			break;
		}
		
		return true;
	}
}
