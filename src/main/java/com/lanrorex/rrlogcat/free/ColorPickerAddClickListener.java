/*
 * Click listener the colour picker gives its add-filter button; it holds the fragment, and its
 * click handler has an empty body.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;

class ColorPickerAddClickListener implements View.OnClickListener {
    final ColorPickerFragment fragment;

    ColorPickerAddClickListener(ColorPickerFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
    }

}
