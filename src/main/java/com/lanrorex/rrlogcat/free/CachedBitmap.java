package com.lanrorex.rrlogcat.free;

import android.graphics.Bitmap;

class CachedBitmap {
    final LogcatModel owner;
    Bitmap bitmap;
    android.support.v7.graphics.Palette palette;

    CachedBitmap(LogcatModel r, Bitmap b) {
        owner = r;
        bitmap = b;
        palette = ColorUtils.extractColors(b);
    }
}
