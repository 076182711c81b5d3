package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/*
    Holds elements for an individual process listing and caches the layout elements selected from the inflated
    layout.
     */
class ViewHolder {
    ImageView icon;                 // process icon
    TextView appName;               // app name
    /**
     * Exists only in the type 1 layout and stays null in holders for type 0 rows.
     */
    TextView processName;           // process name
    TextView pid;                   // pid
    /**
     * Each indicator's background colour and pixel height show whether its count is zero.
     */
    View informationIndicator;      // information indicator
    View debugIndicator;            // debug indicator
    View warningIndicator;          // warning indicator
    View verboseIndicator;          // verbose indicator
    View errorIndicator;            // error indicator
    View fatalIndicator;            // fatal indicator
    TextView lastUpdate;            // most recent log entry
}
