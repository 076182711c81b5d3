/*
 * Carries one parsed batch and the ReadState after it from LogReaderTask to LogcatMessageHandler2
 * as Message.obj.
 */
package com.lanrorex.rrlogcat.free;

import java.util.List;

class LogBatch {
   LogBatch(LogcatAdapterModel model, List entries, ReadState state) {
      this.model = model;
      this.entries = entries;
      this.state = state;
   }

   ReadState state;
   final LogcatAdapterModel model;
   List entries;
}
