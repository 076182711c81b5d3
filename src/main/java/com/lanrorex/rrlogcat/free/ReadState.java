package com.lanrorex.rrlogcat.free;

// used to keep track of a read's state so we can start off from where we left off
class ReadState {
   final LogcatAdapterModel model;

   /**
    * pid of the last parsed entry. A different pid starts a new group.
    */
   String lastPid;
   /**
    * Parity of the current group, alternating between 0 and 1.
    */
   int lastToggle;
   LogcatDisplayEntry lastEntry;
   int lastSize = 0;

   ReadState(LogcatAdapterModel model) {
      this.model = model;
   }

   ReadState(LogcatAdapterModel model, ReadState readState) {
      this.model = model;
      this.lastPid = readState.lastPid;
      this.lastToggle = readState.lastToggle;
      this.lastEntry = readState.lastEntry;
      this.lastSize = readState.lastSize;
   }
}
