/*
 * Commits the typed port when Enter is released. It keeps the port within 2000 to 65535 by falling
 * back to 6000, saves it, and rewrites the field with the value actually stored.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RemotePortKeyListener implements View.OnKeyListener {

    private final P2PClientFragment fragment;

    RemotePortKeyListener(P2PClientFragment p2PClientFragment) {
        this.fragment = p2PClientFragment;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    this.fragment.connectButton.requestFocus();
                    int portTmp = 0;
                    // One to five characters fit in an int; an empty or longer field keeps the
                    // previous port. For example, "80" becomes 6000 and "8080" stays 8080.
                    if (this.fragment.remotePortField.length() > 0 && this.fragment.remotePortField.length() < 6) {
                        portTmp = Integer.parseInt(this.fragment.remotePortField.getText().toString());
                        if (portTmp < 2000 || portTmp > 65535) {
                            this.fragment.remotePort = 6000;
                        } else {
                            this.fragment.remotePort = portTmp;
                        }
                    }
                    this.fragment.prefs.edit().putInt("remotePort", this.fragment.remotePort).apply();
                    // Rewriting the field shows the user any fallback or the kept value.
                    this.fragment.remotePortField.setText(String.format("%d", this.fragment.remotePort));
                    ((InputMethodManager) this.fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.fragment.remotePortField.getWindowToken(), 0);
                    // Only the Enter key-up is consumed.
                    result = true;
                    break;
                }
        }
        return result;
    }
}
