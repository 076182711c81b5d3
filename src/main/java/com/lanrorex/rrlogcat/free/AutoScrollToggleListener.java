/*
 * Flips LogcatFragment.autoScrolling, mirrors it onto the checkbox, and jumps to the end of the
 * log when turned on.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class AutoScrollToggleListener implements View.OnClickListener {

    final LogcatFragment owner;

    AutoScrollToggleListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onClick(View v) {
        owner.autoScrolling = !owner.autoScrolling;
        if (owner.autoScrolling) {
            // setChecked runs only when the box disagrees, so the checkbox listener then sees
            // matching states and does not click back.
            if (!owner.autoScrollCheckBox.isChecked()) {
                owner.autoScrollCheckBox.setChecked(true);
            }

            owner.outputList.setSelection(owner.outputList.getCount());
        } else {
            if (owner.autoScrollCheckBox.isChecked()) {
                owner.autoScrollCheckBox.setChecked(false);
            }
        }
    }
}
