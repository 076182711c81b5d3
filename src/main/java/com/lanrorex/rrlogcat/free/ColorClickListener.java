/*
 * Handles a tap on one of the colour tiles. It scans all 18 swatches of the fragment, and the one
 * whose view id matches becomes the selected colour. That colour then tints the filter list,
 * status bar, add button and name field. It is also written to every checked filter entry and to
 * colorPreferences, after which colorListener is told and the tile is raised. Any other tile still
 * flagged as selected is lowered again, so the swatches' selected flags and the fragment's
 * selectedColor stay in step.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.PorterDuff;
import android.view.View;

class ColorClickListener implements View.OnClickListener {
    final ColorPickerFragment fragment;

    ColorClickListener(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sets the index's selected and translation
     *
     * @param view given tile view
     */
    @Override
    public void onClick(View view) {
        // The loop assumes swatches holds at least 18 tiles, and tiles are matched only by view
        // id.
        for (int i = 0; i < 18; i++) {
            if (view.getId() == fragment.swatches[i].view.getId()) {
                fragment.selectedColor = fragment.swatches[i].color;
                fragment.filterList.getBackground().setColorFilter(ColorUtils.darken(fragment.selectedColor, 0.75f), PorterDuff.Mode.SRC_ATOP);
                fragment.getActivity().getWindow().setStatusBarColor(ColorUtils.darken(fragment.selectedColor, 0.55f));
                // A translationX of 0 means the name container is in view, since
                // TileLayoutListener parks it at -rootWidth. The button then gets the lighter
                // shade, matching what PanelTouchListener sets when it opens the container.
                if (fragment.filterNameContainer.getTranslationX() == 0) {
                    fragment.setAddButtonColors(ColorUtils.lighten(fragment.selectedColor, 0.25f), ColorUtils.getColor(R.color.white, fragment.getActivity()));
                } else {
                    fragment.setAddButtonColors(fragment.selectedColor, ColorUtils.getColor(R.color.white, fragment.getActivity()));
                }
                fragment.filterNameEdit.getBackground().setColorFilter(ColorUtils.lighten(fragment.selectedColor, 0.35f), PorterDuff.Mode.DST_ATOP);
                fragment.filterNameEdit.setTextColor(fragment.selectedColor);
                fragment.filterNameEdit.setHintTextColor(ColorUtils.lighten(fragment.selectedColor, 0.65f));

                // Only checked entries take the new colour. The stored preference is keyed by
                // entry name, so entries sharing a name share one saved colour.
                int count = fragment.filterAdapter.getCount();
                for (int j = 0; j < count; j++) {
                    if (fragment.filterAdapter.isChecked(j)) {
                        fragment.filterAdapter.getEntry(j).color = fragment.selectedColor;
                        fragment.colorPreferences.edit().putInt(fragment.filterAdapter.getEntry(j).name, fragment.selectedColor).apply();
                    }
                }

                if (fragment.colorListener != null) {
                    fragment.colorListener.onChanged();
                }

                fragment.filterAdapter.notifyDataSetChanged();

                // A tile is raised only once, so tapping an already-selected tile recolours
                // everything but does not move it further. It moves 50 px up when the tiles run
                // along the width (isVertical) and 50 px left when they run down the height.
                if (!fragment.swatches[i].selected) {
                    fragment.swatches[i].selected = true;

                    if (fragment.isVertical) {
                        fragment.swatches[i].view.animate().translationZ(16.0f).translationYBy(-50).setDuration(500).start();
                    } else {
                        fragment.swatches[i].view.animate().translationZ(16.0f).translationXBy(-50).setDuration(500).start();
                    }
                }
            } else if (fragment.swatches[i].selected) {
                // Any other raised tile drops back by the same 50 px. After a tap, only the tile
                // with the tapped id stays raised.
                fragment.swatches[i].selected = false;
                if (fragment.isVertical) {
                    fragment.swatches[i].view.animate().translationZ(0.0f).translationYBy(50).setDuration(300).start();
                } else {
                    fragment.swatches[i].view.animate().translationZ(0.0f).translationXBy(50).setDuration(300).start();
                }
            }
        }
    }
}
