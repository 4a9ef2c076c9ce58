/*
 * Holds one scanned Wi-Fi network's display data (SSID, status, security name and type, signal
 * level) and offers static helpers around Android's Wi-Fi services. The two protocol setters fill
 * the bit sets of a WifiConfiguration in place and hand the same object back for chaining. Lookup
 * of a saved network goes through the platform's configured-network list, while getConnectedSSID
 * reads and refreshes the WifiManager and WifiInfo kept as static fields on MainActivity.
 * Surrounding double quotes are stripped from SSIDs before they are compared or returned.
 */
package dlink.wifi_networks.app.wifiUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import dlink.wifi_networks.app.main.MainActivity;

public class WifiHelper {

    private String SSID;
    private String status;
    private String securityName;
    private int wifiSecurityType;
    private int signalLevel;
    /**
     * Shared by all instances; reassigned on each findNetworkInExistingConfig call and read
     * nowhere else here.
     */
    private static WifiManager mainWifi;

    public WifiHelper(String SSID, String status, String securityName, int wifiSecurityType, int signalLevel) {

        super();
        this.SSID = SSID;
        this.status = status;
        this.securityName = securityName;
        this.wifiSecurityType = wifiSecurityType;
        this.signalLevel = signalLevel;

    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String sSID) {
        SSID = sSID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public int getWifiSecurityType() {
        return wifiSecurityType;
    }

    public void setWifiSecurityType(int wifiSecurityType) {
        this.wifiSecurityType = wifiSecurityType;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    /**
     * Adds WPA and WPA2 (RSN) with a pre-shared key, allowing CCMP or TKIP pairwise and any of the
     * four listed group ciphers; bits already set on the passed configuration stay set.
     */
    public static WifiConfiguration setWifiProtocolsWPA(WifiConfiguration wifiConfiguration) {

        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

        return wifiConfiguration;
    }

    /**
     * WEP is expressed as key management NONE with open or shared auth; the key itself is not set
     * here, and getSecurity only reports WEP once wepKeys[0] is non-null.
     */
    public static WifiConfiguration setWifiProtocolsWEP(WifiConfiguration wifiConfiguration) {

        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

        return wifiConfiguration;
    }

    public static WifiConfiguration findNetworkInExistingConfig(Context context, String ssid) {

        mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Stays null when the service or its configured list is null, or when no entry matches.
        WifiConfiguration existingConfig = null;
        // check ssid is exist in configured networks

        if (null != mainWifi && null != mainWifi.getConfiguredNetworks()) {

            for (WifiConfiguration conf : mainWifi.getConfiguredNetworks()) {

                // Strips one leading and one trailing double quote, e.g. "\"Home\"" becomes
                // "Home"; the loop does not stop on a match, so the last matching entry wins.
                String correctSSID = conf.SSID.replaceAll("^\"|\"$", "");
                correctSSID.equals(ssid);
                if (correctSSID.equals(ssid)) {
                    existingConfig = conf;
                }

            }
        }

        return existingConfig;
    }

    // 3 = PSK, 2 = WEP, 1 = open
    public static int getSecurity(WifiConfiguration config) {

        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return 3;
        }

        // Without WPA_PSK, a non-null first WEP key means WEP; anything else counts as open.
        return (null != config.wepKeys[0]) ? 2 : 1;
    }

    public static String getConnectedSSID() {

        // Refreshes the cached connection info only while Wi-Fi is enabled; otherwise the last
        // cached MainActivity.wifiInfo, if any, is used.
        if (null != MainActivity.mainWifi
                && MainActivity.mainWifi.isWifiEnabled()) {
            MainActivity.wifiInfo = MainActivity.mainWifi.getConnectionInfo();
        }

        if (null != MainActivity.wifiInfo
                && null != MainActivity.wifiInfo.getSSID()) {

            return MainActivity.wifiInfo.getSSID().replaceAll("^\"|\"$", "");
        }

        // Empty string rather than null when no connection info is available.
        return "";

    }

    public static boolean isNetworkAvailable(Context context) {

        // True only when an active network exists and is connected, whatever its type.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }
}
