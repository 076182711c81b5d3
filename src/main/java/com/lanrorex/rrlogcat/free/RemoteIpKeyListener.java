package com.lanrorex.rrlogcat.free;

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
            case 1:
                if (keyCode == 66) {
                    this.fragment.connectButton.requestFocus();
                    if (this.fragment.remoteIpField.length() > '\u0000') {
                        this.fragment.remoteIp = this.fragment.remoteIpField.getText().toString();
                        this.fragment.prefs.edit().putString("remoteIp", this.fragment.remoteIp).apply();
                    }
                    ((InputMethodManager) this.fragment.activity.getSystemService(this.fragment.activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.fragment.remoteIpField.getWindowToken(), 0);
                    result = true;
                    break;
                }
        }
        return result;
    }
}
