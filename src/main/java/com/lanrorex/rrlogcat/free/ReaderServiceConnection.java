/*
 * Binds the activity to the reader service: the service reference and stop handler are set first,
 * then the reader state flags. Without readerControls the service is torn down at once. Otherwise
 * the controls get the service's group counter and messages go to readerHandler. A service not yet
 * enabled is started, while a running one has its sink reapplied to the fragment and the apps
 * filter. The wifi controls then follow the service's streaming flag.
 */
package com.lanrorex.rrlogcat.free;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Reader connection through ServiceBinder. A completed bind clears connecting and sets rootMode to
 * false.
 */
class ReaderServiceConnection implements ServiceConnection {
    final LogcatActivity activity;

    ReaderServiceConnection(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder binder = (ServiceBinder) service;
        this.activity.readerService = binder.getService();
        // The stop handler is set before the readerControls check, so it is in place on both
        // paths.
        this.activity.readerService.setStopHandler(this.activity.readerStopHandler);

        this.activity.readerState.bound = true;
        this.activity.readerState.connecting = false;
        this.activity.readerState.rootMode = false;

        // With no controls to drive, the same teardown as message 202 runs: unbind, stop the
        // service, show a toast and clear bound.
        if (this.activity.readerControls == null) {
            this.activity.unbindService(this.activity.readerConnection);
            this.activity.stopService(new Intent(this.activity.getBaseContext(), LogcatReaderAdbService.class));
            Toast.makeText(this.activity.getBaseContext(), "Reader has lost connection.", Toast.LENGTH_SHORT).show();
            this.activity.readerState.bound = false;
        } else {
            this.activity.readerControls.setGroupCounter(this.activity.readerService.groupCounter);
            this.activity.readerService.setHandler(this.activity.readerHandler);
            if (!this.activity.readerService.state.enabled) {
                this.activity.readerService.start();
                this.activity.readerControls.markStarted();
            } else {
                this.activity.readerFragment.applySettings(this.activity.readerService.adbReader.sink);
                this.activity.tabs.filterApps(this.activity.readerService.adbReader.sink, AppsListAdapter.MODE_READER);
                // On reattach, the icon map is switched only when the apps list is already in
                // reader mode; any other mode is left as it is.
                if (this.activity.tabs.appsAdapter.filterMode == AppsListAdapter.MODE_READER)
                    this.activity.tabs.appsAdapter.switchIconMap(AppsListAdapter.MODE_READER);
                this.activity.readerControls.onServerStartedWithEdits();
            }

            if (this.activity.readerService.streaming) {
                this.activity.readerControls.showWifiMode();
                // Active or idle group state is shown only when the count is positive; at zero
                // only showWifiMode runs.
                if (this.activity.readerService.groupCounter.getCount() > 0) {
                    if (this.activity.readerService.groupCounter.count > 0)
                        this.activity.readerControls.showUserList();
                    else
                        this.activity.readerControls.clearUserFlag();
                }
            } else
                this.activity.readerControls.resetWifiMode();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; readerService keeps its reference.
        this.activity.readerState.bound = false;
    }
}
