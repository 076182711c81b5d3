/*
 * Orders LogFileInfo entries by name ignoring case, so b.lc sorts after A.lc; the stored adapter
 * is never read by compare.
 */
package com.lanrorex.rrlogcat.free;

import java.util.Comparator;

class FileNameComparator implements Comparator {
    final FileListAdapter adapter;

    FileNameComparator(FileListAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((LogFileInfo) o1, (LogFileInfo) o2);
    }

    public int compareNames(LogFileInfo o1, LogFileInfo o2){
        return o1.name.compareToIgnoreCase(o2.name);
    }
}
