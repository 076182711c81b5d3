/*
 * Toggles the server from the start button. It flips serverRunning and the label first, then asks
 * the host to start or stop. It uses the root path when the root checkbox is ticked and the plain
 * server path otherwise, and locks the checkbox while the server runs. If the fragment is
 * detached, only the label and the flag change.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class StartButtonListener implements View.OnClickListener {

    final P2pServerFragment fragment;

    StartButtonListener(P2pServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.serverRunning) {
            fragment.serverRunning = false;
            //stop
            fragment.startButton.setText("START");

            if (fragment.listener != null) {
                if (fragment.rootCheckBox.isChecked()) {
                    fragment.listener.onRootToggle(false);
                } else {
                    fragment.listener.onServerToggle(true);
                }
                fragment.rootCheckBox.setEnabled(true);

            }

        } else {
            fragment.serverRunning = true;
            //start
            fragment.startButton.setText("STOP");

            if (fragment.listener != null) {
                if (fragment.rootCheckBox.isChecked()) {
                    fragment.listener.onRootToggle(true);
                } else {
                    fragment.listener.onServerToggle(false);
                }
                fragment.rootCheckBox.setEnabled(false);
            }
        }
    }

}
