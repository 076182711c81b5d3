/*
 * Ends editing of the broadcast name field when Enter is released: focus moves to the container
 * and the soft keyboard is hidden. Only that key-up is consumed. Every other key, and the Enter
 * key-down, falls through to normal handling, so typing is unaffected.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NameKeyListener implements View.OnKeyListener {

    final P2pServerFragment fragment;

    NameKeyListener(P2pServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean handled = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    fragment.container.requestFocus();
                    InputMethodManager imm = (InputMethodManager) fragment.activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fragment.nameEdit.getWindowToken(), 0);
                    handled = true;
                }
                break;
        }
        return handled;
    } // onKey
}
