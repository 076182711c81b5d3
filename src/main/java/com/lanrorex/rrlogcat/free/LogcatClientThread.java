/*
 * Serves a client's first connection, which carries log lines. It posts 425 with the address and
 * sends one greeting line. It then relays each incoming line to the handler as 426 until the
 * server stops running, the peer closes or the socket fails. Finally it posts 427 and closes its
 * streams.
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

class LogcatClientThread implements Runnable {

    private Socket socket;

    private Handler handler;
    private BufferedReader reader;
    private PrintWriter writer;
    boolean connected;
    String address, name;
    final SocketServerThread server;

    /**
     * ClientSession passes the host address as name as well. A stream failure is swallowed without
     * a log, leaving connected false and writer possibly null.
     */
    LogcatClientThread(SocketServerThread server, Socket socket, Handler handler, String name) {
        this.server = server;
        this.name = name;
        this.socket = socket;
        address = this.socket.getInetAddress().getHostAddress();
        this.handler = handler;
        try {
            reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream())), true);
            connected = true;
        } catch (IOException e) {
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ex) {
        }
        connected = false;
    }

    void writeLine(String line) {
        if (writer != null) {
            writer.println(line);
        }
    }

    void postMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        postMessage(425, address);
        writeLine("00-00 00:00:00.000 I/Begin(00000): Welcome to Root Required Logcat+ Server! P2P_SERVER_VERSION:1.0");

        String in;
        try {
            // server.running is checked only between reads, so after the server stops the thread
            // still waits for the next line or for close to break the read.
            while (server.running) {
                if ((in = reader.readLine()) != null) {
                    postMessage(426, in);
                } else break;
            }

        } catch (IOException ex) {
        }
        postMessage(427, address);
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
