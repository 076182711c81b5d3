/*
 * Applies a LogBatch on the Looper thread of the adapter's workerHandler: entries join allEntries,
 * and visibleEntries too unless the pid filter excludes them, then the read state is stored, the
 * list redrawn and the uiHandler told how full the batch was.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class LogcatMessageHandler2 implements Handler.Callback {
   final LogcatAdapter adapter;

   LogcatMessageHandler2(LogcatAdapter adapter) {
      this.adapter = adapter;
   }

   public boolean handleMessage(Message message) {
      switch (message.what) {
         case 0:
            LogBatch logBatch = (LogBatch)message.obj;
            adapter.model.allEntries.addAll(logBatch.entries);

            if (!adapter.pidFilter.isEmpty()) {
               for (LogcatDisplayEntry entry : (List<LogcatDisplayEntry>)logBatch.entries) {
                  if (entry.pid.compareTo((String) adapter.pidFilter.get(0)) == 0) {
                     adapter.model.visibleEntries.add(entry);
                  }
               }
            } else {
               adapter.model.visibleEntries.addAll(logBatch.entries);
            }

            adapter.model.setReadState(logBatch.state);
            adapter.notifyDataSetChanged();
            adapter.model.loading = false;
            adapter.model.refreshing = false;

            // Fewer than 50 entries send 0, 50 or more send 1; e.g. 12 new lines send 0.
            if (logBatch.entries.size() < 50) {
               adapter.uiHandler.sendEmptyMessage(0);
            } else {
               adapter.uiHandler.sendEmptyMessage(1);
            }
            break;
      }

      // true is returned for every what value, including values not handled.
      return true;
   }
}
