/*
 * Clears the log selection and returns the action bar to its unselected look: total entry count
 * shown, cancel icon hidden, copy disabled.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class CancelSelectionListener implements View.OnClickListener {

    final LogcatFragment owner;

    CancelSelectionListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while the fragment is detached from its activity.
        if (owner.listener != null) {
            owner.adapter.clearSelection();
            owner.cancelSelectedIcon.setVisibility(View.INVISIBLE);
            owner.itemCountText.setText(String.format("%d entries", owner.adapter.getCount()));
            owner.clipboardButton.setEnabled(false);
            owner.outputList.clearChoices();
            owner.adapter.notifyDataSetChanged();
        }
    }
}
