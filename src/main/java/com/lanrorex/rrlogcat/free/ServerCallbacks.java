/*
 * Actions the fragment asks its host to perform; the host activity must implement them.
 * StartButtonListener passes true to onServerToggle to stop but true to onRootToggle to start.
 */
package com.lanrorex.rrlogcat.free;

public interface ServerCallbacks {

    public void onOptionSelected(int pos);

    public void onServerToggle(boolean stop);

    public void onRootToggle(boolean start);

}
