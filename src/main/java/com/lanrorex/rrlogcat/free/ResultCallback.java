package com.lanrorex.rrlogcat.free;

import android.support.v7.graphics.Palette;

/**
 * Called with a result uri string together with its pal value.
 */
public interface ResultCallback {
    void onResult(String uri, Palette pal);
}
