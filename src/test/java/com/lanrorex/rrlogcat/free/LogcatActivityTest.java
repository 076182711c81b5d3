package com.lanrorex.rrlogcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        host.tap(R.id.server_location_container);
        assertEquals(View.VISIBLE, host.view(R.id.panels).getVisibility());
        assertFalse(host.activity.readerControls.isHidden());
        assertFalse(host.activity.logcatControls.isHidden());
        assertTrue(host.activity.filePicker.isHidden());
        assertTrue(Host.texts(host.view(R.id.server_container)).contains("START"));

        // The panel's overflow returns to the chooser.
        host.tap(R.id.fragment_p2p_server_overflow);
        assertEquals(View.GONE, host.view(R.id.panels).getVisibility());

        host.tap(R.id.file_location_container);
        assertEquals(View.VISIBLE, host.view(R.id.panels).getVisibility());
        assertFalse(host.activity.filePicker.isHidden());
        assertFalse(host.activity.fileFragment.isHidden());
        assertTrue(host.activity.readerControls.isHidden());
    }
}
