/*
 * A bound service that, once start is called, runs a root logcat reader and a P2P socket server.
 * start creates clientThread. On that thread it registers one LogLineHandler with the pid and
 * package managers and then launches LooperThread. The socket server runs on its own thread, with
 * its messages handled on clientThread. sendStatus reports to whatever handler is set. onDestroy
 * stops the reader and its status looper, then the server and clientThread, then the managers and
 * the notification, and finally signals stopHandler.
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
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads this device's log through a root shell (RootLogcatReader, run from LooperThread) and
 * shares it with P2P clients on port 6000 while it runs.
 */
public class LogcatReaderService extends Service {

    /**
     * Every bind returns this same binder.
     */
    final IBinder binder = new ServiceBinder2(this);

    ConnectionState readerState = new ConnectionState(this);
    LogGroupCounter groupCounter = new LogGroupCounter();

    /**
     * Neither is assigned in start, so either can still be null when onDestroy runs; each is
     * checked there.
     */
    RootLogcatReader logcatReader;
    StatusHandler statusHandler;

    ProcPidManager pidManager;
    PackageEntryManager entryManager;

    /**
     * The P2P server and the looper thread its messages, and the pid managers' answers, are handled
     * on. Both write to the clients' sockets.
     */
    SocketServerThread clientServer;
    Thread clientServerThread;
    HandlerThread clientThread;
    boolean clientReady;
    boolean clientConnected;

    private Handler handler;
    private Handler stopHandler;
    private NotificationManager notificationManager;
    /**
     * Kept apart from the ADB service's id 51, so each service cancels only its own notification.
     */
    private final int notificationId = 50;

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The managers are made in onCreate, so onDestroy can stop them even when start never ran.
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

    void sendStatus(int what, Object obj) {
        if (handler != null) {
            // Dropped when no handler has been set.
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    String getTimestamp() {
        // Month-day and time to the millisecond, with no year, in the default locale and time
        // zone. A new formatter is built on each call because SimpleDateFormat is not thread-safe
        // and this is called from several threads.
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date());
    }

    void addEvent(String message, String tag, String time) {
        // Events go only to the Android log under the tag LogcatReaderService, as time, tag and
        // message.
        Log.d("LogcatReaderService", time + " " + tag + ": " + message);
    }

    /**
     * The pid managers' listener is built on the client thread before the reader starts, so it
     * hears about the first process already.
     */
    public void start() {
        clientThread = new HandlerThread("LogcatReaderService");
        clientThread.start();
        // clientHandler carries both the setup below and the socket server's messages, so both run
        // on clientThread in the order they were posted.
        Handler clientHandler = new Handler(clientThread.getLooper(), new ServiceMessageCallback2(this));
        clientHandler.post(new Runnable() {
            @Override
            public void run() {
                LogLineHandler lineHandler = new LogLineHandler(LogcatReaderService.this);
                pidManager.addListener(lineHandler);
                entryManager.addListener(lineHandler);
                // LooperThread runs on a plain new thread of its own, not on clientThread.
                new Thread(new LooperThread(LogcatReaderService.this)).start();
            }
        });

        String label = getSharedPreferences("device", MODE_PRIVATE).getString("deviceBroadcastName", "");
        // Port 6000 is shared with the ADB service, and this server's messages are handled on
        // clientThread.
        clientServer = new SocketServerThread(this, 6000, clientHandler, label);
        clientServerThread = new Thread(clientServer);
        clientServerThread.start();
        clientConnected = true;

        NotificationHelper.showNotification(this, notificationManager, notificationId);
    }

    @Override
    public void onDestroy() {
        if (logcatReader != null) {
            // The reader is stopped first, so no more lines arrive while the rest shuts down.
            logcatReader.stopReading();
        }
        if (statusHandler != null) {
            // quitSafely ends the status looper after the messages already due on it have run.
            statusHandler.getLooper().quitSafely();
        }
        readerState.enabled = false;
        if (clientThread != null) {
            // stop() interrupts its calling thread, so it runs on the client thread.
            new Handler(clientThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (clientServer != null) {
                        clientServer.stop();
                    }
                }
            });
            // quitSafely lets the server stop just posted run before the looper exits.
            clientThread.quitSafely();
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
