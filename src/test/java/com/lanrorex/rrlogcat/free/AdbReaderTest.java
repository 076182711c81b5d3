/*
 * Robolectric tests of the ADB reader path. Each test opens the server location and taps START,
 * then checks the reader log, the button's text and whether LogcatReaderAdbService is still
 * running. One test runs a local adbd through Host and expects parsed entries, app labels and a
 * clean stop on a second tap. The other runs with no adbd and expects the reader to report the
 * lost connection and stop itself.
 */
package com.lanrorex.rrlogcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdbReaderTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        // Every test starts with the server panels shown.
        host.tap(R.id.server_location_container);
    }

    @After
    public void stop() {
        host.close();
    }

    private String startButton() {
        return ((Button) host.view(R.id.fragment_p2p_server_start_reader_button)).getText().toString();
    }

    @Test
    public void readsTheLogOverAdbAndStops() throws Exception {
        Process adbd = Host.startAdbd();
        try {
            host.tap(R.id.fragment_p2p_server_start_reader_button);
            LogcatFragment log = host.activity.readerFragment;
            // The log fed to the reader holds 15 entries. Row 1 is a dalvikvm debug line, and row
            // 9 carries the exception message.
            host.waitFor("the stand-in's 15 lines in the reader log", () -> log.adapter.getCount() == 15);
            assertEquals("dalvikvm", log.adapter.getEntry(1).tag);
            assertEquals('D', log.adapter.getEntry(1).level);
            assertEquals("java.lang.IllegalStateException: boom", log.adapter.getEntry(9).message);
            // A row's text begins with the app's label, followed by its tag.
            host.waitFor("the app's label on its rows", () -> Host.row(log, 1).startsWith("Demo App | dalvikvm"));
            assertEquals("STOP", startButton());

            host.tap(R.id.fragment_p2p_server_start_reader_button);
            host.waitFor("the ADB reader service to stop", () -> !host.running(LogcatReaderAdbService.class));
            assertEquals("START", startButton());
        } finally {
            // adbd is destroyed even when an assertion fails, so it does not outlive the test.
            adbd.destroy();
        }
    }

    @Test
    public void withoutAdbdTheReaderStopsItself() {
        host.tap(R.id.fragment_p2p_server_start_reader_button);
        // Both toasts must have shown: lost connection at some point, and stopped as the latest.
        host.waitFor("the reader to give up", () -> "Reader has stopped.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("Reader has lost connection."));
        host.waitFor("the ADB reader service to stop", () -> !host.running(LogcatReaderAdbService.class));
        assertEquals("START", startButton());
        // No entries are read when no adbd answers.
        assertEquals(0, host.activity.readerFragment.adapter.getCount());
    }
}
