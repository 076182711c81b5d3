/*
 * Hosts every panel of the app. onCreate restores or adds the location chooser, the server and
 * client controls, the file picker, the three logs, the apps grid and the colour picker. After
 * that, the fragments' callbacks drive the app: they pick which panels show, start and stop the
 * root or ADB reader service, bind the P2P client service, and load a chosen file. readerState
 * follows the active reader through toggleReader and updateState, and logcatState guards the
 * client binding. onResult, onClearRequested and onChanged send apps-grid and colour-filter events
 * to the log they concern.
 */
package com.lanrorex.rrlogcat.free;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.graphics.Palette;
import android.view.View;

import java.io.File;

/**
 * The launcher. It shows the location chooser; the server card opens the reader and P2P panels
 * with the reader log (tab 50) and the remote log (tab 51), the file card the file picker with the
 * file log (tab 52). "root*" members belong to the root reader service and "reader*" members to the
 * ADB reader service.
 */
public class LogcatActivity extends Activity implements IndexCallback, ResultCallback, FilePickerCallbacks,
        ServerCallbacks, P2PClientCallbacks, LogcatFragmentListener, OnChangeListener {

    /**
     * Each panel fragment lives in its own container view. Whenever the fragment is shown or
     * hidden, that container's visibility is set to match.
     */
    SetLogcatLocationFragment locationFragment;
    P2pServerFragment readerControls;
    P2PClientFragment logcatControls;
    FilePickerFragment filePicker;
    AppsFragment tabs;
    ColorPickerFragment colorPicker;
    LogcatFragment readerFragment;
    LogcatFragment logcatFragment;
    LogcatFragment fileFragment;

    /**
     * One readerState serves whichever reader is active, root or ADB. toggleReader and updateState
     * are the only writers shown.
     */
    ActivityState readerState = new ActivityState(this);
    ActivityHolder logcatState = new ActivityHolder(this);

    /**
     * logcatService can still be null while a bind is pending, so onDisconnectRequested checks it
     * before use.
     */
    LogcatReaderService rootService;
    LogcatReaderAdbService readerService;
    P2PClientService logcatService;
    LogFileReader fileLoader;

    /**
     * Handlers built without a looper attach to the thread that constructs the activity, which is
     * the main thread. Their callbacks can therefore touch views. fileHandler is given to each
     * LogFileReader.
     */
    Handler logcatHandler = new Handler(new LogcatPrimaryHandler(this));
    Handler logcatStopHandler = new Handler(new FirstStopHandler(this));
    Handler rootHandler = new Handler(new AdbMessageHandler(this));
    Handler rootStopHandler = new Handler(new SecondStopHandler(this));
    Handler readerHandler = new Handler(new ReaderMessageHandler(this));
    Handler readerStopHandler = new Handler(new SecondStopHandler(this));
    Handler fileHandler = new Handler(new LogcatMessageHandler(this));

    /**
     * unbindService must receive the same connection object that was passed to bindService, so
     * these connections are kept for the life of the activity.
     */
    ServiceConnection readerConnection = new ReaderServiceConnection(this);
    ServiceConnection rootConnection = new AdbServiceConnection(this);
    ServiceConnection logcatConnection = new LogcatServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logcat);
        // Storage permission is only requested at runtime on API 23 and later. The log folder is
        // made now, and made again once the user answers, because mkdirs cannot create it before
        // the grant.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
        makeLogFolder();

        // Retained fragments come back by tag after recreation; only missing ones are added.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // On a first start, the location chooser is the only panel shown; every other panel is
        // added hidden.
        locationFragment = (SetLogcatLocationFragment) find(transaction, R.id.location_container, "location", new SetLogcatLocationFragment(), true);
        readerControls = (P2pServerFragment) find(transaction, R.id.server_container, "server", new P2pServerFragment(), false);
        logcatControls = (P2PClientFragment) find(transaction, R.id.client_container, "client", new P2PClientFragment(), false);
        filePicker = (FilePickerFragment) find(transaction, R.id.file_picker_container, "files", new FilePickerFragment(), false);
        // The logs come before the colour picker: the first log's adapter stores the default
        // filters that the picker then lists.
        readerFragment = (LogcatFragment) find(transaction, R.id.reader_log_container, "log50", LogcatFragment.newInstance(AppsListAdapter.MODE_READER), false);
        logcatFragment = (LogcatFragment) find(transaction, R.id.logcat_log_container, "log51", LogcatFragment.newInstance(AppsListAdapter.MODE_REMOTE), false);
        fileFragment = (LogcatFragment) find(transaction, R.id.file_log_container, "log52", LogcatFragment.newInstance(AppsListAdapter.MODE_FILE), false);
        tabs = (AppsFragment) find(transaction, R.id.apps_container, "apps", new AppsFragment(), false);
        colorPicker = (ColorPickerFragment) find(transaction, R.id.colors_container, "colors", new ColorPickerFragment(), false);
        // One commit adds all the missing fragments together. find has already set each
        // container's visibility.
        transaction.commit();
    }

    /**
     * The caller builds fresh even when a fragment with this tag already exists; fresh is only
     * added when nothing is found. A reused fragment keeps its own state, so a log that was shown
     * before recreation keeps its container visible.
     */
    private Fragment find(FragmentTransaction transaction, int containerId, String tag, Fragment fresh, boolean shown) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fresh;
            transaction.add(containerId, fragment, tag);
            if (!shown) {
                transaction.hide(fragment);
            }
        } else {
            shown = !fragment.isHidden();
        }
        findViewById(containerId).setVisibility(shown ? View.VISIBLE : View.GONE);
        return fragment;
    }

    /**
     * Shows or hides the fragment and its container.
     */
    private void show(FragmentTransaction transaction, Fragment fragment, boolean shown) {
        if (shown) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
        // fragment.getId() is the id of the container the fragment was added to, so this finds the
        // container view.
        findViewById(fragment.getId()).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void toggle(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Flips the fragment: a hidden one is shown and a shown one is hidden.
        show(transaction, fragment, fragment.isHidden());
        transaction.commit();
    }

    /**
     * Saved logs go to and are listed from logcats/ on external storage.
     */
    private void makeLogFolder() {
        // mkdirs returns false when the folder already exists or cannot be made. The result is
        // ignored, and the call is repeated after the permission answer.
        new File(Environment.getExternalStorageDirectory(), "logcats").mkdirs();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs whatever the user answered. Without a grant, mkdirs makes nothing.
        makeLogFolder();
    }

    @Override
    public void onIndexChanged(int index) {
        // index -1 hides the whole panel area. 0 shows both control panels with the reader and
        // remote logs. 1 shows the file picker and the file log. Example: index 1 hides the four
        // server panels and shows the two file panels, all in one transaction.
        findViewById(R.id.panels).setVisibility(index == -1 ? View.GONE : View.VISIBLE);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        show(transaction, readerControls, index == 0);
        show(transaction, logcatControls, index == 0);
        show(transaction, readerFragment, index == 0);
        show(transaction, logcatFragment, index == 0);
        show(transaction, filePicker, index == 1);
        show(transaction, fileFragment, index == 1);
        transaction.commit();
        if (index == 1) {
            // The picker's file list is reread every time the file location is chosen.
            filePicker.reloadFiles();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only hides the client panel's layout; this method does not finish the activity.
        logcatControls.hideLayout();
    }

    @Override
    public void onOptionSelected(int pos) {
        locationFragment.selectLocation(0);
    }

    @Override
    public void onMenuAction(int menuItemId) {
        locationFragment.selectLocation(0);
    }

    @Override
    public void onOverflowAction(int action) {
        locationFragment.selectLocation(1);
    }

    /**
     * Starts and binds a reader service, or unbinds and stops it.
     */
    private void toggleReader(Class<?> service, ServiceConnection connection, boolean start) {
        // An explicit intent for the service class, so start, bind, unbind and stop all reach the
        // same service.
        Intent intent = new Intent(this, service);
        if (start) {
            // connecting marks the start as pending until updateState records how it went.
            readerState.connecting = true;
            // Because the service is started before it is bound, it keeps running after unbind
            // until stopService is called. A bind on its own would end with the last client.
            startService(intent);
            bindService(intent, connection, BIND_AUTO_CREATE);
        } else {
            // unbindService throws IllegalArgumentException for a connection that is not bound, so
            // only a bound reader is unbound.
            if (readerState.bound) {
                unbindService(connection);
            }
            readerState.bound = false;
            // stopService is sent even when nothing was bound. For a service that is not running,
            // it does nothing.
            stopService(intent);
        }
    }

    @Override
    public void onRootToggle(boolean start) {
        toggleReader(LogcatReaderService.class, rootConnection, start);
    }

    /**
     * StartButtonListener passes false to start the ADB reader and true to stop it.
     */
    @Override
    public void onServerToggle(boolean stop) {
        // Inverted, so that toggleReader's start flag is true when the button reads START.
        toggleReader(LogcatReaderAdbService.class, readerConnection, !stop);
    }

    /**
     * A reader that is no longer bound (it failed to start) is let go, so START binds it afresh.
     */
    void updateState(boolean bound, boolean connecting, boolean rootMode) {
        // Example: the reader was bound, and root mode now reports bound false. The root
        // connection is unbound and the service stopped, then the new flags are stored, so bound
        // stays false until the next START.
        if (readerState.bound && !bound) {
            if (rootMode) {
                toggleReader(LogcatReaderService.class, rootConnection, false);
            } else {
                toggleReader(LogcatReaderAdbService.class, readerConnection, false);
            }
        }
        // The flags are stored after the release, so that toggleReader still sees the old bound
        // flag when it decides whether to unbind.
        readerState.bound = bound;
        readerState.connecting = connecting;
        readerState.rootMode = rootMode;
    }

    @Override
    public void onConnectRequested(String remoteIp, int remotePort, String deviceBroadcastName) {
        Intent intent = new Intent(this, P2PClientService.class);
        // The remote address, port and broadcast name travel to P2PClientService as the extras
        // connect, devicePort and deviceName.
        intent.putExtra("connect", remoteIp);
        intent.putExtra("devicePort", remotePort);
        intent.putExtra("deviceName", deviceBroadcastName);
        startService(intent);
        bindService(intent, logcatConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDisconnectRequested() {
        if (logcatService != null) {
            // The service is asked to disconnect first, while it is still bound.
            logcatService.disconnect();
        }
        releaseLogcatService();
    }

    void releaseLogcatService() {
        // logcatState.connected guards the unbind, so a second release only sends stopService.
        if (logcatState.connected) {
            unbindService(logcatConnection);
            logcatState.connected = false;
        }
        stopService(new Intent(this, P2PClientService.class));
    }

    @Override
    public void onFileChosen(String path) {
        // Each chosen file gets a new LogFileReader, and its results reach fileHandler.
        fileLoader = new LogFileReader(fileHandler);
        fileLoader.startParsing(path);
    }

    /**
     * Maps an AppsListAdapter mode to its log. Any other id gives null, which onResult takes as
     * nothing to filter.
     */
    private LogcatFragment logFor(int id) {
        switch (id) {
            case AppsListAdapter.MODE_READER:
                return readerFragment;
            case AppsListAdapter.MODE_REMOTE:
                return logcatFragment;
            case AppsListAdapter.MODE_FILE:
                return fileFragment;
            default:
                return null;
        }
    }

    /**
     * pid is the chosen process's pid, or "" when the choice is cleared; it filters the log the
     * apps grid currently shows.
     */
    @Override
    public void onResult(String pid, Palette palette) {
        // The apps grid's filterMode decides which of the three logs the choice applies to.
        LogcatFragment log = logFor(tabs.appsAdapter.filterMode);
        if (log == null) {
            return;
        }
        // Example: pid 90142 keeps only that process's rows; an empty pid brings every row back.
        if (pid.isEmpty()) {
            log.adapter.clearFilter();
        } else {
            log.adapter.filterByProcess(pid);
        }
    }

    @Override
    public void onAppsRequested() {
        // Each request flips the panel between shown and hidden.
        toggle(tabs);
    }

    @Override
    public void onColorsRequested() {
        toggle(colorPicker);
    }

    @Override
    public void onClearRequested(int logId) {
        tabs.appsAdapter.applyFilter(logId);
    }

    @Override
    public void onChanged() {
        // All three logs are refreshed, shown or hidden, so each one reflects the changed colour
        // filters.
        readerFragment.refreshLogs();
        logcatFragment.refreshLogs();
        fileFragment.refreshLogs();
    }
}
