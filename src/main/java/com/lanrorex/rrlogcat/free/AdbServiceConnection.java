package com.lanrorex.rrlogcat.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Root counterpart of the reader connection. It sets rootMode to true and needs readerControls to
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
        this.activity.rootService = binder.getService();

        this.activity.readerState.bound = true;
        this.activity.readerState.connecting = false;
        this.activity.readerState.rootMode = true;

        // The group counter is handed over before the handlers, so their group messages find it
        // already set.
        this.activity.readerControls.setGroupCounter(this.activity.rootService.groupCounter);
        this.activity.rootService.setStopHandler(this.activity.rootStopHandler);
        this.activity.rootService.setHandler(this.activity.rootHandler);
        // Only a service not yet started is started. A running one is reattached with its
        // logcatReader.model lines in tab 50.
        if (!this.activity.rootService.readerState.enabled) {
            this.activity.rootService.start();
            this.activity.readerControls.markStarted();
        } else {
            this.activity.readerFragment.applySettings(this.activity.rootService.logcatReader.model);
            this.activity.tabs.filterApps(this.activity.rootService.logcatReader.model, AppsListAdapter.MODE_READER);
            if (this.activity.tabs.appsAdapter.filterMode == AppsListAdapter.MODE_READER)
                this.activity.tabs.appsAdapter.switchIconMap(AppsListAdapter.MODE_READER);
            this.activity.readerControls.onServerStartedWithEdits();
        }

        if (this.activity.rootService.clientConnected) {
            this.activity.readerControls.showWifiMode();
            // Active or idle group state is shown only when the count is positive; at zero only
            // showWifiMode runs.
            if (this.activity.rootService.groupCounter.getCount() > 0) {
                if (this.activity.rootService.groupCounter.count > 0)
                    this.activity.readerControls.showUserList();
                else
                    this.activity.readerControls.clearUserFlag();
            }
        } else
            this.activity.readerControls.resetWifiMode();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; rootService keeps its reference.
        this.activity.readerState.bound = false;
    }
}
