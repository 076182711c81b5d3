/*
 * Receives process icons from the server on a dedicated socket and writes each one to a PNG file
 * in a per-server folder on external storage. The constructor picks that folder from the name the
 * control channel has already received, so it must be built after that name arrives, as
 * ServerConnection does. run then scans the stream for "#name;size" headers, copies exactly size
 * bytes to name.png and posts message 30 with the name. It stops when the stream ends or
 * owner.running turns false.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Receives icons
 */
class IconReceiver implements Runnable {
    private Socket socket;
    private InputStream input;

    private Handler handler;
    final ServerConnection owner;
    String serverDirectory;
    final String iconDirectory;

    public IconReceiver(ServerConnection serv, Socket socket, Handler h) {
        owner = serv;
        iconDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rrlogcat/remote/icons/";
        this.socket = socket;
        this.handler = h;
        try {
            input = this.socket.getInputStream();
        } catch (IOException e) {
            // Something is wrong if this fails
        }

        File base = new File(iconDirectory);
        base.mkdirs();
        File dir;

        // The name comes from the server, so the resolved folder is checked to stay inside the
        // icons base. A name such as "../x" resolves above it and falls back to "unknown-server".
        dir = new File(base, owner.controlChannel.deviceName);
        boolean inside = isInside(base, dir);
        if (inside) {
            dir.mkdirs();
        }

        // The fallback is also taken when mkdirs failed and the folder does not exist.
        if (inside && dir.isDirectory()) {
            serverDirectory = dir.getAbsolutePath();
        } else {
            dir = new File(iconDirectory, "unknown-server");
            dir.mkdirs();
            serverDirectory = dir.getAbsolutePath();
        }

        // A .nomedia file makes Android media scanning skip the folder, so the icons do not appear
        // in galleries; a failure to create it is ignored.
        File noMediaFile = new File(dir, ".nomedia");

        if (!noMediaFile.isFile()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {

            }
        }
    }

    private static boolean isInside(File base, File f) {
        try {
            // The separator is appended so a sibling such as "iconsX" is not accepted as a prefix
            // match of "icons".
            String basePath = base.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // Oh, well
        }
    }

    void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void run() {
        // The header is read one byte at a time so that no icon bytes are pulled past its newline.
        byte[] buffer = new byte[1];
        if (input == null) {
            // The socket's stream could not be opened.
            close();
            return;
        }

        try {
            while (owner.running) {
                if (input.read(buffer, 0, 1) == -1) {
                    break;
                }
                // Header line: "#<name>;<size>\n", followed by the icon bytes
                if ((char) buffer[0] == '#') {
                    StringBuilder sb = new StringBuilder(40);
                    while (input.read(buffer, 0, 1) != -1) {
                        if ((char) buffer[0] == '\n') {
                            break;
                        }
                        sb.append((char) buffer[0]);
                    }
                    String header = sb.toString();
                    int filesize;
                    try {
                        // Everything after the first ';' must be a decimal size; a bad number
                        // gives -1 and the header is dropped.
                        filesize = Integer.valueOf(header.substring(header.indexOf(';') + 1));
                    } catch (NumberFormatException e) {
                        filesize = -1;
                    }
                    // The ';' check is needed on its own. For "#42" there is no ';', so indexOf
                    // gives -1 and substring(0) is "42", which parses; the header is still
                    // rejected.
                    if (filesize < 0 || header.indexOf(';') < 0) {
                        continue; // not a header: look for the next one
                    }
                    // getName keeps only the last path element, so a name "a/b" writes b.png in
                    // the server folder; an existing file of that name is overwritten.
                    File f = new File(serverDirectory, new File(header.substring(0, header.indexOf(';'))).getName() + ".png");
                    f.createNewFile();
                    int count;
                    // The icon is copied in pieces, whatever size the header gives.
                    byte[] chunk = new byte[4096];
                    FileOutputStream fos = new FileOutputStream(f);
                    try {
                        while (filesize != 0) {

                            // No read asks for more bytes than remain, so the next header stays in
                            // the stream. A 10000-byte icon takes at least three reads, for
                            // example 4096, 4096 and 1808. A size of 0 writes an empty file.
                            count = input.read(chunk, 0, Math.min(filesize, chunk.length));
                            if (count == -1) {
                                // The peer closed mid-icon: no partial icon is kept.
                                f.delete();
                                throw new EOFException();
                            }
                            fos.write(chunk, 0, count);
                            filesize -= count;
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }


                    // Posted only after the file has been fully written and closed, so it is
                    // complete when the message is handled.
                    sendMessage(30, header.substring(0, header.indexOf(';')));
                }
            }
        } catch (IOException e) {
            // socket closed
        }
    }
}
