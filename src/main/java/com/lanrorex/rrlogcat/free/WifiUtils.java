/*
 * Reads the current Wi-Fi connection's IPv4 address from WifiManager and formats it as dotted
 * text. It returns null when Wi-Fi is off or no address is assigned.
 */
package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils {

    /**
     * The WLAN IPv4 address as text, or null when Wi-Fi is off or has no address.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        // The address int holds the first octet in its lowest byte.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
