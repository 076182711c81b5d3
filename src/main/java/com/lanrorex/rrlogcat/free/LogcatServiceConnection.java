/*
 * Attaches the activity to the bound logcat service: it stores the service, gives it the stop
 * handler and marks logcatState connected. A service already in error resets the controls and is
 * released. Otherwise the controls show connecting or connected, and the service's log store feeds
 * the fragment settings and the remote-mode apps filter. The log handler is set last, so log
 * messages arrive only after the view is prepared.
 */
package com.lanrorex.rrlogcat.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class LogcatServiceConnection implements ServiceConnection {
    final LogcatActivity activity;

    LogcatServiceConnection(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder3 binder = (ServiceBinder3) service;
        activity.logcatService = binder.getService();
        activity.logcatService.setUiHandler(activity.logcatStopHandler);

        activity.logcatState.connected = true;
        if (activity.logcatService.connectionState.hasError) {
            activity.logcatControls.resetToIdle();
            activity.releaseLogcatService();
        } else {
            if (!activity.logcatService.connectionState.connected)
                activity.logcatControls.showConnecting();
            else
                activity.logcatControls.showConnected();
            activity.logcatFragment.applySettings(activity.logcatService.getLogStore());
            activity.tabs.filterApps(activity.logcatService.getLogStore(), AppsListAdapter.MODE_REMOTE);

            activity.logcatService.setLogHandler(activity.logcatHandler);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.logcatState.connected = false;
    }
}
