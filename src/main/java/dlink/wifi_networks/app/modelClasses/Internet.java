/*
 * Holds a single LTE status string, stored and returned unchanged, and null until set.
 */
package dlink.wifi_networks.app.modelClasses;

public class Internet {

    private String lteStatus;

    public String getLteStatus() {
        return lteStatus;
    }

    public void setLteStatus(String lteStatus) {
        this.lteStatus = lteStatus;
    }
}
