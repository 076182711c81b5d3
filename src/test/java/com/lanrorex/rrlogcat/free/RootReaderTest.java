/*
 * Checks the root reader. With the root box ticked in the server panel, START runs su and logcat
 * from stubs/bin, whose 15 lines fill the reader log. STOP then ends the service, the notification
 * and both child processes. The other tests kill logcat under a running reader and make su refuse
 * by creating the file named by the SU_DENY environment variable. Setup opens the server panel and
 * ticks the root box; teardown deletes that file before host.close(), so the next test gets root
 * again.
 */
package com.lanrorex.rrlogcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import android.widget.Button;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RootReaderTest {
    /**
     * SU_DENY must name a file path; the file exists only during the refusal test.
     */
    private final File suDeny = new File(System.getenv("SU_DENY"));
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.tap(R.id.server_location_container);
        ((CheckBox) host.view(R.id.fragment_p2p_server_use_root_checkbox)).setChecked(true);
    }

    @After
    public void stop() {
        // delete() returns false when the file is missing; that result is ignored.
        suDeny.delete();
        host.close();
    }

    @Test
    public void readsTheLogAsRootAndStops() {
        host.tap(R.id.fragment_p2p_server_start_reader_button);
        LogcatFragment log = host.activity.readerFragment;
        host.waitFor("the stand-in's 15 lines in the reader log", () -> log.adapter.getCount() == 15);
        assertEquals("ActivityManager", log.adapter.getEntry(0).tag);
        assertEquals('I', log.adapter.getEntry(0).level);
        assertEquals("hello from the demo app", log.adapter.getEntry(3).message);
        assertEquals('F', log.adapter.getEntry(12).level);
        // The pid is kept as a string, without the padding spaces.
        assertEquals("90177", log.adapter.getEntry(12).pid);
        // The demo app's rows carry its label; 90101 is no process of this machine, so its
        // cmdline reads "Unknown".
        host.waitFor("the app's label on its rows", () -> Host.row(log, 1).startsWith("Demo App | dalvikvm"));
        host.waitFor("the cmdline on the other rows", () -> Host.row(log, 0).startsWith("Unknown | ActivityManager"));
        assertEquals("STOP", ((Button) host.view(R.id.fragment_p2p_server_start_reader_button)).getText().toString());
        // The name and port the server was started with are locked while it runs.
        assertFalse(host.view(R.id.fragment_p2p_server_edittext_broadcast_device_name).isEnabled());
        NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification shows while the reader runs, and none after it stops.
        assertEquals(1, shadowOf(notifications).size());

        host.tap(R.id.fragment_p2p_server_start_reader_button);
        host.waitFor("the reader service to stop", () -> !host.running(LogcatReaderService.class));
        assertEquals("START", ((Button) host.view(R.id.fragment_p2p_server_start_reader_button)).getText().toString());
        assertTrue(host.view(R.id.fragment_p2p_server_use_root_checkbox).isEnabled());
        assertTrue(host.view(R.id.fragment_p2p_server_edittext_broadcast_device_name).isEnabled());
        assertEquals(0, shadowOf(notifications).size());
        // su and logcat are children of this JVM, so stopping the reader must also end them.
        host.waitFor("su and logcat to end", () -> !Host.standInsRunning());
    }

    @Test
    public void theReaderEndsWhenLogcatEnds() {
        host.tap(R.id.fragment_p2p_server_start_reader_button);
        host.waitFor("the stand-in's 15 lines in the reader log", () -> host.activity.readerFragment.adapter.getCount() == 15);
        // Only the logcat processes are killed; su is left for the app to notice.
        ProcessHandle.current().descendants()
                .filter(process -> process.info().commandLine().orElse("").contains("stubs/bin/logcat"))
                .forEach(ProcessHandle::destroyForcibly);
        // The reader thread ends on its own once logcat is gone. The button tap that follows then
        // stops the service.
        host.waitFor("the reader to end", () -> !host.activity.rootService.logcatReader.isAlive());
        host.tap(R.id.fragment_p2p_server_start_reader_button);
        host.waitFor("the reader service to stop", () -> !host.running(LogcatReaderService.class));
    }

    @Test
    public void refusedRootShowsTheErrorAndLetsTheServiceGo() throws Exception {
        // createNewFile returns true only if the file did not exist yet.
        assertTrue(suDeny.createNewFile());
        host.tap(R.id.fragment_p2p_server_start_reader_button);
        host.waitFor("the root error", () -> "Unable to get Root Access!".equals(ShadowToast.getTextOfLatestToast()));
        host.waitFor("the reader service to stop", () -> !host.running(LogcatReaderService.class));
        assertEquals("START", ((Button) host.view(R.id.fragment_p2p_server_start_reader_button)).getText().toString());
        assertEquals(0, host.activity.readerFragment.adapter.getCount());
        // The activity has also dropped its binding to the reader service.
        assertFalse(host.activity.readerState.bound);
    }
}
