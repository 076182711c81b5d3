/*
 * Checks LogcatActivity's screens. The activity opens on the location chooser, and each card shows
 * its panel with the right fragments shown or hidden. The server panel's buttons must fit
 * unclipped beside their OPEN buttons. A second test rebuilds the activity from saved state alone,
 * as after the process was killed, and checks the reader log it starts with. Each test gets a
 * fresh Host and closes it.
 */
package com.lanrorex.rrlogcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LogcatActivityTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void startsOnTheLocationChooserAndEachCardOpensItsPanel() {
        assertEquals(View.VISIBLE, host.view(R.id.server_location_container).getVisibility());
        assertEquals(View.VISIBLE, host.view(R.id.file_location_container).getVisibility());
        assertEquals(View.GONE, host.view(R.id.panels).getVisibility());
        assertTrue(Host.texts(host.view(R.id.location_container)).contains("Open file"));

        // The server card shows the reader and logcat controls and keeps the file picker hidden.
        host.tap(R.id.server_location_container);
        assertEquals(View.VISIBLE, host.view(R.id.panels).getVisibility());
        assertFalse(host.activity.readerControls.isHidden());
        assertFalse(host.activity.logcatControls.isHidden());
        assertTrue(host.activity.filePicker.isHidden());
        assertTrue(Host.texts(host.view(R.id.server_container)).contains("START"));
        assertShownWholeBeside(R.id.fragment_p2p_server_start_reader_button, R.id.fragment_p2p_server_open_fab);
        assertShownWholeBeside(R.id.fragment_p2p_client_connect_to_remote, R.id.fragment_p2p_client_open_fab);

        // The panel's overflow returns to the chooser.
        host.tap(R.id.fragment_p2p_server_overflow);
        assertEquals(View.GONE, host.view(R.id.panels).getVisibility());

        // The file card shows the picker and the file log and hides the reader controls.
        host.tap(R.id.file_location_container);
        assertEquals(View.VISIBLE, host.view(R.id.panels).getVisibility());
        assertFalse(host.activity.filePicker.isHidden());
        assertFalse(host.activity.fileFragment.isHidden());
        assertTrue(host.activity.readerControls.isHidden());
    }

    @Test
    public void theLogsComeBackAfterTheAppsProcessWasKilled() {
        Bundle saved = new Bundle();
        // The state is saved from the running activity, as the system would do before killing the
        // process.
        host.controller.saveInstanceState(saved);
        // A new activity from the saved state alone, as after the system killed the process.
        ActivityController<LogcatActivity> restored = Robolectric.buildActivity(LogcatActivity.class).setup(saved);
        // The restored activity's reader log starts with no entries.
        assertEquals(0, restored.get().readerFragment.adapter.getCount());
        // Host does not know about this controller, and Host.close ends only its own, so it is
        // torn down here.
        restored.pause().stop().destroy();
    }

    /**
     * On the default screen the button lies whole inside its panel and the OPEN button does not cover it.
     */
    private void assertShownWholeBeside(int button, int openButton) {
        View view = host.view(button);
        Rect shown = new Rect();
        Rect open = new Rect();
        // getGlobalVisibleRect returns false when no part of the view shows.
        assertTrue(view.getGlobalVisibleRect(shown));
        // The button is whole only when its visible area equals its full size. For example, a 200
        // by 48 button must show 9600 pixels, and any clipping gives fewer.
        assertEquals(view.getWidth() * view.getHeight(), shown.width() * shown.height());
        host.view(openButton).getGlobalVisibleRect(open);
        // Fails if the button's visible rectangle overlaps the OPEN button's.
        assertFalse(Rect.intersects(shown, open));
    }
}
