/*
 * Holds power-saving settings: suspend and deep-sleep times as boxed Integers, a battery capacity
 * string and a flag. Each is stored as given with no range checks, so zero or negative times pass
 * through unchanged.
 */
package dlink.wifi_networks.app.modelClasses;

public class PowerSaving {

    private Integer systemSuspendTime;
    private Integer systemDeepSleepTime;
    private Boolean isBatterySpinnerAvailable;
    /**
     * DashBoard and SystemInformation hold the same kind of value, but each class keeps its own
     * field, set separately.
     */
    private String batteryCapacity;

    public String getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(String batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public Integer getSystemSuspendTime() {
        return systemSuspendTime;
    }

    public void setSystemSuspendTime(Integer systemSuspendTime) {
        this.systemSuspendTime = systemSuspendTime;
    }

    public Integer getSystemDeepSleepTime() {
        return systemDeepSleepTime;
    }

    public void setSystemDeepSleepTime(Integer systemDeepSleepTime) {
        this.systemDeepSleepTime = systemDeepSleepTime;
    }

    public Boolean getIsBatterySpinnerAvailable() {
        return isBatterySpinnerAvailable;
    }

    public void setIsBatterySpinnerAvailable(Boolean batterySpinnerAvailable) {
        isBatterySpinnerAvailable = batterySpinnerAvailable;
    }
}
