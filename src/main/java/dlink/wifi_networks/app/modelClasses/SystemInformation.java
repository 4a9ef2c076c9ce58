/*
 * Holds descriptive device details as strings: modem, firmware and hardware versions, SIM IMSI,
 * IMEI, model name, battery capacity and uptime. Values are stored and returned exactly as set, so
 * formatting, trimming and parsing are left to whoever fills or reads the object. Any field not
 * yet set reads as null.
 */
package dlink.wifi_networks.app.modelClasses;

public class SystemInformation {

    private String modemVersion;
    private String fwVersion;
    private String hardwareVersion;
    /**
     * IMSI and IMEI are kept as strings, so any leading zeros in the value are preserved.
     */
    private String simIMSI;
    private String imei;
    private String modelName;
    private String batteryCapacity;
    /**
     * Uptime is text rather than a number, so computing with it means parsing it first.
     */
    private String systemUptime;

    public String getModemVersion() {
        return modemVersion;
    }

    public void setModemVersion(String modemVersion) {
        this.modemVersion = modemVersion;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSimIMSI() {
        return simIMSI;
    }

    public void setSimIMSI(String simIMSI) {
        this.simIMSI = simIMSI;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(String batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public String getSystemUptime() {
        return systemUptime;
    }

    public void setSystemUptime(String systemUptime) {
        this.systemUptime = systemUptime;
    }
}
