/*
 * Fetches display details for running processes by pid on a background worker and notifies
 * registered Handlers. requestEntry hands a PackageEntryTask to the WorkerThread, and the task
 * fills the static entryCache. notifyListeners posts Messages whose what is the info code and
 * whose obj is the pid. stop interrupts the worker and empties the static collections and the
 * listener list.
 */
package com.lanrorex.rrlogcat.free;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PackageEntryManager {

    Context context;
    WorkerThread worker;
    static List pidQueue;
    /**
     * These are static, so the cache is shared by every manager instance, and any instance's stop
     * clears it for all of them.
     */
    static ConcurrentMap entryCache;
    ActivityManager activityManager;
    List listeners;
    PackageEntryTask currentTask;

    static {
        pidQueue = new ArrayList();
        entryCache = new ConcurrentHashMap();
    }

    PackageEntryManager(Context context) {
        this.listeners = new ArrayList();
        this.context = context;
        this.activityManager = (ActivityManager) this.context.getSystemService(
                Context.ACTIVITY_SERVICE);
        this.worker = new WorkerThread("PackageEntryManager");
        this.worker.start();
    }

    public synchronized boolean stop() {
        this.worker.interrupt();
        pidQueue.clear();
        entryCache.clear();
        this.listeners.clear();
        return true;
    }

    /**
     * There is no cache check here; the task itself skips pids that are already cached.
     */
    public void requestEntry(final String pid) {
        currentTask = new PackageEntryTask(this,pid);
        worker.enqueue(currentTask);
    }

    public synchronized void addListener(Handler mHandler) {
        this.listeners.add(mHandler);
    }

    /**
     * Null handlers in the list are skipped, and each other handler gets its own Message.
     */
    public synchronized void notifyListeners(int newInfo, String pid) {
        if (!this.listeners.isEmpty()) {
            Message msg;
            for (Handler handler : (List<Handler>) this.listeners) {
                if (handler != null) {
                    msg = Message.obtain();
                    msg.what = newInfo;
                    msg.obj = pid;
                    handler.sendMessage(msg);
                }
            }
        }
    }
}
