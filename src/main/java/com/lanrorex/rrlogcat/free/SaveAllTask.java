/*
 * Writes every adapter entry, with its icon and process maps, to a timestamped .lc file in the
 * logcats folder of external storage. It then posts 11 on success or 12 on failure.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class SaveAllTask implements Runnable {

    final SaveClickListener owner;

    SaveAllTask(SaveClickListener saveClickListener) {
        owner = saveClickListener;
    }

    @Override
    public void run() {
        boolean success = false;
        String fileName = "logcat-" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime()) + ".lc";
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/logcats", fileName);

            // createNewFile returns false when a file of that name exists and throws IOException
            // when the folder is missing, so both cases end as failure.
            if (file.createNewFile()) {
                success = LogExporter.exportToZip(file, owner.owner.adapter.getEntries(), owner.owner.adapter.getIconMap(), owner.owner.adapter.getProcessMap());

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (success) {
            owner.owner.messageHandler.sendEmptyMessage(11);
        } else {
            owner.owner.messageHandler.sendEmptyMessage(12);
        }

    }
}
