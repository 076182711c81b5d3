/*
 * Handles the messages a connection posts to the service. Connection events update connectionState
 * and are forwarded through notifyLogHandler, and log text is parsed into lines for logStore.
 * Process entries are stored with their icons, which are loaded from the icon directory or
 * requested from the remote side. Unknown codes are shown as a toast.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class ServiceMessageHandler implements Handler.Callback {

    private final P2PClientService service;

    ServiceMessageHandler(P2PClientService p2PClientService) {
        this.service = p2PClientService;
    }

    /**
     * Allows only names whose .png file resolves, after canonical path resolution, inside the icon
     * directory; for example, "../x" lands outside and is refused. The trailing separator keeps a
     * sibling such as "icons2" from matching the base "icons". Any IOException refuses the name.
     */
    private boolean isIconInDirectory(String name) {
        String directory = String.valueOf(this.service.clientRunnable.iconThread.serverDirectory);
        try {
            String basePath = new File(directory).getCanonicalPath();
            String iconPath = new File(directory, name + ".png").getCanonicalPath();
            return iconPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages sent to a handler from an earlier connection are dropped here.
        if (msg.getTarget() != this.service.clientHandler) {
            return false;
        }
        switch (msg.what) {
            // Loads the named icon file into logStore when it lies inside the icon directory.
            case 30:
                if (isIconInDirectory("" + msg.obj)) {
                    this.service.logStore.putBitmap("" + msg.obj, BitmapFactory.decodeFile(this.service.clientRunnable.iconThread.serverDirectory + "/" + msg.obj + ".png"));
                }
                break;
            // Codes 6 and 9 both end the connection; only 6 sets the error flag and sends the
            // error text.
            case 6:
            case 9:
                this.service.connectionState.remoteAddress = "";
                this.service.connectionState.connected = false;
                if (msg.what == 6) {
                    this.service.connectionState.hasError = true;
                    this.service.notifyLogHandler(6, "Error connecting to " + this.service.connectionState.deviceName);
                } else {
                    this.service.notifyLogHandler(9, "");
                }
                this.service.disconnect();
                return false;
            case 8:
                this.service.connectionState.remoteAddress = "" + msg.obj;
                this.service.connectionState.connected = true;
                this.service.notifyLogHandler(8, "");
                return false;
            case 10:
                this.service.connectionState.lastMessage = "" + msg.obj;
                return false;
            // Each chunk is appended, then the buffer is parsed only if "): " appears at index 21
            // or later. Otherwise the whole buffer is discarded.
            case 20:
                this.service.lineBuffer.append((String) msg.obj);
                int parenEndpos = this.service.lineBuffer.indexOf("): ", 21);
                if (parenEndpos == -1) {
                    // reset the buffer
                    this.service.lineBuffer.delete(0, this.service.lineBuffer.length());
                } else {
                    // Fixed offsets are used: the first 18 characters and the character at index
                    // 19 are passed to addLine as separate fields.
                    char levelChar = this.service.lineBuffer.charAt(19);
                    // the pid starts at the first non-space character of the padded field before "): "
                    int pidStart = parenEndpos - 5;
                    // For "( 1234): " pidStart lands on "1", giving "1234". For "(  123): " two
                    // spaces are skipped, giving "123". At most two spaces are skipped.
                    if (this.service.lineBuffer.charAt(pidStart) == ' ') {
                        if (this.service.lineBuffer.charAt(pidStart + 1) != ' ') {
                            pidStart++;

                        } else {
                            pidStart += 2;

                        }
                    }
                    String pid = this.service.lineBuffer.substring(pidStart, parenEndpos);
                    String line = this.service.lineBuffer.toString();
                    this.service.logStore.addLine(pid, this.service.lineBuffer.substring(0, 18), levelChar, line);
                    // Cleared after each parsed line, so the next chunk starts fresh.
                    this.service.lineBuffer.setLength(0);
                }
                return false;
            case 17:
                LogMessage logMessage = (LogMessage) msg.obj;
                String name = logMessage.name;
                String owner = logMessage.owner;
                String path = logMessage.path;
                String isVisible = logMessage.visible;

                // Visible entries get their icon loaded once if the file exists, or requested over
                // the control channel if it does not. Hidden entries and paths outside the
                // directory get neither.
                boolean iconInDirectory = isIconInDirectory(path);

                if (iconInDirectory && new File(this.service.clientRunnable.iconThread.serverDirectory, logMessage.path + ".png").isFile() && isVisible.equals("true")) {
                    if (this.service.logStore.bitmaps.get(path) == null) {
                        this.service.logStore.putBitmap(path, BitmapFactory.decodeFile(this.service.clientRunnable.iconThread.serverDirectory + "/" + path + ".png"));
                    }
                } else if (iconInDirectory && isVisible.equals("true")) {
                    this.service.clientRunnable.controlChannel.requestIcon(logMessage.path);
                }

                // Entries are keyed by name. A new name creates a ProcessLogStats; a known one has
                // its owner, path and visibility updated.
                if (this.service.logStore.entries.get(name) == null) {
                    ProcessLogStats entry = new ProcessLogStats();
                    entry.owner = owner;
                    entry.path = path;
                    entry.name = name;
                    entry.visible = isVisible.equals("true");
                    this.service.logStore.entries.put(name, entry);
                } else {
                    ((ProcessLogStats) this.service.logStore.entries.get(name)).owner = owner;
                    ((ProcessLogStats) this.service.logStore.entries.get(name)).path = path;
                    ((ProcessLogStats) this.service.logStore.entries.get(name)).visible = isVisible.equals("true");
                }
                // Every entry, new or updated, is announced to the log handler as -10 with its
                // path.
                this.service.notifyLogHandler(-10, path);
                return false;
            case 7:
                return false;
            // Any other code shows its payload in a toast.
            default:
                Toast.makeText(this.service, "other: " + msg.obj, Toast.LENGTH_LONG).show();
                return false;
        }
        return false;
    }
}
