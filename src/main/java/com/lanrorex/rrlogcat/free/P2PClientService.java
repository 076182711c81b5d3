/*
 * Background service that keeps one connection to a remote host. connect starts a ServerConnection
 * on its own thread, which posts messages to clientHandler. ServiceMessageHandler turns those
 * messages into connection state, log lines and process entries in logStore, and forwards events
 * to the optional log handler, while logStore reports back through ServiceStatusHandler. The
 * service is sticky, marks itself running in "services" preferences, shows a notification while
 * alive, and exposes itself through a local binder and the static instance.
 */
package com.lanrorex.rrlogcat.free;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

public class P2PClientService extends Service {

    /**
     * Binder Implementation
     */
    final IBinder binder = new ServiceBinder3(this);

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service is alive.
     */
    public static P2PClientService instance;

    /**
     * Models
     */
    ConnectionState2 connectionState = new ConnectionState2();
    volatile LogcatModel logStore;
    ServerConnection clientRunnable;
    /**
     * Collects text from message 20 until a line containing "): " can be parsed.
     */
    StringBuilder lineBuffer = new StringBuilder( 2048 );

    /**
     * Handlers
     */
    private Handler logHandler;
    /**
     * Built without a looper argument, so it uses the looper of the thread that creates it.
     */
    Handler clientHandler = new Handler( new ServiceMessageHandler( this ) );
    Handler uiHandler;
    /**
     * Time of the last stats refresh in ServiceStatusHandler; 0 means none yet.
     */
    long lastStatsTime = 0;

    /**
     * Threads
     */
    private Thread clientThread;
    private HandlerThread handlerThread;

    /**
     * Callbacks
     */
    private Handler.Callback statusCallback = new ServiceStatusHandler( this );

    /**
     * Preferences
     */
    SharedPreferences prefs;

    /**
     * Misc
     */
    private NotificationManager notificationManager;
    /**
     * Unique Identification Number for the Notification.
     * We use it on Notification start, and to cancel it.
     */
    private int notificationId = R.string.p2p_client_service_started;

    public void connect( String host, int devicePort, String deviceName ) {
        // A running connection is ended first; the new one gets its own handler, so what the old
        // one still sends is ignored.
        disconnect();
        clientHandler = new Handler( new ServiceMessageHandler( this ) );
        // A fresh state per connection, so an earlier error flag or address is not carried over.
        connectionState = new ConnectionState2();
        clientRunnable = new ServerConnection( host, devicePort, clientHandler, deviceName );
        // Name and address both start as the host, so the connect-error text names the host.
        connectionState.deviceName = host;
        connectionState.remoteAddress = host;
        connectionState.port = devicePort;
        clientThread = new Thread( clientRunnable );
        clientThread.start();
    }

    /**
     * Does nothing when nothing was started. clientRunnable is kept, so a later call asks it to
     * disconnect again.
     */
    public void disconnect() {
        if ( clientRunnable != null ) {
            clientRunnable.disconnect();
        }
        if ( clientThread != null ) {
            clientThread.interrupt();
            clientThread = null;
        }
    }

    public void setLogHandler( Handler logHandler ) {
        this.logHandler = logHandler;
    }

    /**
     * Silently drops the event when no log handler is set, as after onDestroy.
     */
    final void notifyLogHandler( int messageType, Object obj ) {
        if ( logHandler != null ) {
            Message msg = Message.obtain();
            msg.obj = obj;
            msg.what = messageType;
            logHandler.sendMessage( msg );
        }
    }

    public void setUiHandler( Handler uiHandler ) {
        this.uiHandler = uiHandler;
    }

    public LogcatModel getLogStore() {
        return logStore;
    }

    /**
     * Service Lifecycle
     **/
    @Override
    public void onCreate() {
        prefs = getSharedPreferences( "services", Context.MODE_PRIVATE );
        // commit writes synchronously, so the running flag is stored before startup continues.
        prefs.edit().putBoolean( "isP2PClientServiceRunning", true ).commit();
        notificationManager = (NotificationManager) getSystemService( Service.NOTIFICATION_SERVICE );
        showNotification();
        instance = this;
        handlerThread = new HandlerThread( "P2PClientServiceHandler",
                Process.THREAD_PRIORITY_BACKGROUND );
        handlerThread.start();

        // The status handler uses the looper of the thread running onCreate.
        logStore = new LogcatModel( new Handler( statusCallback ) );
    }

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        // A sticky restart brings no intent, and so no connection to make.
        Bundle extras = intent != null ? intent.getExtras() : null;

        // "fail" marks a missing target, so no connect is made when the intent or its "connect"
        // extra is absent. The port defaults to 6000 only when extras exist.
        String host = "fail";
        String deviceName = "unknown";
        int devicePort = 0;

        if ( extras != null ) {
            host = extras.getString( "connect", "fail" );
            deviceName = extras.getString( "deviceName", "unknown" );
            devicePort = extras.getInt( "devicePort", 6000 );
        }

        if ( !host.equals( "fail" ) ) {
            connect( host, devicePort, deviceName );
        }
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        prefs.edit().putBoolean( "isP2PClientServiceRunning", false ).commit();
        if ( uiHandler != null ) {
            uiHandler.sendEmptyMessage( 1 );
        }
        // The log handler is cleared before disconnecting, so the closing events that follow reach
        // no one.
        logHandler = null;
        disconnect();
        handlerThread.quit();
        // Cancel the notification.
        notificationManager.cancel( notificationId );
        instance = null;
    }

    /**
     * Clients
     */
    @Override
    public IBinder onBind( Intent intent ) {
        return binder;
    }

    @Override
    public boolean onUnbind( Intent intent ) {
        // Returning true makes the system call onRebind, not onBind, when clients bind again.
        return true;
    }

    @Override
    public void onRebind( Intent intent ) {
    }

    /**
     * Notification.Builder.build needs API 16. Tapping the notification opens LogcatActivity above
     * its parent stack.
     */
    @TargetApi(16)
    private void showNotification() {
        Notification.Builder builder = new Notification.Builder( this );
        builder.setSmallIcon( R.mipmap.ic_unknown_app )
                .setContentTitle( this.getText( R.string.p2p_client_service_label ) )
                .setContentText( this.getText( R.string.p2p_client_service_connected ) );

        Intent notificationIntent = new Intent( this, LogcatActivity.class );
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create( this );
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack( LogcatActivity.class );
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent( notificationIntent );
        builder.setContentIntent( stackBuilder.getPendingIntent( 0, PendingIntent.FLAG_UPDATE_CURRENT ) );

        // Send the notification.
        // The string resource id is used as a unique number, so it can be used later to cancel.
        ( (NotificationManager) this.getSystemService( Context.NOTIFICATION_SERVICE ) ).notify( notificationId,
                builder.build() );
    }
}
