/*
 * Builds a WifiConfiguration from a network name, key and protection type, then hands it to
 * WifiManager to save and join. Callers use openWifi, then CreateWifiInfo, then addNetwork with
 * the config it returned. CreateWifiInfo already removes any saved profile with that name while
 * building, before anything is added. Every call goes through the one WifiManager taken from the
 * application context in the constructor.
 */
package dlink.wifi_networks.app.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import dlink.wifi_networks.app.wifiUtils.WifiHelper;

/**
 * Joins the router's Wi-Fi again with the name and key it was just given.
 */
public class WifiAdmin {

    /**
     * Application context, so this object never holds on to the activity or service that created
     * it.
     */
    private Context context;
    private WifiManager wifiManager;

    public WifiAdmin(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * type is Globals.NO_PROTECTION, BASIC_PROTECTION (WEP) or ADVANCED_PROTECTION (WPA/WPA2
     * personal). A saved profile with the same name is dropped, since it holds the old key.
     */
    public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
        // A fresh config, so no key or protocol flags from an earlier profile carry over.
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain-text name inside double quotes, so MyNet is stored as
        // "MyNet" with the quotes.
        config.SSID = "\"" + ssid + "\"";

        // The lookup takes the unquoted name. A match is removed here, when the config is built
        // rather than when it is added.
        WifiConfiguration existing = WifiHelper.findNetworkInExistingConfig(context, ssid);
        if (existing != null) {
            wifiManager.removeNetwork(existing.networkId);
        }

        switch (type) {
            case Globals.BASIC_PROTECTION:
                WifiHelper.setWifiProtocolsWEP(config);
                // Hex keys go in unquoted and other keys are quoted as text. For example,
                // 0123456789 (10 hex digits) stays as it is, while abcde becomes "abcde".
                config.wepKeys[0] = isHexWepKey(password) ? password : "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                break;
            case Globals.ADVANCED_PROTECTION:
                WifiHelper.setWifiProtocolsWPA(config);
                // Quoting marks the key as a passphrase rather than a raw hex key.
                config.preSharedKey = "\"" + password + "\"";
                break;
            default:
                // Any type other than the two handled above gives an open network with no key
                // management.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    private static boolean isHexWepKey(String key) {
        int length = key.length();
        // Only 10, 26 or 58 characters, all of them hex digits, count as a hex key. A 10-character
        // key with a g in it is treated as text.
        return (length == 10 || length == 26 || length == 58) && key.matches("[0-9A-Fa-f]+");
    }

    public boolean addNetwork(WifiConfiguration config) {
        // addNetwork returns -1 if the system rejects the config, and enableNetwork then returns
        // false. Passing true asks the system to disable the other networks so this one is tried.
        // Only the enable result is returned, not the outcome of reconnect.
        int networkId = wifiManager.addNetwork(config);
        boolean enabled = wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        return enabled;
    }
}
