/*
 * Carries one snapshot of device status: connection status, type and time, upload and download
 * totals, battery level and capacity, client count, carrier name and level, message count and a
 * storage code. Setters only assign and getters only return, and there is no required call order.
 * A reader sees whatever the last setter stored, or null for any field not yet set. The counts and
 * levels are boxed Integers, while the amounts, times and capacity are text, kept exactly as
 * supplied.
 */
package dlink.wifi_networks.app.modelClasses;

public class DashBoard {

    private String connectionStatus;
    private Integer connectionType;
    private String connectedTime;
    /**
     * The upload and download amounts are strings, so any summing or comparison needs parsing by
     * the caller first; the class does none.
     */
    private String dataUploaded;
    private String dataDownloaded;
    private Integer batteryLevel;
    /**
     * These are boxed counts: reading one into an int before it is set throws
     * NullPointerException.
     */
    private Integer connectedClients;
    private String batteryCapacity;
    private String carrierName;
    private Integer carrierLevel;
    private Integer numberOfSms;
    /**
     * An Integer code that this class stores but never interprets.
     */
    private Integer simCardOrDeviceStore;

    public Integer getSimCardOrDeviceStore() {
        return simCardOrDeviceStore;
    }

    public void setSimCardOrDeviceStore(Integer simCardOrDeviceStore) {
        this.simCardOrDeviceStore = simCardOrDeviceStore;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public Integer getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(Integer connectionType) {
        this.connectionType = connectionType;
    }

    public String getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(String connectedTime) {
        this.connectedTime = connectedTime;
    }

    public Integer getConnectedClients() {
        return connectedClients;
    }

    public void setConnectedClients(Integer connectedClients) {
        this.connectedClients = connectedClients;
    }

    public String getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(String batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public Integer getCarrierLevel() {
        return carrierLevel;
    }

    public void setCarrierLevel(Integer carrierLevel) {
        this.carrierLevel = carrierLevel;
    }

    public Integer getNumberOfSms() {
        return numberOfSms;
    }

    public void setNumberOfSms(Integer numberOfSms) {
        this.numberOfSms = numberOfSms;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getDataDownloaded() {
        return dataDownloaded;
    }

    public void setDataDownloaded(String dataDownloaded) {
        this.dataDownloaded = dataDownloaded;
    }

    public String getDataUploaded() {
        return dataUploaded;
    }

    public void setDataUploaded(String dataUploaded) {
        this.dataUploaded = dataUploaded;
    }
}
