package com.lanrorex.rrlogcat.free;

import java.util.ArrayList;
import java.util.List;

/**
 * Clients sharing one address, kept in arrival order. The constructor adds the first client, so a
 * group is never empty.
 */
public class LogEntryGroup {
	List<ClientInfo> entries = new ArrayList<ClientInfo>();
	
	LogEntryGroup(ClientInfo client){
		entries.add(client);
	}
	
	void add(ClientInfo client){
		entries.add(client);
	}
}
