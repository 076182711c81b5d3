/*
 * Saves the log on a background thread. Checked rows go through SaveSelectedTask with only the
 * process stats and icons they reference, and with no selection the whole log goes through
 * SaveAllTask. An empty log saves nothing.
 */
package com.lanrorex.rrlogcat.free;

import android.util.SparseBooleanArray;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SaveClickListener implements View.OnClickListener {

    final LogcatFragment owner;

    SaveClickListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onClick(View v) {

        int selected = owner.outputList.getCheckedItemCount();

        if (selected > 0) {
            SparseBooleanArray selection = owner.outputList.getCheckedItemPositions();

            if (selection != null) {
                // The maps hold process stats keyed by entry.pid and bitmaps keyed by path. Each is
                // filled once per key, and icons only for paths that have a bitmap.
                Map processes = new HashMap<>();
                List entries = new ArrayList<>();
                Map icons = new HashMap<>();

                // Collection runs on the UI thread before the thread starts, so the task gets its
                // own lists instead of reading the list view.
                for (int i = 0; i < selection.size(); i++) {
                    if (selection.valueAt(i)) {

                        LogcatDisplayEntry entry = owner.adapter.getEntry(selection.keyAt(i));
                        entries.add(entry);

                        // Each pid is looked up once; for example, ten rows from pid 123 that has
                        // stats add one processes entry.
                        if (processes.get(entry.pid) == null) {
                            processes.put(entry.pid, owner.adapter.model.processInfo.get(entry.pid));
                        }

                        // This assumes every value in model.processInfo is a ProcessLogStats; any
                        // other type throws here.
                        if (icons.get(((ProcessLogStats) owner.adapter.model.processInfo.get(entry.pid)).path) == null && owner.adapter.model.icons.get(((ProcessLogStats) owner.adapter.model.processInfo.get(entry.pid)).path) != null) {
                            icons.put(((ProcessLogStats) owner.adapter.model.processInfo.get(entry.pid)).path, owner.adapter.model.icons.get(((ProcessLogStats) owner.adapter.model.processInfo.get(entry.pid)).path));

                        }
                    }
                }

                // The name is fixed at click time with second precision, so two saves in the same
                // second share a name and the second one fails in createNewFile.
                String fileName = "logcat-" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime()) + ".lc";
                new Thread(new SaveSelectedTask(this, fileName, entries, icons, processes)).start();


            }
        } else if (owner.adapter.getCount() > 0) {

            // SaveAllTask reads the adapter's entries and maps from its own thread when it runs.
            new Thread(new SaveAllTask(this)).start();

        }
    }
}
