/*
 * Holds four string values of an APN entry, each with its own getter and setter. Nothing is
 * checked or derived, so every field stays null until its setter runs.
 */
package dlink.wifi_networks.app.model;

/**
 * One APN profile from the router's list.
 */
public class APNList {

    private String apnName;
    private String userName;
    private String password;
    /**
     * auth is stored as the raw string given and is not parsed into a mode or flag.
     */
    private String auth;

    public String getApnName() {
        return apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
