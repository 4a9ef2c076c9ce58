/*
 * Carries one user name string with no checks; it is null until setUserName is called.
 */
package dlink.wifi_networks.app.modelClasses;

public class AdminSettings {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
