/*
 * Toggles a tapped log row's selection and updates the action bar from the list's checked count.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.widget.AdapterView;

class LogItemClickListener implements AdapterView.OnItemClickListener {

    final LogcatFragment owner;

    LogItemClickListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        owner.adapter.toggleSelection(position);

        // With no rows checked the bar shows the total, such as "120 entries", and disables copy.
        // With three checked it shows "3 selected" and enables copy and the cancel icon.
        if (owner.outputList.getCheckedItemCount() == 0) {
            owner.itemCountText.setText(String.format("%d entries", owner.adapter.getCount()));
            owner.clipboardButton.setEnabled(false);
            owner.cancelSelectedIcon.setVisibility(View.INVISIBLE);
        } else {
            owner.itemCountText.setText(String.format("%d selected", owner.outputList.getCheckedItemCount()));
            owner.clipboardButton.setEnabled(true);
            owner.cancelSelectedIcon.setVisibility(View.VISIBLE);
        }
    }
}
