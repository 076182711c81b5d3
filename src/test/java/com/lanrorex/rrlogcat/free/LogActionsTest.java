/*
 * Checks the log's action bar on a file log: selecting and copying rows, cancelling the selection,
 * clearing the log, toggling auto-scroll, and the two actions that only show a toast. Each test
 * starts from a fresh Host. Setup copies stubs/logcat.txt to logcats/device.lc in external storage
 * and opens it through the file picker until its 15 entries show. Every test ends with
 * host.close().
 */
package com.lanrorex.rrlogcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LogActionsTest {
    private Host host;
    private LogcatFragment log;
    private ClipboardManager clipboard;

    @Before
    public void start() throws Exception {
        host = new Host();
        File logs = new File(Environment.getExternalStorageDirectory(), "logcats");
        // The file goes under the logcats folder, where the picker lists files, so openFile can
        // find it by name.
        Files.copy(Paths.get("stubs/logcat.txt"), new File(logs, "device.lc").toPath());
        host.openFile("device.lc");
        log = host.activity.fileFragment;
        // Reading the file does not finish within the tap's settle, so the test waits for the
        // count.
        host.waitFor("the file's 15 entries", () -> log.adapter.getCount() == 15);
        // The apps action is tapped before every test; selectCopyCancelAndClear later reads the
        // activity's apps list.
        host.tap(log, R.id.fragment_logcat_actions_apps);
        clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void selectCopyCancelAndClear() {
        // Clicking positions 0 and 3 checks those two rows, and settle() lets the count text
        // update.
        log.outputList.performItemClick(null, 0, 0);
        log.outputList.performItemClick(null, 3, 3);
        host.settle();
        assertEquals("2 selected", log.itemCountText.getText().toString());
        assertEquals(View.VISIBLE, log.cancelSelectedIcon.getVisibility());

        host.tap(log, R.id.fragment_logcat_actions_clipboard);
        // The copy joins the checked rows in list order, each ending in "\n": row 0 first, then
        // row 3.
        assertEquals("12-16 10:00:01.123 I/ActivityManager(90101): Start proc com.example.demo for activity com.example.demo/.MainActivity\n"
                        + "12-16 10:00:01.402 I/DemoActivity(90142): hello from the demo app\n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Selected text copied to clipboard.", ShadowToast.getTextOfLatestToast());

        // Cancelling unchecks every row and clears each entry's selected flag, so the count text
        // shows the total again.
        host.tap(log.cancelSelectedIcon);
        assertEquals("15 entries", log.itemCountText.getText().toString());
        assertEquals(0, log.outputList.getCheckedItemCount());
        assertFalse(log.adapter.getEntry(3).selected);

        host.tap(log, R.id.fragment_logcat_actions_clear);
        assertEquals(0, log.adapter.getCount());
        assertFalse(log.clearButton.isEnabled());
        AppsListAdapter apps = host.activity.tabs.appsAdapter;
        // After the clear the apps list reloads. The test waits until loading is done with four
        // processes listed; each still appears but now reads "no entries".
        host.waitFor("the cleared process list", () -> apps.getCount() == 4 && !apps.loading);
        for (int i = 0; i < apps.getCount(); i++) {
            assertTrue(Host.texts(apps.getView(i, null, null)).endsWith("no entries"));
        }
    }

    @Test
    public void copyWithNothingCheckedCopiesNothing() {
        // With no row checked, neither a clip nor a toast appears.
        host.tap(log, R.id.fragment_logcat_actions_clipboard);
        assertNull(clipboard.getPrimaryClip());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void autoScrollToggleAndCheckboxAgreeAndSearchAndShareAreNotYetThere() {
        CheckBox autoScroll = log.autoScrollCheckBox;
        // The action turns auto-scroll off and unchecks the box, and checking the box turns the
        // flag back on, so the two follow each other both ways.
        host.tap(log, R.id.fragment_logcat_actions_toggle_autoscroll);
        assertFalse(log.autoScrolling);
        assertFalse(autoScroll.isChecked());
        autoScroll.setChecked(true);
        assertTrue(log.autoScrolling);

        host.tap(log, R.id.fragment_logcat_actions_search);
        assertEquals("Not yet :(", ShadowToast.getTextOfLatestToast());
        // Resetting clears the search toast, so the next assert passes only if share shows its own
        // toast.
        ShadowToast.reset();
        host.tap(log, R.id.fragment_logcat_actions_share);
        assertEquals("Not yet :(", ShadowToast.getTextOfLatestToast());
    }
}
