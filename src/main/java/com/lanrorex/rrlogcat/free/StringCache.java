/*
 * Interns strings so equal log lines share one instance. When the map already holds more than 1000
 * entries, it is cleared before the next insert.
 */
package com.lanrorex.rrlogcat.free;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class StringCache {
	private ConcurrentMap cache = new ConcurrentHashMap(1005);

	public String intern(String pString) {
		String oldValue;

		if (cache.size() > 1000) {
			cache.clear();
		}

		oldValue = (String) cache.putIfAbsent(pString, pString);
		return (oldValue != null) ? oldValue : pString;
	}
}
