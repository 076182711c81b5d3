/*
 * Runs the control connection of a ServerConnection on its own thread. It first sends this
 * device's name and the client version, then reads key/value line pairs from the server until the
 * stream ends or the owner stops. Received values are stored in fields and posted to the handler:
 * message 8 for the device name and 10 for the server version. The owner waits for deviceName to
 * leave "unknown" before it opens its other sockets. When this loop ends it clears owner.running,
 * which stops the other readers too.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Exchanges device names and versions with the server, sends icon requests
 */
class ControlChannel implements Runnable {
    private Socket socket;
    private BufferedReader reader;
    public PrintWriter writer;

    private Handler handler;

    String deviceName;
    String serverVersion;
    final ServerConnection owner;

    /**
     * If a stream cannot be opened, the reader or writer stays null, and run then closes the
     * socket and returns at once.
     */
    public ControlChannel(ServerConnection serv, Socket socket, Handler h) {
        owner = serv;

        // ServerConnection polls deviceName and goes on only once a received name replaces this
        // starting value.
        deviceName = "unknown";
        serverVersion = "unknown";

        this.socket = socket;
        this.handler = h;
        try {
            reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            // Auto-flush is on, so each println is sent at once.
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream())), true);
        } catch (IOException e) {
            // Something is wrong if this fails
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // Oh, well
        }
    }

    void send(String m) {
        if (writer != null) {
            writer.println(m);
        }
    }

    void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void run() {
        if (reader == null || writer == null) {
            // The socket's streams could not be opened.
            close();
            owner.running = false;
            return;
        }
        // Each key line is followed by its value on the next line, the same pairing the loop below
        // expects from the server.
        send("device_name:");
        send(owner.deviceName);
        String line;
        send("client_version:");
        send("P2P_CLIENT_VERSION:1.0");

        try {
            while (owner.running) {

                line = reader.readLine();
                if (line == null) {
                    break;
                }

                // A key whose value line never comes (stream ended) leaves the field unchanged;
                // any other line is ignored.
                if (line.equals("device_name:")) {
                    line = reader.readLine();
                    if (line != null) {
                        deviceName = line;
                        sendMessage(8, line);
                    }
                } else if (line.equals("server_version:")) {
                    line = reader.readLine();
                    if (line != null) {
                        serverVersion = line;
                        sendMessage(10, line);
                    }

                }
            }
        } catch (IOException e) {
            // socket closed
        }

        try {
            socket.close();
        } catch (IOException e) {
            // we're done
        }
        writer.close();
        try {
            reader.close();
        } catch (IOException e) {
            // thanks for reading
        }
        // Clearing the shared flag ends ServerConnection's wait loop, which then closes all four
        // channels.
        owner.running = false;
    }

    /**
     * The pid goes as its own line after the key; the icon itself arrives on IconReceiver's
     * socket, not here.
     */
    public void requestIcon(String pid) {
        send("requestIcon:");
        send(pid);
    }
}
