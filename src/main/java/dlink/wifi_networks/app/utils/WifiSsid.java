/*
 * Returns the SSID of the current Wi-Fi connection, or "unknown id" when none can be found, using
 * a different source for each Android version. On API 28 and 29+ it asks WifiManager and, if the
 * name comes back as "<unknown ssid>", looks up the configured network with the same network id.
 * API 27 takes the name from the active network's extra info. API 26 and lower answer only when
 * Wi-Fi is enabled and connected.
 */
package dlink.wifi_networks.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import java.util.List;

public class WifiSsid {
    /**
     * Static and overwritten by each call that takes the API 26-and-lower branch, so all callers
     * share the last value.
     */
    private static WifiManager mainWifi;
    private static  WifiInfo wifiInfo;

    // 判断Android当前版本，获取当前连接wifi的SSID
    public static String
        getWIFISSID(Activity mInstance) {
        String ssid = "unknown id";

        // Equality checks for 28 and 27 come first, so the later check for above API 26 in
        // practice covers API 29 and higher.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Log.i("手机版本", "-------------28");
            WifiManager mWifiManager = (WifiManager) mInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiManager.getConnectionInfo();
            ssid = info.getSSID();
            // Removes every double quote, so "\"Home\"" becomes Home.
            if (ssid.contains("\"")) ssid = ssid.replace("\"","");
            if ("<unknown ssid>".equals(ssid)) {
                Log.i("手机版本", "-------------28<<<<<19"+ssid);
                int netId=info.getNetworkId();
                List<WifiConfiguration> wifiConfigurations=mWifiManager.getConfiguredNetworks();
                // The configured SSID is used as stored, and the loop stops at the first match on
                // network id.
                if (wifiConfigurations != null)
                for(WifiConfiguration wifiConfiguration:wifiConfigurations){
                    if(wifiConfiguration.networkId==netId){
                        ssid=wifiConfiguration.SSID;
                        break;
                    }
                }

            }

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            Log.i("手机版本", "-------------27");
                ConnectivityManager cm = (ConnectivityManager) mInstance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // The active network may be mobile data, in which case its extra info is returned,
                // not a Wi-Fi name.
                NetworkInfo  info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                        if (info.getExtraInfo() != null) {
                            ssid = info.getExtraInfo();
                            if (ssid.contains("\""))  ssid = ssid.replace("\"","");
                        }
                }


        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.i("手机版本", "------------- 大于等于29");
            WifiManager mWifiManager = (WifiManager) mInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiManager.getConnectionInfo();
            ssid = info.getSSID();
            if (ssid.contains("\"")) ssid = ssid.replace("\"","");
            if ("<unknown ssid>".equals(ssid)) {
                Log.i("手机版本", "-------------28<<<<<19"+ssid);
                int netId=info.getNetworkId();
                List<WifiConfiguration> wifiConfigurations=mWifiManager.getConfiguredNetworks();
                for(WifiConfiguration wifiConfiguration:wifiConfigurations){
                    if(wifiConfiguration.networkId==netId){
                        ssid=wifiConfiguration.SSID;
                        break;
                    }
                }

            }

        } else {
            Log.i("手机版本","-------------<=26");
            mainWifi = (WifiManager) mInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (mainWifi != null) {
                wifiInfo = mainWifi.getConnectionInfo();
            }

            // The result stays "unknown id" unless Wi-Fi is enabled, connection info exists and
            // the Wi-Fi network reports CONNECTED.
            if (mainWifi.isWifiEnabled() && wifiInfo != null && wifiInfo.getSSID() != null) {
                    ConnectivityManager connManager = (ConnectivityManager)
                            mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        wifiInfo = mainWifi.getConnectionInfo();
                        // The regex removes only a leading and a trailing quote. The bold markup
                        // is then parsed by Html.fromHtml, which drops the tags and decodes HTML
                        // entities, so plain text is returned.
                        String wifiInfo2 ="<b>" + wifiInfo.getSSID().replaceAll("^\"|\"$", "") + "</b>";
                        Log.i("手机版本",wifiInfo2);

                        ssid =  Html.fromHtml(wifiInfo2).toString();
                    }

                        return ssid;
                }
        }

        return ssid;
    }

}
