/*
 * Runs the control connection for one client of the socket server. On start it reports the client,
 * sends this device's label and protocol version, then accepts three more connections from the
 * shared server socket in a fixed order (log, line, image), each served on its own thread. It then
 * reads control commands until the server stops or the stream ends. Icon requests go to the image
 * sender and name or version updates go to the handler. At the end it closes all four sockets.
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

class ClientSession implements Runnable {

    //control messaging
    private Socket socket;
    private Handler handler;
    private BufferedReader reader;
    private PrintWriter writer;

    private Socket logcatSocket;
    private Socket lineSocket;
    private Socket imageSocket;

    private ImageSenderThread imageSender;
    LogcatClientThread logcatThread;
    LineReaderThread lineReaderThread;

    //client info
    private ClientInfo clientInfo;

    final SocketServerThread server;

    /**
     * If the streams cannot be opened, this is only logged and reader and writer stay null;
     * writeLine checks for a null writer.
     */
    ClientSession(SocketServerThread server, Socket socket, Handler handler) {
        this.server = server;
        clientInfo = new ClientInfo();
        this.socket = socket;
        clientInfo.address = this.socket.getInetAddress().getHostAddress();
        this.handler = handler;
        try {
            reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream())), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only once all three child connections have been accepted and none of them has been
     * closed since.
     */
    boolean isReady() {
        return logcatThread != null && lineReaderThread != null && imageSender != null &&
                logcatThread.connected && lineReaderThread.connected && imageSender.active;
    }

    /**
     * Each accept gets its role only from its position, so the client must open its log, line and
     * image connections in exactly this order.
     */
    void acceptClients() {
        try {
            logcatSocket = server.serverSocket.accept();
            logcatThread = new LogcatClientThread(server, logcatSocket, server.handler, logcatSocket.getInetAddress().getHostAddress());
            new Thread(logcatThread).start();

            lineSocket = server.serverSocket.accept();
            lineReaderThread = new LineReaderThread(lineSocket, server.handler);
            new Thread(lineReaderThread).start();

            imageSocket = server.serverSocket.accept();
            imageSender = new ImageSenderThread(server, imageSocket, server.handler);
            new Thread(imageSender).start();

        } catch (IOException e) {
            e.printStackTrace();
            // Without its three connections the session cannot serve: it ends here.
            disconnect();
        }
    }

    /**
     * Closing the control socket makes a readLine blocked in run fail, which ends its loop.
     * Children that were never accepted are null and are skipped.
     */
    public void disconnect() {
        try {
            socket.close();
        } catch (IOException ex) {
        }
        //disconnect the children that were accepted
        if (logcatThread != null) {
            logcatThread.close();
        }
        if (lineReaderThread != null) {
            lineReaderThread.close();
        }
        if (imageSender != null) {
            imageSender.close();
        }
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
        // The handler receives the live ClientInfo object, so the field changes made next, and
        // later ones, are visible through it without another message.
        postMessage(421, clientInfo);
        clientInfo.connected = true;
        clientInfo.connectTime = System.currentTimeMillis();
        writeLine("device_name:");
        writeLine(server.label);
        writeLine("server_version:");
        writeLine("P2P_SERVER_VERSION:1.0");
        // Blocks until all three child connections arrive, so no control command is read before
        // then.
        acceptClients();
        String s;

        try {
            // A command is a keyword line followed by one value line. For example, "device_name:"
            // and then "Tab" sets deviceName to "Tab" and posts 429. Any line that is not a
            // keyword is posted as 420, and a null read means the peer closed.
            while (server.running) {
                if ((s = reader.readLine()) != null) {
                    if (s.equals("requestIcon:")) {
                        if ((s = reader.readLine()) != null) {
                            imageSender.requestIcon(s, true);
                        }
                    } else if (s.equals("device_name:")) {
                        if ((s = reader.readLine()) != null) {
                            clientInfo.deviceName = s;
                            postMessage(429, clientInfo);
                        }
                    } else if (s.equals("client_version:")) {
                        if ((s = reader.readLine()) != null) {
                            clientInfo.clientVersion = s;
                            postMessage(428, clientInfo);
                        }
                    } else {
                        postMessage(420, s);
                    }
                } else break;
            }

        } catch (IOException ex) {
        }
        // The end of the session is recorded on the same ClientInfo object, which lets the user
        // list later drop it through removeDisconnected.
        clientInfo.connected = false;
        clientInfo.disconnectTime = System.currentTimeMillis();
        postMessage(423, clientInfo);

        disconnect();
        writer.close();
        try {
            reader.close();
        } catch (IOException ex) {
        }
    }
}
