/*
 * Resolves pids to process command lines read from /proc, away from the calling thread.
 * requestCmdline queues a CmdlineTask on the WorkerThread unless the pid is already cached. The
 * task uses readProcFile, fills the static cmdlineCache and knownPids, and calls notifyListeners,
 * which sends each registered Handler a Message with the info code and the pid. stop interrupts
 * the worker and empties both caches.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ProcPidManager {

    Context context;
    WorkerThread worker;
    /**
     * Both maps are static, shared across instances and emptied by any instance's stop.
     */
    static ConcurrentMap cmdlineCache;
    static ConcurrentMap knownPids;
    List listeners;
    /**
     * Holds the pids whose lookup task is queued or running; CmdlineTask adds and removes them.
     */
    Map pendingPids;
    CmdlineTask task;

    static {
        cmdlineCache = new ConcurrentHashMap();
        knownPids = new ConcurrentHashMap();
    }

    ProcPidManager(Context context) {
        this.listeners = new ArrayList();
        this.pendingPids = new HashMap();
        this.context = context;
        this.worker = new WorkerThread("ProcPidManager");
        this.worker.start();
    }

    synchronized void addListener(Handler mHandler) {
        this.listeners.add(mHandler);
    }

    public boolean stop() {
        this.worker.interrupt();
        cmdlineCache.clear();
        knownPids.clear();
        return true;
    }

    void requestCmdline(final String pid) {

        // Only pids missing from the cache are queued, and duplicates already in flight are
        // dropped by CmdlineTask's pendingPids check.
        if(cmdlineCache.get(pid) == null) {
            task = new CmdlineTask(this, pid);
            worker.enqueue(task);
        }
    }


    /**
     * Returns the file's first line, or null when the file is missing, empty or unreadable.
     */
    String readProcFile(String path) {
        FileInputStream fstream;
        String str = null;
        try {
            fstream = new FileInputStream(path);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line = br.readLine();
            br.close();
            in.close();
            fstream.close();
            if (line != null) {
                // trim strips the outer NUL separators and the inner ones become spaces:
                // "app\0--flag\0" reads as "app --flag".
                str = line.trim().replaceAll("\0", " ");
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return str;
    }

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
