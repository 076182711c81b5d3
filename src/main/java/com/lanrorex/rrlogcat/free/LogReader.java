/*
 * Reads the log stream of a ServerConnection on its own thread. After sending the client version
 * line, it posts every received line, unparsed, to the handler as message 20. It stops when the
 * stream ends, when a read fails (as when disconnect closes the socket) or when owner.running
 * becomes false. It then closes its socket and streams and clears owner.running so the whole
 * connection shuts down.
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
 * Receives log entries
 */
class LogReader implements Runnable {
    private Socket socket;
    private BufferedReader reader;
    public PrintWriter writer;

    private Handler handler;
    final ServerConnection owner;

    /**
     * Streams left null on failure are detected at the top of run.
     */
    public LogReader(ServerConnection serv, Socket socket, Handler h) {
        owner = serv;

        this.socket = socket;
        this.handler = h;
        try {
            reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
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
        String line;
        // Only the version is sent here; the control channel exchanges the device names.
        send("P2P_CLIENT_VERSION:1.0");

        // running is checked only between lines; a readLine that is blocked ends when the socket
        // is closed.
        while (owner.running) {
            try {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                sendMessage(20, line);
            } catch (IOException e) {
                // socket closed
                break;
            }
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
        // Clearing the shared flag ends ServerConnection.run's wait loop and the loops of the
        // other readers.
        owner.running = false;
    }
}
