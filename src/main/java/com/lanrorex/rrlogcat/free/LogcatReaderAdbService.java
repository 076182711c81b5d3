/*
 * A bound service that, once start is called, runs an ADB log reader and a P2P socket server
 * together. start creates readerThread. On that thread it registers the pid and package listeners
 * and builds the AdbTcpReader. The socket server runs on its own thread, with its messages handled
 * on readerThread. notifyClients passes progress to whatever handler the binder's user set.
 * onDestroy shuts down in this order: the reader's connection, the socket server on readerThread,
 * the thread, the managers and the notification, then it signals stopHandler.
 */
package com.lanrorex.rrlogcat.free;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

/**
 * Reads this device's log over ADB on port 5555 (AdbTcpReader) and shares it with P2P clients on
 * port 6000 while it runs.
 */
public class LogcatReaderAdbService extends Service {

    /**
     * Every bind returns this same binder.
     */
    final IBinder binder = new ServiceBinder(this);

    ServiceState state = new ServiceState(this);
    LogGroupCounter groupCounter = new LogGroupCounter();

    AdbTcpReader adbReader;

    ProcPidManager pidManager;
    PackageEntryManager entryManager;

    /**
     * The reader's messages, the pid managers' answers and the P2P server's messages are all
     * handled on readerThread; the last two write to the clients' sockets.
     */
    HandlerThread readerThread;
    SocketServerThread clientServer;
    Thread clientThread;
    boolean handshakeDone;
    boolean streaming;

    private Handler handler;
    private Handler stopHandler;
    private NotificationManager notificationManager;
    /**
     * Kept apart from the root service's id 50, so each service cancels only its own notification.
     */
    private final int notificationId = 51;

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The managers are made in onCreate, before start. This lets onDestroy stop them even when
        // start never ran.
        pidManager = new ProcPidManager(this);
        entryManager = new PackageEntryManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setStopHandler(Handler stopHandler) {
        this.stopHandler = stopHandler;
    }

    void notifyClients(int what, Object obj) {
        // Messages sent before setHandler, or after the handler is cleared, are dropped.
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    /**
     * The reader and the managers' listener are built on readerThread, so the reader's own
     * callback handler parses there too.
     */
    public void start() {
        readerThread = new HandlerThread("LogcatReaderAdbService");
        readerThread.start();
        // The reader's messages are handled by ServiceMessageCallback on readerThread, not on the
        // main thread.
        final Handler readerHandler = new Handler(readerThread.getLooper(), new ServiceMessageCallback(this));
        // Posting the setup makes it run on readerThread once its looper is going. Anything
        // created inside the setup that takes the current looper gets readerThread's looper.
        readerHandler.post(new Runnable() {
            @Override
            public void run() {
                ServiceHandler serviceHandler = new ServiceHandler(LogcatReaderAdbService.this);
                pidManager.addListener(serviceHandler);
                entryManager.addListener(serviceHandler);
                adbReader = new AdbTcpReader(readerHandler);
                adbReader.startReader(LogcatReaderAdbService.this);
            }
        });

        // The name clients see for this device; an empty string when none has been saved.
        String label = getSharedPreferences("device", MODE_PRIVATE).getString("deviceBroadcastName", "");
        // Port 6000 is the same port the root service listens on.
        clientServer = new SocketServerThread(this, 6000,
                new Handler(readerThread.getLooper(), new ClientMessageCallback(this)), label);
        clientThread = new Thread(clientServer);
        clientThread.start();
        streaming = true;

        // onDestroy cancels the notification by the same id.
        NotificationHelper.showNotification(this, notificationManager, notificationId);
    }

    @Override
    public void onDestroy() {
        // adbReader is assigned on readerThread, so it can still be null if the service is
        // destroyed right after start.
        if (adbReader != null && adbReader.connection != null) {
            adbReader.connection.stop();
        }
        state.enabled = false;
        if (readerThread != null) {
            // stop() interrupts its calling thread, so it runs on the reader thread.
            new Handler(readerThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (clientServer != null) {
                        clientServer.stop();
                    }
                }
            });
            // quitSafely lets messages already queued, including the server stop just posted, run
            // before the looper ends.
            readerThread.quitSafely();
        }
        pidManager.stop();
        entryManager.stop();
        NotificationHelper.cancelNotification(notificationManager, notificationId);
        if (stopHandler != null) {
            // Sent last, after every part has been released.
            stopHandler.sendEmptyMessage(0);
        }
    }
}
