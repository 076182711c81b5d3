/*
 * Looks up one process's command line from /proc and publishes it through the owning
 * ProcPidManager. The constructor claims the pid in pendingPids. run reads the name, records it in
 * knownPids and cmdlineCache, sends code 20 to the listeners, then releases the claim.
 */
package com.lanrorex.rrlogcat.free;

class CmdlineTask implements Runnable {
    String pid;
    boolean skip;
    final ProcPidManager manager;

    CmdlineTask(ProcPidManager manager, String pid) {
        this.manager = manager;
        skip = false;
        // A pid that is already being looked up marks this task as skipped, and pid then stays
        // null.
        if(manager.pendingPids.containsKey(pid)) {
            skip = true;
        } else {
            manager.pendingPids.put(pid,true);
            this.pid = pid;
        }
    }

    @Override
    public void run() {
        if(!skip) {
            String cmdline = manager.readProcFile("/proc/" + pid + "/cmdline");
            if (cmdline == null) {
                cmdline = "Unknown";
            } else if (cmdline.contains("<pre-initialized>") || cmdline.contains("zygote")) {
                // the process may not have its final name yet, read once more after a short wait
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
                cmdline = manager.readProcFile("/proc/" + pid + "/cmdline");
                if (cmdline == null) {
                    cmdline = "Unknown";
                }
            }
            // knownPids gets false whenever the result is the "Unknown" placeholder and true
            // otherwise.
            if (cmdline.equals("Unknown")) {
                manager.knownPids.put(pid, false);
            } else {
                manager.knownPids.put(pid, true);
            }
            manager.cmdlineCache.put(pid, cmdline);
            manager.notifyListeners(20, pid);
            // The cache is filled before the claim is released, so later requests for this pid are
            // stopped by requestCmdline's cache check.
            manager.pendingPids.remove(pid);
        }
    }
}
