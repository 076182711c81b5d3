package com.lanrorex.rrlogcat.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ADB counterpart of the reader connection. It sets adbMode to true and needs readerControls to
 * exist when the bind completes.
 */
class AdbServiceConnection implements ServiceConnection {
    final LogcatActivity activity;

    AdbServiceConnection(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder2 binder = (ServiceBinder2) service;
        this.activity.adbService = binder.getService();

        this.activity.readerState.bound = true;
        this.activity.readerState.connecting = false;
        this.activity.readerState.adbMode = true;

        // The group counter is handed over before the handlers, so their group messages find it
        // already set.
        this.activity.readerControls.setGroupCounter(this.activity.adbService.groupCounter);
        this.activity.adbService.setStopHandler(this.activity.adbStopHandler);
        this.activity.adbService.setHandler(this.activity.adbHandler);
        // Only a service not yet started is started. A running one is reattached with its adbLog
        // lines in tab 50.
        if (!this.activity.adbService.state.started) {
            this.activity.adbService.start();
            this.activity.readerControls.showStarting();
        } else {
            this.activity.readerFragment.setEntries(this.activity.adbService.adbLog.lines);
            this.activity.tabs.setTabEntries(this.activity.adbService.adbLog.lines, 50);
            if (this.activity.tabs.tabBar.currentTab == 50)
                this.activity.tabs.tabBar.refreshTab(50);
            this.activity.readerControls.showRunning();
        }

        if (this.activity.adbService.grouping) {
            this.activity.readerControls.enableGroups();
            // Active or idle group state is shown only when the count is positive; at zero only
            // enableGroups runs.
            if (this.activity.adbService.groupCounter.getCount() > 0) {
                if (this.activity.adbService.groupCounter.count > 0)
                    this.activity.readerControls.showActiveGroups();
                else
                    this.activity.readerControls.showIdleGroups();
            }
        } else
            this.activity.readerControls.disableGroups();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; adbService keeps its reference.
        this.activity.readerState.bound = false;
    }
}
