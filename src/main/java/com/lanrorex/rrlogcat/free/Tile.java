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
     * @param row    the x position of the tile
     * @param column the y position of the tile
     */
    public void layoutTile(int row, int fromX, int offsetX, int column, int fromY, int offsetY, int delay, int selected) {
        originX = row;
        originY = column;

        // The swatch's value is read from the view's own color each time it is laid out.
        color = ColorUtils.getViewColor(view);

        view.setX(row);
        view.setY(column);

        view.requestLayout();

        view.setTranslationX(row + fromX);
        view.setTranslationY(column + fromY);

        view.animate().translationX(row + offsetX).translationY(column + offsetY).setStartDelay(delay).setDuration(300).setInterpolator(new OvershootInterpolator()).start();

        if (selected == color) {
            view.postDelayed(new TileClickRunnable(this), 1000);
        }
    }
}
