/*
 * Sends app icons to one client over a dedicated socket. Other threads queue AppInfo entries
 * through requestIcon or addImage and set a flush flag. The run loop polls that flag and writes
 * each queued icon as a header line "#package;size" followed by that many PNG bytes. close ends
 * the loop and drops the socket.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ImageSenderThread implements Runnable {

    private Socket socket;
    private OutputStream output;
    private volatile boolean running = false;

    /**
     * Holds AppInfo objects in a raw List, so run casts each element.
     */
    public List images;
    /**
     * Volatile, so a flush requested from the control thread is seen by the polling loop.
     */
    volatile boolean flushRequested;
    boolean active;
    final SocketServerThread server;

    public ImageSenderThread(SocketServerThread server, Socket socket,
                             Handler handler) {

        this.server = server;
        // Added to on the control thread while this thread sends.
        images = new CopyOnWriteArrayList<>();
        flushRequested = false;
        running = true;
        this.socket = socket;
        try {
            output = this.socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        server.listening = true;
        active = true;
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            running = false;
            active = false;
        } catch (IOException ex) {

        }
    }

    public void addImage(Object obj) {
        images.add(obj);
    }

    public void requestFlush() {
        flushRequested = true;

    }

    @Override
    public void run() {

        while (running) {
            if (flushRequested) {
                // The flag is cleared before sending, so a request that arrives during the send
                // triggers another pass.
                flushRequested = false;
                // Only the images queued by now are sent and removed; later ones wait for their flush.
                int queued = images.size();

                for (int i = 0; i < queued; i++) {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    ((AppInfo) images.get(i)).icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    try {
                        // The header carries the byte count so the receiver knows where the PNG
                        // ends. For example, a 2048-byte icon for package a.b is sent as
                        // "#a.b;2048\n" followed by 2048 bytes.
                        String info = "#" + ((AppInfo) images.get(i)).packageName + ";" + stream.size() + "\n";
                        output.write(info.getBytes());
                        output.flush();
                        output.write(stream.toByteArray());
                        output.flush();
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The socket is broken: the sender stops.
                        close();
                        break;
                    }

                }
                // This also runs after an error break, so the unsent entries of this batch are
                // dropped as well.
                images.subList(0, queued).clear();
            }
        }

    }

    /**
     * Loads package info into a fresh list and queues only its first entry. If the lookup yields
     * nothing, nothing is queued and no flush is requested.
     */
    public void requestIcon(String packageName, boolean flush) {
        List<AppInfo> list = new ArrayList<>();
        PackageInfoLoader.loadPackageInfo(server.context, packageName, list);
        if (!list.isEmpty()) {
            addImage(list.get(0));
            if (flush) {
                requestFlush();
            }
        }
    }
}
