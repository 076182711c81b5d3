/*
 * Returns one shared String instance per distinct content, emptying the map once it grows past
 * 1000 entries.
 */
package com.lanrorex.rrlogcat.free;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class StringCache2 {
    private ConcurrentMap cache;

    public StringCache2() {
        cache = new ConcurrentHashMap(1005);
    }

    public String intern(String content) {
        // With 1001 entries the next call clears first, so earlier strings remain equal to new
        // ones but are no longer the same instance.
        if (cache.size() > 1000) {
            cache.clear();
        }
        String s = (String) cache.putIfAbsent(content, content);
        if (s != null) {
            content = s;
        }
        return content;
    }
}
