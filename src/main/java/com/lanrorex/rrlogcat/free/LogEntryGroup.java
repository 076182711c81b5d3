/*
 * Collects the ClientInfo records that share one address, starting from its first client.
 */
package com.lanrorex.rrlogcat.free;

import java.util.ArrayList;
import java.util.List;

public class LogEntryGroup {
	List<ClientInfo> clients = new ArrayList<ClientInfo>();
	
	LogEntryGroup(ClientInfo client){
		clients.add(client);
	}
	
	void add(ClientInfo client){
		clients.add(client);
	}
}
