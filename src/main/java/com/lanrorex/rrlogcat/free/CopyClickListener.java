/*
 * Copies the checked log rows to the clipboard as plain text and confirms with a long toast.
 */
package com.lanrorex.rrlogcat.free;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

class CopyClickListener implements View.OnClickListener {

    final LogcatFragment owner;

    CopyClickListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    /**
     * Copies the checked entries, one line each, in ascending position order. The entry.pid value is
     * right-aligned to five characters, so 123 becomes two spaces followed by 123.
     */
    @Override
    public void onClick(View v) {
        StringBuilder builder = new StringBuilder();
        // Can hold positions that were once checked and are now mapped to false, hence the valueAt
        // test below.
        SparseBooleanArray selected = owner.outputList.getCheckedItemPositions();

        if (selected != null) {
            for (int i = 0; i < selected.size(); i++) {
                if (selected.valueAt(i)) {

                    LogcatDisplayEntry entry = owner.adapter.getEntry(selected.keyAt(i));
                    // Each line reads timestamp, space, level, slash, tag, the padded pid in
                    // parentheses, a colon and space, then the message.
                    builder.append(entry.timestamp).append(" ").append(entry.level).append("/").append(entry.tag).append("(").append(String.format("%5s", entry.pid)).append("): ").append(entry.message).append("\n");
                }
            }

            // If every listed position is unchecked, nothing is copied and no toast shows.
            if (builder.length() > 0) {
                ClipboardUtil.copy(owner.activity, "RRLogcat", builder.toString());
                Toast.makeText(owner.activity, "Selected text copied to clipboard.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
