/*
 * Runs StatusHandler on a thread with its own Looper; message 100, queued before loop blocks,
 * starts logcat reading.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Looper;

class LooperThread implements Runnable {
    final LogcatReaderService service;

    LooperThread(LogcatReaderService service) {
        this.service = service;
    }

    public void run() {
        Looper.prepare();
        service.statusHandler = new StatusHandler(service);
        service.statusHandler.sendEmptyMessage(100);
        Looper.loop();
    }
}
