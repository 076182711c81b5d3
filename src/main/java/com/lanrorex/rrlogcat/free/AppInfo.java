/*
 * Plain holder for one installed package's name, process name and icon bitmap.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.Bitmap;

public class AppInfo {
    Bitmap icon;
    String packageName;
    String processName;
}
