/*
 * Applies reader service messages to the activity. Code 2 refreshes the visible reader view and
 * puts the apps list into reader mode, and 200 loads the running reader's sink into the view and
 * the filter. Codes 202 and 203 unbind and stop the reader service with a toast, and the 42x codes
 * track connected clients. Codes -4 to -6 lock or unlock settings or mark wifi idle, unlisted
 * codes fall to default, and every message returns true.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ReaderMessageHandler implements Handler.Callback{
    final LogcatActivity activity;

    ReaderMessageHandler(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message readerMessage) {
        switch(readerMessage.what){
            case        2: if(!this.activity.readerFragment.isHidden()){
                this.activity.readerFragment.refreshLogView();
                // Reader mode is set on the apps list if another mode is active; otherwise only
                // its icon map is switched.
                if(this.activity.tabs.appsAdapter.filterMode != AppsListAdapter.MODE_READER)
                    this.activity.tabs.appsAdapter.setFilterMode(AppsListAdapter.MODE_READER);
                else
                    this.activity.tabs.appsAdapter.switchIconMap(AppsListAdapter.MODE_READER);
            }break;
            // Only the refresh is guarded; onReaderIdle runs even when the fragment is hidden
            // or readerService is null.
            case        7: if(!this.activity.readerFragment.isHidden() && this.activity.readerService != null)
                this.activity.readerFragment.refreshLogView();
                this.activity.readerControls.onReaderIdle(); break;

            // readerService must be set here, since its adbReader.sink feeds the fragment and the
            // filter; reader mode is applied to the apps list only when readerProcesses exists.
            case      200: this.activity.readerControls.onServerStarted();
                this.activity.readerFragment.applySettings(this.activity.readerService.adbReader.sink);
                this.activity.tabs.filterApps(this.activity.readerService.adbReader.sink, AppsListAdapter.MODE_READER);
                if(this.activity.tabs.appsAdapter.readerProcesses != null)
                    this.activity.tabs.appsAdapter.setFilterMode(AppsListAdapter.MODE_READER);
                break;
            case      201: this.activity.readerControls.onClientsCleared(); break;
            case      202:
                // The unbind runs only while bound, because unbinding a connection that is not
                // registered throws; bound is cleared last so that later stop codes skip the
                // unbind.
                if (this.activity.readerState.bound)
                    this.activity.unbindService(this.activity.readerConnection);
                this.activity.stopService(new Intent(this.activity.getBaseContext(), LogcatReaderAdbService.class));
                Toast.makeText(this.activity.getBaseContext(), "Reader has lost connection.", Toast.LENGTH_SHORT).show();
                this.activity.readerState.bound = false; break;

            // Same teardown as 202; only the toast text differs.
            case      203:
                if (this.activity.readerState.bound)
                    this.activity.unbindService(this.activity.readerConnection);
                this.activity.stopService(new Intent(this.activity.getBaseContext(), LogcatReaderAdbService.class));
                Toast.makeText(this.activity.getBaseContext(), "Reader has stopped.", Toast.LENGTH_SHORT).show();
                this.activity.readerState.bound = false; break;

            // Client codes carry a ClientInfo in obj: 421 adds it and 429 updates it.
            case      421: this.activity.readerControls.addUser((ClientInfo) readerMessage.obj); break;
            case      423: this.activity.readerControls.removeDisconnectedUsers();
                // The count is read after removeDisconnectedUsers to choose between the active and
                // no-active states.
                if(this.activity.readerService.groupCounter.count == 0)
                    this.activity.readerControls.hideUsers();
                else
                    this.activity.readerControls.displayUserList();
                break;
            case      429: this.activity.readerControls.updateUser((ClientInfo) readerMessage.obj); break;
            case       -6: this.activity.readerControls.unlockSettings(); break;
            case       -5: this.activity.readerControls.onWifiIdle(); break;
            case       -4: this.activity.readerControls.lockSettings(); break;
            default: break;
        }
        return true;
    }
}
