/*
 * Plain holder for one network's SSID, status text, security label and code, and signal level; the
 * constructor fills every field, and all stay public and writable.
 */
package dlink.wifi_networks.app.model;

public class WifiDetails {
    public String SSID;
    public String status;
    public String securityName;
    public int wifiSecurityType;
    public int signalLevel;

    public WifiDetails(String SSID, String status, String securityName, int wifiSecurityType, int signalLevel) {
        this.SSID = SSID;
        this.status = status;
        this.securityName = securityName;
        this.wifiSecurityType = wifiSecurityType;
        this.signalLevel = signalLevel;

    }
}
