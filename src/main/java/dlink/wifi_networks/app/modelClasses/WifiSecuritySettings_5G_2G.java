/*
 * Repeats WifiSecuritySettings with a 2 suffix on every field. This gives a second network's SSID,
 * visibility, client limit, protection type, WPA mode, keys and band their own storage, so both
 * networks can be filled and read independently. The same types apply: codes are boxed Integers,
 * and the keys, client limit and WEP index are strings, with no checks in any setter.
 */
package dlink.wifi_networks.app.modelClasses;

public class WifiSecuritySettings_5G_2G {

    private String SSIDName2,  maxClients2, preSharedKey2, wepKeyIndex2, wepKey2,newWPAKey2;

    private String wifiBand2;
    private Integer SSIDVisibility2, protectionType2, wpaMode2;

    public String getNewWPAKey2() {
        return newWPAKey2;
    }

    public void setNewWPAKey2(String newWPAKey2) {
        this.newWPAKey2 = newWPAKey2;
    }

    public String getMaxClients2() {
        return maxClients2;
    }

    public void setMaxClients2(String maxClients2) {
        this.maxClients2 = maxClients2;
    }

    public String getPreSharedKey2() {
        return preSharedKey2;
    }

    public void setPreSharedKey2(String preSharedKey2) {
        this.preSharedKey2 = preSharedKey2;
    }

    public Integer getProtectionType2() {
        return protectionType2;
    }

    public void setProtectionType2(Integer protectionType2) {
        this.protectionType2 = protectionType2;
    }

    public String getSSIDName2() {
        return SSIDName2;
    }

    /**
     * Writes the field directly. The parameter is spelled ssidName2 while the field is SSIDName2,
     * so no this prefix is needed.
     */
    public void setSSIDName2(String ssidName2) {
        SSIDName2 = ssidName2;
    }

    public Integer getSSIDVisibility2() {
        return SSIDVisibility2;
    }

    public void setSSIDVisibility2(Integer ssidVisibility2) {
        SSIDVisibility2 = ssidVisibility2;
    }

    public String getWepKey2() {
        return wepKey2;
    }

    public void setWepKey2(String wepKey2) {
        this.wepKey2 = wepKey2;
    }

    public String getWepKeyIndex2() {
        return wepKeyIndex2;
    }

    public void setWepKeyIndex2(String wepKeyIndex2) {
        this.wepKeyIndex2 = wepKeyIndex2;
    }

    public String getWifiBand2() {
        return wifiBand2;
    }

    public void setWifiBand2(String wifiBand2) {
        this.wifiBand2 = wifiBand2;
    }

    /**
     * This boxed code is null until set, so unboxing it to an int first throws
     * NullPointerException.
     */
    public Integer getWpaMode2() {
        return wpaMode2;
    }

    public void setWpaMode2(Integer wpaMode2) {
        this.wpaMode2 = wpaMode2;
    }
}
