package com.lanrorex.rrlogcat.free;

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
            case 1:
                if (keyCode == 66) {
                    this.fragment.connectButton.requestFocus();
                    int portTmp = 0;
                    if (this.fragment.remotePortField.length() > '\u0000' && this.fragment.remotePortField.length() < '\u0006') {
                        portTmp = Integer.parseInt(this.fragment.remotePortField.getText().toString());
                        if (portTmp < 2000 || portTmp > 65535) {
                            this.fragment.remotePort = 6000;
                        } else {
                            this.fragment.remotePort = portTmp;
                        }
                    }
                    this.fragment.prefs.edit().putInt("remotePort", this.fragment.remotePort).apply();
                    this.fragment.remotePortField.setText(String.format("%d", new Object[]{Integer.valueOf(this.fragment.remotePort)}));
                    ((InputMethodManager) this.fragment.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.remotePortField.getWindowToken(), 0);
                    result = true;
                    break;
                }
        }
        return result;
    }
}
