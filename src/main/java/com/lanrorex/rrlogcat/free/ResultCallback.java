package com.lanrorex.rrlogcat.free;

import android.support.v7.graphics.Palette;

/**
 * Called with the chosen process's pid together with its icon's palette.
 */
public interface ResultCallback {
    void onResult(String pid, Palette palette);
}
