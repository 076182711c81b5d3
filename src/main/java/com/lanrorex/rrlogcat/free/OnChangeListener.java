package com.lanrorex.rrlogcat.free;

/**
 * Callback that signals the filter list was changed.
 */
public interface OnChangeListener {
    /**
     * Called after a filter is recolored or swiped away, when a listener is set.
     */
    void onChanged();
}
