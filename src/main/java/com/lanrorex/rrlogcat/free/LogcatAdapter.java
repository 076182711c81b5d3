/*
 * Feeds a ListView with parsed logcat entries held in a LogcatAdapterModel, whose worker parses
 * lines and whose batches arrive through workerHandler and LogcatMessageHandler2. Rows use five
 * layouts chosen from each entry's group flags: first rows of a process group show the process
 * name and icon, later rows drop the icon or also the tag. Selection shifts and lifts rows, and
 * message text goes through HighlightHelper with rules from SharedPreferences and per-process
 * colours. Filtering by pid rebuilds visibleEntries from allEntries and clears any selection.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogcatAdapter extends BaseAdapter {
   private final int batchSize = 50;
   private final int firstTypeCode = 51;
   private final int secondTypeCode = 52;
   private final int thirdTypeCode = 53;
   private final String logTag = "DEBUG.LogcatAdapter";

   /**
    * Replaced by recreateModel; LogReaderTask and startReading reach it as adapter.model, which
    * then means the new one.
    */
   LogcatAdapterModel model;
   private SharedPreferences preferences;
   /**
    * Text highlight rules: one FilterEntry per preference key, holding that key's colour.
    */
   List filterEntries = new ArrayList();
   /**
    * Per-process highlight rules rebuilt by LogcatAdapterModel.updateTaggedProcesses: process path
    * plus palette colour.
    */
   List filteredEntries = new ArrayList();
   /**
    * Empty means every entry is shown.
    */
   List pidFilter = new ArrayList();
   Context context;
   Handler uiHandler;
   /**
    * Built with the constructing thread's Looper, so LogcatMessageHandler2 handles batches on that
    * thread, not on the worker.
    */
   Handler workerHandler;
   Handler.Callback callback = new LogcatMessageHandler2(this);
   /**
    * Number of entries whose selected flag is set; any value above zero switches unselected rows
    * to the shifted look in getView.
    */
   int selectedCount = 0;

   @Override
   public Object getItem(int position) {
      return getEntry(position);
   }

   public LogcatAdapter(Context context, int bufferId, Handler handler) {
      this.uiHandler = handler;
      this.context = context;
      this.model = new LogcatAdapterModel(this, bufferId);
      this.workerHandler = new Handler(callback);
      // Each key in this preference file and its int colour make one FilterEntry.
      this.preferences = context.getSharedPreferences(context.getString(R.string.filter_color_preferences), Context.MODE_PRIVATE);
      Map all = preferences.getAll();

      // A first run with no stored rules gets two sample rules, which are also written back so
      // later runs read them from the file.
      if (all.isEmpty()) {
         filterEntries.add(new FilterEntry("Exception", ColorUtils.getColor(R.color.log_level_error, this.context)));
         filterEntries.add(new FilterEntry("com.package.name", ColorUtils.getColor(R.color.md_blue_500, this.context)));

         preferences.edit().putInt("Exception", ColorUtils.getColor(R.color.log_level_error, this.context)).apply();
         preferences.edit().putInt("com.package.name", ColorUtils.getColor(R.color.md_blue_500, this.context)).apply();
      } else {
         for (Object key : all.keySet()) {
            filterEntries.add(new FilterEntry((String)key, preferences.getInt((String)key, ColorUtils.getColor(R.color.md_blue_500, context))));
         }
      }
   }

   @Override
   public int getCount() {
      return model.visibleEntries.size();
   }

   @Override
   public int getViewTypeCount() {
      // Must match the number of values getItemViewType returns (0 to 4); ListView only hands a
      // convertView back to a row of the same type.
      return 5;
   }

   @Override
   public int getItemViewType(int position) {
      // processEnd is set only when an entry with another pid is parsed, so the newest group's
      // last row stays type 0, 2 or 3 until then and changes type after a later batch.
      LogcatDisplayEntry entry = (LogcatDisplayEntry) model.visibleEntries.get(position);

      int type;

      // E.g. a group with tags X, X, Y followed by another pid gives types 0, 3, 4.
      if (entry.processEnd && !entry.processStart) {
         // last row of a process group
         type = 4;
      } else if (entry.processEnd && entry.processStart) {
         // process group with a single row
         type = 1;
      } else if (entry.processStart) {
         // first row of a process group, with icon and tag
         type = 0;
      } else if (entry.sameTag) {
         // same tag as the previous row
         type = 3;
      } else if (entry.noIcon) {
         type = 2;
      } else {
         type = 2;
      }

      return type;
   }

   public LogcatDisplayEntry getEntry(int index) {
      return (LogcatDisplayEntry) model.visibleEntries.get(index);
   }

   /**
    * Callers get their own collections; the entries and map values inside are shared, not copied.
    */
   public List getEntries() {
      return new ArrayList(model.visibleEntries);
   }

   public Map getIconMap() {
      return new HashMap(model.icons);
   }

   public Map getProcessMap() {
      return new ConcurrentHashMap(model.processInfo);
   }

   /**
    * Flips the entry's flag and keeps selectedCount in step, then redraws every row because the
    * look of unselected rows depends on the count.
    */
   public void toggleSelection(int index) {
      LogcatDisplayEntry entry = (LogcatDisplayEntry) model.visibleEntries.get(index);
      boolean selected = !entry.selected;
      entry.selected = selected;

      if (selected) {
         selectedCount++;
      } else {
         selectedCount--;
      }

      notifyDataSetChanged();
   }

   @Override
   public long getItemId(int index) {
      // Positions serve as ids, so an id no longer names the same entry after a filter rebuilds
      // visibleEntries.
      return index;
   }

   @Override
   public View getView(int index, View convertView, ViewGroup parent) {
      EntryViewHolder entryViewHolder;
      // A convertView, when given, was built by this method for the same type, so its tag holds a
      // holder with that type's views.
      int itemViewType = getItemViewType(index);
      LogcatDisplayEntry entry = (LogcatDisplayEntry) model.visibleEntries.get(index);
      View view;
      switch (itemViewType) {
         // icon
         case 0:
            if (convertView == null) {
               view = LayoutInflater.from(context).inflate(R.layout.logcat_item_icon, parent, false);
               entryViewHolder = new EntryViewHolder();
               entryViewHolder.icon = view.findViewById(R.id.logcat_item_icon_imageview_logcat_entry_icon);
               entryViewHolder.message = view.findViewById(R.id.logcat_item_icon_textview_logcat_message);
               entryViewHolder.processName = view.findViewById(R.id.logcat_item_icon_textview_logcat_entry_process_name);
               entryViewHolder.tag = view.findViewById(R.id.logcat_item_icon_textview_logcat_tag);
               entryViewHolder.levelCircle = view.findViewById(R.id.logcat_item_icon_log_level_circle);
               view.setTag(entryViewHolder);
            } else {
               view = convertView;
               entryViewHolder = (EntryViewHolder)convertView.getTag();
            }

            // Reset first: a recycled row may still carry the palette colour of another process.
            entryViewHolder.processName.setTextColor(ColorUtils.getColor(R.color.primary_text, context));

            // A process that is not visible shows its cached command line if its name is known
            // (not "Unknown" and not empty), else "Unknown PID: <pid>", both with the generic
            // icon.
            if (model.processInfo.get(entry.pid) != null) {
               ProcessLogStats processLogStats = (ProcessLogStats) model.processInfo.get(entry.pid);
               if (!processLogStats.visible) {
                  if ((processLogStats.name.compareTo("Unknown") != 0) && !processLogStats.name.isEmpty()) {
                     entryViewHolder.processName.setText((CharSequence)ProcPidManager.cmdlineCache.get(entry.pid));
                     entryViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unknown_app));
                  } else {
                     entryViewHolder.processName.setText("Unknown PID: " + entry.pid);
                     entryViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unknown_app));
                  }
               } else {
                  entryViewHolder.processName.setText(processLogStats.owner);
                  // With an icon, the bitmap and text colour come from the parser's cache for the
                  // process path. Otherwise model.icons is tried, then the generic icon.
                  if (processLogStats.icon != null) {
                     entryViewHolder.icon.setImageBitmap(model.parser.getBitmap(processLogStats.path).bitmap);
                     // getLightVibrantColor returns primary_text when the palette has no such
                     // swatch.
                     entryViewHolder.processName.setTextColor(model.parser.getBitmap(processLogStats.path).palette.getLightVibrantColor(ColorUtils.getColor(R.color.primary_text, context)));
                  } else {
                     if (model.icons.get(processLogStats.path) != null) {
                        entryViewHolder.icon.setImageBitmap(((CachedBitmap) model.icons.get(processLogStats.path)).bitmap);
                        entryViewHolder.processName.setTextColor(((CachedBitmap) model.icons.get(processLogStats.path)).palette.getLightVibrantColor(ColorUtils.getColor(R.color.primary_text, context)));
                     } else {
                        entryViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unknown_app));
                     }
                  }
               }
            } else {
               // Not known yet: a recycled row must not keep the previous process's name and icon.
               entryViewHolder.processName.setText("");
               entryViewHolder.icon.setImageDrawable(null);
            }

            entryViewHolder.tag.setText(entry.tag);
            entryViewHolder.levelCircle.setImageResource(RootLogcatReader.levelIcon(entry.level));
            break;
         // single-row group, with icon
         case 1:
            // Binds exactly like type 0 but inflates the single-row layout, so a change to one
            // branch has to be made in both.
            if (convertView == null) {
               view = LayoutInflater.from(context).inflate(R.layout.logcat_item_icon_single, parent, false);
               entryViewHolder = new EntryViewHolder();
               entryViewHolder.icon = view.findViewById(R.id.logcat_item_icon_imageview_logcat_entry_icon);
               entryViewHolder.message = view.findViewById(R.id.logcat_item_icon_textview_logcat_message);
               entryViewHolder.processName = view.findViewById(R.id.logcat_item_icon_textview_logcat_entry_process_name);
               entryViewHolder.tag = view.findViewById(R.id.logcat_item_icon_textview_logcat_tag);
               entryViewHolder.levelCircle = view.findViewById(R.id.logcat_item_icon_log_level_circle);
               view.setTag(entryViewHolder);
            } else {
               view = convertView;
               entryViewHolder = (EntryViewHolder)convertView.getTag();
            }

            entryViewHolder.processName.setTextColor(ColorUtils.getColor(R.color.primary_text, context));

            if (model.processInfo.get(entry.pid) != null) {
               ProcessLogStats processLogStats = (ProcessLogStats) model.processInfo.get(entry.pid);
               if (!processLogStats.visible) {
                  if ((processLogStats.name.compareTo("Unknown") != 0) && !processLogStats.name.isEmpty()) {
                     entryViewHolder.processName.setText((CharSequence)ProcPidManager.cmdlineCache.get(entry.pid));
                     entryViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unknown_app));
                  } else {
                     entryViewHolder.processName.setText("Unknown PID: " + entry.pid);
                     entryViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unknown_app));
                  }
               } else {
                  entryViewHolder.processName.setText(processLogStats.owner);
                  if (processLogStats.icon != null) {
                     entryViewHolder.icon.setImageBitmap(model.parser.getBitmap(processLogStats.path).bitmap);
                     entryViewHolder.processName.setTextColor(model.parser.getBitmap(processLogStats.path).palette.getLightVibrantColor(ColorUtils.getColor(R.color.primary_text, context)));
                  } else {
                     if (model.icons.get(processLogStats.path) != null) {
                        entryViewHolder.icon.setImageBitmap(((CachedBitmap) model.icons.get(processLogStats.path)).bitmap);
                        entryViewHolder.processName.setTextColor(((CachedBitmap) model.icons.get(processLogStats.path)).palette.getLightVibrantColor(ColorUtils.getColor(R.color.primary_text, context)));
                     } else {
                        entryViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unknown_app));
                     }
                  }
               }
            } else {
               // Not known yet: a recycled row must not keep the previous process's name and icon.
               entryViewHolder.processName.setText("");
               entryViewHolder.icon.setImageDrawable(null);
            }

            entryViewHolder.tag.setText(entry.tag);
            entryViewHolder.levelCircle.setImageResource(RootLogcatReader.levelIcon(entry.level));
            break;
         // no icon
         case 2:
            // Continuation row with its own tag: no icon or process name, so those holder fields
            // stay null.
            if (convertView == null) {
               view = LayoutInflater.from(context).inflate(R.layout.logcat_item_no_icon, parent, false);
               entryViewHolder = new EntryViewHolder();
               entryViewHolder.message = view.findViewById(R.id.logcat_item_icon_textview_logcat_message);
               entryViewHolder.tag = view.findViewById(R.id.logcat_item_icon_textview_logcat_tag);
               entryViewHolder.levelCircle = view.findViewById(R.id.logcat_item_icon_log_level_circle);
               view.setTag(entryViewHolder);
            } else {
               view = convertView;
               entryViewHolder = (EntryViewHolder)convertView.getTag();
            }

            entryViewHolder.tag.setText(entry.tag);
            entryViewHolder.levelCircle.setImageResource(RootLogcatReader.levelIcon(entry.level));
            break;
         // Same tag as the row above, so the layout has no tag view and only message and level
         // circle are bound.
         case 3:
            if (convertView == null) {
               view = LayoutInflater.from(context).inflate(R.layout.logcat_item_no_tag_no_icon, parent, false);
               entryViewHolder = new EntryViewHolder();
               entryViewHolder.message = view.findViewById(R.id.logcat_item_icon_textview_logcat_message);
               entryViewHolder.levelCircle = view.findViewById(R.id.logcat_item_icon_log_level_circle);
               view.setTag(entryViewHolder);
            } else {
               view = convertView;
               entryViewHolder = (EntryViewHolder)convertView.getTag();
            }
            break;
         // last row of a process group
         case 4:
            // Closing row of a group, with its own end layout; like type 3 it has no tag view.
            if (convertView == null) {
               view = LayoutInflater.from(context).inflate(R.layout.logcat_item_no_tag_no_icon_end, parent, false);
               entryViewHolder = new EntryViewHolder();
               entryViewHolder.message = view.findViewById(R.id.logcat_item_icon_textview_logcat_message);
               entryViewHolder.levelCircle = view.findViewById(R.id.logcat_item_icon_log_level_circle);
               view.setTag(entryViewHolder);
            } else {
               view = convertView;
               entryViewHolder = (EntryViewHolder)convertView.getTag();
            }
            break;
         // getItemViewType returns only 0 to 4, so this branch is not taken.
         default:
            view = convertView;
            entryViewHolder = new EntryViewHolder();
      }

      // Types 3 and 4 get their level circle only here; for the other types this repeats the
      // earlier call.
      entryViewHolder.levelCircle.setImageResource(RootLogcatReader.levelIcon(entry.level));
      int defaultTextColor = ColorUtils.getColor(R.color.primary_text, context);

      // Recycled rows keep their translations, so each case sets X and Z to its own values:
      // selected 2 and 6, unselected beside a selection 8 and 2, no selection 0 and 0.
      if (entry.selected) {
         // case: entry IS selected
         if (view.getTranslationZ() < 6.0f) {
            // Only animated when below 6, so a row already at 6 is not animated again.
            view.animate().translationZ(6.0f).setDuration(100).start();
         }

         // The two tests together mean any X other than 2; the Z test below works the same way.
         if ((view.getTranslationX() > 2.0) || (view.getTranslationX() < 2.0)) {
            view.setTranslationX(2.0f);
         }
      } else if (selectedCount > 0) {
         // case: entry NOT selected, others are.
         if (view.getTranslationX() < 8.0f) {
            view.setTranslationX(8.0f);
         }

         if ((view.getTranslationZ() < 2.0f) || (view.getTranslationZ() > 2.0f)) {
            view.animate().translationZ(2.0f).setDuration(20).start();
         }
      } else {
         // no items selected
         if (view.getTranslationZ() > 0.0f) {
            view.setTranslationZ(0.0f);
         }

         if (view.getTranslationX() > 0.0f) {
            view.setTranslationX(0.0f);
         }
      }

      // Runs for every row type, so both rule lists apply to every message.
      HighlightHelper.highlightText(entryViewHolder.message, defaultTextColor, entry.message, filterEntries, filteredEntries);

      return view;
   }

   public void reloadFilters() {
      Map allEntries = preferences.getAll();
      // Rebuilt from scratch from the preference file; unlike the constructor it adds no defaults,
      // so an empty file leaves no text rules.
      filterEntries.clear();

      for (Object o : allEntries.keySet()) {
         filterEntries.add(new FilterEntry((String)o, preferences.getInt((String)o, ColorUtils.getColor(R.color.md_blue_500, context))));
      }

      // Per-process rules are rebuilt too, from the current processInfo and parser bitmaps.
      model.updateTaggedProcesses();

      notifyDataSetChanged();
   }

   /**
    * The argument is compared with entry.pid. pidFilter keeps that single value so
    * LogcatMessageHandler2 applies the same filter to later batches.
    */
   public void filterByProcess(String pid) {
      pidFilter.clear();
      pidFilter.add(pid);
      // The selection is dropped with the rows it was made on, so the count starts again from zero.
      clearSelection();
      // Rebuilt from allEntries rather than narrowed, so switching from one pid to another still
      // finds every matching entry.
      model.visibleEntries.clear();

      for (LogcatDisplayEntry entry : (List<LogcatDisplayEntry>) model.allEntries) {
         // compareTo == 0 is string equality here: pid "123" keeps entries of 123 only, not of
         // 1234.
         if (entry.pid.compareTo(pid) == 0) {
            model.visibleEntries.add(entry);
         }
      }

      notifyDataSetChanged();
   }

   /**
    * Undoes filterByProcess: every parsed entry becomes visible again, in parse order.
    */
   public void clearFilter() {
      pidFilter.clear();
      clearSelection();
      model.visibleEntries.clear();
      model.visibleEntries.addAll(model.allEntries);

      notifyDataSetChanged();
   }

   /**
    * The new model starts its own worker thread with empty lists and a fresh ReadState, keeping
    * the buffer id.
    */
   void recreateModel() {
      model = new LogcatAdapterModel(this, model.bufferId);
      // The old entries go with the old model, so no selection remains.
      selectedCount = 0;
   }

   /**
    * Clears flags only on visible entries and does not redraw; filterByProcess and clearFilter
    * call it before replacing visibleEntries and notify afterwards.
    */
   public void clearSelection() {
      for (int i = 0; i < model.visibleEntries.size(); i++) {
         ((LogcatDisplayEntry) model.visibleEntries.get(i)).selected = false;
      }

      selectedCount = 0;
   }
}
