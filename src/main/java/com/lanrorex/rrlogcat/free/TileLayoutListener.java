/*
 * Waits for a layout pass that gives rootView a non-zero size, then stores that size. It sizes and
 * places the 18 colour tiles along the longer side and parks the filter name container off-screen
 * to the left. It then unregisters itself so the intro runs once.
 */
package com.lanrorex.rrlogcat.free;

import android.view.ViewTreeObserver;

/**
 * Essentially saves off tile size and sets up the initial animation
 */
class TileLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ColorPickerFragment fragment;

    TileLayoutListener(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.rootView.getHeight() > 0 && fragment.rootView.getWidth() > 0) {
            fragment.rootHeight = fragment.rootView.getHeight();
            fragment.rootWidth = fragment.rootView.getWidth();
            // Width greater than height sets isVertical and spreads the tiles across the width.
            // For example, 1800×900 gives 100 px tiles, a y of 900 − 200 = 700, and an entry
            // offset of 200.
            if (fragment.rootWidth > fragment.rootHeight) {
                fragment.isVertical = true;
                int tileSize = fragment.rootWidth / 18;
                int offsetFrom = fragment.rootHeight - tileSize * 2;
                int offset = tileSize * 2;
                int position = 0;

                for (int i = 0; i < 18; i++) {
                    fragment.swatches[i].size = tileSize;
                    // Each tile's animation starts 25 ms after the previous one, beginning at 200
                    // ms.
                    fragment.swatches[i].layoutTile(position, 0, 0, offsetFrom, offset, 50, (i * 25) + 200, fragment.selectedColor);
                    position += tileSize;
                }
            } else {
                fragment.isVertical = false;
                int tileSize = fragment.rootHeight / 18;
                int offsetFrom = fragment.rootWidth - tileSize * 2;
                int offset = tileSize * 2;
                int position = 0;

                for (int i = 0; i < 18; i++) {
                    fragment.swatches[i].size = tileSize;
                    fragment.swatches[i].layoutTile(offsetFrom, offset, 50, position, 0, 0, (i * 25) + 200, fragment.selectedColor);
                    position += tileSize;
                }
            }

            // Shifted left by the full root width; ColorClickListener and PanelTouchListener treat
            // translationX 0 as shown.
            fragment.filterNameContainer.setTranslationX(-fragment.rootWidth);

            fragment.rootView.requestFocus();
            // Unregistering stops later layout passes from replaying the intro animation.
            fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
