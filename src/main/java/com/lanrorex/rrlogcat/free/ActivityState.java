package com.lanrorex.rrlogcat.free;

/**
 * Visibility, pause and enabled flags kept for one LogcatActivity.
 */
class ActivityState {
   final LogcatActivity activity;

   boolean visible;
   boolean paused;
   boolean enabled;

   ActivityState(LogcatActivity activity) {
      this.activity = activity;
   }
}
