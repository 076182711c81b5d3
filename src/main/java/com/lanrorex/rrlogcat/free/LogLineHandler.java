/*
 * Handles the results of process lookups for one pid (messages 20 and 21) by updating that
 * process's ProcessLogStats in the reader's model. Case 20 takes the command line from
 * ProcPidManager's cache as the path and, if no owner is set yet, derives the owner from it. Case
 * 21 takes the label, process name and icon from PackageEntryManager's cache and marks the entry
 * visible. Both then broadcast the entry to a connected, ready client, add an event with the
 * service timestamp and send status -10 with a name. Codes 22 and 23 are accepted and ignored.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

class LogLineHandler extends Handler {

    final LogcatReaderService service;

    LogLineHandler(LogcatReaderService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            /*
             * Resolve the process path from the cmdline cache
             */
            case 20: {
                // msg.obj is turned into a string so it matches the model's pid keys.
                String pid = "" + msg.obj;
                // path is cached here
                String name = (String) ProcPidManager.cmdlineCache.get(pid);
                // Update process entry
                ProcessLogStats pls = (ProcessLogStats) service.logcatReader.model.entries.get(pid);
                pls.path = name;
                // An owner that is already set, for example by case 21, is kept; only the path is
                // replaced.
                if (pls.owner.isEmpty()) {
                    if (name != null) {
                        if (name.startsWith("/system/bin/")) {
                            // For example, "/system/bin/vold" becomes owner "vold"; any other path
                            // is used whole.
                            pls.owner = name.substring("/system/bin/".length());
                        } else {
                            pls.owner = name;
                        }
                    } else {
                        // With no owner and no cmdline, nothing is broadcast or logged, although
                        // path was already set to null above.
                        return;
                    }
                }
                if (service.clientServer != null && service.clientReady && service.clientConnected) {
                    // The last argument is the visible flag: "false" for a cmdline-only entry,
                    // "true" from case 21.
                    service.clientServer.broadcastEntry(pid, name, pls.owner, "false");
                }
                String n = pls.path;
                String time = service.getTimestamp();
                service.addEvent(n, pid, time);
                service.sendStatus(-10, n);

                break;
            }

            /*
             * Resolve the process from the package entry cache
             */
            case 21: {
                String pid = "" + msg.obj;
                ProcessLogStats pls = (ProcessLogStats) service.logcatReader.model.entries.get(pid);
                // Without the package cache nothing is broadcast or logged. With it, the broadcast
                // happens even when this pid has no entry, sending whatever path and owner pls
                // already holds.
                if (PackageEntryManager.entryCache != null) {
                    ProcessEntry pe = (ProcessEntry) PackageEntryManager.entryCache.get(pid);
                    if (pe != null) {
                        pls.owner = pe.label;
                        pls.path = pe.processName;
                        pls.visible = true;
                        if (pe.icon != null) {
                            // The bitmap is stored first: the log draws a process that has an
                            // icon from its stored bitmap, on another thread.
                            service.logcatReader.model.putBitmap(pls.path, ColorUtils.drawableToBitmap(pe.icon));
                            pls.icon = pe.icon;
                        }
                    }
                    if (service.clientServer != null && service.clientReady && service.clientConnected) {
                        service.clientServer.broadcastEntry(pid, pls.path, pls.owner, "true");
                    }
                    // Case 21 logs the label (owner), while case 20 logs the path.
                    String n = pls.owner;
                    String time = service.getTimestamp();
                    service.addEvent(n, pid, time);
                    service.sendStatus(-10, n);
                }

                break;
            }

            case 22:
                break;
            case 23:
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
