package com.lanrorex.rrlogcat.free;

/**
 * Give the illusion the tile being initially clicked.
 */
class TileClickRunnable implements Runnable {
    final Tile tile;

    TileClickRunnable(Tile tile) {
        this.tile = tile;
    }

    @Override
    public void run() {
        // Triggers the view's click listener without a real touch.
        tile.view.callOnClick();
    }
}
