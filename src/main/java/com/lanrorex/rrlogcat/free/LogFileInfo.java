/*
 * Snapshot of a file's name, absolute path, type and length, read once at construction.
 */
package com.lanrorex.rrlogcat.free;

import java.io.File;

class LogFileInfo {
    String name, path;
    boolean isFile;
    long size;

    LogFileInfo(File file){
        isFile = file.isFile();
        name = file.getName();
        path = file.getAbsolutePath();
        size = file.length();
    }
}
