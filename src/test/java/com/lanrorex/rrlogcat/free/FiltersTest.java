/*
 * Robolectric tests of the two log filters. In the first, tapping an app in the apps grid limits
 * the file log to that process, and tapping it again lifts the limit. In the second, a named
 * colour filter saved from the colour picker highlights matching message text, and a swipe removes
 * it from the picker and from its preferences. Each test puts a log in the logcats folder, opens
 * it through Host and waits for its 15 entries before acting. Host's waitFor and settle pace the
 * steps.
 */
package com.lanrorex.rrlogcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// A tall screen, so the colour picker's filter list shows its rows.
@Config(qualifiers = "h1280dp")
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * The folder LogcatActivity creates, from which the file picker lists saved logs.
     */
    private final File logs = new File(Environment.getExternalStorageDirectory(), "logcats");
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    private int color(int id) {
        return host.activity.getResources().getColor(id);
    }

    private static int background(View view) {
        // The same cast as ColorUtils.getViewColor, so the views checked must have ColorDrawable
        // backgrounds.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * A saved log as the app writes it: the demo app's icon, two named processes, the stand-in lines.
     */
    private void writeSavedLog(String name) throws Exception {
        // The entries go in this order: a 48 px green PNG under icons/ named by package, then
        // pids.txt, then logcat.txt. Try-with-resources closes the zip, which writes its central
        // directory.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(logs, name)))) {
            zip.putNextEntry(new ZipEntry("icons/com.example.demo.png"));
            Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.GREEN);
            icon.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.putNextEntry(new ZipEntry("pids.txt"));
            // Two records with fields separated by '::', one per process. They name pid 90101
            // system_server and give pid 90142 the label Demo App.
            zip.write("90101::system_server::system_server::1\n90142::com.example.demo::Demo App::0\n".getBytes());
            zip.putNextEntry(new ZipEntry("logcat.txt"));
            // A relative path, resolved from the test's working directory.
            zip.write(Files.readAllBytes(Paths.get("stubs/logcat.txt")));
        }
    }

    @Test
    public void aTappedAppFiltersTheLogUntilTappedAgain() throws Exception {
        writeSavedLog("apps.lc.zip");
        host.openFile("apps.lc.zip");
        LogcatFragment log = host.activity.fileFragment;
        host.waitFor("the file's 15 entries", () -> log.adapter.getCount() == 15);
        host.tap(log, R.id.fragment_logcat_actions_apps);
        assertFalse(host.activity.tabs.isHidden());
        AppsListAdapter apps = host.activity.tabs.appsAdapter;
        // Four processes: the two named in pids.txt and two that appear in the log with no name.
        // loading false marks the sort as finished.
        host.waitFor("the sorted apps", () -> apps.getCount() == 4 && !apps.loading);
        // Sorted by name: the two unnamed processes, then "Demo App", then "system_server".
        assertEquals("Demo App", apps.getProcess(2).owner);
        assertEquals("system_server", apps.getProcess(3).owner);

        // system_server logged V once, D and I twice, W once: each indicator shows its own level.
        View row = apps.getView(3, null, null);
        assertEquals(color(R.color.log_level_verbose), background(row.findViewById(R.id.proclisting_item_app_verbose_has_entries)));
        assertEquals(color(R.color.log_level_debug), background(row.findViewById(R.id.proclisting_item_app_debug_has_entries)));
        assertEquals(color(R.color.log_level_informative), background(row.findViewById(R.id.proclisting_item_app_information_has_entries)));
        assertEquals(color(R.color.log_level_warning), background(row.findViewById(R.id.proclisting_item_app_warning_has_entries)));
        assertEquals(color(R.color.log_level_error_none), background(row.findViewById(R.id.proclisting_item_app_error_has_entries)));
        // The error bar, which has no entries, is 1 high; the debug bar, which has two, is 2 high.
        assertEquals(1, row.findViewById(R.id.proclisting_item_app_error_has_entries).getLayoutParams().height);
        assertEquals(2, row.findViewById(R.id.proclisting_item_app_debug_has_entries).getLayoutParams().height);

        GridView grid = host.activity.tabs.getView().findViewById(R.id.fragment_apps_list_listview_apps);
        // Position 2 is Demo App, pid 90142; performItemClick accepts a null view.
        grid.performItemClick(null, 2, 2);
        host.settle();
        // 7 of the 15 lines come from pid 90142.
        assertEquals(7, log.adapter.getCount());
        for (int i = 0; i < log.adapter.getCount(); i++) {
            assertEquals("90142", log.adapter.getEntry(i).pid);
        }
        assertEquals("Demo App", ((TextView) host.view(R.id.fragment_apps_list_textview_filter_label)).getText().toString());

        // Tapping the same app again clears the filter and brings back all 15 lines.
        grid.performItemClick(null, 2, 2);
        host.settle();
        assertEquals(15, log.adapter.getCount());
    }

    @Test
    public void aNamedColourFilterHighlightsTheLogUntilSwipedAway() throws Exception {
        // A plain .lc file with only the log text: no icons and no process names.
        Files.copy(Paths.get("stubs/logcat.txt"), new File(logs, "device.lc").toPath());
        host.openFile("device.lc");
        LogcatFragment log = host.activity.fileFragment;
        host.waitFor("the file's 15 entries", () -> log.adapter.getCount() == 15);
        host.tap(log, R.id.fragment_logcat_actions_apps);
        host.tap(log, R.id.fragment_logcat_actions_show_colors);
        ColorPickerFragment picker = host.activity.colorPicker;
        assertFalse(picker.isHidden());
        // Swatch colours read 0 until the picker has laid them out. Index 5 is expected to be
        // md_blue_500.
        host.waitFor("the laid out swatches", () -> picker.swatches[5].color != 0);

        // More filters than the list shows, so it scrolls.
        for (int i = 0; i < 30; i++) {
            // 30 grey fillers push the saved filter past the rows the list can show.
            picker.filterAdapter.addEntry("filler" + i, Color.GRAY);
        }
        int blue = color(R.color.md_blue_500);
        assertEquals(blue, picker.swatches[5].color);
        host.tap(picker.swatches[5].view);
        picker.filterNameEdit.setText("hello");
        // IME_ACTION_DONE saves the typed name, with the chosen swatch's colour, into
        // filter_color_preferences.
        picker.filterNameEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle();
        SharedPreferences filters = host.activity.getSharedPreferences("filter_color_preferences", 0);
        assertEquals(blue, filters.getInt("hello", 0));

        // The "hello" in row 3's message takes the filter's colour.
        TextView message = Host.rowView(log, 3).findViewById(R.id.logcat_item_icon_textview_logcat_message);
        assertEquals("hello from the demo app", message.getText().toString());
        boolean highlighted = false;
        // Among the spans that touch the first five characters, the word "hello", the test looks
        // for a blue span that starts at 0.
        for (ForegroundColorSpan span : ((Spannable) message.getText()).getSpans(0, 5, ForegroundColorSpan.class)) {
            highlighted |= span.getForegroundColor() == blue && ((Spannable) message.getText()).getSpanStart(span) == 0;
        }
        assertTrue(highlighted);

        // An empty name is not saved.
        int stored = filters.getAll().size();
        picker.filterNameEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(stored, filters.getAll().size());
        // Other keyboard actions come without a key event and save nothing.
        picker.filterNameEdit.setText("next");
        picker.filterNameEdit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertFalse(filters.contains("next"));
        picker.filterNameEdit.setText("");

        // Check the filter at the end of the scrolled list, then swipe it away to the left.
        int position = picker.filterAdapter.getCount() - 1;
        assertEquals("hello", picker.filterAdapter.getEntry(position).name);
        // The click checks the entry, and setSelection scrolls it into view, so the list has moved
        // past its first row.
        picker.filterList.performItemClick(null, position, position);
        picker.filterList.setSelection(position);
        host.settle();
        assertTrue(picker.filterList.getFirstVisiblePosition() > 0);
        // A 200 px leftward swipe at y 10, all with one timestamp: down at x 300, then move and up
        // at x 100. y 10 falls on the top visible row, which setSelection made the checked filter.
        long now = SystemClock.uptimeMillis();
        picker.filterList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        picker.filterList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 10, 0));
        picker.filterList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 10, 0));
        // Removing the filter shrinks the list by one and deletes its key from the preferences.
        host.waitFor("the swiped filter to go", () -> picker.filterAdapter.getCount() == position);
        assertFalse(filters.contains("hello"));
    }
}
