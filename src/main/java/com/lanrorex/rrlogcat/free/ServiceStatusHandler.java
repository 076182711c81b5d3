/*
 * Handles logStore's status messages. On 7 it forwards the current line count to the log handler
 * as message 1. It also keeps lastStatsTime, set on the first update and refreshed once more than
 * 5000 ms have passed. Other codes are ignored.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;

class ServiceStatusHandler implements Handler.Callback {

    private final P2PClientService service;

    ServiceStatusHandler(P2PClientService p2PClientService) {
        this.service = p2PClientService;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 7:
                this.service.notifyLogHandler(1, service.logStore.lines.size());
                if (this.service.lastStatsTime == 0) {
                    this.service.lastStatsTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - this.service.lastStatsTime > 5000) {
                        this.service.lastStatsTime = System.currentTimeMillis();
                    }
                }
                return false;
            default:
                return false;
        }
    }

}
