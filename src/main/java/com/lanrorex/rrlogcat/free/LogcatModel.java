/*
 * Holds the parsed log of one logcat session: all lines in order, per-level totals, and a
 * ProcessLogStats per process key with its own counts and lines. addLine updates both sets of
 * counts. It posts message 7 for every line and message 2 the first time a key appears, so the
 * handler can look up the new process. Icons are stored as CachedBitmap under the process path.
 * parseEntry turns a fixed-column logcat line into a LogcatDisplayEntry, sharing its strings
 * through one static StringCache2.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LogcatModel {
    /**
     * Static, so every model shares the same interned strings.
     */
    static final StringCache2 stringCache = new StringCache2();
    public int debugCount;
    public int errorCount;
    public int fatalCount;
    public int infoCount;
    public ConcurrentMap entries;
    public Map bitmaps;
    public List lines = new ArrayList();
    public int verboseCount;
    public int warningCount;
    private Handler handler;

    LogcatModel(Handler handler) {
        entries = new ConcurrentHashMap(30);
        bitmaps = new HashMap();
        this.handler = handler;
    }

    /**
     * Expects a fixed layout: timestamp in columns 0-17, level at 19, tag from 21 up to the "("
     * before a five-column right-aligned pid, then "): " and the message. A line with no "): " at
     * or after column 21 returns null.
     */
    public static LogcatDisplayEntry parseEntry(String line) {
        int pidEnd = line.indexOf("): ", 21);
        if (pidEnd == -1) {
            return null;
        }

        LogcatDisplayEntry entry = new LogcatDisplayEntry();
        entry.timestamp = line.substring(0, 18);
        entry.level = line.charAt(19);
        entry.tag = LogcatModel.stringCache.intern(line.substring(21, pidEnd - 6));
        // The pid starts at the first of the five columns that is not a space. For "(  123)" the
        // first two are spaces, so the last three give "123"; a five-digit pid is taken whole.
        if (line.charAt(pidEnd - 5) != ' ') {
            entry.pid = LogcatModel.stringCache.intern(line.substring(pidEnd - 5, pidEnd));
        } else if (line.charAt(pidEnd - 4) != ' ') {
            entry.pid = LogcatModel.stringCache.intern(line.substring(pidEnd - 4, pidEnd));
        } else {
            entry.pid = LogcatModel.stringCache.intern(line.substring(pidEnd - 3, pidEnd));
        }

        entry.message = LogcatModel.stringCache.intern(line.substring(pidEnd + 3));

        return entry;
    }

    public void putBitmap(String path, Bitmap bitmap) {
        bitmaps.put(path, new CachedBitmap(this, bitmap));
    }

    public CachedBitmap getBitmap(String path) {
        return (CachedBitmap) bitmaps.get(path);
    }

    /**
     * With no handler the message is simply not sent.
     */
    public synchronized void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Process entries stay in the map; each one only has reset called on it.
     */
    public void clear() {
        lines.clear();
        debugCount = errorCount = fatalCount = infoCount = verboseCount = warningCount = 0;
        for (Object o:entries.keySet()) {
            String key = (String) o;
            ((ProcessLogStats) entries.get(key)).reset();
        }
    }

    public void addLine(String key, String timestamp, char logLevel, String line) {
        ProcessLogStats pls;
        // The first line for a key creates its stats and posts message 2 with the key; later lines
        // only append.
        if (entries.get(key) != null) {
            pls = (ProcessLogStats) entries.get(key);
            pls.lineCount += 1;
            pls.lines.add(line);
        } else {
            pls = new ProcessLogStats();
            pls.name = key;
            pls.lineCount += 1;
            pls.lines.add(line);
            entries.put(pls.name, pls);

            sendMessage(2, pls.name);

        }
        pls.lastLine = timestamp;
        // A level other than these six still stores the line but adds to no total.
        if (logLevel == 'F') {
            ++fatalCount;
            ++pls.fatalCount;
        }
        else if (logLevel == 'E') {
            ++errorCount;
            ++pls.errorCount;
        }
        else if (logLevel == 'W') {
            ++warningCount;
            ++pls.warningCount;
        }
        else if (logLevel == 'V') {
            ++verboseCount;
            ++pls.verboseCount;
        }
        else if (logLevel == 'D') {
            ++debugCount;
            ++pls.debugCount;
        }
        else if (logLevel == 'I') {
            ++infoCount;
            ++pls.infoCount;
        }
        lines.add(line);
        sendMessage(7, line);
    }
}
