package com.lanrorex.rrlogcat.free;

/**
 * Called with a result uri string together with its pal value.
 */
public interface ResultCallback {
    void onResult(String uri, android.support.v7.graphics.Palette pal);
}
