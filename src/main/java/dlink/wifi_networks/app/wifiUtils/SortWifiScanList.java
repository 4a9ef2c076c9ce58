/*
 * Orders WifiHelper entries alphabetically by SSID ignoring letter case, so "home" and "Home" tie.
 */
package dlink.wifi_networks.app.wifiUtils;

import java.util.Comparator;

public class SortWifiScanList implements Comparator<WifiHelper> {

    @Override
    public int compare(WifiHelper o1, WifiHelper o2) {
        return o1.getSSID().compareToIgnoreCase(o2.getSSID());
    }

}
