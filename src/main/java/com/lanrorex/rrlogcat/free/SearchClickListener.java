/*
 * Answers a tap on the search action with a short toast shown on the fragment's activity.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.widget.Toast;

class SearchClickListener implements View.OnClickListener {

    final LogcatFragment owner;

    SearchClickListener(LogcatFragment logcatFragment) {
        owner = logcatFragment;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(owner.activity, "Not yet :(", Toast.LENGTH_SHORT).show();
    }
}
