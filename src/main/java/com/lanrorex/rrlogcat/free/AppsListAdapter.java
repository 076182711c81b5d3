/*
 * Feeds a ListView with per-process log statistics taken from one of three process maps (reader,
 * remote, file), each paired with an icon map. loadSnapshot stores a model's maps under a mode,
 * and setFilterMode, applyFilter and switchIconMap copy that mode's values into displayedItems.
 * Each of those then calls requestSort, which hands a copy of the rows to a SortTask on the
 * adapter's own WorkerThread. The sorted list returns through handler to AdapterMessageCallback,
 * which replaces displayedItems and clears loading, so at most one sort is pending at a time.
 * getView binds each row to one of two layouts picked by getItemViewType and colours its pid, last
 * line and level indicators.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AppsListAdapter extends BaseAdapter {

    /**
     * Icon maps per mode, keyed by process path with CachedBitmap values as getView reads them;
     * loadSnapshot replaces the three mode maps, and activeIcons points at whichever one the
     * current mode uses.
     */
    Map readerIcons = new HashMap();
    Map fileIcons = new HashMap();
    Map remoteIcons = new HashMap();
    Map activeIcons = new HashMap();

    /**
     * Background thread that runs each SortTask; it is started in the constructor and interrupted
     * by stopWorker.
     */
    private WorkerThread worker = new WorkerThread("AppsListFragmentAdapter");

    /**
     * Rows the list shows, in display order; getCount, getItem and getView read it, and
     * AdapterMessageCallback clears and refills it with each sort result.
     */
    List displayedItems = new ArrayList(30);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Created in the constructor on the calling thread's looper, so sort replies run on that
     * thread; each SortTask gets it to post back.
     */
    public Handler handler;
    private AdapterMessageCallback messageCallback = new AdapterMessageCallback(this);
    private Context context;
    /**
     * Starts at -1, before any row has been selected.
     */
    private int selectedIndex = -1;
    /**
     * Mode ids of the reader log, the remote log and the file log, shared by applyFilter,
     * switchIconMap, setFilterMode and loadSnapshot; any other id gives an empty list.
     */
    static final int MODE_READER = 50;
    static final int MODE_REMOTE = 51;
    static final int MODE_FILE = 52;
    private final int MODE_OTHER = 53;
    /**
     * Mode last passed to setFilterMode; loadSnapshot compares against it to decide whether the
     * visible rows belong to the mode being replaced.
     */
    int filterMode;
    int sortOrder = 0;
    /**
     * Process maps per mode with ProcessLogStats values, set by loadSnapshot from the model's
     * entries; loadSnapshot for a mode must run before any method that reads that mode's map.
     */
    ConcurrentMap readerProcesses;
    ConcurrentMap remoteProcesses;
    ConcurrentMap fileProcesses;
    /**
     * Set by requestSort and cleared when the sorted list arrives; while it is true, further sort
     * requests are dropped.
     */
    boolean loading;

    /**
     * Must be called on a thread with a Looper, such as the UI thread, because the Handler binds
     * to it; the worker thread starts here, so each adapter runs its own thread until stopWorker.
     */
    public AppsListAdapter(Context context) {
        this.context = context;
        worker.start();
        handler = new Handler(messageCallback);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    /**
     * Interrupts the sort thread started in the constructor; how it stops depends on WorkerThread.
     */
    void stopWorker() {
        worker.interrupt();
    }

      /*
        Rebuilds the displayed list from the process map of the given mode, resetting each
        process entry on the way, then requests a sort.
        */

    public void applyFilter(int filterId) {
        displayedItems.clear();
        switch (filterId) {
            case MODE_READER:
                // Every entry is reset before it is shown; the contains check skips an object
                // already added, so one ProcessLogStats stored under two pids appears once.
                for (Object pidKey : readerProcesses.keySet()) {
                    ((ProcessLogStats) readerProcesses.get(pidKey)).reset();
                    if (!displayedItems.contains(readerProcesses.get(pidKey)))
                        displayedItems.add(readerProcesses.get(pidKey));
                }
                break;
            case MODE_REMOTE:
                for (Object pidKey : remoteProcesses.keySet()) {
                    ((ProcessLogStats) remoteProcesses.get(pidKey)).reset();
                    if (!displayedItems.contains(remoteProcesses.get(pidKey)))
                        displayedItems.add(remoteProcesses.get(pidKey));
                }
                break;
            case MODE_FILE:
                for (Object pidKey : fileProcesses.keySet()) {
                    ((ProcessLogStats) fileProcesses.get(pidKey)).reset();
                    if (!displayedItems.contains(fileProcesses.get(pidKey)))
                        displayedItems.add(fileProcesses.get(pidKey));
                }
                break;
            default:
                break;
        }
        // The unsorted rows are shown at once; requestSort(0) later replaces them with a copy
        // sorted by owner.
        notifyDataSetChanged();
        requestSort(0);
    }

    /**
     * Points activeIcons at the mode's icon map and appends that mode's processes to the rows
     * already shown, skipping ones present; it neither clears the rows nor changes filterMode, and
     * an unknown id adds nothing and keeps the current icons.
     */
    public void switchIconMap(int filterId) {
        ConcurrentMap newProcesses = null;
        switch (filterId) {
            case MODE_READER:
                // Iterating over a copy of the map gives the loop a fixed set of entries even if
                // the live map changes meanwhile.
                newProcesses = new ConcurrentHashMap(readerProcesses);
                activeIcons = readerIcons;
                break;
            case MODE_REMOTE:
                activeIcons = remoteIcons;
                newProcesses = new ConcurrentHashMap(remoteProcesses);
                break;
            case MODE_FILE:
                newProcesses = new ConcurrentHashMap(fileProcesses);
                activeIcons = fileIcons;
                break;
            default:
                newProcesses = new ConcurrentHashMap();
                break;
        }
        for (Object entryKey : newProcesses.keySet()) {
            if (!displayedItems.contains(newProcesses.get(entryKey)))
                displayedItems.add(newProcesses.get(entryKey));
        }
        notifyDataSetChanged();
        requestSort(0);
    }

    /**
     * Records the mode, switches activeIcons and rebuilds the rows from a copy of that mode's map
     * without resetting entries, then asks for a name sort; an unknown mode ends with no rows and
     * the previous icon map.
     */
    public void setFilterMode(int mode) {
        filterMode = mode;
        ConcurrentMap newProcesses = null;
        switch (filterMode) {
            case MODE_READER:
                newProcesses = new ConcurrentHashMap(readerProcesses);
                activeIcons = readerIcons;
                break;
            case MODE_REMOTE:
                activeIcons = remoteIcons;
                newProcesses = new ConcurrentHashMap(remoteProcesses);
                break;
            case MODE_FILE:
                newProcesses = new ConcurrentHashMap(fileProcesses);
                activeIcons = fileIcons;
                break;
            default:
                newProcesses = new ConcurrentHashMap();
                break;
        }
        displayedItems.clear();
        for (Object entryKey : newProcesses.keySet()) {
            if (!displayedItems.contains(newProcesses.get(entryKey)))
                displayedItems.add(newProcesses.get(entryKey));
        }
        notifyDataSetChanged();
        requestSort(0);
    }


    /**
     * Stores the model's entries and bitmaps as this mode's maps by reference, replacing earlier
     * ones; if the mode is the one on screen its rows are cleared, but nothing is added or redrawn
     * here, so a later setFilterMode or applyFilter shows the new data; unknown modes are ignored.
     */
    public void loadSnapshot(LogcatModel model, int mode) {
        switch (mode) {
            case MODE_READER:
                if (filterMode == MODE_READER && !displayedItems.isEmpty())
                    displayedItems.clear();
                readerProcesses = model.entries;
                readerIcons = model.bitmaps;
                break;
            case MODE_REMOTE:
                if (filterMode == MODE_REMOTE && !displayedItems.isEmpty())
                    displayedItems.clear();
                remoteProcesses = model.entries;
                remoteIcons = model.bitmaps;

                break;

            case MODE_FILE:
                if (filterMode == MODE_FILE && !displayedItems.isEmpty())
                    displayedItems.clear();
                fileProcesses = model.entries;
                fileIcons = model.bitmaps;
                break;
            default:
                break;
        }
    }

    /**
     * SortTask copies displayedItems when it is built, so later edits to the list don't reach the
     * sort; if a sort is already pending the call is dropped, and the result replaces whatever
     * rows are shown when it arrives.
     */
    public void requestSort(int sortType) {
        if (!loading) {
            loading = true;
            worker.enqueue(new SortTask(this, displayedItems, sortType, handler));
        }
    }

    @Override
    public Object getItem(int position) {
        return getProcess(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes whenever a sort moves it.
        return position;
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    public ProcessLogStats getProcess(int position) {
        return (ProcessLogStats) displayedItems.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Declares four view types while getItemViewType returns only 0 or 1; ListView needs this
        // count to exceed the highest type returned.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0, the layout without a process name, covers a null or empty path or an owner
        // exactly "Unknown"; the null test comes first so isEmpty is never called on a null path,
        // and owner must be non-null.
        return (((ProcessLogStats) displayedItems.get(position)).path == null ||
                ((ProcessLogStats) displayedItems.get(position)).owner.compareTo("Unknown") == 0 ||
                ((ProcessLogStats) displayedItems.get(position)).path.isEmpty()) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ProcessLogStats item = (ProcessLogStats) displayedItems.get(position);
        // ListView recycles a view only into a row of the same type, so the holder taken from the
        // tag matches the layout inflated in this branch.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.apps_list_adapter_unknown_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.proclisting_item_app_icon);
                holder.appName = (TextView) convertView.findViewById(R.id.proclisting_item_app_name);
                holder.pid = (TextView) convertView.findViewById(R.id.proclisting_item_app_pid);
                holder.informationIndicator = convertView.findViewById(R.id.proclisting_item_app_information_has_entries);
                holder.debugIndicator = convertView.findViewById(R.id.proclisting_item_app_debug_has_entries);
                holder.warningIndicator = convertView.findViewById(R.id.proclisting_item_app_warning_has_entries);
                holder.verboseIndicator = convertView.findViewById(R.id.proclisting_item_app_verbose_has_entries);
                holder.errorIndicator = convertView.findViewById(R.id.proclisting_item_app_error_has_entries);
                holder.fatalIndicator = convertView.findViewById(R.id.proclisting_item_app_fatal_has_entries);
                holder.lastUpdate = (TextView) convertView.findViewById(R.id.proclisting_item_app_last_update);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The short layout shows the owner unchanged and has no process name view, so
            // processName stays null in its holder.
            holder.appName.setText(item.owner);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.apps_list_adapter_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.proclisting_item_app_icon);
                holder.appName = (TextView) convertView.findViewById(R.id.proclisting_item_app_name);
                holder.processName = (TextView) convertView.findViewById(R.id.proclisting_item_process_name);
                holder.pid = (TextView) convertView.findViewById(R.id.proclisting_item_app_pid);
                holder.informationIndicator = convertView.findViewById(R.id.proclisting_item_app_information_has_entries);
                holder.debugIndicator = convertView.findViewById(R.id.proclisting_item_app_debug_has_entries);
                holder.warningIndicator = convertView.findViewById(R.id.proclisting_item_app_warning_has_entries);
                holder.verboseIndicator = convertView.findViewById(R.id.proclisting_item_app_verbose_has_entries);
                holder.errorIndicator = convertView.findViewById(R.id.proclisting_item_app_error_has_entries);
                holder.fatalIndicator = convertView.findViewById(R.id.proclisting_item_app_fatal_has_entries);
                holder.lastUpdate = (TextView) convertView.findViewById(R.id.proclisting_item_app_last_update);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.processName.setText((item.path != null) ? item.path : "null");
            holder.appName.setText(item.owner.isEmpty() ? "unknown" : item.owner);
        }
        // Apply the item's own icon if it has one
        if (item.icon != null)
            holder.icon.setImageDrawable(item.icon);
        else
            // Otherwise look for a cached bitmap for this process, falling back to the default icon
            if (activeIcons.get(item.path) != null) {
                // Bitmaps are looked up by the item's path in the icon map of the current mode.
                holder.icon.setImageBitmap(((CachedBitmap) activeIcons.get(item.path)).bitmap);
            } else {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unknown_app));
            }

        int defaultTextColor = context.getResources().getColor(R.color.primary_text);
        int lastColor = context.getResources().getColor(R.color.secondary_text_color);
        int secondaryTextColor = context.getResources().getColor(R.color.secondary_text_color);
        // Builds "pid" plus the item's name, colours all of it with the disabled colour and then
        // the part after the 3-letter prefix with the primary colour; a name of "1234" gives
        // "pid1234" with only "pid" dimmed.
        SpannableString span = new SpannableString("pid" + item.name);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.secondary_disabled_text_color)), 0, span.length(), 0);
        span.setSpan(new ForegroundColorSpan(defaultTextColor), 3, span.length(), 0);
        if (item.lastLine != null && item.lastLine.length() > 0) {
            // lastLine must have at least 10 characters, as 4 are cut from its end and the spans
            // reach index 6; spans over 0–2, 3–5 and 6 to the end cover every character except
            // indices 2 and 5, which keep the first colour.
            SpannableString lastLineSpan = new SpannableString(item.lastLine.substring(0, item.lastLine.length() - 4));
            lastLineSpan.setSpan(new ForegroundColorSpan(0x40FFFFFF), 0, lastLineSpan.length(), 0);
            lastLineSpan.setSpan(new ForegroundColorSpan(secondaryTextColor), 0, 2, 0);
            lastLineSpan.setSpan(new ForegroundColorSpan(secondaryTextColor), 3, 5, 0);
            lastLineSpan.setSpan(new ForegroundColorSpan(lastColor), 6, lastLineSpan.length(), 0);
            holder.lastUpdate.setText(lastLineSpan, TextView.BufferType.SPANNABLE);
        } else {
            holder.lastUpdate.setText("no entries");
        }
        holder.pid.setText(span, TextView.BufferType.SPANNABLE);
        // Each indicator takes its colour from its own level's count; its height below uses the
        // same count.
        holder.informationIndicator.setBackgroundResource((item.infoCount == 0 ? R.color.log_level_informative_none : R.color.log_level_informative));
        holder.debugIndicator.setBackgroundResource(item.debugCount == 0 ? R.color.log_level_debug_none : R.color.log_level_debug);
        holder.warningIndicator.setBackgroundResource(item.warningCount == 0 ? R.color.log_level_warning_none : R.color.log_level_warning);
        holder.verboseIndicator.setBackgroundResource(item.verboseCount == 0 ? R.color.log_level_verbose_none : R.color.log_level_verbose);
        holder.errorIndicator.setBackgroundResource(item.errorCount == 0 ? R.color.log_level_error_none : R.color.log_level_error);
        holder.fatalIndicator.setBackgroundResource(item.fatalCount == 0 ? R.color.log_level_fatal_none : R.color.log_level_fatal);

        // Heights are in raw pixels, 1 for a level with no entries and 2 otherwise; the
        // requestLayout below makes the changed params take effect on a recycled row.
        holder.informationIndicator.getLayoutParams().height = item.infoCount == 0 ? 1 : 2;
        holder.debugIndicator.getLayoutParams().height = item.debugCount == 0 ? 1 : 2;
        holder.warningIndicator.getLayoutParams().height = item.warningCount == 0 ? 1 : 2;
        holder.verboseIndicator.getLayoutParams().height = item.verboseCount == 0 ? 1 : 2;
        holder.errorIndicator.getLayoutParams().height = item.errorCount == 0 ? 1 : 2;
        holder.fatalIndicator.getLayoutParams().height = item.fatalCount == 0 ? 1 : 2;
        convertView.requestLayout();

        return convertView;
    }


}
