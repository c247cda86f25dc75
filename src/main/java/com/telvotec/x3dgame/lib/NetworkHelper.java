package com.telvotec.x3dgame.lib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi hardware address lookup.
 */
public class NetworkHelper {
    /**
     * The placeholder Android reports when the real address is hidden from the app.
     */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /**
     * Returns the MAC address from the Wi-Fi connection info, or "" when there is no Wi-Fi
     * service, no connection info, no address, or only the hidden-address placeholder.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return "";
        }
        String mac = info.getMacAddress();
        if (mac == null || HIDDEN_MAC.equals(mac)) {
            return "";
        }
        return mac;
    }
}
