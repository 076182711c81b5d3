/*
 * Commits the typed address when Enter is released. Focus moves to the connect button, a non-empty
 * field replaces and saves remoteIp, and the keyboard is hidden.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RemoteIpKeyListener implements View.OnKeyListener {
    private final P2PClientFragment fragment;

    RemoteIpKeyListener(P2PClientFragment p2PClientFragment) {
        this.fragment = p2PClientFragment;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    this.fragment.connectButton.requestFocus();
                    // An empty field keeps the previous address, both in memory and in
                    // preferences.
                    if (this.fragment.remoteIpField.length() > 0) {
                        this.fragment.remoteIp = this.fragment.remoteIpField.getText().toString();
                        this.fragment.prefs.edit().putString("remoteIp", this.fragment.remoteIp).apply();
                    }
                    ((InputMethodManager) this.fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.fragment.remoteIpField.getWindowToken(), 0);
                    // Only the Enter key-up is consumed; key-downs and other keys pass on.
                    result = true;
                    break;
                }
        }
        return result;
    }
}
