package com.lanrorex.rrlogcat.free;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Bound through ServiceBinder3.
 */
class LogcatServiceConnection implements ServiceConnection {
    final LogcatActivity activity;

    LogcatServiceConnection(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ServiceBinder3 binder = (ServiceBinder3) service;
        activity.logcatService = binder.getService();
        // The stop handler is set before the status check, so it is in place even when a finished
        // capture is released right away.
        activity.logcatService.setStopHandler(activity.logcatStopHandler);

        activity.logcatState.connected = true;
        // A finished capture is shown and released at once; entries and the message handler are
        // attached only to a capture still running.
        if (activity.logcatService.status.finished) {
            activity.logcatControls.showFinished();
            activity.releaseLogcatService();
        } else {
            if (activity.logcatService.status.paused)
                activity.logcatControls.showPaused();
            else
                activity.logcatControls.showRunning();
            activity.logcatFragment.setEntries(activity.logcatService.getEntries());
            activity.tabs.setTabEntries(activity.logcatService.getEntries(), 51);

            // The handler is attached last, after the fragment and tab 51 hold the service's
            // entries.
            activity.logcatService.setHandler(activity.logcatHandler);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; logcatService keeps its reference.
        activity.logcatState.connected = false;
    }
}
