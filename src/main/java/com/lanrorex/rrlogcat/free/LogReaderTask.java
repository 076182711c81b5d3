/*
 * Parses the raw lines not yet turned into entries and posts them as one LogBatch to the adapter's
 * workerHandler. Runs of entries with the same pid form groups: the first entry gets processStart,
 * the last gets processEnd once the next pid appears, and groupParity alternates between 1 and 0
 * from group to group. State that must carry across batches travels in a copy of the current
 * ReadState.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

class LogReaderTask implements Runnable {
   final LogcatAdapterModel model;

   LogReaderTask(LogcatAdapterModel model) {
      this.model = model;
   }

   public void run() {
      ReadState readState = new ReadState(model, model.adapter.model.readState);
      List newLines = new ArrayList();
      List rawLines = new ArrayList(model.adapter.model.rawLines);

      int lastRead = model.allEntries.size();
      int newSize = rawLines.size();
      int readDiff = newSize - lastRead;

      // Nothing new: the loading flag is released here, since no batch will reach the handler to
      // clear it.
      if (lastRead == newSize) {
         model.loading = false;
      } else {
         List newEntries = new ArrayList(1 + readDiff);

         for (int i = lastRead; i < newSize; i++) {
            newLines.add(rawLines.get(i));
         }

         if (!newLines.isEmpty()) {
            for (String rawString : (List<String>) newLines) {
               LogcatDisplayEntry entry = LogcatModel.parseEntry(rawString);

               // E.g. pids A, A, B starting from lastToggle 0 get parities 1, 1, 0, and the second
               // A gets processEnd.
               if (((readState.lastPid == null) || (!readState.lastPid.equals(entry.pid)))) {
                  readState.lastPid = entry.pid;
                  entry.processStart = true;
                  entry.groupParity = readState.lastToggle == 0 ? 1 : 0;
                  readState.lastToggle = entry.groupParity;

                  if (readState.lastEntry == null) {
                     readState.lastEntry = entry;
                  } else {
                     // lastEntry can come from an earlier batch, so this marks a row that is
                     // already in allEntries.
                     readState.lastEntry.processEnd = true;
                     readState.lastEntry = entry;
                  }
               } else {
                  // same process as the previous entry
                  entry.groupParity = readState.lastToggle;

                  if (entry.tag.compareTo(readState.lastEntry.tag) == 0) {
                     entry.sameTag = true;
                     entry.tagIndent = 4;
                  } else {
                     entry.sameTag = false;
                     entry.tagIndent = 0;
                  }

                  readState.lastEntry = entry;
               }

               newEntries.add(entry);
            }

            readState.lastSize = newSize;

            Message message = Message.obtain();

            message.what = 0;

            message.obj = new LogBatch(model, newEntries, readState);

            model.adapter.workerHandler.sendMessage(message);
         }
      }
   }
}
