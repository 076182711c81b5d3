/*
 * Callbacks the hosting activity must implement; LogcatFragment.onAttach enforces it.
 */
package com.lanrorex.rrlogcat.free;

public interface LogcatFragmentListener {

    void onColorsRequested();

    void onClearRequested(int logId);

    void onAppsRequested();
}
