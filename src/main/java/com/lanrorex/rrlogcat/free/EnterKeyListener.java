package com.lanrorex.rrlogcat.free;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
    final ColorPickerFragment fragment;

    EnterKeyListener(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Resets the add button colors and calls saveFilter
     *
     * @param v        given view
     * @param actionId given action
     * @param event    given event
     * @return whether or not the event was completely consumed
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Keyboard search or done actions, or a hardware Enter press, save the filter; matching
        // only the press keeps a key release from saving again. Other keyboard actions come
        // without an event. Returning true stops further handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.setAddButtonColors(fragment.selectedColor, ColorUtils.getColor(R.color.white, fragment.getActivity()));
            fragment.saveFilter();
            return true;
        }
        return false;
    }
}
