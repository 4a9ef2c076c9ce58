/*
 * Holds the four string values of a lease row, each with a getter and setter. No value is parsed
 * or checked, so each stays null until set.
 */
package dlink.wifi_networks.app.modelClasses;

/**
 * One DHCP lease from the router's client list.
 */
public class DHCP {

    private String ip;
    private String mac;
    private String hname;
    /**
     * leasetm is kept as the raw string given and is not turned into a number or time unit.
     */
    private String leasetm;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getHname() {
        return hname;
    }

    public void setHname(String hname) {
        this.hname = hname;
    }

    public String getLeasetm() {
        return leasetm;
    }

    public void setLeasetm(String leasetm) {
        this.leasetm = leasetm;
    }
}
