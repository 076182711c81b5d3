/*
 * Keeps the checkbox and LogcatFragment.autoScrolling in step: whenever the new checked state
 * disagrees with the flag, it clicks the toggle, which flips the flag.
 */
package com.lanrorex.rrlogcat.free;

import android.widget.CompoundButton;

class AutoScrollCheckListener implements CompoundButton.OnCheckedChangeListener {

    final LogcatFragment owner;

    AutoScrollCheckListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (owner.autoScrolling && !isChecked) {
            owner.autoScrollToggle.callOnClick();
        } else if (!owner.autoScrolling && isChecked) {
            owner.autoScrollToggle.callOnClick();
        }
    }
}
