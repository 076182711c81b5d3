package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

/**
 * ADB service messages. These codes are separate from the other handlers' codes; 6 here means
 * capture started.
 */
class AdbMessageHandler implements Handler.Callback{
    final LogcatActivity activity;

    AdbMessageHandler(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message adbMessage) {
        switch(adbMessage.what){
            case        3: this.activity.readerControls.onDeviceFound(); break;
            case        5: this.activity.readerControls.onDeviceReady(); break;
            case        6: this.activity.readerControls.onCaptureStarted(); break;
            // Only the refresh is guarded; onReaderUpdated always runs.
            case        7: if(!this.activity.readerFragment.isHidden() && this.activity.adbService != null)
                this.activity.readerFragment.refresh();
                this.activity.readerControls.onReaderUpdated(); break;

            // Each start-up error shows its own message, then calls updateState with the same
            // arguments.
            case       -3: this.activity.readerControls.showDeviceError(); this.activity.updateState(false, false, true); break;
            case       -2: this.activity.readerControls.showReadError(); this.activity.updateState(false, false, true); break;
            case       -1: this.activity.readerControls.showStartError(); this.activity.updateState(false, false, true); break;
            case       -6: this.activity.readerControls.onReaderTimeout(); break;
            case       -5: this.activity.readerControls.onReaderRetrying(); break;
            case       -4: this.activity.readerControls.onReaderWaiting(); break;
            // Tab 50 is refreshed rather than selected, and the controls are told last, the
            // reverse of the reader's 200.
            case      100: this.activity.readerFragment.setEntries(this.activity.adbService.adbLog.lines);
                this.activity.tabs.setTabEntries(this.activity.adbService.adbLog.lines, 50);
                this.activity.tabs.tabBar.refreshTab(50);
                this.activity.readerControls.onLogLoaded();
                break;
            case      421: this.activity.readerControls.addClient((ClientInfo) adbMessage.obj); break;
            case      423:
                this.activity.readerControls.onGroupsChanged();
                if(this.activity.adbService.groupCounter.count == 0)
                    this.activity.readerControls.onNoActiveGroups();
                else
                    this.activity.readerControls.onActiveGroups();
                break;
            case      429: this.activity.readerControls.updateClient((ClientInfo) adbMessage.obj); break;

            // While visible and connected, tab 50 is selected or refreshed before the log is
            // cleared.
            case      -10: if(!this.activity.readerFragment.isHidden() && this.activity.adbService != null){
                if(this.activity.tabs.tabBar.currentTab != 50)
                    this.activity.tabs.tabBar.selectTab(50);
                else
                    this.activity.tabs.tabBar.refreshTab(50);
                this.activity.readerFragment.clearLog();
            }
                break;
        }

        // Every code is consumed, including unlisted ones.
        return true;

    }
}
