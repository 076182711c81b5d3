/*
 * Open and animating flags for the location screen, plus helpers that return the fragment's
 * location items in fixed arrays. The server and file open states are tracked separately, and all
 * flags start false.
 */
package com.lanrorex.rrlogcat.free;

class LocationState {
    boolean serverOpen;
    boolean fileOpen;
    boolean animating;
    final SetLogcatLocationFragment fragment;

    LocationState(SetLogcatLocationFragment fragment) {
        this.fragment = fragment;
        this.serverOpen = false;
        this.fileOpen = false;
        this.animating = false;
    }

    /**
     * The order is server, file, hidden.
     */
    LocationItem[] getInitItems() {
        return new LocationItem[]{fragment.serverItem, fragment.fileItem, fragment.hiddenItem};
    }

    LocationItem[] getServerItems() {
        return new LocationItem[]{fragment.serverItem};
    }

    LocationItem[] getFileItems() {
        return new LocationItem[]{fragment.fileItem};
    }
}
