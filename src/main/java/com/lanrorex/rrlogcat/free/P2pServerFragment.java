/*
 * Screen controller for the peer-to-peer log server. It keeps the device and broadcast names in
 * the "device" preferences, inflates the layout and binds its widgets. The host calls its state
 * methods to move the UI between stopped, started, wifi and root-error states. These keep the
 * ServerState flags, the local serverRunning flag and the enabled state of the name, port and root
 * controls in step. The helper listeners at the bottom reach back into the package-visible fields,
 * and the host is reached only through ServerCallbacks.
 */
package com.lanrorex.rrlogcat.free;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class P2pServerFragment extends Fragment {

    private FrameLayout openFab;
    private FrameLayout overflowButton;
    private final String tag = "DEBUG.P2PServerFrag";

    private RelativeLayout wifiDetailsContainer;

    LogcatActivity activity;
    private UserListAdapter userAdapter;
    SharedPreferences preferences;
    boolean enabled = true;
    /**
     * Set by the state methods below alongside their view changes.
     */
    ServerState state;

    String broadcastName;
    String deviceName;

    RelativeLayout container;

    EditText nameEdit;
    EditText portEdit;

    Button startButton;
    RelativeLayout readerContainer;

    private RelativeLayout userContainer;
    CheckBox rootCheckBox;
    private TextView wlanIdView;
    private TextView ipView;

    /**
     * Drives the start button: StartButtonListener flips it, and LayoutListener restores the STOP
     * label from it after the view is rebuilt.
     */
    boolean serverRunning;
    /**
     * These two flags outlive view recreation because the instance is retained, and LayoutListener
     * reapplies them once the new view has a size.
     */
    boolean readerVisible;
    boolean containerVisible;

    /**
     * Filled by LayoutListener from the first layout with a non-zero size; both are zero before
     * that.
     */
    int viewWidth, viewHeight;
    View rootView;

    ServerCallbacks listener;
    LogGroupCounter groupCounter;

    public P2pServerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, its fields and ServerState across activity recreation, while the
        // views are rebuilt in onCreateView.
        setRetainInstance(true);
        state = new ServerState(this);
        preferences = getActivity().getSharedPreferences("device", 0);
        deviceName = preferences.getString("deviceName", "");
        broadcastName = preferences.getString("deviceBroadcastName", "");

        // On first run with no stored name, the device model becomes the name and the broadcast
        // name replaces spaces and hyphens with underscores. For example, "Model X-2" becomes
        // "Model_X_2". Both are saved so later launches reuse them.
        if (deviceName.isEmpty()) {
            deviceName = Build.MODEL;
            broadcastName = deviceName.replaceAll(" ", "_")
                    .replaceAll("-", "_");

            preferences.edit().putString("deviceName", deviceName).apply();
            preferences.edit().putString("deviceBroadcastName", broadcastName).apply();
        }
        // activity is set in onAttach, which the framework calls before onCreate, so it is
        // non-null here.
        userAdapter = new UserListAdapter(activity.getApplicationContext());
        containerVisible = true;
        readerVisible = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_p2p_server,
                container, false);
        // The layout listener reads container and readerContainer, which bindViews sets before any
        // layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        bindViews();
        return rootView;
    }

    public void bindViews() {

        this.container = (RelativeLayout) rootView.findViewById(R.id.p2pserver_container);

        userContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_p2p_server_user_container);
        ListView userList = (ListView) rootView.findViewById(R.id.fragment_p2p_server_user_list);
        userList.setAdapter(userAdapter);

        rootCheckBox = (CheckBox) rootView.findViewById(R.id.fragment_p2p_server_use_root_checkbox);
        rootCheckBox.getBackground().setColorFilter(ColorUtils.getColor(R.color.white, getActivity()),
                PorterDuff.Mode.SRC_ATOP);

        wlanIdView = (TextView) rootView.findViewById(R.id.fragment_p2p_server_textview_device_wlan_id);
        wlanIdView.setText(broadcastName);

        startButton = (Button) rootView.findViewById(R.id.fragment_p2p_server_start_reader_button);
        startButton.setOnClickListener(startListener);

        wifiDetailsContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_p2p_server_wifi_details_container);
        openFab = (FrameLayout) rootView.findViewById(R.id.fragment_p2p_server_open_fab);
        openFab.setOnClickListener(fabListener);
        overflowButton = (FrameLayout) rootView.findViewById(R.id.fragment_p2p_server_overflow);
        overflowButton.setOnClickListener(overflowListener);

        readerContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_p2p_server_start_reader_container);

        nameEdit = (EditText) rootView.findViewById(R.id.fragment_p2p_server_edittext_broadcast_device_name);
        nameEdit.setOnKeyListener(nameKeyListener);

        portEdit = (EditText) rootView.findViewById(R.id.fragment_p2p_server_edittext_broadcast_device_port);
        portEdit.setOnKeyListener(portKeyListener);
        nameEdit.setText(broadcastName);
        ipView = (TextView) rootView.findViewById(R.id.fragment_p2p_server_textview_device_wlan_ip);
        // Shows the current WLAN address, or "OFF" when there is none; showWifiMode and
        // onServerStarted repeat the same check.
        if (WifiUtils.getIpAddress(getActivity()) != null) {
            ipView.setText(WifiUtils.getIpAddress(getActivity()));
        } else {
            ipView.setText("OFF");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (LogcatActivity) activity;
        try {
            listener = (ServerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the listeners skip calls to the host while the fragment is detached.
        listener = null;
    }

    public void onClientsCleared() {


    }

    /**
     * Guarded by the flag, so a second call does nothing. The container must already be bound, or
     * the first call throws.
     */
    public void hideContainer() {
        if (containerVisible) {
            containerVisible = false;
            container.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the flag even before a view exists, so LayoutListener shows the container once the view
     * is built.
     */
    public void showContainer() {
        containerVisible = true;
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns every control to the stopped state, clears all three ServerState flags and empties
     * the user list.
     */
    public void resetToStopped() {

        state.userListVisible = false;
        state.wifiMode = false;
        state.serverRunning = false;

        nameEdit.setEnabled(true);
        portEdit.setEnabled(true);

        userAdapter.clearUsers();

        rootCheckBox.setEnabled(true);

        startButton.setText("START");
        serverRunning = false;
    }

    /**
     * The adapter keeps the ClientInfo by reference, so later changes only need the redraw that
     * updateUser triggers.
     */
    public void addUser(ClientInfo newUser) {

        state.userListVisible = true;
        userAdapter.addUser(newUser);
        userContainer.setVisibility(View.VISIBLE);
    }

    public void updateUser(ClientInfo user) {

        userAdapter.notifyDataSetChanged();
    }

    public void hideUsers() {

        state.userListVisible = false;
        userContainer.setVisibility(View.GONE);
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the entries whose connected flag was cleared when their session ended.
     */
    public void removeDisconnectedUsers() {
        userAdapter.removeDisconnected();
    }

    /**
     * Locks name and port editing and shows the user list without touching the running flags.
     */
    public void showWifiMode() {

        state.wifiMode = true;
        nameEdit.setEnabled(false);
        portEdit.setEnabled(false);
        userContainer.setVisibility(View.VISIBLE);

        if (WifiUtils.getIpAddress(getActivity()) != null) {
            ipView.setText(WifiUtils.getIpAddress(getActivity()));
        } else {
            ipView.setText("OFF");
        }
        
    }

    public void onWifiIdle() {

    }

    /**
     * Unlike unlockSettings, this leaves the ServerState flags as they are.
     */
    public void resetWifiMode() {

        nameEdit.setEnabled(true);
        portEdit.setEnabled(true);
        userContainer.setVisibility(View.GONE);
        userAdapter.clearUsers();
    }

    public void showUserList() {
        state.userListVisible = true;
        userContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Locks name and port editing without touching the user list.
     */
    public void lockSettings() {

        state.wifiMode = true;
        nameEdit.setEnabled(false);
        portEdit.setEnabled(false);
    }

    public void unlockSettings() {
        state.userListVisible = false;
        state.wifiMode = false;
        nameEdit.setEnabled(true);
        portEdit.setEnabled(true);
        userContainer.setVisibility(View.GONE);
        userAdapter.clearUsers();
    }

    public void clearUserFlag() {

        state.userListVisible = false;
    }

    public void displayUserList() {
        state.userListVisible = true;
        userContainer.setVisibility(View.VISIBLE);
    }

    public void onServerStarted() {

        state.serverRunning = true;
        nameEdit.setEnabled(false);
        portEdit.setEnabled(false);

        if (WifiUtils.getIpAddress(getActivity()) != null) {
            ipView.setText(WifiUtils.getIpAddress(getActivity()));
        } else {
            ipView.setText("OFF");
        }

        rootCheckBox.setEnabled(false);

        startButton.setText("STOP");

        serverRunning = true;
    }

    /**
     * Like onServerStarted, but leaves the name and port fields and the IP label as they are.
     */
    public void markStarted() {

        state.serverRunning = true;
        rootCheckBox.setEnabled(false);
        startButton.setText("STOP");
        serverRunning = true;
    }

    /**
     * Returns the button to START and shows a toast. The name and port fields are left disabled
     * while the root checkbox is enabled again; the next two methods do the same.
     */
    public void onRootDenied() {

        state.serverRunning = false;
        nameEdit.setEnabled(false);
        portEdit.setEnabled(false);
        rootCheckBox.setEnabled(true);

        startButton.setText("START");
        serverRunning = false;

        Toast.makeText(getActivity(), "Unable to get Root Access!",
                Toast.LENGTH_LONG).show();
    }

    public void onRootUnavailable() {

        state.serverRunning = false;
        nameEdit.setEnabled(false);
        portEdit.setEnabled(false);
        rootCheckBox.setEnabled(true);

        startButton.setText("START");
        serverRunning = false;

        Toast.makeText(getActivity(), "Unable to get Root Access!",
                Toast.LENGTH_LONG).show();
    }

    public void onRootError() {

        state.serverRunning = false;
        nameEdit.setEnabled(false);
        portEdit.setEnabled(false);
        rootCheckBox.setEnabled(true);

        startButton.setText("START");
        serverRunning = false;

        Toast.makeText(getActivity(), "Unable to get Root Access!",
                Toast.LENGTH_LONG).show();
    }

    public void onSettingsIdle() {

    }

    public void onSyncIdle() {

    }

    public void onReaderIdle() {

    }

    public void setServerRunning() {
        state.serverRunning = true;
    }

    /**
     * Replaces the stored counter only when the new one differs by equals, so an equal counter
     * keeps the first instance.
     */
    public void setGroupCounter(LogGroupCounter counter) {
        if (groupCounter == null || !groupCounter.equals(counter)) {
            groupCounter = counter;
        }
    }

    /**
     * Marks the server as started but keeps the name and port fields editable.
     */
    public void onServerStartedWithEdits() {
        state.serverRunning = true;
        nameEdit.setEnabled(true);
        portEdit.setEnabled(true);
        rootCheckBox.setEnabled(false);

        startButton.setText("STOP");
        serverRunning = true;
    }

    /**
     * These fields are initialised when the fragment object is built, before bindViews attaches
     * them to the views.
     */
    View.OnClickListener startListener = new StartButtonListener(this);
    View.OnClickListener overflowListener = new OverflowClickListener2(this);
    private View.OnKeyListener nameKeyListener = new NameKeyListener(this);
    private View.OnKeyListener portKeyListener = new PortKeyListener(this);
    View.OnClickListener fabListener = new  FabClickListener2(this);
}
