/*
 * Describes one connected client by name, IP address and MAC address. It can also hold a client
 * list of this same class plus a list of integers in macList, so one instance may serve either as
 * a single entry or as a container.
 */
package dlink.wifi_networks.app.modelClasses;

import java.util.ArrayList;

public class WifiClients {

    private String clientName;
    private String clientIPAddress;
    private String clientMACAddress;
    private ArrayList<WifiClients> clientList;
    /**
     * macList holds Integers while clientMACAddress is a String, and nothing here converts between
     * them.
     */
    private ArrayList<Integer> macList;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientIPAddress() {
        return clientIPAddress;
    }

    public void setClientIPAddress(String clientIPAddress) {
        this.clientIPAddress = clientIPAddress;
    }

    public String getClientMACAddress() {
        return clientMACAddress;
    }

    public void setClientMACAddress(String clientMACAddress) {
        this.clientMACAddress = clientMACAddress;
    }

    public ArrayList<WifiClients> getClientList() {
        return clientList;
    }

    public void setClientList(ArrayList<WifiClients> clientList) {
        this.clientList = clientList;
    }

    public ArrayList<Integer> getMacList() {
        return macList;
    }

    public void setMacList(ArrayList<Integer> macList) {
        this.macList = macList;
    }
}
