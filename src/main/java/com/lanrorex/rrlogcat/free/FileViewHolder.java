/*
 * Caches the name and size TextViews of a file row for reuse.
 */
package com.lanrorex.rrlogcat.free;

import android.widget.TextView;

class FileViewHolder {
    TextView nameView, sizeView;
}
