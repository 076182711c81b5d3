/*
 * Counts clients. add raises both count and total and groups the client under its address.
 * decrementCount lowers only count, so count can fall while total only grows until reset clears
 * everything.
 */
package com.lanrorex.rrlogcat.free;

import java.util.HashMap;
import java.util.Map;

class LogGroupCounter {
	int count, total;
	private Map<String, LogEntryGroup> groups;
	
	LogGroupCounter(){
		count = 0;
		total = 0;
		
		groups = new HashMap<>();
	}
	
	void add(ClientInfo client){
		count++;
		total++;
		
		if(groups.get(client.address) != null){	
			groups.get(client.address).add(client);
		}
		else{
			groups.put(client.address, new LogEntryGroup(client));
		}
	}
	
	void decrementCount(){
		count--;
	}
	
	int getCount(){
		return count;
	}

    public void reset() {
        count = 0;
        total = 0;
        groups.clear();
    }
}
