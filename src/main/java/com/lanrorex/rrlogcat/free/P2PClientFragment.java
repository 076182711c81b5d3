/*
 * Client screen for connecting to a remote host. It holds the remote address, port and device
 * names, loaded from and saved to "device" preferences, and builds a slide-in panel. Small
 * listener classes read and write its package-private fields directly. Connect and disconnect
 * requests go to the host activity through P2PClientCallbacks, and the activity reports progress
 * back by calling the update methods. The button text those methods set is what the connect
 * listener reads to choose its next action.
 */
package com.lanrorex.rrlogcat.free;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class P2PClientFragment extends Fragment{

    /**
     * Set in onAttach; the key listeners use it to reach the input method service.
     */
    LogcatActivity activity;
    /**
     * True while the container is slid into view; hideLayout and showLayout flip it, and
     * InitialLayoutListener reads it.
     */
    boolean isShowing;
    boolean containerVisible;
    /**
     * Root view size from the first sized layout; hideLayout moves the container down by
     * containerHeight.
     */
    int containerHeight, containerWidth;
    /**
     * Models
     */
    SharedPreferences prefs;
    String deviceName, deviceBroadcastName;
    String remoteIp = "127.0.0.1";
    int remotePort = 6000;

    /**
     * Callbacks
     */
    P2PClientCallbacks callbacks;
    /**
     * Views
     */
    View rootView;
    EditText remotePortField, remoteIpField;
    TextView connectButton;
    RelativeLayout container, connectContainer;

    /**
     * Dev
     */
    private final String logTag = "DEBUG.P2PClientFrag";

    /**
     * OnCreate
     **/

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Retaining the instance keeps these fields across activity recreation. That is what lets
        // InitialLayoutListener restore the panel state and addresses into a fresh view.
        setRetainInstance( true );
        prefs = getActivity().getSharedPreferences( "device", LogcatActivity.MODE_PRIVATE );
        deviceName = prefs.getString( "deviceName", "" );
        deviceBroadcastName = prefs.getString( "deviceBroadcastName", "" );
        remotePort = prefs.getInt( "remotePort", 6000 );
        remoteIp = prefs.getString( "remoteIp", "192.168.0.2" );
        // An empty name marks the first run. The device model becomes the name, and the broadcast
        // name swaps spaces and hyphens for underscores, so "My Phone-2" becomes "My_Phone_2". All
        // four values are then saved.
        if ( deviceName.isEmpty() ) {
            deviceName = Build.MODEL;
            deviceBroadcastName = deviceName.replaceAll( " ", "_" ).replaceAll( "-", "_" );
            prefs.edit().putString( "deviceName", deviceName ).apply();
            prefs.edit().putString( "deviceBroadcastName", deviceBroadcastName ).apply();
            prefs.edit().putInt( "remotePort", remotePort ).apply();
            prefs.edit().putString( "remoteIp", remoteIp ).apply();
        }
        isShowing = true;
        containerVisible = true;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        rootView = inflater.inflate( R.layout.fragment_p2p_client, container, false );
        // The listener fires only after layout, so the view fields that initViews sets below are
        // in place when it runs.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener( new InitialLayoutListener( this ) );
        initViews();

        return rootView;
    }

    public void initViews() {
        container = (RelativeLayout) rootView.findViewById( R.id.p2pclient_container );

        container.setOnTouchListener( new ContainerTouchListener( this ) );

        connectButton = (TextView) rootView.findViewById( R.id.fragment_p2p_client_connect_to_remote );
        remoteIpField = (EditText) rootView.findViewById( R.id.fragment_p2p_client_remote_ip );
        remotePortField = (EditText) rootView.findViewById( R.id.fragment_p2p_client_remote_port );
        // A press and release on the port field steps the port up or down; see PortTouchListener.
        remotePortField.setOnTouchListener( new PortTouchListener( this ) );

        remoteIpField.setOnKeyListener( remoteIpKeyListener );
        remotePortField.setOnKeyListener( remotePortKeyListener );
        connectButton.setOnClickListener( connectClickListener );
        // Only the IP is set here; the port text is filled in by InitialLayoutListener.
        remoteIpField.setText( remoteIp );

        fabButton = ( FrameLayout ) rootView.findViewById( R.id.fragment_p2p_client_open_fab );
                fabButton.setOnClickListener( fabClickListener );

        overflowButton = ( FrameLayout ) rootView.findViewById( R.id.fragment_p2p_client_overflow );
        overflowButton.setOnClickListener( overflowClickListener );

        connectContainer = ( RelativeLayout ) rootView.findViewById( R.id.connect_container );

    }

    private FrameLayout fabButton;
    private FrameLayout overflowButton;

    View.OnClickListener overflowClickListener = new OverflowClickListener( this );

    View.OnClickListener fabClickListener = new FabClickListener( this );

    /**
     * Slides the container down by its measured height. It does nothing if the container is
     * already hidden, and it needs the view from onCreateView.
     */
    public void hideLayout() {
        Log.d( logTag, "onBackPressed() called with: " + "isShowing: " + ( isShowing ? "true" : "false" ) );
        if ( isShowing ) {
            isShowing = false;
            container.animate().y( containerHeight ).setDuration( 200 ).start();
        }
    }

    /**
     * Marks the fragment as showing even without a view, so InitialLayoutListener slides the
     * container in once one is created.
     */
    public void showLayout() {
        Log.d( logTag, "showLayout() called with: " + "isShowing: " + ( isShowing ? "true" : "false" ) );
        isShowing = true;
        if ( container != null ) {
            container.animate().y( 0 ).setDuration( 200 ).start();
        }
    }

    /**
     * The activity must be a LogcatActivity and implement P2PClientCallbacks. The first cast
     * throws ClassCastException directly; the second failure is rethrown with the activity named.
     */
    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
        this.activity = (LogcatActivity) activity;

        try {
            this.callbacks = (P2PClientCallbacks) activity;
        } catch ( ClassCastException e ) {
            throw new ClassCastException( activity.toString()
                    + " must implement OnFragmentInteractionListener" );
        }
    }

    /**
     * Reset callbacks
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Listeners test callbacks for null, so taps after detaching send nothing.
        callbacks = null;
    }

    /**
     * Connected takes precedence over connecting, and the address fields are locked only while
     * connected. The button text set here decides what ConnectClickListener does on the next tap.
     */
    public void updateConnectionUi( final boolean connected, final boolean connecting ) {
        if ( connected ) {
            connectButton.setText( "DISCONNECT" );
            remoteIpField.setEnabled( false );
            remotePortField.setEnabled( false );
        } else {
            if ( connecting ) {
                connectButton.setText( "CONNECTING..." );
            } else {
                connectButton.setText( "CONNECT" );
            }
            remoteIpField.setEnabled( true );
            remotePortField.setEnabled( true );
        }

    }

    public void resetToIdle() {
        updateConnectionUi( false, false );
    }

    public void showConnected() {
        updateConnectionUi( true, false );
    }

    public void onConnectionClosed() {
        updateConnectionUi( false, false );
    }

    public void onConnectionError() {
        updateConnectionUi( false, false );
    }

    public void onConnected() {
        updateConnectionUi( true, false );
    }

    public void onServiceStopped() {
        updateConnectionUi( false, false );
    }

    public void showConnecting() {
        updateConnectionUi( false, true );
    }

    View.OnClickListener connectClickListener = new ConnectClickListener( this );

    private View.OnKeyListener remoteIpKeyListener = new RemoteIpKeyListener( this );

    private View.OnKeyListener remotePortKeyListener = new RemotePortKeyListener( this );
}
