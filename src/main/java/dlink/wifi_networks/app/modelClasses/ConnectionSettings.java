/*
 * Holds four connection values, a preferred selection code, data roaming and connection mode
 * strings and a manual-connect flag, each stored and returned unchanged with no checks.
 */
package dlink.wifi_networks.app.modelClasses;

public class ConnectionSettings {

    private Integer preferredSelection;
    private String dataRoaming;
    private String connectionMode;
    private Boolean isConnectManual;

    public Integer getPreferredSelection() {
        return preferredSelection;
    }

    public void setPreferredSelection(Integer preferredSelection) {
        this.preferredSelection = preferredSelection;
    }

    public String getDataRoaming() {
        return dataRoaming;
    }

    public void setDataRoaming(String dataRoaming) {
        this.dataRoaming = dataRoaming;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(String connectionMode) {
        this.connectionMode = connectionMode;
    }

    /**
     * Returns a boxed Boolean that stays null until set, so using it directly in a condition
     * throws NullPointerException on unboxing.
     */
    public Boolean getIsConnectManual() {
        return isConnectManual;
    }

    public void setIsConnectManual(Boolean isConnectManual) {
        this.isConnectManual = isConnectManual;
    }
}
