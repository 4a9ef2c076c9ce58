/*
 * Describes one filtered client by MAC address, xMac and client name. It can also act as the
 * container for a whole filter list, since macFilterList holds instances of this same class
 * alongside an enabled flag.
 */
package dlink.wifi_networks.app.modelClasses;

import java.util.ArrayList;

public class MacFilter {

    private String macAddress;
    private String xMac;
    private Boolean isMacFilterEnabled;
    private ArrayList<MacFilter> macFilterList;
    private String clientName;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getxMac() {
        return xMac;
    }

    public void setxMac(String xMac) {
        this.xMac = xMac;
    }

    /**
     * Returns the boxed flag itself, which is null before setIsMacFilterEnabled runs, so a bare if
     * on it throws NullPointerException.
     */
    public Boolean isMacFilterEnabled() {
        return isMacFilterEnabled;
    }

    public void setIsMacFilterEnabled(Boolean isMacFilterEnabled) {
        this.isMacFilterEnabled = isMacFilterEnabled;
    }

    public ArrayList<MacFilter> getMacFilterList() {
        return macFilterList;
    }

    public void setMacFilterList(ArrayList<MacFilter> macFilterList) {
        this.macFilterList = macFilterList;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
}
