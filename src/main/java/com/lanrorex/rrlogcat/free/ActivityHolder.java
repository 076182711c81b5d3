package com.lanrorex.rrlogcat.free;

/**
 * Pairs a LogcatActivity with whether it is currently selected.
 */
class ActivityHolder {
   final LogcatActivity activity;

   boolean selected;

   ActivityHolder(LogcatActivity activity) {
      this.activity = activity;
   }
}
