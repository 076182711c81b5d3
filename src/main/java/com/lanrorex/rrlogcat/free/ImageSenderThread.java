package com.lanrorex.rrlogcat.free;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class ImageSenderThread implements Runnable {

    private Socket socket;
    private OutputStream output;
    private volatile boolean running = false;

    public List images;
    volatile boolean flushRequested;
    boolean active;
    final SocketServerThread server;

    public ImageSenderThread(SocketServerThread server, Socket socket,
                             Handler handler) {

        this.server = server;
        images = new ArrayList<>();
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
                flushRequested = false;

                for (int i = 0; i < images.size(); i++) {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    ((AppInfo) images.get(i)).icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    try {
                        String info = "#" + ((AppInfo) images.get(i)).packageName + ";" + stream.size() + "\n";
                        byte[] sendData = info.getBytes();
                        output.write(sendData);
                        output.flush();
                        output.write(stream.toByteArray());
                        output.flush();
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                images.clear();
            }
        }

    }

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
