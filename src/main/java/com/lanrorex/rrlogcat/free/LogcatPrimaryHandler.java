/*
 * Applies each code to the activity's logcatFragment, logcatControls and tabs. View refreshes run
 * only while logcatFragment is visible, and the failure and close codes also release the service
 * through releaseLogcatService. Every code returns true.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

/**
 * Logcat service messages. 1 refreshes, 6 means the connection failed, 8 connected, 9 closed, and
 * -10 reloads the log's filters after a process record arrived.
 */
class LogcatPrimaryHandler implements Handler.Callback{
    final LogcatActivity activity;

    LogcatPrimaryHandler(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch(message.what){
            case 1:
                // While the fragment is visible, the first refresh puts the apps list into remote
                // mode; after that, only its icon map is switched.
                if(!this.activity.logcatFragment.isHidden()){
                    this.activity.logcatFragment.refreshLogView();
                    if(this.activity.tabs.appsAdapter.filterMode != AppsListAdapter.MODE_REMOTE)
                        this.activity.tabs.appsAdapter.setFilterMode(AppsListAdapter.MODE_REMOTE);
                    else
                        this.activity.tabs.appsAdapter.switchIconMap(AppsListAdapter.MODE_REMOTE);
                }
                break;

            // On failure the service is released before the controls show the error; on close the
            // controls update first.
            case 6: this.activity.releaseLogcatService(); this.activity.logcatControls.onConnectionError(); break;
            case 8: this.activity.logcatControls.onConnected(); break;
            case 9: this.activity.logcatControls.onConnectionClosed(); this.activity.releaseLogcatService(); break;
            case -10:
                if(!this.activity.logcatFragment.isHidden())
                    this.activity.logcatFragment.refreshLogs();
                break;
        }

        return true;
    }
}
