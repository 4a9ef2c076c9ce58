/*
 * Repeats WifiClients with a 2 suffix on every field, so a second client list can be held apart
 * from the first. Its clientList2 holds instances of this same class, so one object can be an
 * entry or a container.
 */
package dlink.wifi_networks.app.modelClasses;

import java.util.ArrayList;

public class WifiClients_5G_2G {

    private String clientName2;
    private String clientIPAddress2;
    private String clientMACAddress2;
    private ArrayList<WifiClients_5G_2G> clientList2;
    private ArrayList<Integer> macList2;

    public String getClientIPAddress2() {
        return clientIPAddress2;
    }

    public void setClientIPAddress2(String clientIPAddress2) {
        this.clientIPAddress2 = clientIPAddress2;
    }

    public ArrayList<WifiClients_5G_2G> getClientList2() {
        return clientList2;
    }

    /**
     * Assigns the caller's list itself, not a copy, so later adds or removes on that list show
     * through getClientList2().
     */
    public void setClientList2(ArrayList<WifiClients_5G_2G> clientList2) {
        this.clientList2 = clientList2;
    }

    public String getClientMACAddress2() {
        return clientMACAddress2;
    }

    public void setClientMACAddress2(String clientMACAddress2) {
        this.clientMACAddress2 = clientMACAddress2;
    }

    public String getClientName2() {
        return clientName2;
    }

    public void setClientName2(String clientName2) {
        this.clientName2 = clientName2;
    }

    /**
     * Returns null until setMacList2 runs, so callers that iterate it must check first.
     */
    public ArrayList<Integer> getMacList2() {
        return macList2;
    }

    public void setMacList2(ArrayList<Integer> macList2) {
        this.macList2 = macList2;
    }
}
