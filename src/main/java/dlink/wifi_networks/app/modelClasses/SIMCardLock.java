/*
 * Holds SIM lock state: a boxed fragment id, an operation status string and a retry value, all
 * null until set.
 */
package dlink.wifi_networks.app.modelClasses;

public class SIMCardLock {

    private Integer simFragmentId;
    private String simOperationStatus;

    /**
     * simRetry is text rather than a number, so using it as a count means parsing it first.
     */
    private String simRetry;

    public String getSimRetry() {
        return simRetry;
    }

    public void setSimRetry(String simRetry) {
        this.simRetry = simRetry;
    }

    public Integer getSimFragmentId() {
        return simFragmentId;
    }

    public void setSimFragmentId(Integer simFragmentId) {
        this.simFragmentId = simFragmentId;
    }

    public String getSimOperationStatus() {
        return simOperationStatus;
    }

    public void setSimOperationStatus(String simOperationStatus) {
        this.simOperationStatus = simOperationStatus;
    }
}
