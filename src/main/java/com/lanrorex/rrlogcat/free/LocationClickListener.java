/*
 * Click handler for the two location cards. The first tap on a card marks it open, collapses it
 * into place and slides the other card out, passing 50. A tap on a card that is already open
 * selects its location: 0 for the server and 1 for the file.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class LocationClickListener implements View.OnClickListener {
    final SetLogcatLocationFragment fragment;

    LocationClickListener(SetLogcatLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.server_location_container:
                if (fragment.state.serverOpen) {
                    fragment.selectLocation(0);
                } else {
                    fragment.state.serverOpen = true;
                    fragment.collapseItem(view, fragment.serverItem);
                    fragment.slideOut(fragment.fileContainer, 50);
                }
                break;
            case R.id.file_location_container:
                if (fragment.state.fileOpen) {
                    fragment.selectLocation(1);
                } else {
                    fragment.state.fileOpen = true;
                    fragment.collapseItem(view, fragment.fileItem);
                    fragment.slideOut(fragment.serverContainer, 50);
                }
                break;
            default:
                break;
        }
    }
}
