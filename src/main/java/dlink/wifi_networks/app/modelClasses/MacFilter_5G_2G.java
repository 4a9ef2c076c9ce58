/*
 * Mirrors MacFilter field for field, with a 2 suffix on every name, so a second filter list and
 * its entries can be held apart from the first. As in MacFilter, its list field holds instances of
 * its own class.
 */
package dlink.wifi_networks.app.modelClasses;

import java.util.ArrayList;

public class MacFilter_5G_2G {

    private String macAddress2;
    private String xMac2;
    private Boolean isMacFilterEnabled2;
    private ArrayList<MacFilter_5G_2G> macFilterList2;
    private String clientName2;

    public String getMacAddress2() {
        return macAddress2;
    }

    public void setMacAddress2(String macAddress2) {
        this.macAddress2 = macAddress2;
    }

    public Boolean getIsMacFilterEnabled2() {
        return isMacFilterEnabled2;
    }

    public void setIsMacFilterEnabled2(Boolean isMacFilterEnabled2) {
        this.isMacFilterEnabled2 = isMacFilterEnabled2;
    }

    public ArrayList<MacFilter_5G_2G> getMacFilterList2() {
        return macFilterList2;
    }

    /**
     * Keeps the given list reference rather than a copy, so edits to the caller's list appear here
     * too.
     */
    public void setMacFilterList2(ArrayList<MacFilter_5G_2G> macFilterList2) {
        this.macFilterList2 = macFilterList2;
    }

    public String getxMac2() {
        return xMac2;
    }

    public void setxMac2(String xMac2) {
        this.xMac2 = xMac2;
    }

    public String getClientName2() {
        return clientName2;
    }

    public void setClientName2(String clientName2) {
        this.clientName2 = clientName2;
    }
}
