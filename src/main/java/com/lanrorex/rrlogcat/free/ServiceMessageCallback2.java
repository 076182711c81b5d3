/*
 * Handles events from the client server on the service's behalf. Client text and version messages
 * (420, 428) become status 0 messages, and connects and disconnects (421, 423) update groupCounter
 * and are reported. Code 422 tears the client server down, 424 sends every known process to the
 * client, and 425 marks the client ready, which together with clientConnected gates all
 * broadcasts. Returning true marks every message, known or not, as handled, so the Handler's own
 * handleMessage is never called.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

class ServiceMessageCallback2 implements Handler.Callback {
    final LogcatReaderService service;

    ServiceMessageCallback2(LogcatReaderService serv) {
        service = serv;
    }

    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 420: {
                service.sendStatus(0, "client_says: " + msg.obj);

                break;
            }

            case 421: {
                ClientInfo client = (ClientInfo) msg.obj;
                service.groupCounter.add(client);
                service.sendStatus(421, client);

                break;
            }

            case 422: {
                service.sendStatus(-6, "");

                // Both flags are cleared before stopping, so broadcasts from the other handlers
                // stop even while the server is shutting down.
                service.clientConnected = false;
                service.clientReady = false;
                if (service.clientServer != null) {
                    // The field is nulled after stop, and every broadcast site checks it for null.
                    service.clientServer.stop();
                    service.clientServer = null;
                }
                if (service.clientServerThread != null) {
                    service.clientServerThread.interrupt();
                }

                service.groupCounter.reset();

                service.clientServerThread = null;

                break;
            }

            case 424: {
                // Send every known process to the client
                Iterator it = service.logcatReader.model.entries.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    ProcessLogStats pls = (ProcessLogStats) service.logcatReader.model.entries.get(key);
                    // Checked for each entry, so a client that drops mid-loop gets no further
                    // entries.
                    if (service.clientServer != null && service.clientReady && service.clientConnected) {
                        service.clientServer.broadcastEntry(pls.name, pls.path, pls.owner, pls.visible ? "true" : "false");
                    }
                }

                break;
            }

            case 425: {
                service.clientReady = true;

                break;
            }

            case 423: {
                ClientInfo client = (ClientInfo) msg.obj;
                service.groupCounter.decrementCount();
                service.sendStatus(423, "client " + client.deviceName + "(" + client.address + ") has disconnected.");

                break;
            }

            case 429: {
                service.sendStatus(429, msg.obj);
                break;
            }

            case 428: {
                service.sendStatus(0, "client_says_version: " + ((ClientInfo) msg.obj).clientVersion);

                break;
            }
        }
        return true;
    }
}
