/*
 * Caches the name TextView of a filter row, stored as the row's tag.
 */
package com.lanrorex.rrlogcat.free;

import android.widget.TextView;

class ColorFilterViewHolder{
	TextView nameView;
}
