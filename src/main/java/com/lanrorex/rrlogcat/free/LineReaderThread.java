/*
 * Serves a client's second connection. Every line the client sends is posted to the handler as
 * code 430, framed by 424 on connect and 431 on disconnect, both carrying the client's address.
 * writeLines sends a four-line record back to the client. A close from the session makes the
 * blocked read fail, which ends the thread.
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

class LineReaderThread implements Runnable {

    private Socket socket;

    private Handler handler;
    private BufferedReader reader;
    private PrintWriter writer;

    /**
     * Set only when both streams opened; ClientSession.isReady reads it.
     */
    boolean connected;

    private String address;

    LineReaderThread(Socket socket, Handler handler) {
        this.socket = socket;
        address = this.socket.getInetAddress().getHostAddress();
        this.handler = handler;
        try {
            reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream())), true);
            connected = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ex) {

        }
        connected = false;
    }

    /**
     * Always four lines in this order, so the peer can split records by counting lines. With a
     * null writer the record is dropped silently.
     */
    void writeLines(String pid, String path, String owner, String visible) {
        if (writer != null) {
            writer.println(pid);
            writer.println(path);
            writer.println(owner);
            writer.println(visible);
        }
    }

    private void postMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        if (reader == null || writer == null) {
            // The socket's streams could not be opened.
            close();
            return;
        }
        postMessage(424, address);
        String in;
        try {
            // The loop ends when the peer closes (null) or the socket is closed (IOException).
            // Both paths post 431.
            while ((in = reader.readLine()) != null) {
                postMessage(430, in);
            }
        } catch (IOException ex) {
        }
        postMessage(431, address);
        try {
            socket.close();
        } catch (IOException ex) {
        }
        writer.close();
        try {
            reader.close();
        } catch (IOException ex) {
        }
    }

}
