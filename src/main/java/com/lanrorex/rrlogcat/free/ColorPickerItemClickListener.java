/*
 * Handles taps on the filter list: in single-select mode the tapped entry's colour becomes the
 * picker's colour and the entry's checked state toggles.
 */
package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.widget.AdapterView;

class ColorPickerItemClickListener implements AdapterView.OnItemClickListener {
    final ColorPickerFragment fragment;

    ColorPickerItemClickListener(ColorPickerFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignore clicks while the adapter shows checkboxes or allows multiple selection
        if (!fragment.filterAdapter.showCheckboxes && !fragment.filterAdapter.allowMultiple) {
            // selectColor changes the selection only when the colour equals one of the 18 swatch
            // colours; otherwise nothing is recoloured.
            fragment.selectColor(fragment.filterAdapter.getEntry(i).color);
            fragment.filterAdapter.toggleChecked(i);
        }
    }
}
