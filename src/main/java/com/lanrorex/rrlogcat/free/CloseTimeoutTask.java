/*
 * Polls owner.connected every 200 ms for up to timeoutMillis; if it is still false after that,
 * clears owner.running and closes owner.socket.
 */
package com.lanrorex.rrlogcat.free;

import java.io.IOException;

class CloseTimeoutTask implements Runnable {
   final AdbLogcatClient owner;
   final int timeoutMillis;

   CloseTimeoutTask(AdbLogcatClient owner, int timeoutMillis) {
      this.owner = owner;
      this.timeoutMillis = timeoutMillis;
   }

   public void run() {
      long startTime = System.currentTimeMillis();

      while (System.currentTimeMillis() - startTime < timeoutMillis && !owner.connected) {
         // An interrupt does not end the wait: it is only printed and the polling goes on.
         try {
            Thread.sleep(200L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      if (!owner.connected) {
         try {
            owner.running = false;
            owner.socket.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }
}
