/*
 * Writes a prepared set of entries, icons and process stats to the given file in the logcats
 * folder of external storage. It then posts 10 to the fragment's handler on success or 12
 * otherwise.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

class SaveSelectedTask implements Runnable {

    final SaveClickListener owner;
    final String fileName;
    final List entries;
    final Map icons;
    final Map processes;

    SaveSelectedTask(SaveClickListener saveClickListener, String fileName, List entries, Map icons, Map processes) {
        this.owner = saveClickListener;
        this.fileName = fileName;
        this.entries = entries;
        this.icons = icons;
        this.processes = processes;
    }

    @Override
    public void run() {

        boolean success = false;

        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/logcats", fileName);
            // A name that already exists makes createNewFile return false, so nothing is exported
            // and 12 is sent.
            if (file.createNewFile()) {
                // Export errors are caught here and file-creation errors by the outer catch;
                // either one leaves success false.
                try {
                    success = LogExporter.exportToZip(file, entries, icons, processes);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (success) {
            owner.owner.messageHandler.sendEmptyMessage(10);
        } else {
            owner.owner.messageHandler.sendEmptyMessage(12);
        }

    }
}
