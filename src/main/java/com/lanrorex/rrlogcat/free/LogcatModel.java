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

    public static LogcatDisplayEntry parseEntry(String s) {
        int j = s.indexOf("): ", 21);
        if (j == -1) {
            return null;
        }

        LogcatDisplayEntry le = new LogcatDisplayEntry();
        le.timestamp = s.substring(0, 18);
        le.level = s.charAt(19);
        le.tag = LogcatModel.stringCache.intern(s.substring(21, j - 6));
        if (s.charAt(j - 5) != ' ') {
            le.pid = LogcatModel.stringCache.intern(s.substring(j - 5, j));
        } else if (s.charAt(j - 4) != ' ') {
            le.pid = LogcatModel.stringCache.intern(s.substring(j - 4, j));
        } else {
            le.pid = LogcatModel.stringCache.intern(s.substring(j - 3, j));
        }

        le.message = LogcatModel.stringCache.intern(s.substring(j + 3));

        return le;
    }

    public void putBitmap(String a, Bitmap b) {
        bitmaps.put(a, new CachedBitmap(this, b));
    }

    public CachedBitmap getBitmap(String a) {
        return (CachedBitmap) bitmaps.get(a);
    }

    public synchronized void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void clear() {
        lines.clear();
        debugCount = errorCount = fatalCount = infoCount = verboseCount = warningCount = 0;
        for (Object o:entries.keySet()) {
            String key = (String) o;
            ((ProcessLogStats) entries.get(key)).reset();
        }
    }

    public void addLine(String key, String spinnerText, char logLevel, String line) {
        ProcessLogStats pls;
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
        pls.lastLine = spinnerText;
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
