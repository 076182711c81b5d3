/*
 * Empties the displayed log, tells the activity which logId to clear, and disables every action
 * button until entries arrive again.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final LogcatFragment owner;

    ClearClickListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onClick(View v) {
        // Checked positions are dropped together with the rows they pointed at.
        owner.outputList.clearChoices();
        owner.adapter.model.clear();
        if (owner.listener != null) owner.listener.onClearRequested(owner.logId);

        owner.saveButton.setEnabled(false);
        owner.clipboardButton.setEnabled(false);
        owner.shareButton.setEnabled(false);
        owner.clearButton.setEnabled(false);

        owner.itemCountText.setText("");
        owner.cancelSelectedIcon.setVisibility(View.INVISIBLE);
    }
}
