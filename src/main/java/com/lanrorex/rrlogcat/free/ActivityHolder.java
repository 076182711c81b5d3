package com.lanrorex.rrlogcat.free;

/**
 * Pairs a LogcatActivity with whether its client service is connected.
 */
class ActivityHolder {
   final LogcatActivity activity;

   boolean connected;

   ActivityHolder(LogcatActivity activity) {
      this.activity = activity;
   }
}
