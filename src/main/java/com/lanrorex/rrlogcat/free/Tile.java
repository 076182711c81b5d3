package com.lanrorex.rrlogcat.free;

import android.view.View;
import android.view.animation.OvershootInterpolator;

class Tile {
    int color;
    boolean selected;
    float originX;
    float originY;
    View view;
    public int size;
    final ColorPickerFragment fragment;

    Tile(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Set the tile's TransitionX, TransitionY origin, it's child view TransitionX and TransitionY coords, and layout it in the table
     *
     * @param x the x position of the tile
     * @param y the y position of the tile
     */
    public void layoutTile(int x, int fromX, int offsetX, int y, int fromY, int offsetY, int delay, int selectedColor) {
        originX = x;
        originY = y;

        // The swatch's value is read from the view's own color each time it is laid out.
        color = ColorUtils.getViewColor(view);

        view.setX(x);
        view.setY(y);

        view.requestLayout();

        view.setTranslationX(x + fromX);
        view.setTranslationY(y + fromY);

        view.animate().translationX(x + offsetX).translationY(y + offsetY).setStartDelay(delay).setDuration(300).setInterpolator(new OvershootInterpolator()).start();

        if (selectedColor == color) {
            view.postDelayed(new TileClickRunnable(this), 1000);
        }
    }
}
