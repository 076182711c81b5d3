/*
 * Pairs a bitmap with the Palette extracted from it at construction, plus the model storing it.
 */
package com.lanrorex.rrlogcat.free;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

class CachedBitmap {
    final LogcatModel owner;
    Bitmap bitmap;
    Palette palette;

    CachedBitmap(LogcatModel r, Bitmap b) {
        owner = r;
        bitmap = b;
        palette = ColorUtils.extractColors(b);
    }
}
