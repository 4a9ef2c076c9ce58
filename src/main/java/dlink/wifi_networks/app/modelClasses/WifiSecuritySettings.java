/*
 * Holds one wireless network's settings: SSID name, visibility, a max client value, protection
 * type, WPA mode, a pre-shared key, a WEP key and index, a new WPA key and a band string. Codes
 * such as visibility, protection type and WPA mode are boxed Integers, while the keys, the client
 * limit and the WEP index are kept as text. Setters assign without checks, so key length and
 * agreement between protection type and the key fields are left to callers.
 */
package dlink.wifi_networks.app.modelClasses;

public class WifiSecuritySettings {

    private String SSIDName, maxClients, preSharedKey, wepKeyIndex, wepKey,newWPAKey;

    private String wifiBand;
    private Integer SSIDVisibility, protectionType, wpaMode;

    public String getWifiBand() {
        return wifiBand;
    }

    public void setWifiBand(String wifiBand) {
        this.wifiBand = wifiBand;
    }

    public String getSSIDName() {
        return SSIDName;
    }

    public void setSSIDName(String ssidName) {
        SSIDName = ssidName;
    }

    public Integer getSSIDVisibility() {
        return SSIDVisibility;
    }

    public void setSSIDVisibility(Integer ssidVisibility) {
        SSIDVisibility = ssidVisibility;
    }

    public String getMaxClients() {
        return maxClients;
    }

    /**
     * maxClients is a string, so any numeric limit must be parsed by the caller.
     */
    public void setMaxClients(String maxClients) {
        this.maxClients = maxClients;
    }

    public Integer getProtectionType() {
        return protectionType;
    }

    public void setProtectionType(Integer protectionType) {
        this.protectionType = protectionType;
    }

    public Integer getWpaMode() {
        return wpaMode;
    }

    public void setWpaMode(Integer wpaMode) {
        this.wpaMode = wpaMode;
    }

    public String getPreSharedKey() {
        return preSharedKey;
    }

    public void setPreSharedKey(String preSharedKey) {
        this.preSharedKey = preSharedKey;
    }

    public String getWepKeyIndex() {
        return wepKeyIndex;
    }

    public void setWepKeyIndex(String wepKeyIndex) {
        this.wepKeyIndex = wepKeyIndex;
    }

    public String getWepKey() {
        return wepKey;
    }

    public void setWepKey(String wepKey) {
        this.wepKey = wepKey;
    }

    public String getNewWPAKey() {
        return newWPAKey;
    }

    public void setNewWPAKey(String newWPAKey) {
        this.newWPAKey = newWPAKey;
    }
}
