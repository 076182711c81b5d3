/*
 * Builds the ProcessEntry for one pid. run scans the running app processes for that pid. If no
 * entry is cached yet, it loads the app label and a 48 by 48 icon, records the process name,
 * package name and uid, caches the entry and sends code 21 to listeners. A pid that is not running
 * or is already cached produces nothing.
 */
package com.lanrorex.rrlogcat.free;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

class PackageEntryTask implements Runnable {

    final PackageEntryManager manager;
    String pid;


    PackageEntryTask(PackageEntryManager manager, String pid) {
        this.manager = manager;
        this.pid = pid;
    }

    @Override
    public void run() {
        for(ActivityManager.RunningAppProcessInfo info : manager.activityManager.getRunningAppProcesses()) {
            if(pid.compareTo(""+info.pid) == 0) {
                if(manager.entryCache.get(""+info.pid) == null) {
                    ProcessEntry entry = new ProcessEntry();
                    try {
                        // A process name like "app.pkg:remote" is cut at the colon to "app.pkg"
                        // for the package lookup.
                        String label = manager.context.getPackageManager().getApplicationInfo(info.processName.contains(":") ? info.processName.substring(0, info.processName.indexOf(':')) : info.processName, PackageManager.GET_META_DATA).loadLabel(manager.context.getPackageManager()).toString();
                        Bitmap bIcon = new BitmapDrawable(manager.context.getResources(), ColorUtils.drawableToBitmap(manager.context.getPackageManager().getApplicationIcon(info.processName.contains(":") ? info.processName.substring(0, info.processName.indexOf(':')) : info.processName))).getBitmap();
                        entry.icon = new BitmapDrawable(manager.context.getResources(), ColorUtils.scaleBitmap(bIcon, 48, 48));
                        entry.label = label;
                    } catch (PackageManager.NameNotFoundException e) {
                        entry.label = info.processName;
                        entry.icon = manager.context.getResources().getDrawable(R.mipmap.ic_unknown_app);
                    }
                    entry.processName = info.processName;
                    entry.pid = ""+info.pid;
                    // The package name is looked up from the uid, not from the process name.
                    entry.packageName = manager.context.getPackageManager().getNameForUid(info.uid);
                    entry.uid = info.uid;
                    entry.loaded = true;
                    manager.entryCache.put(entry.pid, entry);
                    if (!manager.listeners.isEmpty()) {
                        manager.notifyListeners(21,entry.pid);
                    }
                }
                // Pids are unique among running processes, so the scan stops at the first match.
                break;
            }
        }
    }
}
