/*
 * Holds SMS setup as two strings, the center number and the storage choice, kept as text with no
 * format checks on either.
 */
package dlink.wifi_networks.app.modelClasses;

public class SMSSetup {

    private String smsCenterNumber;
    private String storeSMSTo;

    public String getStoreSMSTo() {
        return storeSMSTo;
    }

    public void setStoreSMSTo(String storeSMSTo) {
        this.storeSMSTo = storeSMSTo;
    }

    public String getSmsCenterNumber() {
        return smsCenterNumber;
    }

    public void setSmsCenterNumber(String smsCenterNumber) {
        this.smsCenterNumber = smsCenterNumber;
    }
}
