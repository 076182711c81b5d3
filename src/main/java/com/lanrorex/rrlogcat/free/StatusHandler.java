/*
 * Handles status codes on the service's looper thread. Negative codes are logcat or su start
 * failures and disable readerState, and 100 creates the RootLogcatReader and starts reading. Codes
 * 3, 5 and 6 track su start-up, 7 relays a new log line, and 2 asks for the details of a newly
 * seen pid. Most codes are forwarded with sendStatus. Those that set a message also add an event
 * under the "SU" id, stamped when handled.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

class StatusHandler extends Handler {
    final LogcatReaderService service;

    StatusHandler(LogcatReaderService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        // Codes that leave message empty add no event.
        String message = "", time = "";
        switch (msg.what) {
            /*
             * logcat could not be started
             */
            case -3: {
                service.readerState.enabled = false;
                service.sendStatus(-3, "");
                message = "error starting logcat";
                time = service.getTimestamp();
                break;
            }

            /*
             * su pid could not be obtained
             */
            case -2: {
                service.readerState.enabled = false;
                service.sendStatus(-2, "");
                message = "error getting su pid";
                time = service.getTimestamp();
                break;
            }

            /*
             * su could not be started
             */
            case -1: {
                service.readerState.enabled = false;
                service.sendStatus(-1, "");
                message = "error getting su pid";
                time = service.getTimestamp();
                break;
            }

            /*
             * starting access to logcat
             */
            case 100: {
                // The reader gets this same handler, so its progress and failures come back here
                // as the codes below.
                service.logcatReader = new RootLogcatReader(service.statusHandler);
                service.logcatReader.startReading();
                // Set right after startReading returns; a later failure code clears it again.
                service.readerState.enabled = true;
                service.sendStatus(100, "");
                message = "starting access to logcat";
                time = service.getTimestamp();
                break;
            }

            /*
             * Waiting for su access
             */
            case 3: {
                service.sendStatus(3, "");
                message = "Getting SU Access.";
                time = service.getTimestamp();
                break;
            }

            /*
             * su started
             */
            case 5: {
                service.sendStatus(5, "");
                message = "Started SU.";
                time = service.getTimestamp();
                break;
            }

            /*
             * su pid received
             */
            case 6: {
                service.sendStatus(6, "");
                message = "su pid: " + msg.obj;
                time = service.getTimestamp();
                break;
            }

            /*
             * new log line
             */
            case 7: {
                // The raw line goes first to a connected, ready client; the UI gets only the new
                // line count, for example 42 after the 42nd line.
                if (service.clientServer != null && service.clientReady && service.clientConnected) {
                    service.clientServer.broadcastMessage((String) msg.obj);
                }
                service.sendStatus(7, service.logcatReader.model.lines.size());
                break;
            }

            case 1:
                break;

            case 2:
                // LogcatModel.addLine posts message 2 once per new key, so each pid is looked up
                // once per model; both lookups take the pid as a string.
                service.pidManager.requestCmdline("" + msg.obj);
                service.entryManager.requestEntry("" + msg.obj);
                break;

            case 55:
                break;

            default:
                // Unknown codes go to the default Handler handling.
                super.handleMessage(msg);
        }
        if (!message.isEmpty()) {
            service.addEvent(message, "SU", time);
        }
    }
}
