/*
 * Holds usage figures as text, namely uploaded and downloaded data, a data alert value and a
 * maximum data limit, plus a boxed flag for whether a limit is available.
 */
package dlink.wifi_networks.app.modelClasses;

public class NetworkStatistics {

    /**
     * These are kept as strings, so comparing them against the limit needs parsing elsewhere.
     */
    private String uploadedData;
    private String downloadedData;
    /**
     * Nothing ties this flag to maxDataLimit, and callers set both. The limit may be non-null
     * while the flag is false or null.
     */
    private Boolean isMaxDataLimitAvailable;
    private String  dataAlertValue;
    private String  maxDataLimit;

    public String getMaxDataLimit() {
        return maxDataLimit;
    }

    public void setMaxDataLimit(String maxDataLimit) {
        this.maxDataLimit = maxDataLimit;
    }

    public String getDataAlertValue() {
        return dataAlertValue;
    }

    public void setDataAlertValue(String dataAlertValue) {
        this.dataAlertValue = dataAlertValue;
    }

    public String getUploadedData() {
        return uploadedData;
    }

    public void setUploadedData(String uploadedData) {
        this.uploadedData = uploadedData;
    }

    public String getDownloadedData() {
        return downloadedData;
    }

    public void setDownloadedData(String downloadedData) {
        this.downloadedData = downloadedData;
    }

    public Boolean getIsMaxDataLimitAvailable() {
        return isMaxDataLimitAvailable;
    }

    public void setIsMaxDataLimitAvailable(Boolean isMaxDataLimitAvailable) {
        this.isMaxDataLimitAvailable = isMaxDataLimitAvailable;
    }
}
