/*
 * Display details for one running process, filled in by PackageEntryTask; uid is -1 until it is
 * set, and loaded turns true once the entry is filled.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

class ProcessEntry implements Serializable {
    String label;
    Drawable icon;
    public int uid; // from RunningAppProcessInfo.uid
    String packageName; // from PackageManager.getNameForUid
    String processName;
    String pid;
    boolean loaded;

    ProcessEntry() {
        this.uid = -1;
    }
}
