/*
 * Holds one buffer's parsed entries, raw lines, per-process info and icon caches for a
 * LogcatAdapter, plus the worker thread that startReading hands LogReaderTask to. A read is queued
 * only while none is in progress; the loading flag is cleared again by LogReaderTask when nothing
 * is new, or by LogcatMessageHandler2 once the batch is applied.
 */
package com.lanrorex.rrlogcat.free;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class LogcatAdapterModel {
   final LogcatAdapter adapter;
   WorkerThread worker;
   List allEntries;
   List visibleEntries;
   ConcurrentMap processInfo;
   Map icons;
   Map iconCache;
   List rawLines;
   /**
    * Not set in the constructor; it must be assigned before clear, updateTaggedProcesses or
    * getView for a visible process with an icon.
    */
   LogcatModel parser;
   ReadState readState;
   List pending;
   int bufferId;
   boolean refreshing;
   boolean loading;
   boolean active;

   LogcatAdapterModel(LogcatAdapter logcatAdapter, int bufferId) {
      this.adapter = logcatAdapter;
      allEntries = new ArrayList(500);
      visibleEntries = new ArrayList(500);
      rawLines = new ArrayList(1000);
      processInfo = new ConcurrentHashMap(30);
      icons = new HashMap();
      worker = new WorkerThread("LogcatAdapter.LogcatAdapterSettings");
      this.readState = new ReadState(this);
      pending = new ArrayList();
      iconCache = new HashMap();
      this.bufferId = bufferId;
      this.active = true;

      worker.start();
      adapter.notifyDataSetChanged();
   }

   public void setReadState(ReadState readState) {
      // Stores a copy, so later changes to the caller's object do not reach this model; lastEntry
      // is still the same entry object.
      this.readState = new ReadState(this, readState);
   }

   public void updateTaggedProcesses() {
      adapter.filteredEntries.clear();

      for (String key : (Set<String>)processInfo.keySet()) {
         // A visible process can arrive before its icon (the P2P client asks for it later), so
         // only processes whose bitmap is already stored get a highlight.
         if (((ProcessLogStats) processInfo.get(key)).visible && parser.getBitmap(((ProcessLogStats) processInfo.get(key)).path) != null) {
            adapter.filteredEntries.add(new FilterEntry(((ProcessLogStats) processInfo.get(key)).path, parser.getBitmap(((ProcessLogStats) processInfo.get(key)).path).palette.getLightVibrantColor(ColorUtils.getColor(R.color.md_blue_500, adapter.context))));
         }
      }
   }

   void stopWorker() {
      worker.interrupt();
   }

   public void startReading() {
      if (!adapter.model.loading) {
         adapter.model.loading = true;
         worker.enqueue(new LogReaderTask(this));
      }
   }

   public void clear() {
      // rawLines and readState are kept; LogReaderTask starts at allEntries.size(), now 0, so the
      // next read begins at index 0 of rawLines.
      parser.clear();
      allEntries.clear();
      visibleEntries.clear();
      adapter.selectedCount = 0;

      adapter.notifyDataSetChanged();
   }
}
