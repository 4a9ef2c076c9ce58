/*
 * Declares the requests the app's screens send to the router. Each method takes the calling
 * Fragment or Activity and an int request id, and several also take an Object that carries the
 * request body. setLanguages and getLanguages each have both a Fragment and an Activity form, so a
 * screen of either kind can make those calls. The interface fixes only the signatures.
 */
package dlink.wifi_networks.pluginInterface;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Requests to the router. Each reply goes to the caller's PluginCommunicator.objectHandler with
 * the reqId given here.
 */
public interface PluginInterface {

    /**
     * Takes a request object as well as the id, unlike the other session calls such as
     * refreshSession and checkAutoLogout.
     */
    void logout(Fragment context, Object reqObj, int reqId);

    /**
     * The login request takes its parameters as an untyped Object, so the implementation decides
     * which type it accepts.
     */
    void loginCheck(Activity context, Object reqParams, int reqId);

    void getDashboardData(Fragment context, int reqId);

    void getMainPageData(Activity context, int reqId);

    void getDashboardNetworkData(Fragment context, int reqId);

    void getSystemInformation(Fragment context, int reqId);

    void getNetworkStatistics(Fragment context, int reqId);

    void getUSSD(Fragment context, int reqId);

    /**
     * Named reqID here, but the parameter has the same role as reqId in the other methods.
     */
    void getPowerSavingStatistics(Fragment context, int reqID);

    void getLTEStatus(Fragment context, int reqId);

    void getAdminSettingsData(Fragment context, int reqId);

    void getLanSettingsData(Fragment context, int reqId);

    void getConnectionModeSettings(Fragment context, int reqId);

    void getAPNData(Fragment context, int reqId);

    void getWifiClientsData(Fragment context, int reqId);

    void checkDeviceSD(Fragment context, int reqId);

    void getWifiSecuritySettingsData(Fragment context, int reqId);

    void getSambaStatus(Fragment context, int reqId);

    void getWEPSecurityData(Fragment context, int reqId);

    void getNewWPAKey(Fragment context, Object reqObj, int reqId);

    void getMACFilterData(Fragment context, int reqId);

    void getSMSData(Fragment context, int reqId);

    void getSMSSetupData(Fragment context, int reqId);

    void getMainSetupData(Activity context, int reqId);

    void getInboxFragmentData(Fragment context, int reqId);

    void getInboxMainFragmentData(Activity context, int reqId);

    void getMainInboxFragmentData(Activity context, int reqId);

    void getDraftFragmentData(Fragment context, int reqId);

    void getMainDraftFragmentData(Activity context, int reqId);

    void getMainDraftTotle(Activity context, int reqId);

    /**
     * submitData and ApplyData both carry an Object payload. One is tied to a Fragment and the
     * other to an Activity.
     */
    void submitData(Fragment context, Object reqObj, int reqId);

    void ApplyData(Activity context, Object reqObj, int reqId);

    void checkAutoLogout(Activity context, int reqId);

    void checkDataLimit(Activity context, int reqId);

    /**
     * The only method that takes both an Activity and a Fragment.
     */
    void SIMCardLock(Activity context, Fragment fragment, int reqId);

    void refreshSession(Activity context, int reqId);

    /**
     * The id parameter is named requestNumber in both setLanguages forms.
     */
    void setLanguages(Fragment context, int language, int requestNumber);

    void setLanguages(Activity context, int language, int requestNumber);

    void getLanguages(Activity context, int reqId);

    void getLanguages(Fragment context, int reqId);
}
