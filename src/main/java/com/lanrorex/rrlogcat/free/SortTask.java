/*
 * Runs on the adapter's worker thread: it sorts its own copy of the rows, by owner for mode 0 and
 * unchanged otherwise, then posts them as a what=10 message to the reply handler.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SortTask implements Runnable {
    final AppsListAdapter adapter;
    List items;
    Handler replyHandler;
    int sortMode;
    Message message;

    SortTask(AppsListAdapter adapter, List items, int sortMode, Handler callBackHandler) {
        this.adapter = adapter;
        // Copied at construction so the adapter's thread can keep changing its list while this one
        // sorts.
        this.items = new ArrayList(items);
        this.sortMode = sortMode;
        this.replyHandler = callBackHandler;
    }

    @Override
    public void run() {
        switch (sortMode) {
            // Mode 0 sorts by app name
            case 0:
                Collections.sort(items, new NameComparator(this));
                break;
            default:
                break;
        }
        message = Message.obtain();
        message.what = 10;
        message.obj = items;
        replyHandler.sendMessage(message);
    }
}
