/*
 * Shows one log as a list with a slide-out action bar (copy, save, clear, colors, apps,
 * auto-scroll) and a status view fed by a scroll listener. Each action is a small listener class
 * that holds this fragment and reads or writes its package-private fields, so those fields are the
 * shared state. The retained instance keeps a LogcatAdapter whose model reads lines in the
 * background. applySettings installs a parsed LogcatModel and starts reading, refreshLogView pulls
 * in more lines, and a Handler built on LogMessageCallback carries scroll and save results back.
 */
package com.lanrorex.rrlogcat.free;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class LogcatFragment extends Fragment {

    LinearLayout autoScrollToggle;
    CheckBox autoScrollCheckBox;
    LogcatStateStatusView stateStatusView;
    Handler messageHandler;
    LogcatAdapter adapter;
    ListView outputList;
    /**
     * Id from the newInstance arguments; passed to the adapter and to onClearRequested.
     */
    int logId;
    LogcatActivity activity;
    /**
     * The hosting activity while attached, null otherwise; the listeners check it before calling
     * out.
     */
    LogcatFragmentListener listener;
    private final int requestCodeFirst = 50;
    private final int requestCodeSecond = 51;
    private final int requestCodeThird = 52;
    private View rootView;
    private LinearLayout actionContainer;
    TextView itemCountText;
    /**
     * Starts on; AutoScrollToggleListener flips it, and LogMessageCallback skips scroll messages
     * while it is off.
     */
    boolean autoScrolling = true;
    DragTouchListener touchListener = new DragTouchListener();
    /**
     * Set only so the action container has a click listener of its own.
     */
    View.OnClickListener containerClickListener = new EmptyClickListener(this);
    /**
     * Time of the last throttled startReading in refreshLogView; 0 lets the first check pass at
     * once.
     */
    long lastRefreshTime = 0;
    /**
     * Mirrors the action container's visibility and is kept by toggleActions.
     */
    boolean actionsVisible = false;

    public LogcatFragment() {
        // Required empty public constructor
    }

    /**
     * Stores logId under "id" in the arguments, which survive recreation and are read back in
     * onCreate and onCreateView.
     */
    public static LogcatFragment newInstance(int logId) {
        LogcatFragment fragment = new LogcatFragment();
        Bundle args = new Bundle();
        args.putInt("id", logId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        if (getArguments() != null) {
            logId = getArguments().getInt("id", -2);
        }

        // messageCallback is a field initializer, so it is already set here; the handler uses the
        // main thread's looper because onCreate runs there.
        messageHandler = new Handler(messageCallback);

        // The host must be a LogcatActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (LogcatActivity) getActivity();

        // A retained instance keeps its adapter, and onCreate is not called for it again. A fragment
        // restored after its process was killed has none yet and builds one. The adapter outlives
        // the activity, so it holds the application context.
        if (adapter == null) {
            adapter = new LogcatAdapter(activity.getApplicationContext(), logId, messageHandler);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // logId is read from the arguments again whenever the views are rebuilt.
        if (getArguments() != null) {
            logId = getArguments().getInt("id", -1);
        }

        rootView = inflater.inflate(R.layout.fragment_logcat, container, false);

        initViews();

        return rootView;
    }

    /**
     * Needs rootView inflated and the adapter created. It wires every action button to its
     * listener field, starts with the action bar hidden, and replays autoScrolling onto the
     * checkbox and the list position.
     */
    public void initViews() {
        stateStatusView = (LogcatStateStatusView) rootView.findViewById(R.id.fragment_logcat_loglevel_slider);

        actionContainer = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_action_container);
        actionContainer.setOnTouchListener(touchListener);
        actionContainer.setOnClickListener(containerClickListener);
        actionContainer.setVisibility(View.GONE);

        outputList = (ListView) rootView.findViewById(R.id.fragment_logcat_listview_output);
        outputList.setOnItemClickListener(itemClickListener);

        outputList.setAdapter(adapter);
        // A new scroll listener is made for each rebuilt list, so it always refers to the current
        // views; it updates stateStatusView on every scroll.
        outputList.setOnScrollListener(new LogScrollListener(this, adapter));

        searchButton = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_actions_search);
        clipboardButton = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_actions_clipboard);
        saveButton = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_actions_save);
        shareButton = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_actions_share);
        clearButton = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_actions_clear);

        searchButton.setOnClickListener(searchListener);
        clipboardButton.setOnClickListener(clipboardListener);
        saveButton.setOnClickListener(saveListener);
        shareButton.setOnClickListener(shareListener);
        clearButton.setOnClickListener(clearListener);


        itemCountText = (TextView) rootView.findViewById(R.id.fragment_logcat_actions_items_available);
        itemCountText.setText(String.format("%d entries", adapter.getCount()));

        cancelSelectedIcon = (ImageView) rootView.findViewById(R.id.fragment_logcat_actions_cancel_selected);
        cancelSelectedIcon.setOnClickListener(cancelListener);


        showColorsButton = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_actions_show_colors);
        showColorsButton.setOnClickListener(colorsListener);

        autoScrollToggle = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_actions_toggle_autoscroll);
        autoScrollToggle.setOnClickListener(autoScrollButtonListener);

        autoScrollCheckBox = (CheckBox) rootView.findViewById(R.id.fragment_logcat_actions_toggle_autoscroll_checkbox);
        autoScrollCheckBox.setOnCheckedChangeListener(new AutoScrollCheckListener(this));

        // Setting the checkbox fires AutoScrollCheckListener, but the state already matches
        // autoScrolling, so no toggle click follows.
        if (autoScrolling) {
            outputList.setSelection(outputList.getCount());
            autoScrollCheckBox.setChecked(true);
        } else {
            autoScrollCheckBox.setChecked(false);
        }

        appsButton = (LinearLayout) rootView.findViewById(R.id.fragment_logcat_actions_apps);
        appsButton.setOnClickListener(appsListener);


        switch (logId) {
            default: {
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Throws ClassCastException naming the activity when it does not implement
            // LogcatFragmentListener.
            listener = (LogcatFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the model's background reader; for a retained fragment this runs only on final
        // destruction, not on rotation.
        adapter.model.stopWorker();
    }

    /**
     * Sets the action buttons from the current data: save and clear are on when there are entries,
     * and copy needs a checked row. For example, 40 entries with 2 checked gives "2 selected" with
     * copy and the cancel icon shown.
     */
    @Override
    public void onStart() {
        super.onStart();

        int selected = outputList.getCheckedItemCount();

        if (adapter.getCount() > 0) {
            saveButton.setEnabled(true);
            clearButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            clipboardButton.setEnabled(false);
            shareButton.setEnabled(false);
            clearButton.setEnabled(false);
        }

        if (selected == 0) {
            itemCountText.setText(adapter.getCount() + " entries");
            clipboardButton.setEnabled(false);
            cancelSelectedIcon.setVisibility(View.INVISIBLE);
        } else {
            itemCountText.setText(String.format("%d selected", outputList.getCheckedItemCount()));
            clipboardButton.setEnabled(true);
            cancelSelectedIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applying the same LogcatModel again reuses the current model. A different one stops the old
     * worker and has the adapter build a fresh model first. Then reading state is reset, lines and
     * process stats are installed, reading starts, icons are set and the list is redrawn.
     */
    public void applySettings(LogcatModel model) {

        if (adapter.model.parser != model) {
            adapter.model.stopWorker();
            adapter.recreateModel();
        }

        adapter.model.refreshing = false;
        adapter.model.parser = model;
        adapter.model.rawLines = model.lines;
        adapter.model.processInfo = model.entries;
        adapter.model.startReading();
        adapter.model.icons = model.bitmaps;
        adapter.notifyDataSetChanged();
    }

    public void refreshLogs() {
        adapter.reloadFilters();
    }

    private LinearLayout searchButton;
    LinearLayout clipboardButton;
    LinearLayout saveButton;
    LinearLayout shareButton;
    LinearLayout clearButton;
    ImageView cancelSelectedIcon;
    private LinearLayout showColorsButton;
    private LinearLayout appsButton;

    public void enableClearButton() {
        if (!clearButton.isEnabled()) {
            clearButton.setEnabled(true);
        }
    }

    /**
     * Under 50 loaded entries, every call starts reading. From 50 on, it also enables save and
     * clear, and reads only when over 2000 ms have passed and lines remain unread. For example,
     * with 80 of 200 lines loaded and the last read 1500 ms ago, nothing happens; at 2100 ms
     * reading starts and the time resets.
     */
    public void refreshLogView() {

        // A selection keeps its "N selected" label.
        if (outputList.getCheckedItemCount() == 0) {
            itemCountText.setText(String.format("%d entries", adapter.getCount()));
        }

        // Load more lines at most every two seconds once enough are shown
        if ((!adapter.model.allEntries.isEmpty() && adapter.model.allEntries.size() >= 50)) {

            if (!saveButton.isEnabled()) {
                saveButton.setEnabled(true);
            }

            if (!clearButton.isEnabled()) {
                clearButton.setEnabled(true);
            }

            if (System.currentTimeMillis() - lastRefreshTime > 2000 && adapter.model.allEntries.size() < adapter.model.rawLines.size()) {
                adapter.model.startReading();
                lastRefreshTime = System.currentTimeMillis();
            }


        } else {
            adapter.model.startReading();
        }
    }

    /**
     * Shows the action container when it is gone and hides it otherwise; AppsClickListener calls
     * it after requesting the app list.
     */
    public void toggleActions() {

        if (actionContainer.getVisibility() == View.GONE) {
            actionContainer.setVisibility(View.VISIBLE);
            actionsVisible = true;
        } else {
            actionsVisible = false;
            actionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * These listener fields are set at construction, before onCreate, so initViews can hand them
     * to the views directly.
     */
    private View.OnClickListener searchListener = new SearchClickListener(this);

    private View.OnClickListener clipboardListener = new CopyClickListener(this);

    private View.OnClickListener saveListener = new SaveClickListener(this);

    private View.OnClickListener shareListener = new ShareClickListener(this);

    private View.OnClickListener clearListener = new ClearClickListener(this);

    private View.OnClickListener autoScrollButtonListener = new AutoScrollToggleListener(this);

    private View.OnClickListener colorsListener = new ColorsClickListener(this);

    private View.OnClickListener cancelListener = new CancelSelectionListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new LogItemClickListener(this);

    private View.OnClickListener appsListener = new AppsClickListener(this);

    /**
     * Used by onCreate to build messageHandler.
     */
    Handler.Callback messageCallback = new LogMessageCallback(this);

}
