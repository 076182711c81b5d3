/*
 * Snapshot of one location card's layout params, transforms, visibility and size, held by
 * SetLogcatLocationFragment for animating and restoring the card. The constructor zeroes the
 * transforms, gravity, visibility and animation endpoints and stores the index; the view, size and
 * layout params are not set here.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.widget.RelativeLayout;

public class LocationItem {
    public RelativeLayout.LayoutParams layoutParams;

    public int[] savedRules;
    public float translationX;
    public float translationY;
    public float scaleX;
    public float scaleY;
    public int visibility;
    public int gravity;
    /**
     * Start and end points of the card's slide animation; both are zero until they are set.
     */
    float animStartX; float animEndX;
    float animStartY; float animEndY;
    int width; int height;
    int index;
    View view;
    final SetLogcatLocationFragment fragment;

    LocationItem(SetLogcatLocationFragment fragment, int index) {
        this.fragment = fragment;
        this.translationX = 0;
        this.translationY = 0;
        this.scaleX = 0;
        this.scaleY = 0;
        this.visibility = 0;
        this.gravity = 0;
        this.animStartX = 0;
        this.animStartY = 0;
        this.animEndX = 0;
        this.animEndY = 0;
        this.index = index;
    }
}
