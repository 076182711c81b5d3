/*
 * Handles messages for the handler LogcatFragment creates in onCreate, which is also given to
 * LogcatAdapter. Background work such as the save tasks therefore reports back on that handler's
 * thread. Codes 0 and 1 scroll to the end, smoothly or at once; 10 and 11 show a success toast and
 * 12 an error toast.
 */
package com.lanrorex.rrlogcat.free;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LogMessageCallback implements Handler.Callback {

    final LogcatFragment owner;

    LogMessageCallback(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public boolean handleMessage(Message msg) {

        boolean consume = true;

        // While auto-scroll is off, everything here but the save reports (10 to 12) is skipped and
        // true is returned. When handled, false lets the Handler's own handleMessage run too.
        if (owner.autoScrolling || msg.what >= 10) {

            // The count is rewritten only when nothing is selected, so an "N selected" label
            // stays.
            if (owner.outputList.getCheckedItemCount() == 0) {
                owner.itemCountText.setText(String.format("%d messages", owner.adapter.getCount()));
            }

            switch (msg.what) {
                case 0: {
                    owner.outputList.smoothScrollToPosition(owner.outputList.getCount());

                    break;
                }
                case 1: {

                    owner.outputList.setSelection(owner.outputList.getCount());

                    break;
                }
                // Sent by SaveSelectedTask; SaveAllTask sends 11, and both send 12 on failure.
                case 10: {

                    Toast.makeText(owner.activity, "Selected entries successfully saved to sdcard.", Toast.LENGTH_SHORT).show();
                    break;
                }
                case 11: {

                    Toast.makeText(owner.activity, "Selected entries successfully saved to sdcard.", Toast.LENGTH_SHORT).show();

                    break;
                }
                case 12: {
                    Toast.makeText(owner.activity, "Error saving to sdcard.", Toast.LENGTH_SHORT).show();

                    break;
                }
            }

            consume = false;
        }

        return consume;
    }
}
