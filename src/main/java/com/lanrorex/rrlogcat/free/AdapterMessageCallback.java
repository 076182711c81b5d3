/*
 * Runs on the thread whose looper backs the adapter's handler and brings sort results back into
 * the adapter. It swaps the shown rows for the list in the reply, clears the loading flag so
 * another sort can be queued, and redraws the list.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class AdapterMessageCallback implements Handler.Callback {
    final AppsListAdapter adapter;

    AdapterMessageCallback(AppsListAdapter app) {
        adapter = app;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both replies carry the new list of items to display
        switch (msg.what) {
            case 10:
                adapter.displayedItems.clear();
                adapter.displayedItems.addAll((List<ProcessLogStats>) msg.obj);
                adapter.loading = false;
                adapter.notifyDataSetChanged();
                break;
            case 11:
                adapter.displayedItems.clear();
                adapter.displayedItems.addAll((List<ProcessLogStats>) msg.obj);
                adapter.loading = false;
                adapter.notifyDataSetChanged();
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
