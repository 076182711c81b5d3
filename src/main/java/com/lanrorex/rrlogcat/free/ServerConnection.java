/*
 * Connects to a log server by opening four sockets to the same host and port, one after another:
 * control, log, process list and icons, each served by its own reader thread. The control channel
 * must receive the server's device name before the others open, since IconReceiver names its
 * folder from it. After that, run idles until the shared running flag is cleared, either by a
 * reader whose stream ended or by disconnect. It then posts message 9 and closes every channel. A
 * failed connect posts message 6 with a text and disconnects.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

class ServerConnection implements Runnable {
    ControlChannel controlChannel;
    IconReceiver iconThread;
    SocketReaderThread processReader;
    LogReader logReader;

    private Socket controlSocket;
    private Socket logSocket;
    private Socket processSocket;
    private Socket iconSocket;

    public String host;
    public int port;
    /**
     * Shared stop flag: set once the control socket connects, and cleared by any reader ending, by
     * disconnect or by an interrupt.
     */
    boolean running = false;
    private Handler handler;
    String deviceName;
    /**
     * Set at the start of run so that disconnect, called from another thread, can interrupt the
     * idle sleep.
     */
    private volatile Thread thread;

    ServerConnection() {
    }

    ServerConnection(String host, int port, Handler handler, String deviceName) {
        this.host = host;
        this.port = port;
        this.handler = handler;
        this.deviceName = deviceName;
    }

    /**
     * Closing the sockets unblocks reads in the reader threads, which then end. The interrupt
     * wakes run's sleep so it exits at once rather than up to 2 seconds later.
     */
    public void disconnect() {
        try {
            if (controlSocket != null) {
                controlSocket.close();
            }

            if (processSocket != null) {
                processSocket.close();
            }

            if (iconSocket != null) {
                iconSocket.close();
            }

            if (logSocket != null) {
                logSocket.close();
            }

            if (thread != null) {
                thread.interrupt();
            }

        } catch (IOException e) {
            // If we couldn't close the socket, there's not much we can do
        }
        running = false;
    }

    private void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void run() {
        thread = Thread.currentThread();
        try {
            InetAddress serverAddr = InetAddress.getByName(host);

            controlSocket = new Socket(serverAddr, port);

            // Set before the control thread starts, since that thread's read loop runs only while
            // this is true.
            running = true;

            controlChannel = new ControlChannel(this, controlSocket, handler);

            new Thread(controlChannel).start();

            // Wait until the server has sent its device name
            while (controlChannel.deviceName.equals("unknown")) {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                    // Nothing to do
                }
            }
            logSocket = new Socket(serverAddr, port);

            logReader = new LogReader(this, logSocket, handler);

            new Thread(logReader).start();

            processSocket = new Socket(serverAddr, port);

            processReader = new SocketReaderThread(processSocket, handler);

            new Thread(processReader).start();

            iconSocket = new Socket(serverAddr, port);

            iconThread = new IconReceiver(this, iconSocket, handler);

            new Thread(iconThread).start();

        } catch (UnknownHostException e1) {
            sendMessage(6, "Unknown Host: Unable to connect...\n");
            disconnect();
            return;
        } catch (IOException e1) {
            sendMessage(6, "IO Error: Unable to connect...\n");
            disconnect();
            return;
        }

        // Checked every 2 seconds; an interrupt from disconnect ends the loop at once.
        while (running) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                running = false;
                break;
            }
        }
        // Reached only after the connect succeeded, whatever stopped it, so 9 marks the end of a
        // working session while 6 marks a failed connect.
        sendMessage(9, host); // normal exit

        controlChannel.close();
        processReader.close();
        iconThread.close();
        logReader.close();
    }
}
