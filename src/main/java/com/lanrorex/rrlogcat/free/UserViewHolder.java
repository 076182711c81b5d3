/*
 * Caches a user row's two text views so getView needs no lookup when it reuses a row.
 */
package com.lanrorex.rrlogcat.free;

import android.widget.TextView;

class UserViewHolder {
    TextView nameView;
    TextView addressView;
}
