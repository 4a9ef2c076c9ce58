/*
 * Holds one set of APN values: a selection mode and a method as boxed Integers, a name, user name
 * and password as strings, a list of APNList entries and a boxed flag. Every field is a reference
 * type with no initializer, so each getter returns null until its setter has run. Nothing here
 * validates, converts or derives one value from another.
 */
package dlink.wifi_networks.app.modelClasses;

import dlink.wifi_networks.app.model.APNList;

import java.util.ArrayList;

public class APN {

    private Integer apnSelectionMode;
    private String apnName;
    private String apnUserName;
    private String apnPassword;
    private Integer apnMethod;
    private ArrayList<APNList> apnAutoList;
    private Boolean isSpinnerAvailable;

    public Integer getApnSelectionMode() {
        return apnSelectionMode;
    }

    public void setApnSelectionMode(Integer apnSelectionMode) {
        this.apnSelectionMode = apnSelectionMode;
    }

    public String getApnName() {
        return apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getApnUserName() {
        return apnUserName;
    }

    public void setApnUserName(String apnUserName) {
        this.apnUserName = apnUserName;
    }

    public String getApnPassword() {
        return apnPassword;
    }

    public void setApnPassword(String apnPassword) {
        this.apnPassword = apnPassword;
    }

    public Integer getApnMethod() {
        return apnMethod;
    }

    public void setApnMethod(Integer apnMethod) {
        this.apnMethod = apnMethod;
    }

    public ArrayList<APNList> getApnAutoList() {
        return apnAutoList;
    }

    /**
     * Stores the caller's list reference itself, so later adds or removes on that list show
     * through getApnAutoList().
     */
    public void setApnAutoList(ArrayList<APNList> apnAutoList) {
        this.apnAutoList = apnAutoList;
    }

    public Boolean getIsSpinnerAvailable() {
        return isSpinnerAvailable;
    }

    public void setIsSpinnerAvailable(Boolean spinnerAvailable) {
        isSpinnerAvailable = spinnerAvailable;
    }
}
