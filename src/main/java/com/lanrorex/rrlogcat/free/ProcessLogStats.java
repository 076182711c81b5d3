/*
 * Per-process log statistics: line counts per level, the last line and time, stored lines, and
 * display data such as name, path, owner, icon and visibility.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class ProcessLogStats implements Serializable {

    public int id;
    List lines;
    String name;
    String lastLine;
    long lastTime;
    String path;
    String owner;
    int lineCount;
    int verboseCount;
    int debugCount;
    int infoCount;
    int warningCount;
    int errorCount;
    int fatalCount;
    boolean visible;
    Drawable icon;

    ProcessLogStats() {
        this.id = -1;
        this.path = "";
        this.owner = "";
        this.icon = null;
        this.lines = new ArrayList();
    }

    /**
     * Clears the counters, last line, last time and stored lines, but keeps id, name, path, owner,
     * icon and visibility.
     */
    public void reset() {
        this.lineCount = 0;
        this.warningCount = 0;
        this.errorCount = 0;
        this.debugCount = 0;
        this.infoCount = 0;
        this.verboseCount = 0;
        this.fatalCount = 0;
        this.lastTime = 0;
        this.lastLine = "";
        this.lines.clear();
    }
}
