/*
 * Handles the results of loading a file. Code 99 applies the loaded sink to the file fragment,
 * enables its clear button, clears its filter and switches the apps list to file mode. Code 98
 * shows an error toast and drops the loader.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LogcatMessageHandler implements Handler.Callback{
    final LogcatActivity activity;

    LogcatMessageHandler(LogcatActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {

        //File loaded
        if(message.what == 99){
            this.activity.fileFragment.applySettings(this.activity.fileLoader.sink);
            this.activity.fileFragment.enableClearButton();
            this.activity.fileFragment.adapter.clearFilter();
            this.activity.tabs.filterApps(this.activity.fileLoader.sink, AppsListAdapter.MODE_FILE);
            this.activity.tabs.appsAdapter.setFilterMode(AppsListAdapter.MODE_FILE);
        }

        //File error
        else if(message.what == 98){
            Toast.makeText(this.activity, "Error reading file!", Toast.LENGTH_LONG).show();
            this.activity.fileLoader = null;
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
