/*
 * Child views of one list row, kept in the row's tag; fields a simpler layout lacks stay null.
 */
package com.lanrorex.rrlogcat.free;

import android.widget.ImageView;
import android.widget.TextView;

class EntryViewHolder {
   TextView processName;
   ImageView icon;
   TextView message;
   TextView tag;
   ImageView levelCircle;
}
