/*
 * Runs the activity held by Host through the comma-separated step names in -Dsteps, printing a
 * screen dump before any step and after each recognized one. The adbd process starts right after
 * Host is built. The finally block closes Host and destroys adbd even when a step throws.
 */
package com.lanrorex.rrlogcat.free;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): LogcatActivity launched in Robolectric, its host, with the su,
 * logcat, ps and kill stand-ins first on PATH and the adbd stand-in on port 5555. It prints what
 * the first screen shows, then does the steps listed in -Dsteps and prints the screen after each:
 * server, file (tap a location card), root (check "use root"), start (START/STOP), connect (the
 * client's CONNECT/DISCONNECT to 127.0.0.1), wait (let 3 s pass). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        Process adbd = Host.startAdbd();
        try {
            print("first screen", host);
            // When steps is unset, the default "" splits into one empty string, which falls to
            // default, so only the first screen is printed.
            for (String step : System.getProperty("steps", "").split(",")) {
                switch (step.trim()) {
                    case "server":
                        host.tap(R.id.server_location_container);
                        break;
                    case "file":
                        host.tap(R.id.file_location_container);
                        break;
                    case "root":
                        ((CheckBox) host.view(R.id.fragment_p2p_server_use_root_checkbox)).setChecked(true);
                        break;
                    case "start":
                        host.tap(R.id.fragment_p2p_server_start_reader_button);
                        break;
                    case "connect":
                        host.activity.logcatControls.remoteIpField.setText("127.0.0.1");
                        host.tap(R.id.fragment_p2p_client_connect_to_remote);
                        break;
                    case "wait":
                        // Calls host.step() repeatedly until 3000 ms of wall-clock time have
                        // passed, so the number of calls depends on how long each one takes.
                        long end = System.currentTimeMillis() + 3000;
                        while (System.currentTimeMillis() < end) {
                            host.step();
                        }
                        break;
                    default:
                        // continue skips the print below, so an unknown name such as "foo"
                        // produces no output.
                        continue;
                }
                print("after " + step.trim(), host);
            }
        } finally {
            host.close();
            adbd.destroy();
        }
    }

    private static void print(String title, Host host) {
        System.out.println("== " + title + " ==");
        System.out.println(Host.texts(host.activity.findViewById(R.id.container)));
        // Only fragments that are not hidden and whose adapter holds at least one entry get a log
        // section.
        for (LogcatFragment log : new LogcatFragment[]{host.activity.readerFragment, host.activity.logcatFragment, host.activity.fileFragment}) {
            if (!log.isHidden() && log.adapter.getCount() > 0) {
                System.out.println("-- log " + log.logId + ": " + log.adapter.getCount() + " entries");
                for (int i = 0; i < log.adapter.getCount(); i++) {
                    System.out.println(Host.row(log, i));
                }
            }
        }
    }
}
