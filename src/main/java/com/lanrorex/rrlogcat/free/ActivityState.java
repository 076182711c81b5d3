package com.lanrorex.rrlogcat.free;

/**
 * Bound, connecting and rootMode flags of the reader service connection, kept for one
 * LogcatActivity.
 */
class ActivityState {
   final LogcatActivity activity;

   boolean bound;
   boolean connecting;
   boolean rootMode;

   ActivityState(LogcatActivity activity) {
      this.activity = activity;
   }
}
