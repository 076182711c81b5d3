/*
 * Turns each message code from the root reader service into calls on the shared LogcatActivity:
 * readerControls for status, readerFragment for the log view and tabs for the apps filter. Codes
 * -1 to -3 report a root failure and also reset the activity through updateState(false, false,
 * true). Code 100 loads the running reader's model into the view and the filter. Codes 421, 423
 * and 429 add, prune or update connected clients, and -10 reloads the logs. Unknown codes do
 * nothing, and every code returns true so the Handler's own handleMessage is not called.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

/**
 * Root reader service messages. These codes are separate from the other handlers' codes; 6 here
 * means capture started.
 */
class AdbMessageHandler implements Handler.Callback{
    final LogcatActivity activity;

    AdbMessageHandler(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch(message.what){
            case        3: this.activity.readerControls.onSettingsIdle(); break;
            case        5: this.activity.readerControls.onSyncIdle(); break;
            case        6: this.activity.readerControls.setServerRunning(); break;
            // Only the refresh is guarded; onReaderIdle always runs.
            case        7: if(!this.activity.readerFragment.isHidden() && this.activity.rootService != null)
                this.activity.readerFragment.refreshLogView();
                this.activity.readerControls.onReaderIdle(); break;

            case       -3: this.activity.readerControls.onRootError(); this.activity.updateState(false, false, true); break;
            case       -2: this.activity.readerControls.onRootDenied(); this.activity.updateState(false, false, true); break;
            case       -1: this.activity.readerControls.onRootUnavailable(); this.activity.updateState(false, false, true); break;
            case       -6: this.activity.readerControls.unlockSettings(); break;
            case       -5: this.activity.readerControls.onWifiIdle(); break;
            case       -4: this.activity.readerControls.lockSettings(); break;
            // rootService must be set when this code arrives, since its logcatReader.model feeds
            // both the fragment settings and the reader-mode apps filter; the icon map is switched
            // after filtering so the icons follow the filtered list.
            case      100: this.activity.readerFragment.applySettings(this.activity.rootService.logcatReader.model);
                this.activity.tabs.filterApps(this.activity.rootService.logcatReader.model, AppsListAdapter.MODE_READER);
                this.activity.tabs.appsAdapter.switchIconMap(AppsListAdapter.MODE_READER);
                this.activity.readerControls.onServerStarted();
                break;
            case      421: this.activity.readerControls.addUser((ClientInfo) message.obj); break;
            case      423:
                this.activity.readerControls.removeDisconnectedUsers();
                // Disconnected clients are removed first, so the count read here is what is left
                // after pruning: zero hides the user list, and any other value shows it.
                if(this.activity.rootService.groupCounter.count == 0)
                    this.activity.readerControls.hideUsers();
                else
                    this.activity.readerControls.displayUserList();
                break;
            case      429: this.activity.readerControls.updateUser((ClientInfo) message.obj); break;

            case      -10: if(!this.activity.readerFragment.isHidden() && this.activity.rootService != null){
                // When the adapter is already in reader mode only its icon map is switched;
                // otherwise setFilterMode changes the mode.
                if(this.activity.tabs.appsAdapter.filterMode != AppsListAdapter.MODE_READER)
                    this.activity.tabs.appsAdapter.setFilterMode(AppsListAdapter.MODE_READER);
                else
                    this.activity.tabs.appsAdapter.switchIconMap(AppsListAdapter.MODE_READER);
                this.activity.readerFragment.refreshLogs();
            }
                break;
        }

        return true;

    }
}
