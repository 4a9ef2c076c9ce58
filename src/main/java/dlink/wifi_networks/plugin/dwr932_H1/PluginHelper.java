/*
 * Implements PluginInterface for one router model by turning each UI request into HTTP
 * Digest-signed calls to the router's xml_action.cgi, converting the XML replies to JSON with
 * org.json.XML, filling model objects and handing them back through
 * PluginCommunicator.objectHandler with the caller's request number. loginCheck has to run first:
 * its BackGroundTask reads the Digest realm, nonce and qop into static fields, and getAuthHeader
 * signs the later requests from those fields plus a per-instance nonce counter. Reads are GETs,
 * and the SMS reads first POST a selector for the box and page to read. Writes in submitData build
 * XML bodies and go through postData, whose replies are routed by constructSuccessResponse,
 * callBack or constructFailureResponse. State such as communicator, activityReference, page
 * counters, dataRoaming, networkMode and the SMS tag number lives in fields shared between calls,
 * so the order of calls matters.
 */
package dlink.wifi_networks.plugin.dwr932_H1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fileOperations.FileOperations;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.miscellaneous.Miscellaneous;
import dlink.wifi_networks.app.model.APNList;
import dlink.wifi_networks.app.modelClasses.APN;
import dlink.wifi_networks.app.modelClasses.ConnectionSettings;
import dlink.wifi_networks.app.modelClasses.DashBoard;
import dlink.wifi_networks.app.modelClasses.Drafts;
import dlink.wifi_networks.app.modelClasses.Inbox;
import dlink.wifi_networks.app.modelClasses.Internet;
import dlink.wifi_networks.app.modelClasses.MacFilter;
import dlink.wifi_networks.app.modelClasses.NetworkStatistics;
import dlink.wifi_networks.app.modelClasses.PowerSaving;
import dlink.wifi_networks.app.modelClasses.SIMCardLock;
import dlink.wifi_networks.app.modelClasses.SMS;
import dlink.wifi_networks.app.modelClasses.SMSSetup;
import dlink.wifi_networks.app.modelClasses.SystemInformation;
import dlink.wifi_networks.app.modelClasses.WifiClients;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.SIMOperationStatus;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;
import dlink.wifi_networks.pluginInterface.PluginInterface;

import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * This pluginHelper class is responsible for handling single router entire request and response operations.
 *
 */
public class PluginHelper implements PluginInterface {
    /**
     * Receiver of every result. Most entry points reassign it from their Fragment or Activity
     * argument before sending anything, so a reply goes to whichever caller made the latest
     * request, not necessarily the one that started it. The argument must implement
     * PluginCommunicator or the cast throws ClassCastException before any request is sent.
     */
    private PluginCommunicator communicator;
    /**
     * Client nonce for the login digest built in BackGroundTask.onPostExecute only; getAuthHeader
     * derives a separate client nonce for each request it signs.
     */
    private String authCnonce;
    /**
     * Credentials and the Digest challenge are static, so they outlive this instance and are
     * shared with every other PluginHelper. userName and passWord come from loginCheck, authRealm,
     * nonce and qop from the WWW-Authenticate header parsed in BackGroundTask, and getAuthHeader
     * reads all five for every signed request.
     */
    private static String userName;
    private static String passWord;
    private static String authRealm;
    private static String nonce;
    private static String qop;
    /**
     * Activity used for strings, dialogs and the MainActivity cast that dismisses the loading
     * screen. Callbacks read this field when they fire rather than capturing it, so a later
     * request that reassigns it changes which activity an earlier request's dialogs appear on.
     */
    private Activity activityReference;
    /**
     * Model objects are recreated by their getter before the request goes out and filled in the
     * response callback; keeping them in fields lets chained requests such as the two reads in
     * getAPNData or the SMS paging add to the same object.
     */
    private APN apnObject;
    private DashBoard dashBoard;
    private WifiSecuritySettings wifiSecuritySettings;
    private MacFilter macFilter;
    private SystemInformation systemInformation;
    private PowerSaving powerSaving;
    private WifiClients wifiClients;
    private SMS smsData;
    private SMSSetup smsSetup;
    private Inbox inboxData;
    private Drafts draftsData;
    private Internet internet;
    private ConnectionSettings connectionSettings;
    /**
     * Accumulates inbox messages over every device page and then every SIM page.
     * getInboxFragmentData replaces it with a new list before each full fetch, because
     * getDeviceSMS and getSimSMS only append to it.
     */
    private ArrayList<Inbox> inboxArrayList = new ArrayList<>();
    /**
     * Replaced by an empty list inside the draft GET callback only while totalDraftPages is 1, so
     * pages 2 and up append to the list begun on page 1.
     */
    private ArrayList<Drafts> draftsArrayList = new ArrayList<>();
    private NetworkStatistics networkStatistics;
    private SIMCardLock simCardLock;
    /**
     * Status text stored by constructSuccessResponse after a PIN or PUK command. The next pin_puk
     * reply handled in SIMCardLock shows it instead of the text derived from the router state and
     * then resets it to empty, so each stored message is shown once; empty means nothing is
     * pending.
     */
    private static String simOperationStatus = "";
    /**
     * One-based page numbers sent in the POST that selects which page of an SMS box the next GET
     * returns. The paging code increments them until they equal the router's total_number;
     * getInboxFragmentData resets the two inbox counters and the draft pager resets its own after
     * the last page.
     */
    private Integer totalDeviceSMSPages = 1;  //Set it to 1 page
    private Integer totalSIMSMSPages = 1;    //Set it to 1 page
    private Integer totalDraftPages = 1;    //Set it to 1 page
    /**
     * Written by getDashboardData from the pdp context's curconntime and read by
     * getDashboardNetworkData, so the network figures show the time from the most recent dashboard
     * fetch, or the initial "0" before any fetch has stored one.
     */
    private String connectionTime = "0";
    /**
     * Null until submitData case 900 stores roaming_conx into it. Cases 1006 and 1007 flip it in
     * place before writing Roaming_disable_dial, so each of those submits expects a fresh case 900
     * just before it; with no prior 900 the unboxing throws inside their try block and nothing is
     * sent.
     */
    private Integer dataRoaming;
    /**
     * Router NW_mode code. Case 900 converts the UI's netpref_value into it and cases 1006 and
     * 1007 write it back; it is 0 until case 900 has run.
     */
    private Integer networkMode = 0;
    /**
     * Static tag count read from get_message/tags by getSMSData. The save requests 1027 and 1028,
     * and the read-mark and delete requests for tags containing LRCV, send it in their tags
     * element; it stays 0 until getSMSData has read a non-empty value.
     */
    private static Integer MESSAGE_TAGS_NUMBER = 0;
    /**
     * Digest nonce count. getAuthHeader formats it as eight hex digits and increments it once per
     * header, so successive requests carry 00000001, 00000002 and so on. It belongs to this
     * instance and is not reset when loginCheck obtains a new nonce.
     */
    private int gnCount = 1;
    /**
     * Last dialog created by showAlertDialog, alertOnRequestFailure or alertOnForcedLogout. Each
     * of them returns early while this one is showing, so at most one of these alerts is on screen
     * and a second message raised meanwhile is dropped.
     */
    private AlertDialog alertDialog;
    /**
     * Local date and time as comma-separated two-digit fields for the sms_time element;
     * getDateAndTime appends the zone offset as a seventh field.
     */
    private DateFormat df = new SimpleDateFormat("yy,MM,dd,HH,mm,ss");


    /**
     * Builds the dashboard from a single status1 read: connection state, unread SMS count,
     * battery, signal icon, network type icon, carrier name and connected client count, then hands
     * the DashBoard to objectHandler. As side effects it sets Globals.isLTEOn and
     * Globals.isSimcardExists, which getLTEStatus reads, and connectionTime, which
     * getDashboardNetworkData reads.
     */
    @Override
    public void getDashboardData(final Fragment fragment, final int requestNumber) {

        communicator = (PluginCommunicator) fragment;
        dashBoard = new DashBoard();
        activityReference = fragment.getActivity();

        // A new header is computed before every request because getAuthHeader advances the nc
        // counter and picks a new client nonce each time, and the Digest hash covers the HTTP
        // method, so a GET needs a GET header.
        Client.addHeader("Authorization", getAuthHeader("GET"));
        // The path is relative; Client resolves it against its own base, and the query selects
        // which router file is read.
        Client.get("xml_action.cgi?method=get&module=duster&file=status1", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.d("", "" + new String(responseBody));
                    // org.json.XML turns the reply into nested JSONObjects; a repeated XML element
                    // becomes a JSONArray and a single one a plain JSONObject, which is why
                    // several parsers in this class try both shapes.
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 Dashboard\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + jsonObj.toString());
                    Log.d("Dashboard Data", jsonObj.toString());
                    // isResponseValid is false only when RGW carries login_status, which is
                    // handled as a lost session: the loading screen is dismissed and the
                    // forced-logout dialog sends the user back to LoginScreen without delivering
                    // any data.
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {

                        // Every getJSONObject here throws JSONException when its element is
                        // absent, so a reply missing wan, message, sms_capacity_info or cellular
                        // goes straight to the outer catch.
                        JSONObject rgwJsonObject = jsonObj.getJSONObject("RGW");
                        JSONObject wanJsonObj = rgwJsonObject.getJSONObject("wan");
                        JSONObject messageJsonObj = rgwJsonObject.getJSONObject("message").getJSONObject("sms_capacity_info");
                        JSONObject cellularJsonObj = wanJsonObj.getJSONObject("cellular");

                        // Numeric fields are parsed with Integer.valueOf or parseInt, so an empty
                        // or non-numeric sys_mode, rssi, Battery_voltage or sms_unread_long_num
                        // throws NumberFormatException and the outer catch drops the whole update
                        // after dismissing the loading screen.
                        Integer networkSysMode = Integer.valueOf(wanJsonObj.getString("sys_mode"));
                        Integer rssi = Integer.valueOf(cellularJsonObj.getString("rssi"));
                        // Only the exact text "1" sets the flag; it selects the alternate rssi
                        // table inside getCarrierLevel for sys_mode 3, 5 and 15.
                        boolean isLWG = wanJsonObj.getString("LWG_flag").equals("1");
                        String batteryPercent = wanJsonObj.getString("Battery_voltage");
                        Integer batteryVoltage = Integer.parseInt(batteryPercent);
                        Integer unReadSMS = Integer.valueOf(messageJsonObj.getString("sms_unread_long_num"));

                        // Connected only when sim_status is "0", pin_status is "0" and
                        // connect_disconnect is "cellular"; each other combination shows
                        // disconnected and clears Globals.isLTEOn, so the flag always matches the
                        // status text set here.
                        if (cellularJsonObj.getString("sim_status").equals("0")) {       //Sim Status Passed (No Error)
                            if (cellularJsonObj.getString("pin_status").equals("0")) {     //Sim is verified. No Lock
                                if (wanJsonObj.getString("connect_disconnect").equals("cellular")) { //Check whether LTE is enabled or not.
                                    Globals.isLTEOn = true;
                                    dashBoard.setConnectionStatus(activityReference.getString(R.string.ipv4_status_connected));  //Set the status as Connected
                                } else {
                                    Globals.isLTEOn = false;
                                    dashBoard.setConnectionStatus(activityReference.getString(R.string.ipv4_status_disconnected));
                                }
                            } else {
                                Globals.isLTEOn = false;
                                dashBoard.setConnectionStatus(activityReference.getString(R.string.ipv4_status_disconnected)); //Sim is Locked. So set ststus as Disconnected
                            }
                        } else {
                            Globals.isLTEOn = false;
                            dashBoard.setConnectionStatus(activityReference.getString(R.string.ipv4_status_disconnected));   //Sim Status failed ({Error:- No Sim inserted})
                        }

                        dashBoard.setNumberOfSms(unReadSMS);                      // number of unread messages
                        // The raw Battery_voltage text is shown with a percent sign appended, so
                        // "80" is displayed as "80%".
                        dashBoard.setBatteryCapacity(batteryPercent + "%");

                        // Level 0 and the unknown-mode result 5 share the empty-signal icon, while
                        // levels 1 to 4 map to signal_1 through signal_4. Example: sys_mode 17
                        // with rssi 50 falls in 43 to 54, gives level 3 and shows signal_3.
                        if (getCarrierLevel(networkSysMode, isLWG, rssi) == 0 || getCarrierLevel(networkSysMode, isLWG, rssi) == 5) { //Signal Strength State 1
                            dashBoard.setCarrierLevel(R.drawable.signal_0_tian);
                        } else if (getCarrierLevel(networkSysMode, isLWG, rssi) == 1) { // Signal Strength State 2
                            dashBoard.setCarrierLevel(R.drawable.signal_1);
                        } else if (getCarrierLevel(networkSysMode, isLWG, rssi) == 2) {//Signal Strength State 3
                            dashBoard.setCarrierLevel(R.drawable.signal_2);
                        } else if (getCarrierLevel(networkSysMode, isLWG, rssi) == 3) { //Signal Stength State 4
                            dashBoard.setCarrierLevel(R.drawable.signal_3);
                        } else {
                            dashBoard.setCarrierLevel(R.drawable.signal_4);          //SignalStrength State 5
                        }

                        // sys_mode 3 gives the 2G icon, 5 and 15 the 3G icon and 17 the LTE icon;
                        // any other mode makes getNetworkType return an empty string and the type
                        // icon is cleared.
                        if (!getNetworkType(networkSysMode).equals("")) {
                            if (getNetworkType(networkSysMode).equals("E") || getNetworkType(networkSysMode).equals("G"))                           //Internet Type {E,3G,4G}
                                dashBoard.setConnectionType(R.drawable.internet_2g);
                            else if (getNetworkType(networkSysMode).equals("3G"))
                                dashBoard.setConnectionType(R.drawable.internet_3g);
                            else if (getNetworkType(networkSysMode).equals("4G"))
                                dashBoard.setConnectionType(R.drawable.internet_lte);
                        } else
                            dashBoard.setConnectionType(null);

                        // Read as text here and converted at setConnectedClients, where an empty
                        // value throws and drops the update.
                        String connectedDevices = rgwJsonObject.getJSONObject("device_management").getString("nr_connected_dev");     //Get the Connected devices number to the device

                        // Only a cellular connection is expected to carry a pdp_context_list Item;
                        // if that path is missing, or Item is not a single object, the catch
                        // stores "0" instead of failing the whole dashboard.
                        try {
                            if (wanJsonObj.getString("connect_disconnect").equals("cellular")) {   //If LTE is set to on then we have to fetch current connected time.
                                JSONObject pdpJSONObject = cellularJsonObj.getJSONObject("pdp_context_list").getJSONObject("Item");
                                connectionTime = pdpJSONObject.getString("curconntime");
                            }

                        } catch (Exception e) {
                            connectionTime = "0";           //else network connection time would be 0.
                        }
                        if (!cellularJsonObj.getString("sim_status").equals("1")) {
                            Globals.isSimcardExists = true;
                            if (cellularJsonObj.getString("pin_status").equals("0")) {
                                dashBoard.setCarrierName(wanJsonObj.getString("network_name"));      //Get Carrier Name
                            }
                        }

                        // Integer.valueOf of the client count; see the parsing rule above.
                        dashBoard.setConnectedClients(Integer.valueOf(connectedDevices));
                        // A sim_status other than "1" counts as a card present. With pin_status
                        // "0" the carrier name is network_name unless getCarrierLevel returns 5
                        // for an unrecognised sys_mode, which shows "No Service"; pin_status "1"
                        // or "2" shows "SIM is locked". The "No Service" and locked cases also
                        // replace the signal icon with the empty one and clear the type icon.
                        if (!cellularJsonObj.getString("sim_status").equals("1")) {
                            Globals.isSimcardExists = true;
                            if (cellularJsonObj.getString("pin_status").equals("0") && getCarrierLevel(networkSysMode, isLWG, rssi) != 5) {
                                dashBoard.setCarrierName(wanJsonObj.getString("network_name"));      //Get Carrier Name
                            } else if (getCarrierLevel(networkSysMode, isLWG, rssi) == 5 && cellularJsonObj.getString("pin_status").equals("0")) { //Get Carrier Level
                                dashBoard.setCarrierName("No Service");
                                dashBoard.setCarrierLevel(R.drawable.signal_0_tian);
                                dashBoard.setConnectionType(null);
                            } else if (cellularJsonObj.getString("pin_status").equals("1")) {
                                dashBoard.setCarrierName("SIM is locked");
                                dashBoard.setCarrierLevel(R.drawable.signal_0_tian);
                                dashBoard.setConnectionType(null);
                            } else if (cellularJsonObj.getString("pin_status").equals("2")) {
                                dashBoard.setCarrierName("SIM is locked");
                                dashBoard.setCarrierLevel(R.drawable.signal_0_tian);
                                dashBoard.setConnectionType(null);
                            }
                        } else {
                            // sim_status "1" is the only value treated as no card; it clears
                            // Globals.isSimcardExists, which getLTEStatus checks before looking at
                            // the PIN.
                            Globals.isSimcardExists = false;
                            dashBoard.setCarrierName("No Sim Found");
                            dashBoard.setCarrierLevel(R.drawable.signal_0_tian);
                            dashBoard.setConnectionType(null);
                        }
                        // The filled DashBoard goes back with the caller's request number so the
                        // fragment can tell this reply from the network-statistics one, which also
                        // carries a DashBoard.
                        communicator.objectHandler(dashBoard, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("DASHBOARD GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 Dashboard Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + error.getLocalizedMessage());
                // constructFailureResponse reacts only to status 0 and 401; for any other code the
                // failure is just logged and nothing reaches the communicator.
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });

    }

    /**
     * Reads the WAN tx and rx counters from the statistics file and pairs them with
     * connectionTime, which only getDashboardData sets. Calling this after getDashboardData
     * therefore reports the current connection time, while calling it first reports the previous
     * or initial value.
     */
    @Override
    public void getDashboardNetworkData(final Fragment fragment, final int requestNumber) {

        communicator = (PluginCommunicator) fragment;
        dashBoard = new DashBoard();
        activityReference = fragment.getActivity();

        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=statistics", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 Dashboard Network" + "\n" + "xml_action.cgi?method=get&module=duster&file=statistics" + "\n" + jsonObj.toString());
                    Log.d("Dashboard Network Data", jsonObj.toString());

                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {

                        // A reply without WanStatistics throws here and is dropped after the
                        // loading screen is dismissed.
                        JSONObject statisticsJsonObj = jsonObj.getJSONObject("RGW").getJSONObject("statistics").getJSONObject("WanStatistics");
                        dashBoard.setConnectedTime(connectionTime);
                        // tx and rx are passed through as the router's text without conversion;
                        // any unit handling happens in the receiving code.
                        dashBoard.setDataUploaded(statisticsJsonObj.getString("tx")); //Uploaded Data
                        dashBoard.setDataDownloaded(statisticsJsonObj.getString("rx"));//Downloaded Data
                        communicator.objectHandler(dashBoard, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("DASHBOARD GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 Dashboard Network Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=statistics" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    /**
     * Reads status1 for firmware, hardware, IMEI, IMSI, model, modem version and battery, and
     * computes uptime in seconds from the lan run time fields.
     */
    @Override
    public void getSystemInformation(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        activityReference = fragment.getActivity();
        systemInformation = new SystemInformation();

        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=status1", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 System" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + jsonObj.toString());
                    Log.d("System Info", jsonObj.toString());

                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        JSONObject rgwJsonObject = jsonObj.getJSONObject("RGW");
                        JSONObject sysInfoJsonObj = rgwJsonObject.getJSONObject("sysinfo");
                        JSONObject lanJsonObj = rgwJsonObject.getJSONObject("lan");
                        // Battery, IMEI and IMSI are read from the wan element, not from sysinfo.
                        JSONObject powerJsonObj = rgwJsonObject.getJSONObject("wan");

                        systemInformation.setFwVersion(sysInfoJsonObj.getString("ssg_version"));
                        systemInformation.setBatteryCapacity(powerJsonObj.getString("Battery_voltage"));
                        systemInformation.setHardwareVersion(sysInfoJsonObj.getString("hardware_version"));
                        systemInformation.setImei(powerJsonObj.getString("IMEI"));
                        systemInformation.setSimIMSI(powerJsonObj.getString("IMSI"));

                        systemInformation.setModelName(sysInfoJsonObj.getString("model_name"));
                        systemInformation.setModemVersion(sysInfoJsonObj.getString("version_num"));
                        // Each empty part counts as zero. Example: run_hours 2, run_minutes 5 and
                        // run_seconds 9 give 2*3600 + 5*60 + 9 = 7509, stored as the string
                        // "7509"; with run_hours empty the same minutes and seconds give 309.
                        int systemTime = 0;

                        // getString is compared with "" first because getInt would throw on an
                        // empty element and abort the whole reply.
                        if (lanJsonObj.getString("run_hours").equals(""))
                            systemTime += 0;
                        else
                            systemTime += lanJsonObj.getInt("run_hours") * 3600;
                        if (lanJsonObj.getString("run_minutes").equals(""))
                            systemTime += 0;
                        else
                            systemTime += lanJsonObj.getInt("run_minutes") * 60;
                        if (lanJsonObj.getString("run_seconds").equals(""))
                            systemTime += 0;
                        else
                            systemTime += lanJsonObj.getInt("run_seconds");

                        systemInformation.setSystemUptime("" + systemTime);

                        communicator.objectHandler(systemInformation, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("SYSTEM GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 System Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    /**
     * Reads the same WAN counters as getDashboardNetworkData but returns them in a
     * NetworkStatistics; the alert level, data limit and limit flag are fixed values here rather
     * than values read from the reply.
     */
    @Override
    public void getNetworkStatistics(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        networkStatistics = new NetworkStatistics();
        activityReference = fragment.getActivity();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=statistics", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 Network" + "\n" + "xml_action.cgi?method=get&module=duster&file=statistics" + "\n" + jsonObj.toString());
                    Log.d("Network Statistics", "" + jsonObj.toString());
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        JSONObject statisticsJsonObj = jsonObj.getJSONObject("RGW").getJSONObject("statistics").getJSONObject("WanStatistics");
                        networkStatistics.setDownloadedData(statisticsJsonObj.getString("rx"));
                        networkStatistics.setUploadedData(statisticsJsonObj.getString("tx"));
                        // Alert at "80", limit "0" and the limit marked unavailable are set on
                        // every call regardless of the router reply.
                        networkStatistics.setDataAlertValue("80");
                        networkStatistics.setMaxDataLimit("0");
                        networkStatistics.setIsMaxDataLimitAvailable(false);
                        communicator.objectHandler(networkStatistics, requestNumber);

                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("NETWORK GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 Network Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=statistics" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);

            }
        });
    }

    /**
     * Reports only the battery value from status1 and marks the battery spinner as unavailable in
     * the returned PowerSaving.
     */
    @Override
    public void getPowerSavingStatistics(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        activityReference = fragment.getActivity();
        powerSaving = new PowerSaving();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=status1", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 Battery" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + jsonObj.toString());
                    Log.d("Power Saving Data", jsonObj.toString());
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        JSONObject wanJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wan");
                        powerSaving.setBatteryCapacity(wanJsonObject.getString("Battery_voltage"));
                        powerSaving.setIsBatterySpinnerAvailable(false);
                        communicator.objectHandler(powerSaving, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("POWER GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 Battery Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);

            }
        });
    }

    /**
     * Derives the LTE state from the wan file but takes card presence from
     * Globals.isSimcardExists, which only getDashboardData sets, so its answer depends on the most
     * recent dashboard fetch.
     */
    @Override
    public void getLTEStatus(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        internet = new Internet();
        activityReference = fragment.getActivity();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=wan", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 LTE" + "\n" + "xml_action.cgi?method=get&module=duster&file=wan" + "\n" + jsonObj.toString());
                    Log.d("LTE Status", jsonObj.toString());

                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {

                        JSONObject wanJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wan");
                        JSONObject cellularJsonObj = wanJsonObject.getJSONObject("cellular");

                        // pin_status "0" with connect_disconnect "cellular" means connected; a PIN
                        // status other than "0" or no card means disconnected. Globals.isLTEOn is
                        // updated to match in each branch.
                        if (Globals.isSimcardExists) {
                            if (cellularJsonObj.getString("pin_status").equals("0")) {
                                if (wanJsonObject.getString("connect_disconnect").equals("cellular")) { //Check whether LTE is enabled or not.
                                    Globals.isLTEOn = true;
                                    internet.setLteStatus(activityReference.getString(R.string.ipv4_status_connected));  //Set the status as Connected
                                } else {
                                    Globals.isLTEOn = false;
                                    internet.setLteStatus(activityReference.getString(R.string.ipv4_status_disconnected));
                                }
                            } else {
                                Globals.isLTEOn = false;
                                internet.setLteStatus(activityReference.getString(R.string.ipv4_status_disconnected)); //Sim is Locked. So set ststus as Disconnected
                            }
                        } else {
                            Globals.isLTEOn = false;
                            internet.setLteStatus(activityReference.getString(R.string.ipv4_status_disconnected));   //Sim Status failed ({Error:- No Sim inserted})
                        }
                        communicator.objectHandler(internet, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("LTE GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 LTE Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=wan" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);

            }
        });
    }

    /**
     * Translates the router's wan settings into the UI's ConnectionSettings codes; the mappings
     * are the inverse of those submitData uses in cases 900, 1006 and 1007, so a value read here
     * and saved unchanged returns to the router as it was.
     */
    @Override
    public void getConnectionModeSettings(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        connectionSettings = new ConnectionSettings();
        activityReference = fragment.getActivity();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=wan", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 Connection Settings" + "\n" + "xml_action.cgi?method=get&module=duster&file=wan" + "\n" + jsonObj.toString());
                    Log.d("Connection Settings", "" + jsonObj.toString());
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {

                        JSONObject wanJsonObj = jsonObj.getJSONObject("RGW").getJSONObject("wan");
                        JSONObject cellularJsonObj = wanJsonObj.getJSONObject("cellular");
                        // NW_mode 1, 2, 5 and 6 become selections 0, 6, 7 and 8, the reverse of
                        // case 900; any other NW_mode leaves the selection unset. getInt accepts
                        // numeric text, and an empty value throws and drops the reply.
                        switch (cellularJsonObj.getInt("NW_mode")) {  //Network Type
                            case 1:
                                connectionSettings.setPreferredSelection(0);
                                break;
                            case 2:
                                connectionSettings.setPreferredSelection(6);
                                break;
                            case 5:
                                connectionSettings.setPreferredSelection(7);
                                break;
                            case 6:
                                connectionSettings.setPreferredSelection(8);
                                break;
                        }
                        // The router's connect_mode and Roaming_disable_dial are inverted into the
                        // UI flags: connect_mode "0" gives connection mode "1", and
                        // Roaming_disable_dial "0" gives data roaming "1"; any other text gives
                        // "0".
                        if (wanJsonObj.getString("connect_mode").equals("0"))
                            connectionSettings.setConnectionMode("1");
                        else
                            connectionSettings.setConnectionMode("0");
                        // Only the exact text "disabled" reports a manual connection of false;
                        // "cellular" and every other value report true.
                        if (wanJsonObj.getString("connect_disconnect").equals("disabled"))
                            connectionSettings.setIsConnectManual(false);
                        else
                            connectionSettings.setIsConnectManual(true);
                        if (wanJsonObj.getString("Roaming_disable_dial").equals("0"))
                            connectionSettings.setDataRoaming("1");
                        else
                            connectionSettings.setDataRoaming("0");
                        communicator.objectHandler(connectionSettings, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                writeDataToLogFile("H1 Connection Settings Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=wan" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    /**
     * Combines two reads. status1 gives the auto-APN flag and the automatic APN name; only after
     * that succeeds does a wan read give the first user profile's APN, user name, password and
     * authentication type. The APN object is handed over only at the end of the second read and
     * only when pdp_supported_list holds at least one Item; otherwise no reply is sent.
     */
    @Override
    public void getAPNData(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        activityReference = fragment.getActivity();
        apnObject = new APN();

        // The auto list is built per call and attached to the new APN object, so repeated calls do
        // not accumulate entries.
        final ArrayList<APNList> apnAutoList = new ArrayList<>();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=status1", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    //Parse Auto APN Response
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));             //Auto APN
                    writeDataToLogFile("H1 Auto APN" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + jsonObj.toString());
                    Log.d("Auto APN Data", "" + jsonObj.toString());
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        // The automatic entry is read as a single Item object; a reply holding
                        // several automatic entries makes getJSONObject throw and the outer catch
                        // ends the request.
                        JSONObject itemJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wan").getJSONObject("cellular").getJSONObject("pdp_auto_list").getJSONObject("Item");  //Get access point selection mode
                        // auto_apn "1" means automatic selection (mode 0) and any other value
                        // manual (mode 1); submitData case 1004 writes auto_apn with the same
                        // meaning.
                        if (jsonObj.getJSONObject("RGW").getJSONObject("wan").getString("auto_apn").equals("1"))  //check whether we need to set access mode manually or by default
                            apnObject.setApnSelectionMode(0);       //Default
                        else
                            apnObject.setApnSelectionMode(1);      //Set it manually
                        // The automatic entry carries only a name; its user name and password are
                        // set to empty strings because status1 is not read for them.
                        APNList autoApnObject = new APNList();
                        autoApnObject.setApnName(itemJsonObject.getString("apn"));
                        autoApnObject.setUserName("");
                        autoApnObject.setPassword("");
                        apnAutoList.add(autoApnObject);
                        apnObject.setApnAutoList(apnAutoList);

                        //Parse APN Response
                        Client.addHeader("Authorization", getAuthHeader("GET"));
                        // The wan read is started inside the first success callback so it runs
                        // only after the auto data is in apnObject; it gets its own header because
                        // each signed request uses up one nc value.
                        Client.get("xml_action.cgi?method=get&module=duster&file=wan", null, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));             //Manual APN
                                    writeDataToLogFile("H1 APN" + "\n" + "xml_action.cgi?method=get&module=duster&file=wan" + "\n" + jsonObj.toString());
                                    Log.d("Manual APN Data", "" + jsonObj.toString());
                                    if (!isResponseValid(jsonObj)) {
                                        ((MainActivity) activityReference).cancelLoadingScreen();
                                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                                    } else {
                                        JSONObject cellularJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wan").getJSONObject("cellular");
                                        // has() checks guard the optional elements so a router
                                        // with no user profiles simply produces no reply instead
                                        // of an exception.
                                        if (cellularJsonObject.has("pdp_supported_list")) {
                                            JSONObject pdpSupportedListJsonObject = cellularJsonObject.getJSONObject("pdp_supported_list");
                                            if (pdpSupportedListJsonObject.has("Item")) {
                                                // optJSONArray returns null when Item is a single
                                                // object, so the one object is wrapped in a new
                                                // array and both shapes go through the same code.
                                                JSONArray itemArray = pdpSupportedListJsonObject.optJSONArray("Item");
                                                if (itemArray == null)
                                                    itemArray = new JSONArray().put(pdpSupportedListJsonObject.getJSONObject("Item"));
                                                if (itemArray.length() > 0) {
                                                    // Only the profile at index 0 is read; further
                                                    // profiles in the array are ignored.
                                                    JSONObject itemObject = itemArray.getJSONObject(0);

                                                    apnObject.setApnName(itemObject.getString("apn"));
                                                    apnObject.setApnUserName(itemObject.getString("usr2g3"));
                                                    apnObject.setApnPassword(itemObject.getString("paswd2g3"));
                                                    // NONE, PAP and CHAP map to methods 0, 1 and 2, the
                                                    // inverse of case 1004; any other authtype2g3 leaves
                                                    // the method unset.
                                                    if (itemObject.getString("authtype2g3").equals("NONE"))
                                                        apnObject.setApnMethod(0);
                                                    else if (itemObject.getString("authtype2g3").equals("PAP"))
                                                        apnObject.setApnMethod(1);
                                                    else if (itemObject.getString("authtype2g3").equals("CHAP"))
                                                        apnObject.setApnMethod(2);
                                                    apnObject.setIsSpinnerAvailable(true);
                                                    communicator.objectHandler(apnObject, requestNumber);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ((MainActivity) activityReference).cancelLoadingScreen();
                                    e.printStackTrace();
                                }
                            }

                            // This inner failure path dismisses the loading screen itself before
                            // constructFailureResponse, which only shows dialogs for status 0 and
                            // 401.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                ((MainActivity) activityReference).cancelLoadingScreen();
                                constructFailureResponse(statusCode, activityReference, requestNumber);
                            }
                        });
                    }

                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("APN GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 APN Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    /**
     * Lists the router's known devices with IP address, MAC and name; the entries are collected in
     * a local list and wrapped in one WifiClients object.
     */
    @Override
    public void getWifiClientsData(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        wifiClients = new WifiClients();
        activityReference = fragment.getActivity();
        final ArrayList<WifiClients> clientArrayList = new ArrayList<>();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=device_management_all", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 Wifi Clients" + "\n" + "xml_action.cgi?method=get&module=duster&file=device_management_all" + "\n" + jsonObj.toString());
                    Log.d("Wifi Clients", "" + jsonObj.toString());
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        // getJSONArray throws when the router reports one device as a lone Item
                        // object, so the catch reads that object instead. If known_devices_list
                        // has no Item at all, the catch throws too and the outer handler only
                        // dismisses the loading screen.
                        try {
                            JSONArray wifiArrayList = jsonObj.getJSONObject("RGW").getJSONObject("device_management").getJSONObject("known_devices_list").getJSONArray("Item");
                            for (int i = 0; i < wifiArrayList.length(); i++) {
                                JSONObject wifiClientsObject = wifiArrayList.getJSONObject(i);
                                WifiClients wfObject = new WifiClients();
                                wfObject.setClientIPAddress(wifiClientsObject.getString("ip_address"));
                                wfObject.setClientMACAddress(wifiClientsObject.getString("mac"));
                                wfObject.setClientName(wifiClientsObject.getString("name"));
                                clientArrayList.add(wfObject);
                            }
                            wifiClients.setClientList(clientArrayList);
                            communicator.objectHandler(wifiClients, requestNumber);
                        } catch (Exception e) {
                            // The single-device path builds the same fields as one array element,
                            // so the caller gets a one-entry list in both shapes.
                            JSONObject wifiArrayList = jsonObj.getJSONObject("RGW").getJSONObject("device_management").getJSONObject("known_devices_list").getJSONObject("Item");

                            WifiClients wfObject = new WifiClients();
                            wfObject.setClientIPAddress(wifiArrayList.getString("ip_address"));
                            wfObject.setClientMACAddress(wifiArrayList.getString("mac"));
                            wfObject.setClientName(wifiArrayList.getString("name"));
                            clientArrayList.add(wfObject);

                            wifiClients.setClientList(clientArrayList);
                            communicator.objectHandler(wifiClients, requestNumber);
                        }

                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("WIFI CLIENTS FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 Wifi Clients Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=device_management_all" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    /**
     * Reads the wireless security file and maps its mode to the UI's protection type and WPA mode.
     * The Mixed, WPA2-PSK, WEP and WAPI-PSK sub-objects are all fetched before the mode is
     * examined, so a reply missing any of them fails as a whole.
     */
    @Override
    public void getWifiSecuritySettingsData(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        wifiSecuritySettings = new WifiSecuritySettings();
        activityReference = fragment.getActivity();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=uapxb_wlan_security_settings", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 Wifi Security" + "\n" + "xml_action.cgi?method=get&module=duster&file=uapxb_wlan_security_settings" + "\n" + jsonObj.toString());
                    Log.d("Wifi Security Settings", "" + jsonObj.toString());
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        JSONObject rgwJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wlan_security");
                        JSONObject mixedJsonObj = rgwJsonObject.getJSONObject("Mixed");
                        JSONObject wpa2JsonObj = rgwJsonObject.getJSONObject("WPA2-PSK");
                        JSONObject wepJsonObj = rgwJsonObject.getJSONObject("WEP");
                        JSONObject wapiJsonObj = rgwJsonObject.getJSONObject("WAPI-PSK");
                        // The SSID arrives as four hex digits per character and is decoded by
                        // convertUnicodeToString; case 1018 encodes it the same way when saving,
                        // so non-ASCII names survive the round trip.
                        wifiSecuritySettings.setSSIDName(convertUnicodeToString(rgwJsonObject.getString("ssid"), false));  //SSID Name
                        // ssid_bcast "0" maps to visibility 1 and any other value to 0; case 1018
                        // derives ssid_bcast from its hidden flag in the opposite direction.
                        if (rgwJsonObject.getString("ssid_bcast").equals("0"))   //SSID Visibilty
                            wifiSecuritySettings.setSSIDVisibility(1);
                        else
                            wifiSecuritySettings.setSSIDVisibility(0);
                        // Mode None gives protection 1; Mixed gives 3 with WPA mode 4; WPA2-PSK
                        // gives 3 with WPA mode 5; WEP and WAPI-PSK give 2 with a key and key
                        // index. A mode other than these five sets none of them.
                        if (rgwJsonObject.getString("mode").equals("None"))
                            wifiSecuritySettings.setProtectionType(1);
                        else if (rgwJsonObject.getString("mode").equals("Mixed")) {
                            wifiSecuritySettings.setProtectionType(3);
                            wifiSecuritySettings.setPreSharedKey(mixedJsonObj.getString("key"));
                            wifiSecuritySettings.setWpaMode(4);
                        } else if (rgwJsonObject.getString("mode").equals("WPA2-PSK")) {       //WPA/WPA2-PSK
                            wifiSecuritySettings.setProtectionType(3);
                            wifiSecuritySettings.setPreSharedKey(wpa2JsonObj.getString("key"));                         //Pre-Shared key
                            if (wpa2JsonObj.getString("mode").equals("AES-CCMP"))
                                wifiSecuritySettings.setWpaMode(5);                             //WPA2
                            else
                                wifiSecuritySettings.setWpaMode(5);
                        } else if (rgwJsonObject.getString("mode").equals("WEP")) {
                            wifiSecuritySettings.setProtectionType(2);
                            // WEP reports key1 as the key and default_key as the index; the other
                            // keys in the WEP element are not read.
                            wifiSecuritySettings.setWepKey(wepJsonObj.getString("key1"));                               //WEP key
                            wifiSecuritySettings.setWepKeyIndex(wepJsonObj.getString("default_key"));
                        } else if (rgwJsonObject.getString("mode").equals("WAPI-PSK")) {
                            wifiSecuritySettings.setProtectionType(2);
                            wifiSecuritySettings.setWepKey(wapiJsonObj.getString("key"));
                            wifiSecuritySettings.setWepKeyIndex(wepJsonObj.getString("default_key"));
                        }
                        // The client limit is not read from the router; "10" is set on every call.
                        wifiSecuritySettings.setMaxClients("10");
                        communicator.objectHandler(wifiSecuritySettings, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("WIFI SECURITY FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 Wifi Security Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=uapxb_wlan_security_settings" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    /**
     * Reads the router's generated pre-shared key from its gen_psk element and returns it alone in
     * a fresh WifiSecuritySettings, so the UI can offer a suggested key without reading the full
     * security settings.
     */
    @Override
    public void getNewWPAKey(final Fragment fragment, Object data, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        wifiSecuritySettings = new WifiSecuritySettings();
        activityReference = fragment.getActivity();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=atel_custom", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 Custom ATEL" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + jsonObj.toString());
                    Log.d("H1 Custom ATEL", jsonObj.toString());
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        JSONObject rgwJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("atel_custom");
                        wifiSecuritySettings.setNewWPAKey(rgwJsonObject.getString("gen_psk"));
                        communicator.objectHandler(wifiSecuritySettings, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("GET WPA KEY FAIL", "\t" + statusCode);
                writeDataToLogFile("GET WPA KEY FAIL" + "\n" + "xml_action.cgi?method=get&module=duster&file=atel_custom" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    @Override
    public void getWEPSecurityData(Fragment fragment, final int requestNumber) {

    }

    /**
     * Reads the deny list and the enable flag of the MAC filter. Parsing is tried three ways in
     * turn because org.json.XML yields an array for several Item elements, an object for one and
     * no Item for none.
     */
    @Override
    public void getMACFilterData(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        macFilter = new MacFilter();
        activityReference = fragment.getActivity();
        final ArrayList<MacFilter> macFilterArrayList = new ArrayList<>();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=uapx_wlan_mac_filters", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The first try only parses and checks the session; returning from its catch keeps
                // the fallbacks below from running on an unassigned jsonObj.
                JSONObject jsonObj;
                try {
                    jsonObj = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 MAC Filter" + "\n" + "xml_action.cgi?method=get&module=duster&file=uapx_wlan_mac_filters" + "\n" + jsonObj.toString());
                    Log.d("MAC FILTER DATA", "" + jsonObj.toString());
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    JSONObject wlanMacJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wlan_mac_filters");
                    // Each deny-list Item gives one MacFilter holding the router's index, through
                    // setxMac, and the address.
                    JSONArray macArrayList = wlanMacJsonObject.getJSONObject("deny_list").getJSONArray("Item");
                    for (int i = 0; i < macArrayList.length(); i++) {
                        MacFilter macFilter1 = new MacFilter();
                        JSONObject macObject = macArrayList.getJSONObject(i);
                        macFilter1.setxMac(macObject.getString("index"));
                        macFilter1.setMacAddress(macObject.getString("mac"));
                        macFilterArrayList.add(macFilter1);
                    }
                    // Only enable "1" reports the filter as on.
                    if (wlanMacJsonObject.getString("enable").equals("1"))
                        macFilter.setIsMacFilterEnabled(true);
                    else
                        macFilter.setIsMacFilterEnabled(false);
                    macFilter.setMacFilterList(macFilterArrayList);
                    communicator.objectHandler(macFilter, requestNumber);
                } catch (Exception e) {
                    // A single entry comes as an object instead of an array
                    try {
                        // Reached when getJSONArray threw because Item is a single object; the
                        // lone entry is parsed into a one-element list.
                        JSONObject wlanMacJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wlan_mac_filters");
                        MacFilter macFilter1 = new MacFilter();
                        JSONObject macObject = wlanMacJsonObject.getJSONObject("deny_list").getJSONObject("Item");
                        macFilter1.setMacAddress(macObject.getString("mac"));
                        macFilter1.setxMac(macObject.getString("index"));
                        macFilterArrayList.add(macFilter1);
                        if (wlanMacJsonObject.getString("enable").equals("1"))
                            macFilter.setIsMacFilterEnabled(true);
                        else
                            macFilter.setIsMacFilterEnabled(false);
                        macFilter.setMacFilterList(macFilterArrayList);
                        communicator.objectHandler(macFilter, requestNumber);
                    } catch (Exception e1) {
                        // No entries in the deny list
                        try {
                            // No Item at all: the list stays empty and only the enable flag is
                            // reported; an enable value other than "1" or "0" leaves the flag
                            // unset.
                            JSONObject wlanMacJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wlan_mac_filters");
                            MacFilter macFilter1 = new MacFilter();
                            if (wlanMacJsonObject.getString("enable").equals("1"))
                                macFilter.setIsMacFilterEnabled(true);
                            else if (wlanMacJsonObject.getString("enable").equals("0"))
                                macFilter.setIsMacFilterEnabled(false);
                            macFilter.setMacFilterList(macFilterArrayList);
                            communicator.objectHandler(macFilter, requestNumber);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("Mac Filter get failure", "\t" + statusCode);
                writeDataToLogFile("H1 MAC Filter Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=uapx_wlan_mac_filters" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    @Override
    public void getMainPageData(Activity activity, int requestNumber) {

    }

    /**
     * Computes the inbox and draft counts for the SMS overview and records the router's message
     * tag count in MESSAGE_TAGS_NUMBER for the later save, read-mark and delete requests.
     */
    @Override
    public void getSMSData(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        activityReference = fragment.getActivity();
        smsData = new SMS();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=message", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 SMS Screen" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + jsonObject.toString());
                    Log.d("SMS Screen Data", jsonObject.toString());
                    Integer deviceMessages = 0, simCardMessages = 0;
                    if (!isResponseValid(jsonObject)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        JSONObject messageJsonObject = jsonObject.getJSONObject("RGW").getJSONObject("message").getJSONObject("sms_capacity_info");
                        JSONObject messageJsonObject1 = jsonObject.getJSONObject("RGW").getJSONObject("message").getJSONObject("get_message");
                        // An empty tags value leaves the previous static value in place rather
                        // than resetting it.
                        if (!messageJsonObject1.getString("tags").equals(""))
                            MESSAGE_TAGS_NUMBER = jsonObject.getJSONObject("RGW").getJSONObject("message").getJSONObject("get_message").getInt("tags"); //Tag NUmber
                        // Empty or "0" counts are taken as zero before Integer.valueOf, so only
                        // non-numeric text fails. Example: sms_nv_rev_long_num "3" and
                        // sms_sim_long_num "2" give an inbox count of 5.
                        if (messageJsonObject.getString("sms_nv_rev_long_num").equals("") || messageJsonObject.getString("sms_nv_rev_long_num").equals("0"))   //Inbox Messages Count
                            deviceMessages = 0;
                        else
                            deviceMessages = Integer.valueOf(messageJsonObject.getString("sms_nv_rev_long_num"));
                        if (messageJsonObject.getString("sms_sim_long_num").equals("") || messageJsonObject.getString("sms_sim_long_num").equals("0"))   //Inbox Messages Count
                            simCardMessages = 0;
                        else
                            simCardMessages = Integer.valueOf(messageJsonObject.getString("sms_sim_long_num"));
                        smsData.setInboxMessagesCount(deviceMessages + simCardMessages);
                        // The draft count follows the same empty-or-zero rule and is set directly
                        // on the SMS object.
                        if (messageJsonObject.getString("sms_nv_draftbox_num").equals("") || messageJsonObject.getString("sms_nv_draftbox_num").equals("0"))        //Drafts Messages Count
                            smsData.setDraftMessagesCount(0);
                        else
                            smsData.setDraftMessagesCount(Integer.valueOf(messageJsonObject.getString("sms_nv_draftbox_num")));
                        communicator.objectHandler(smsData, requestNumber);
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("SMS SCREEN GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 SMS Screen Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });

    }

    /**
     * Reads the SMS center number and the storage location setting into an SMSSetup.
     */
    @Override
    public void getSMSSetupData(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        activityReference = fragment.getActivity();
        smsSetup = new SMSSetup();
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=message", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = XML.toJSONObject(new String(responseBody));
                    writeDataToLogFile("H1 SMS Setup" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + jsonObject.toString());
                    Log.d("SMS Setup Data", "" + jsonObject.toString());
                    if (!isResponseValid(jsonObject)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        JSONObject messageJsonObject = jsonObject.getJSONObject("RGW").getJSONObject("message").getJSONObject("sms_setting");
                        smsSetup.setSmsCenterNumber(messageJsonObject.getString("sms_center"));
                        // save_location "1" becomes "0" and any other value "1"; case 1024 turns
                        // sms_into_sim 0 back into save_location 1, so both directions share the
                        // same inverted convention.
                        if (messageJsonObject.getString("save_location").equals("1"))   //Store SMS to
                            smsSetup.setStoreSMSTo("0"); // We need to pass 0 to change it to Device
                        else
                            smsSetup.setStoreSMSTo("1"); //We need to pass 1 to change it to SIM
                        communicator.objectHandler(smsSetup, requestNumber);
                    }

                } catch (JSONException e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("SMS SETUP GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 SMS Setup Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);

            }
        });
    }

    /**
     * Starts a full inbox fetch: it clears the accumulated list and both page counters, then
     * getDeviceSMS walks every device page and hands over to getSimSMS, which walks every SIM page
     * and finally delivers one Inbox with both sets. Resetting first is required because both
     * helpers append to inboxArrayList and read the counters as the next page to request.
     */
    @Override
    public void getInboxFragmentData(final Fragment fragment, final int requestNumber) {
        inboxArrayList = new ArrayList<>();
        totalDeviceSMSPages = 1;
        totalSIMSMSPages = 1;
        getDeviceSMS(fragment, requestNumber);    //First fetch device SMS and then after SIM SMS
    }

    /**
     * Fetches one page of device-stored received messages in two steps: a POST to the message file
     * with GET_RCV_SMS_LOCAL and the page number, then a GET of the same file whose get_message
     * part holds that page. It calls itself with the next page until total_number is reached, then
     * continues with getSimSMS.
     */
    private void getDeviceSMS(final Fragment fragment, final int requestNumber) {

        communicator = (PluginCommunicator) fragment;
        activityReference = fragment.getActivity();
        // A new Inbox per page; getSimSMS later fills and delivers the one created for the last
        // device page, so the SIM pass depends on this method having run first.
        inboxData = new Inbox();
        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                "<RGW>" +
                "<message>" +
                "<flag>" +
                "<message_flag>" + "GET_RCV_SMS_LOCAL" + "</message_flag>" +
                "</flag>" +
                "<get_message>" +
                "<page_number>" + totalDeviceSMSPages + "</page_number>" +
                "</get_message>" +
                "</message>" +
                "</RGW>";

        Log.d("device xml", "" + xmlText);
        StringEntity entity = null;
        try {
            entity = new StringEntity(xmlText);
            entity.setContentType(new BasicHeader("Content-Type", "application/xml"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The POST is signed as POST because the Digest HA2 hashes the method; the follow-up GET
        // is signed again as GET.
        Client.addHeader("Authorization", getAuthHeader("POST"));
        Client.postRequest(activityReference, "xml_action.cgi?method=set&module=duster&file=message", entity, "application/xml", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Only status 200 moves on to the GET; any other success code ends the chain
                // without a reply.
                if (statusCode == 200) {
                    try {
                        Client.addHeader("Authorization", getAuthHeader("GET"));
                        Client.get("xml_action.cgi?method=get&module=duster&file=message", null, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                                    writeDataToLogFile("H1 Device SMS" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + jsonObj.toString());
                                    Log.d("SIM Device Inbox Data", "" + jsonObj.toString());
                                    if (!isResponseValid(jsonObj)) {
                                        ((MainActivity) activityReference).cancelLoadingScreen();
                                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                                    } else {
                                        JSONObject capacityObject = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("sms_capacity_info");
                                        // An empty or zero device count skips straight to the SIM
                                        // box without reading message_list.
                                        if (capacityObject.getString("sms_nv_rev_long_num").equals("") || capacityObject.getInt("sms_nv_rev_long_num") == 0) {
                                            getSimSMS(fragment, requestNumber); //No device inbox messages, go to sim
                                        } else {
                                            // total_number is read as text so an empty value can
                                            // end the paging below without a parse error.
                                            JSONObject messageObjectList = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("get_message").getJSONObject("message_list");
                                            String totalNumberOfPages = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("get_message").getString("total_number");
                                            if (messageObjectList.has("Item")) {
                                                try {
                                                    // Each Item gives one Inbox: the second element of
                                                    // its index array is the tag, sender and body are
                                                    // hex-decoded with the sender reduced to the segment
                                                    // after the first ';', status 0 means unread, and
                                                    // received is split on commas. Example: received
                                                    // "a,b,c,d,e,f" becomes "a/b/c d:e:f"; fewer than
                                                    // six parts throws.
                                                    JSONArray arrayList = messageObjectList.getJSONArray("Item");
                                                    for (int i = 0; i < arrayList.length(); i++) {
                                                        JSONObject messageObjectData = arrayList.getJSONObject(i);
                                                        Inbox inboxMessage = new Inbox();
                                                        inboxMessage.setMessageTag(messageObjectData.getJSONArray("index").getString(1));
                                                        inboxMessage.setPhoneNumber(convertUnicodeToString(messageObjectData.getString("from"), true));
                                                        inboxMessage.setIsSMSRead(messageObjectData.getInt("status") != 0);
                                                        inboxMessage.setMessageContent(convertUnicodeToString(messageObjectData.getString("subject"), false));
                                                        String[] dateString = messageObjectData.getString("received").split(",");
                                                        String date = dateString[0] + "/" + dateString[1] + "/" + dateString[2];
                                                        String time = dateString[3] + ":" + dateString[4] + ":" + dateString[5];
                                                        inboxMessage.setMessageDate(date + " " + time);
                                                        inboxArrayList.add(inboxMessage);
                                                        if (inboxArrayList.size() == arrayList.length())
                                                            break;
                                                    }
                                                } catch (Exception e) {
                                                    // Reached when Item is a single object, because
                                                    // getJSONArray throws on it; the lone message is
                                                    // parsed with the same rules as the array elements.
                                                    JSONObject messageObjectData = messageObjectList.getJSONObject("Item");
                                                    Inbox inboxMessage = new Inbox();
                                                    inboxMessage.setMessageTag(messageObjectData.getJSONArray("index").getString(1));
                                                    Log.d("SIM Message Tag", "" + messageObjectData.getJSONArray("index").getString(1));
                                                    inboxMessage.setPhoneNumber(convertUnicodeToString(messageObjectData.getString("from"), true));
                                                    inboxMessage.setIsSMSRead(messageObjectData.getInt("status") != 0);
                                                    inboxMessage.setMessageContent(convertUnicodeToString(messageObjectData.getString("subject"), false));
                                                    String[] dateString = messageObjectData.getString("received").split(",");
                                                    String date = dateString[0] + "/" + dateString[1] + "/" + dateString[2];
                                                    String time = dateString[3] + ":" + dateString[4] + ":" + dateString[5];
                                                    inboxMessage.setMessageDate(date + " " + time);
                                                    inboxArrayList.add(inboxMessage);
                                                }
                                            }
                                            // The shared list is attached after every page, so the
                                            // Inbox always holds all messages read so far.
                                            inboxData.setInboxMessagesList(inboxArrayList);
                                            // Paging: an empty total_number or a page counter
                                            // equal to it ends the device pass. Example: with
                                            // total_number "3", pages 1, 2 and 3 are requested in
                                            // turn, and after page 3 the SIM pass starts.
                                            if (totalNumberOfPages.equals("") || totalDeviceSMSPages == Integer.parseInt(totalNumberOfPages)) {
                                                getSimSMS(fragment, requestNumber);
                                            } else {
                                                totalDeviceSMSPages++;
                                                getDeviceSMS(fragment, requestNumber); //Call API Again To fetch pages
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ((MainActivity) activityReference).cancelLoadingScreen();
                                    e.printStackTrace();
                                }
                            }

                            // A failed GET of a device page is only logged here.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                Log.d("SMS DEVICE GET FAILURE", "\t" + statusCode);
                                writeDataToLogFile("H1 Device SMS Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + error.getLocalizedMessage());
                            }
                        });

                    } catch (Exception e) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] errorResponse, byte[] responseBody, Throwable e) {
                Log.d("SMS DEVICE GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 Device SMS Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + e.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });

    }


    /**
     * Same two-step page read for SIM-stored messages using GET_SIM_SMS and totalSIMSMSPages.
     * Messages are appended to inboxArrayList after the device ones, and the Inbox from
     * getDeviceSMS is delivered once the last SIM page is read or the SIM count is zero.
     */
    private void getSimSMS(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        activityReference = fragment.getActivity();
        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                "<RGW>" +
                "<message>" +
                "<flag>" +
                "<message_flag>" + "GET_SIM_SMS" + "</message_flag>" +
                "</flag>" +
                "<get_message>" +
                "<page_number>" + totalSIMSMSPages + "</page_number>" +
                "</get_message>" +
                "</message>" +
                "</RGW>";

        Log.d("sim xml", "" + xmlText);
        StringEntity entity = null;
        try {
            entity = new StringEntity(xmlText);
            entity.setContentType(new BasicHeader("Content-Type", "application/xml"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Client.addHeader("Authorization", getAuthHeader("POST"));
        Client.postRequest(activityReference, "xml_action.cgi?method=set&module=duster&file=message", entity, "application/xml", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (statusCode == 200) {
                    try {
                        JSONObject responseJSONOBject = XML.toJSONObject(new String(response));
                        Client.addHeader("Authorization", getAuthHeader("GET"));
                        Client.get("xml_action.cgi?method=get&module=duster&file=message", null, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                                    writeDataToLogFile("H1 SIM SMS" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + jsonObj.toString());
                                    Log.d("SMS SIM Inbox Data", "" + jsonObj.toString());
                                    if (!isResponseValid(jsonObj)) {
                                        ((MainActivity) activityReference).cancelLoadingScreen();
                                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                                    } else {
                                        JSONObject capacityObject = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("sms_capacity_info");
                                        // With no SIM messages the Inbox is delivered as
                                        // getDeviceSMS left it, holding only the device messages
                                        // read so far.
                                        if (capacityObject.getString("sms_sim_long_num").equals("") || capacityObject.getInt("sms_sim_long_num") == 0) {  //No SIM inbox messages
                                            communicator.objectHandler(inboxData, requestNumber);   //Now we fetched both device and sim card messages, so combine these messages
                                        } else {
                                            JSONObject messageObjectList = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("get_message").getJSONObject("message_list");
                                            String totalNumberOfPages = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("get_message").getString("total_number");
                                            if (messageObjectList.has("Item")) {
                                                try {
                                                    JSONArray arrayList = messageObjectList.getJSONArray("Item");
                                                    for (int i = 0; i < arrayList.length(); i++) {
                                                        JSONObject messageObjectData = arrayList.getJSONObject(i);
                                                        Inbox inboxMessage = new Inbox();
                                                        inboxMessage.setMessageTag(messageObjectData.getJSONArray("index").getString(1));
                                                        inboxMessage.setPhoneNumber(convertUnicodeToString(messageObjectData.getString("from"), true));
                                                        inboxMessage.setIsSMSRead(messageObjectData.getInt("status") != 0);
                                                        inboxMessage.setMessageContent(convertUnicodeToString(messageObjectData.getString("subject"), false));
                                                        String[] dateString = messageObjectData.getString("received").split(",");
                                                        String date = dateString[0] + "/" + dateString[1] + "/" + dateString[2];
                                                        String time = dateString[3] + ":" + dateString[4] + ":" + dateString[5];
                                                        inboxMessage.setMessageDate(date + " " + time);
                                                        inboxArrayList.add(inboxMessage);
                                                        if (i == arrayList.length() - 1)
                                                            break;
                                                    }
                                                } catch (Exception e) {
                                                    JSONObject messageObjectData = messageObjectList.getJSONObject("Item");
                                                    Inbox inboxMessage = new Inbox();
                                                    inboxMessage.setMessageTag(messageObjectData.getJSONArray("index").getString(1));
                                                    Log.d("SIM Message Tag", "" + messageObjectData.getJSONArray("index").getString(1));
                                                    inboxMessage.setPhoneNumber(convertUnicodeToString(messageObjectData.getString("from"), true));
                                                    inboxMessage.setIsSMSRead(messageObjectData.getInt("status") != 0);
                                                    inboxMessage.setMessageContent(convertUnicodeToString(messageObjectData.getString("subject"), false));
                                                    String[] dateString = messageObjectData.getString("received").split(",");
                                                    String date = dateString[0] + "/" + dateString[1] + "/" + dateString[2];
                                                    String time = dateString[3] + ":" + dateString[4] + ":" + dateString[5];
                                                    inboxMessage.setMessageDate(date + " " + time);
                                                    inboxArrayList.add(inboxMessage);
                                                }
                                            }
                                            // The combined list is attached before the paging test
                                            // so the final delivery includes this page.
                                            inboxData.setInboxMessagesList(inboxArrayList);
                                            // Unlike the draft pager, delivery happens only after
                                            // the last page, so the caller receives the combined
                                            // device and SIM list once. Example: total_number "2"
                                            // reads SIM pages 1 and 2 and then delivers.
                                            if (totalNumberOfPages.equals("") || totalSIMSMSPages == Integer.parseInt(totalNumberOfPages)) {
                                                communicator.objectHandler(inboxData, requestNumber);   //Now we fetched both device and sim card messages, so combine these messages
                                            } else {
                                                totalSIMSMSPages++;
                                                getSimSMS(fragment, requestNumber);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ((MainActivity) activityReference).cancelLoadingScreen();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                ((MainActivity) activityReference).cancelLoadingScreen();
                                constructFailureResponse(statusCode, activityReference, requestNumber);
                            }
                        });
                    } catch (Exception e) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] errorResponse, byte[] responseBody, Throwable e) {
                Log.d("SMS SIM GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 SIM SMS Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + e.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }


    /**
     * Reads one page of drafts per call with GET_DRAFT_SMS and calls itself for further pages. The
     * list is cleared when page 1 is read, and totalDraftPages is set back to 1 after the last
     * page so the next call starts from the beginning.
     */
    @Override
    public void getDraftFragmentData(final Fragment fragment, final int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        activityReference = fragment.getActivity();
        draftsData = new Drafts();

        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                "<RGW>" +
                "<message>" +
                "<flag>" +
                "<message_flag>" + "GET_DRAFT_SMS" + "</message_flag>" +
                "</flag>" +
                "<get_message>" +
                "<page_number>" + totalDraftPages + "</page_number>" +
                "</get_message>" +
                "</message>" +
                "</RGW>";

        Log.d("Draft post xml", "" + xmlText);
        StringEntity entity = null;
        try {
            entity = new StringEntity(xmlText);
            entity.setContentType(new BasicHeader("Content-Type", "application/xml"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Client.addHeader("Authorization", getAuthHeader("POST"));
        // Same POST-then-GET pattern as the inbox: the POST chooses the draft box and page, the
        // GET returns that page.
        Client.postRequest(activityReference, "xml_action.cgi?method=set&module=duster&file=message", entity, "application/xml", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (statusCode == 200) {
                    try {
                        final JSONObject responseJSONOBject = XML.toJSONObject(new String(response));
                        Log.d("Draft data", "" + responseJSONOBject.toString());
                        Client.addHeader("Authorization", getAuthHeader("GET"));
                        Client.get("xml_action.cgi?method=get&module=duster&file=message", null, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    // Clearing here rather than at method entry lets pages 2 and
                                    // up append to the list begun on page 1.
                                    if (totalDraftPages == 1)
                                        draftsArrayList = new ArrayList<>();
                                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                                    writeDataToLogFile("H1 Drafts" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + jsonObj.toString());
                                    Log.d("Draft Data", "" + jsonObj.toString());
                                    if (!isResponseValid(jsonObj)) {
                                        ((MainActivity) activityReference).cancelLoadingScreen();
                                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                                    } else {
                                        JSONObject capacityObject = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("sms_capacity_info");
                                        // A zero or empty draft count delivers the Drafts object
                                        // without reading message_list.
                                        if (capacityObject.getString("sms_nv_draftbox_num").equals("") || capacityObject.getInt("sms_nv_draftbox_num") == 0) {
                                            communicator.objectHandler(draftsData, requestNumber);
                                        } else {
                                            JSONObject messageObjectList = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("get_message").getJSONObject("message_list");  //list
                                            String totalNumberOfPages = jsonObj.getJSONObject("RGW").getJSONObject("message").getJSONObject("get_message").getString("total_number");
                                            if (messageObjectList.has("Item")) {
                                                try {
                                                    JSONArray arrayList = messageObjectList.getJSONArray("Item");
                                                    for (int i = 0; i < arrayList.length(); i++) {
                                                        JSONObject messageObjectData = arrayList.getJSONObject(i);
                                                        Drafts draftsMessage = new Drafts();
                                                        String encodeString = convertUnicodeToString(messageObjectData.getString("subject"), false);
                                                        draftsMessage.setMessageTag(messageObjectData.getJSONArray("index").getString(1));
                                                        draftsMessage.setPhoneNumber(convertUnicodeToString(messageObjectData.getString("from"), true));
                                                        draftsMessage.setMessageContent(encodeString);
                                                        String[] dateString = messageObjectData.getString("received").split(",");
                                                        String date = dateString[0] + "/" + dateString[1] + "/" + dateString[2];
                                                        String time = dateString[3] + ":" + dateString[4] + ":" + dateString[5];
                                                        draftsMessage.setMessageDate(date + " " + time);
                                                        draftsArrayList.add(draftsMessage);
                                                        if (draftsArrayList.size() == arrayList.length())
                                                            break;
                                                    }
                                                } catch (Exception e) {
                                                    JSONObject messageObjectData = messageObjectList.getJSONObject("Item");
                                                    Drafts draftsMessage = new Drafts();
                                                    draftsMessage.setMessageTag(messageObjectData.getJSONArray("index").getString(1));
                                                    draftsMessage.setPhoneNumber(convertUnicodeToString(messageObjectData.getString("from"), true));
                                                    draftsMessage.setMessageContent(convertUnicodeToString(messageObjectData.getString("subject"), false));
                                                    String[] dateString = messageObjectData.getString("received").split(",");
                                                    String date = dateString[0] + "/" + dateString[1] + "/" + dateString[2];
                                                    String time = dateString[3] + ":" + dateString[4] + ":" + dateString[5];
                                                    draftsMessage.setMessageDate(date + " " + time);
                                                    draftsArrayList.add(draftsMessage);
                                                }
                                            }
                                            draftsData.setDraftMessagesList(draftsArrayList);
                                            // The Drafts object is delivered after every page, so
                                            // with total_number "2" the caller receives page 1's
                                            // drafts and then the drafts of both pages.
                                            communicator.objectHandler(draftsData, requestNumber);
                                            // Continue while total_number is known and differs
                                            // from the current page; otherwise reset the counter
                                            // to 1 for the next fetch.
                                            if (!totalNumberOfPages.equals("") && !(totalDraftPages == Integer.parseInt(totalNumberOfPages))) {
                                                totalDraftPages++;
                                                getDraftFragmentData(fragment, requestNumber);
                                            } else {
                                                totalDraftPages = 1;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ((MainActivity) activityReference).cancelLoadingScreen();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                ((MainActivity) activityReference).cancelLoadingScreen();
                                constructFailureResponse(statusCode, activityReference, requestNumber);
                            }
                        });
                    } catch (Exception e) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] errorResponse, byte[] responseBody, Throwable e) {
                Log.d("DRAFT GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 Drafts Fail" + "\n" + "xml_action.cgi?method=get&module=duster&file=message" + "\n" + e.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    @Override
    public void getMainSetupData(Activity activity, int requestNumber) {

    }

    @Override
    public void getMainDraftFragmentData(Activity activity, int requestNumber) {

    }

    @Override
    public void getMainInboxFragmentData(Activity activity, int requestNumber) {

    }

    @Override
    public void getInboxMainFragmentData(Activity activity, int requestNumber) {

    }

    /**
     * Reports the SIM lock state to an activity or a fragment; with both null nothing happens. A
     * status1 read checks sim_status first, and only when it is 0 does a second read of the
     * pin_puk file decide the lock state and the fragment id to show.
     */
    @Override
    public void SIMCardLock(final Activity activity, final Fragment fragment, final int requestNumber) {

        // The activity takes precedence when both are given, and whichever is used must implement
        // PluginCommunicator.
        if (activity != null) {
            communicator = (PluginCommunicator) activity;
            activityReference = activity;
        } else if (fragment != null) {
            communicator = (PluginCommunicator) fragment;
            activityReference = fragment.getActivity();
        } else
            return;
        Client.addHeader("Authorization", getAuthHeader("GET"));
        Client.get("xml_action.cgi?method=get&module=duster&file=status1", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                    if (!isResponseValid(jsonObj)) {
                        ((MainActivity) activityReference).cancelLoadingScreen();
                        alertOnForcedLogout(activityReference.getString(R.string.forced_logout), activityReference);
                    } else {
                        JSONObject cellularJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("wan").getJSONObject("cellular");
                        // Created before the sim_status test because both branches below report
                        // through it.
                        simCardLock = new SIMCardLock();
                        // getInt on sim_status; every non-zero value is treated as no usable card.
                        if (cellularJsonObject.getInt("sim_status") == 0) {
                            Client.addHeader("Authorization", getAuthHeader("GET"));
                            Client.get("xml_action.cgi?method=get&module=duster&file=pin_puk", null, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    try {
                                        JSONObject jsonObj = XML.toJSONObject(new String(responseBody));
                                        writeDataToLogFile("H1 SIM CARD LOCK" + "\n" + "xml_action.cgi?method=get&module=duster&file=pin_puk" + "\n" + jsonObj.toString());
                                        JSONObject rgwJsonObject = jsonObj.getJSONObject("RGW").getJSONObject("pin_puk");
                                        // CURRENT_STATUS sits under the MEP element of pin_puk; a
                                        // reply without it throws and only the loading screen is
                                        // dismissed.
                                        String pinPukStatus = rgwJsonObject.getJSONObject("MEP").getString("CURRENT_STATUS");
                                        // pin_enabled and CURRENT_STATUS choose the retry count,
                                        // status text and fragment id: PIN off and READY gives id
                                        // 14, PIN on and READY gives 17, PIN_LOCK gives 22, and
                                        // PUK_LOCK gives 15 with puk_attempts as the retry count.
                                        // Anything else gives -1 with no retry count.
                                        if (rgwJsonObject.getString("pin_enabled").equals("0") && pinPukStatus.equals("READY")) {
                                            simCardLock.setSimRetry(rgwJsonObject.getString("pin_attempts"));
                                            simCardLock.setSimOperationStatus(SIMOperationStatus.getStatus(1, activityReference));
                                            simCardLock.setSimFragmentId(14);
                                        } else if (rgwJsonObject.getString("pin_enabled").equals("1") && pinPukStatus.equals("READY")) {
                                            simCardLock.setSimRetry(rgwJsonObject.getString("pin_attempts"));
                                            simCardLock.setSimOperationStatus(SIMOperationStatus.getStatus(3, activityReference));
                                            simCardLock.setSimFragmentId(17);
                                        } else if (pinPukStatus.equals("PIN_LOCK")) {
                                            simCardLock.setSimRetry(rgwJsonObject.getString("pin_attempts"));
                                            simCardLock.setSimOperationStatus(SIMOperationStatus.getStatus(5, activityReference));
                                            simCardLock.setSimFragmentId(22);
                                        } else if (pinPukStatus.equals("PUK_LOCK")) {
                                            simCardLock.setSimRetry(rgwJsonObject.getString("puk_attempts"));
                                            simCardLock.setSimOperationStatus(SIMOperationStatus.getStatus(7, activityReference));
                                            simCardLock.setSimFragmentId(15);
                                        } else
                                            simCardLock.setSimFragmentId(-1);
                                        // Text stored by constructSuccessResponse after a PIN
                                        // command replaces the derived status once and is then
                                        // cleared.
                                        if (!simOperationStatus.equals("")) {
                                            simCardLock.setSimOperationStatus(simOperationStatus);
                                            simOperationStatus = "";
                                        }
                                        communicator.objectHandler(simCardLock, requestNumber);
                                    } catch (Exception e) {
                                        ((MainActivity) activityReference).cancelLoadingScreen();
                                        e.printStackTrace();
                                    }
                                }

                                // A failed pin_puk read is only logged; no reply reaches the
                                // communicator.
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    writeDataToLogFile("H1 SIM CARD LOCK FAIl" + "\n" + "xml_action.cgi?method=get&module=duster&file=pin_puk" + "\n" + error.getLocalizedMessage());
                                }
                            });
                        } else {
                            // From a fragment the user sees a no-SIM dialog and no data is
                            // delivered; from an activity the caller instead receives fragment id
                            // -1 through objectHandler.
                            if (fragment != null) {
                                ((MainActivity) activityReference).cancelLoadingScreen();
                                showAlertDialog(activityReference.getString(R.string.no_sim_card_message_B1), activityReference);
                            } else {
                                simCardLock.setSimFragmentId(-1);
                                communicator.objectHandler(simCardLock, requestNumber);
                            }
                        }
                    }
                } catch (Exception e) {
                    ((MainActivity) activityReference).cancelLoadingScreen();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("SIM CARD GET FAILURE", "\t" + statusCode);
                writeDataToLogFile("H1 SIM CARD LOCK FAIl" + "\n" + "xml_action.cgi?method=get&module=duster&file=status1" + "\n" + error.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }
        });
    }

    /**
     * Dispatches a write by request number, building the router's XML body from the caller's
     * JSONObject and sending it through postData; case 900 sends nothing and only stores values
     * for the later 1006 and 1007. Unknown request numbers do nothing, and an exception inside a
     * case is printed and swallowed, so the caller then gets no reply.
     */
    @Override
    public void submitData(Fragment fragment, Object object, int requestNumber) {
        activityReference = fragment.getActivity();
        switch (requestNumber) {
            case 1002:      //Connect / disconnect cellular
                {
                    JSONObject object1 = (JSONObject) object;
                    try {
                        // connect 1 selects "cellular" and any other value "disabled", the same
                        // values getDashboardData and getLTEStatus test for.
                        String connectVal = Integer.valueOf(object1.getInt("connect")) == 1 ? "cellular" : "disabled";
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?><RGW><wan><connect_disconnect>" + connectVal + "</connect_disconnect></wan></RGW>";
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=wan", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1004:      //Set APN
                if (object != null) {
                    JSONObject object1 = (JSONObject) object;
                    try {
                        JSONObject apnObject = object1.getJSONObject("APN_0");
                        // type 0 switches back to automatic APN selection; any other type writes a
                        // manual profile from the apn, uname and passwd keys.
                        if (Integer.valueOf(apnObject.getInt("type")) == 0) {
                            String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<wan>" +
                                    "<auto_apn>1</auto_apn>" +
                                    "<auto_apn_action>1</auto_apn_action>" +
                                    "</wan>" +
                                    "</RGW>";
                            Log.d("XML Data", xmlText);
                            postData(fragment, "xml_action.cgi?method=set&module=duster&file=wan", new StringEntity(xmlText), requestNumber);
                        } else {
                            String apnName = apnObject.getString("apn");
                            String apnUserName = apnObject.getString("uname");
                            String apnPassword = apnObject.getString("passwd");
                            // Name, user name and password are each limited to 25 characters. The
                            // first one over the limit dismisses the loading screen, shows its
                            // message and returns before anything is sent; a 26-character APN name
                            // stops here.
                            if (apnName.length() > 25) {
                                ((MainActivity) activityReference).cancelLoadingScreen();
                                CustomDialog.showAlertDialog(activityReference.getString(R.string.h1_apn_name_max_characters), activityReference);
                                return;
                            } else if (apnUserName.length() > 25) {
                                ((MainActivity) activityReference).cancelLoadingScreen();
                                CustomDialog.showAlertDialog(activityReference.getString(R.string.h1_apn_user_name_max_characters), activityReference);
                                return;
                            } else if (apnPassword.length() > 25) {
                                ((MainActivity) activityReference).cancelLoadingScreen();
                                CustomDialog.showAlertDialog(activityReference.getString(R.string.h1_apn_password_max_characters), activityReference);
                                return;
                            }
                            String apnMethod = "";
                            // auth 0, 1 and 2 map to NONE, PAP and CHAP, and 3 also maps to CHAP;
                            // any other value sends an empty authtype.
                            switch (apnObject.getInt("auth")) {   //Auth Type
                                case 0:
                                    apnMethod = "NONE";
                                    break;
                                case 1:
                                    apnMethod = "PAP";
                                    break;
                                case 2:
                                    apnMethod = "CHAP";
                                    break;
                                case 3:
                                    apnMethod = "CHAP";
                                    break;
                            }
                            // One profile at index 0 is written with the same name, user and
                            // password in the 2G/3G and 4G fields. Text fields are XML-escaped, so
                            // a name such as a&b is sent as a&amp;b, and auto_apn 0 switches to
                            // this manual profile.
                            String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<wan>" +
                                    "<cellular>" +
                                    "<pdp_supported_list>" +
                                    "<Item index=\"0\">" +
                                    "<rulename>PDN1</rulename>" +
                                    "<connnum>1</connnum>" +
                                    "<pconnnum>NA</pconnnum>" +
                                    "<enable>1</enable>" +
                                    "<conntype>0</conntype>" +
                                    "<default>1</default>" +
                                    "<secondary>1</secondary>" +
                                    "<apn>" + StringEscapeUtils.escapeXml(apnName) + "</apn>" +
                                    "<lte_apn>" + StringEscapeUtils.escapeXml(apnName) + "</lte_apn>" +
                                    "<iptype>0</iptype>" +
                                    "<qci>0</qci>" +
                                    "<hastft>0</hastft>" +
                                    "<authtype2g3>" + apnMethod + "</authtype2g3>" +
                                    "<usr2g3>" + StringEscapeUtils.escapeXml(apnUserName) + "</usr2g3>" +
                                    "<paswd2g3>" + StringEscapeUtils.escapeXml(apnPassword) + "</paswd2g3>" +
                                    "<authtype4g>" + apnMethod + "</authtype4g>" +
                                    "<usr4g>" + StringEscapeUtils.escapeXml(apnUserName) + "</usr4g>" +
                                    "<paswd4g>" + StringEscapeUtils.escapeXml(apnPassword) + "</paswd4g>" +
                                    "</Item>" +
                                    "</pdp_supported_list>" +
                                    "</cellular>" +
                                    "<auto_apn>0</auto_apn>" +
                                    "<auto_apn_action>1</auto_apn_action>" +
                                    "</wan>" +
                                    "</RGW>";
                            Log.d("XML Data", xmlText);
                            postData(fragment, "xml_action.cgi?method=set&module=duster&file=wan", new StringEntity(xmlText), requestNumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Writes network mode and roaming with connect_mode 0. dataRoaming is flipped first so
            // the UI's roaming_conx becomes the router's Roaming_disable_dial: 1 is sent as 0 and
            // 0 as 1, matching how getConnectionModeSettings reads it back.
            case 1006:
                try {
                    if (dataRoaming == 1)
                        dataRoaming = 0;
                    else
                        dataRoaming = 1;

                    // The object is only tested for presence; the values written come from the
                    // fields case 900 set.
                    if (object != null) {
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                "<RGW>" +
                                "<wan>" +
                                "<cellular>\n" +
                                "<NW_mode>" + networkMode + "</NW_mode>" +
                                "<NW_mode_action>1</NW_mode_action>" +
                                "</cellular>" +
                                "<connect_mode>0</connect_mode>" +
                                "<Roaming_disable_dial>" + dataRoaming + "</Roaming_disable_dial>" +
                                "<Roaming_disable_dial_action>1</Roaming_disable_dial_action>" +
                                "</wan>" +
                                "</RGW>";
                        StringEntity entity = new StringEntity(xmlText);
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=wan", entity, requestNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Like 1006 but with connect_mode 1 and a connect_disconnect value taken from the
            // object's connect flag, using the same "cellular" or "disabled" rule as case 1002.
            case 1007:
                try {
                    if (dataRoaming == 1)
                        dataRoaming = 0;
                    else
                        dataRoaming = 1;
                    if (object != null) {
                        JSONObject networksObject = (JSONObject) object;
                        String connectVal = Integer.valueOf(networksObject.getInt("connect")) == 1 ? "cellular" : "disabled";
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                "<RGW>" +
                                "<wan>" +
                                "<cellular>\n" +
                                "<NW_mode>" + networkMode + "</NW_mode>" +
                                "<NW_mode_action>1</NW_mode_action>" +
                                "</cellular>" +
                                "<connect_mode>1</connect_mode>" +
                                "<Roaming_disable_dial>" + dataRoaming + "</Roaming_disable_dial>" +
                                "<Roaming_disable_dial_action>1</Roaming_disable_dial_action>" +
                                "<connect_disconnect>" + connectVal + "</connect_disconnect>" +
                                "</wan>" +
                                "</RGW>";
                        StringEntity entity = new StringEntity(xmlText);
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=wan", entity, requestNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // PIN and PUK writes all go to the pin_puk file with a numbered command: 1009 sends
            // command 1 with the PIN, 1010 command 5, 1011 command 4 with PUK and new PIN, 1012
            // command 2 and 1013 command 3 with old and new PIN. Every code is XML-escaped, and
            // constructSuccessResponse interprets each reply from CURRENT_STATUS.
            case 1009:
                try {
                    String xmlText = "";
                    if (object != null) {
                        JSONObject passwordObject = (JSONObject) object;
                        String pinCode = passwordObject.getString("pin_code");
                        xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?><RGW><pin_puk><command>1</command><pin>" + StringEscapeUtils.escapeXml(pinCode) + "</pin></pin_puk></RGW>";
                    }
                    postData(fragment, "xml_action.cgi?method=set&module=duster&file=pin_puk", new StringEntity(xmlText), requestNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1010:  //On Lock state of enable PIN
                if (object != null) {
                    try {
                        JSONObject passwordObject = (JSONObject) object;
                        String pinCode = passwordObject.getString("pin_code");
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?><RGW><pin_puk><command>5</command><pin>" + StringEscapeUtils.escapeXml(pinCode) + "</pin></pin_puk></RGW>";
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=pin_puk", new StringEntity(xmlText), requestNumber);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1011: //ENTER IN LOCK STATE
                try {
                    String xmlText = "";
                    if (object != null) {
                        JSONObject pukObject = (JSONObject) object;
                        String pukCode = pukObject.getString("puk_code");
                        String pinCode = pukObject.getString("pin_code");
                        xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?><RGW><pin_puk><command>4</command><puk>" + StringEscapeUtils.escapeXml(pukCode) + "</puk><new_pin>" + StringEscapeUtils.escapeXml(pinCode) + "</new_pin></pin_puk></RGW>";

                    }
                    postData(fragment, "xml_action.cgi?method=set&module=duster&file=pin_puk", new StringEntity(xmlText), requestNumber);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1012:
                try {
                    String xmlText = "";
                    if (object != null) {
                        JSONObject passwordObject = (JSONObject) object;
                        String pinCode = passwordObject.getString("pin_code");
                        xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?><RGW><pin_puk><command>2</command><pin>" + StringEscapeUtils.escapeXml(pinCode) + "</pin></pin_puk></RGW>"; //SIM Card UnLocked
                    }
                    postData(fragment, "xml_action.cgi?method=set&module=duster&file=pin_puk", new StringEntity(xmlText), requestNumber);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1013: // CHANGE PIN SUPPORT
                if (object != null) {
                    try {
                        JSONObject changePinObject = (JSONObject) object;
                        String oldPin = changePinObject.getString("pin_code");
                        String newPin = changePinObject.getString("new_pin");
                        // An unchanged PIN is refused locally with a dialog and never sent.
                        if (!oldPin.equals(newPin)) {
                            String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?><RGW><pin_puk><command>3</command><pin>" + StringEscapeUtils.escapeXml(oldPin) + "</pin><new_pin>" + StringEscapeUtils.escapeXml(newPin) + "</new_pin></pin_puk></RGW>";
                            postData(fragment, "xml_action.cgi?method=set&module=duster&file=pin_puk", new StringEntity(xmlText), requestNumber);

                        } else {
                            ((MainActivity) activityReference).cancelLoadingScreen();
                            showAlertDialog(activityReference.getString(R.string.change_pin_error), activityReference);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1015: //Enable MAC Filter Case
                if (object != null) {
                    JSONObject macObject = (JSONObject) object;
                    try {
                        // num gives how many macaddrN keys to read; they are joined with '^' into
                        // one mac element. Example: num 2 with macaddr0 "A" and macaddr1 "B" sends
                        // "A^B"; num 0 sends an empty element.
                        int macCount = macObject.getInt("num");           //Get number of count
                        String macList = "";
                        for (int i = 0; i < macCount; i++) {
                            if (i == 0)
                                macList = macObject.getString("macaddr" + 0);
                            else
                                macList = macList + "^" + macObject.getString("macaddr" + i);
                        }
                        Log.d("mac addresses", macList);
                        // The whole joined list goes into a single deny-list Item with enable 1
                        // and mode 2, so this write switches the filter on as it adds addresses.
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                "<RGW>" +
                                "<wlan_mac_filters>" +
                                "<enable>1</enable>" +    //enable the Mac Filter
                                "<mode>2</mode>" +        //deny Mac Filter
                                "<deny_list>" +
                                "<Item index=\"2\">" +
                                "<mac>" + StringEscapeUtils.escapeXml(macList) + "</mac>" +
                                "</Item>" +
                                "</deny_list>" +
                                "</wlan_mac_filters>" +
                                "</RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=uapx_wlan_mac_filters", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1018:      // Set Wifi Security Setting
                if (object != null) {
                    JSONObject securityObject = (JSONObject) object;
                    try {
                        JSONObject accessPointObject = securityObject.getJSONObject("AP1");
                        String xmlText = "";
                        String ssidName = convertStringToUnicode(accessPointObject.getString("ssid")); //ssid name
                        // hidden 1 means not visible and gives ssid_bcast 0; any other value gives
                        // 1. The SSID is hex-encoded by convertStringToUnicode, so it needs no XML
                        // escaping.
                        boolean isSSIDVisible = accessPointObject.getInt("hidden") == 1 ? false : true;  // V =1 Inv = 0
                        // security 1 writes mode None; security 3 writes WPA2-PSK when wpa_auth is
                        // 5 and Mixed otherwise, each with the escaped passphrase as key, matching
                        // the modes getWifiSecuritySettingsData reads.
                        if (accessPointObject.getInt("security") == 1) { //Security Mode : None
                            xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<wlan_security>" +
                                    "<ssid>" + ssidName + "</ssid>" +
                                    "<ssid_bcast>" + (isSSIDVisible ? 1 : 0) + "</ssid_bcast>" +
                                    "<mode>None</mode>" +
                                    "</wlan_security>" +
                                    "</RGW>";

                        } else if (accessPointObject.getInt("security") == 3) {
                            String preSharedKey = accessPointObject.getString("wpa_passphrase");        //Pre Shared Key
                            if (accessPointObject.getInt("wpa_auth") == 5)        //WPA Mode(WPA2-PSK = 5)
                                xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                        "<RGW>" +
                                        "<wlan_security>" +
                                        "<ssid>" + ssidName + "</ssid>" +
                                        "<ssid_bcast>" + (isSSIDVisible ? 1 : 0) + "</ssid_bcast>" +
                                        "<mode>WPA2-PSK</mode>" +
                                        "<WPA2-PSK>" + "<key>" + StringEscapeUtils.escapeXml(preSharedKey) + "</key>" + "</WPA2-PSK>" +
                                        "</wlan_security>" +
                                        "</RGW>";
                            else xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<wlan_security>" +
                                    "<ssid>" + ssidName + "</ssid>" +
                                    "<ssid_bcast>" + (isSSIDVisible ? 1 : 0) + "</ssid_bcast>" +
                                    "<mode>Mixed</mode>" +
                                    "<Mixed>" + "<key>" + StringEscapeUtils.escapeXml(preSharedKey) + "</key>" + "</Mixed>" +
                                    "</wlan_security>" +
                                    "</RGW>";
                        }

                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=uapxb_wlan_security_settings", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1021:
                if (object != null) {
                    JSONObject enableDeleteObject = (JSONObject) object;
                    try {
                        String xmlText = "";
                        // With a mode key only the enable flag is written, 2 being sent as 1;
                        // otherwise keyid lists one-based entries to delete. Example: keyid "1,3"
                        // becomes "0,2" and is sent as "0,2," with a trailing comma appended.
                        if (enableDeleteObject.has("mode")) {
                            Integer isEnable = enableDeleteObject.getInt("mode");
                            xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<wlan_mac_filters>" +
                                    "<enable>" + (isEnable == 2 ? 1 : isEnable) + "</enable>" +
                                    "</wlan_mac_filters>" +
                                    "</RGW>";

                        } else {
                            String lstKeyString = "";
                            // Each id goes through Integer.valueOf, so a non-numeric id throws and
                            // nothing is sent.
                            String keyId = enableDeleteObject.getString("keyid");
                            if (keyId.contains(",")) {
                                String[] strList = keyId.split(",");
                                for (int i = 0; i < strList.length; i++) {
                                    if (i == 0)
                                        lstKeyString = (Integer.valueOf(strList[i]) - 1) + "";
                                    else
                                        lstKeyString = lstKeyString + "," + (Integer.valueOf(strList[i]) - 1);
                                }
                            } else
                                lstKeyString = (Integer.valueOf(keyId) - 1) + "";

                            xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<wlan_mac_filters>" +
                                    "<enable>1</enable>" +        //enable filter
                                    "<mode>2</mode>" +            //deny MAC filter
                                    "<deny_delete_index>" + lstKeyString + ",</deny_delete_index>" +
                                    "</wlan_mac_filters>" +
                                    "</RGW>";
                        }
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=wlan_mac_filters", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1024:      //Save To Setup Support Called
                if (object != null) {
                    try {
                        JSONObject saveToSetupObject = (JSONObject) object;
                        // sms_into_sim 0 is sent as save_location 1 and any other value as 0, the
                        // reverse of getSMSSetupData.
                        Integer options = saveToSetupObject.getInt("sms_into_sim"); //We pass 0 to change it to Device and 1 to change it to SIM
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                "<RGW>" +
                                "<message>" +
                                "<flag><message_flag>SET_SMS_CENTER</message_flag></flag>" +
                                "<sms_setting><save_location>" + (options == 0 ? 1 : 0) + "</save_location></sms_setting>" +
                                "</message>" +
                                "</RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=message", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1025:
                if (object != null) {
                    try {
                        JSONObject txtMessageObject = (JSONObject) object;
                        String txtMessageContent = txtMessageObject.getString("msg");
                        // The message body goes out as four hex digits per character with
                        // encode_type UNICODE, sms_time comes from getDateAndTime, and the
                        // recipient list is XML-escaped.
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                "<RGW>" +
                                "<message>" +
                                "<flag>" +
                                "<message_flag>SEND_SMS</message_flag>" + //Send Message Request
                                "<sms_cmd>4</sms_cmd>" +
                                "</flag>" +
                                "<send_save_message>" +
                                "<contacts>" + StringEscapeUtils.escapeXml(txtMessageObject.getString("phone_list")) + "</contacts>" +
                                "<content>" + convertStringToUnicode(txtMessageContent) + "</content>" +
                                "<encode_type>" + "UNICODE" + "</encode_type>" +
                                "<sms_time>" + getDateAndTime() + "</sms_time>" +
                                "</send_save_message>" +
                                "</message>" +
                                "</RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=message", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1026:
                if (object != null) {
                    try {
                        JSONObject txtMessageObject = (JSONObject) object;
                        String txtMessageContent = txtMessageObject.getString("msg");
                        String txtMessageRecipient = txtMessageObject.getString("phone_list");
                        // Sends a stored draft: the draft id comes from Globals.SHOW_MESSAGE_TAG
                        // with a trailing comma, followed by the same contact, content and time
                        // fields as case 1025.
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                "<RGW>" +
                                "<message>" +
                                "<send_save_message>" +
                                "<send_from_draft_id>" + Globals.SHOW_MESSAGE_TAG + ",</send_from_draft_id>" +
                                "<contacts>" + StringEscapeUtils.escapeXml(txtMessageRecipient) + "</contacts>" +
                                "<content>" + convertStringToUnicode(txtMessageContent) + "</content>" +      //Message Content
                                "<encode_type>" + "UNICODE" + "</encode_type>" +
                                "<sms_time>" + getDateAndTime() + "</sms_time>" +
                                "</send_save_message>" +
                                "<flag>" +
                                "<message_flag>SEND_SMS</message_flag>" + //Send Message Request
                                "<sms_cmd>4</sms_cmd>" +
                                "</flag>" +
                                "</message>" +
                                "</RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=message", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1027:
                if (object != null) {
                    try {
                        JSONObject saveToDraftObject = (JSONObject) object;
                        String txtMessageContent = saveToDraftObject.getString("msg");
                        String phoneList = StringEscapeUtils.escapeXml(saveToDraftObject.getString("phone_list"));
                        // Cases 1027 and 1028 build the same SAVE_SMS body, sending the
                        // MESSAGE_TAGS_NUMBER from the last getSMSData with mem_store 1 and the
                        // hex-encoded content.
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                "<RGW>" +
                                "<message>" +
                                "<flag>" +
                                "<message_flag>" + "SAVE_SMS" + "</message_flag>" + // Save Message Request
                                "<sms_cmd>5</sms_cmd>" +
                                "</flag>" +
                                "<get_message>" +
                                "<tags>" + MESSAGE_TAGS_NUMBER + "</tags>" +
                                "<mem_store>1</mem_store>" +
                                "</get_message>" +
                                "<send_save_message>" +
                                "<contacts>" + phoneList + "</contacts>" +
                                "<content>" + convertStringToUnicode(txtMessageContent) + "</content>" +
                                "<encode_type>" + "GSM7_default" + "</encode_type>" +
                                "<sms_time>" + getDateAndTime() + "</sms_time>" +
                                "</send_save_message>" +
                                "</message>" +
                                "</RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=message", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1028:
                if (object != null) {
                    try {
                        JSONObject saveToDraftObject = (JSONObject) object;
                        String txtMessageContent = saveToDraftObject.getString("msg");
                        String phoneList = StringEscapeUtils.escapeXml(saveToDraftObject.getString("phone_list"));
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                "<RGW>" +
                                "<message>" +
                                "<flag>" +
                                "<message_flag>" + "SAVE_SMS" + "</message_flag>" + // Save Message Request
                                "<sms_cmd>5</sms_cmd>" +
                                "</flag>" +
                                "<get_message>" +
                                "<tags>" + MESSAGE_TAGS_NUMBER + "</tags>" +
                                "<mem_store>1</mem_store>" +
                                "</get_message>" +
                                "<send_save_message>" +
                                "<contacts>" + phoneList + "</contacts>" +
                                "<content>" + convertStringToUnicode(txtMessageContent) + "</content>" +
                                "<encode_type>" + "GSM7_default" + "</encode_type>" +
                                "<sms_time>" + getDateAndTime() + "</sms_time>" +
                                "</send_save_message>" +
                                "</message>" +
                                "</RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=message", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1031:
                if (object != null) {
                    try {
                        JSONObject messagePreviewObject = (JSONObject) object;
                        String messageTag = StringEscapeUtils.escapeXml(messagePreviewObject.getString("tag"));
                        String xmlText = "";
                        // A tag containing LRCV is sent with MESSAGE_TAGS_NUMBER and mem_store 1;
                        // any other tag with empty tags and mem_store 0. The tag itself is passed
                        // through XML-escaped.
                        if (messageTag.contains("LRCV"))
                            xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<message>" +
                                    "<flag>" +
                                    "<message_flag>SET_MSG_READ</message_flag>" +
                                    "<sms_cmd>7</sms_cmd>" +
                                    "</flag>" +
                                    "<get_message>" +
                                    "<tags>" + MESSAGE_TAGS_NUMBER + "</tags>" +
                                    "<mem_store>1</mem_store>" +
                                    "</get_message>" +
                                    "<set_message>" +
                                    "<read_message_id>" + messageTag + "</read_message_id>" +
                                    "</set_message>" +
                                    "</message>" +
                                    "</RGW>";
                        else
                            xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<message>" +
                                    "<flag>" +
                                    "<message_flag>SET_MSG_READ</message_flag>" +
                                    "<sms_cmd>7</sms_cmd>" +
                                    "</flag>" +
                                    "<get_message>" +
                                    "<tags>" + "" + "</tags>" +
                                    "<mem_store>0</mem_store>" +
                                    "</get_message>" +
                                    "<set_message>" +
                                    "<read_message_id>" + messageTag + "</read_message_id>" +
                                    "</set_message>" +
                                    "</message>" +
                                    "</RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=message", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1032:      //Delete Inbox Messages
                if (object != null) {
                    try {
                        JSONObject messagePreviewObject = (JSONObject) object;
                        String messageTag = StringEscapeUtils.escapeXml(messagePreviewObject.getString("tag"));
                        String xmlText = "";
                        // Same split as the read marker, with DELETE_SMS and the tag followed by a
                        // comma.
                        if (messageTag.contains("LRCV"))
                            xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<message>" +
                                    "<flag>" +
                                    "<message_flag>DELETE_SMS</message_flag>" +
                                    "<sms_cmd>6</sms_cmd>" +
                                    "</flag>" +
                                    "<get_message>" +
                                    "<tags>" + MESSAGE_TAGS_NUMBER + "</tags>" +
                                    "<mem_store>1</mem_store>" +
                                    "</get_message>" +
                                    "<set_message>" +
                                    "<delete_message_id>" + messageTag + ",</delete_message_id>" +
                                    "</set_message>" +
                                    "</message>" +
                                    "</RGW>";
                        else
                            xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?>" +
                                    "<RGW>" +
                                    "<message>" +
                                    "<flag>" +
                                    "<message_flag>DELETE_SMS</message_flag>" +
                                    "<sms_cmd>6</sms_cmd>" +
                                    "</flag>" +
                                    "<get_message>" +
                                    "<tags>" + "" + "</tags>" +
                                    "<mem_store>0</mem_store>" +
                                    "</get_message>" +
                                    "<set_message>" +
                                    "<delete_message_id>" + messageTag + ",</delete_message_id>" +
                                    "</set_message>" +
                                    "</message>" +
                                    "</RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=message", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1034:
                if (object != null) {
                    try {
                        JSONObject messagePreviewObject = (JSONObject) object;
                        // Draft deletion always sends tags 2 and mem_store 2 with the escaped tag
                        // and a trailing comma.
                        String xmlText = "<?xml version:\"1.0\" encoding=\"US-ASCII\"?><RGW><message><flag><message_flag>DELETE_SMS</message_flag><sms_cmd>6</sms_cmd></flag><get_message><tags>2</tags><mem_store>2</mem_store></get_message><set_message><delete_message_id>" + StringEscapeUtils.escapeXml(messagePreviewObject.getString("tag")) + ",</delete_message_id></set_message></message></RGW>";
                        Log.d("XML Data", xmlText);
                        postData(fragment, "xml_action.cgi?method=set&module=duster&file=message", new StringEntity(xmlText), requestNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1036:      //Reset the Network Counter
                try {
                    // Resetting the counters needs no input, so this case runs even when the
                    // object is null.
                    postData(fragment, "xml_action.cgi?method=set&module=duster&file=statistics", new StringEntity("<?xml version:\"1.0\" encoding=\"US-ASCII\"?><RGW><statistics><WanStatistics><reset>1</reset></WanStatistics></statistics></RGW>"), requestNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Case 900 sends nothing: it stores roaming_conx and converts netpref_value 0, 6, 7
            // and 8 to NW_mode 1, 2, 5 and 6 for cases 1006 and 1007. Any other netpref_value is
            // kept unchanged as the NW_mode.
            case 900:
                if (object != null) {
                    try {
                        JSONObject networkNamesObject = (JSONObject) object;
                        dataRoaming = networkNamesObject.getJSONObject("COMMON").getInt("roaming_conx");
                        networkMode = networkNamesObject.getJSONObject("COMMON").getInt("netpref_value");  //For Simple Select Case

                        switch (networkMode) {//From the above values we are getting netwoekMode
                            case 0: //AUTO
                                networkMode = 1;
                                break;
                            case 6:
                                networkMode = 2;
                                break;
                            case 7:
                                networkMode = 5;
                                break;
                            case 8:
                                networkMode = 6;
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Sends a prepared XML body as a Digest-signed POST and routes the outcome: an empty reply
     * goes to callBack, a non-empty one to constructSuccessResponse and a failure to
     * constructFailureResponse. onFinish also calls callBack after either outcome, so requests
     * 1015, 1018, 1019 and 1021 are acknowledged with 0 whether the post succeeded or not.
     */
    private void postData(final Fragment fragment, String key, StringEntity xmlText, final int requestNumber) {
        // Refreshed here because the failure path and later dialogs read the field rather than the
        // fragment.
        activityReference = fragment.getActivity();
        // The content type is set on the entity as well as passed to postRequest, so both the
        // entity and the request name application/xml.
        xmlText.setContentType(new BasicHeader("Content-Type", "application/xml"));
        Client.addHeader("Authorization", getAuthHeader("POST"));
        Client.postRequest(fragment.getActivity(), key, xmlText, "application/xml", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.d("POST REQUEST SUCCESS", "" + statusCode);
                try {
                    JSONObject responseJSONObject = XML.toJSONObject(new String(response));
                    writeDataToLogFile("H1 POST SUCCESS" + "\n" + key + "\n" + responseJSONObject.toString());
                    Log.d("POST SUCCESS RESPONSE", "" + responseJSONObject.toString());
                    // XML.toJSONObject yields an empty object for an empty body, which is how a
                    // reply without content is recognised.
                    if (responseJSONObject.length() == 0) {
                        callBack(fragment, requestNumber);
                    } else {
                        constructSuccessResponse(responseJSONObject, fragment, requestNumber);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                Log.d("POST REQUEST FAILURE", "" + statusCode);
                writeDataToLogFile("H1 POST FAIL" + "\n" + key + "\n" + e.getLocalizedMessage());
                constructFailureResponse(statusCode, activityReference, requestNumber);
            }

            @Override
            public void onFinish() {
                callBack(fragment, requestNumber);
            }

        });
    }

    /**
     * Acknowledges writes whose replies carry nothing the UI needs by sending 0 with the request
     * number; request numbers outside these four cases get nothing here.
     */
    private void callBack(Fragment fragment, int requestNumber) {
        communicator = (PluginCommunicator) fragment;
        switch (requestNumber) {
            case 1015:  //Enable MAC Address
                communicator.objectHandler(0, requestNumber);
                break;
            case 1018:
                communicator.objectHandler(0, requestNumber);
                break;
            case 1019:
                communicator.objectHandler(0, requestNumber);
                break;
            case 1021: //Enable Mac Filter
                communicator.objectHandler(0, requestNumber);
                break;
        }
    }

    @Override
    public void getLanguages(Activity activity, int requestNumber) {

    }

    @Override
    public void getLanguages(Fragment fragment, int requestNumber) {

    }

    @Override
    public void setLanguages(Activity activity, int requestNumber, int id) {

    }

    @Override
    public void setLanguages(Fragment fragment, int requestNumber, int id) {

    }

    @Override
    public void checkDataLimit(Activity activity, int flag) {

    }

    @Override
    public void checkDeviceSD(Fragment fragment, int requestNumber) {

    }

    @Override
    public void getSambaStatus(Fragment fragment, int requestNumber) {

    }

    @Override
    public void getUSSD(Fragment fragment, int requestNumber) {

    }

    @Override
    public void refreshSession(Activity activity, int requestNumber) {

    }

    @Override
    public void checkAutoLogout(Activity activity, int requestNumber) {

    }

    @Override
    public void getLanSettingsData(Fragment fragment, int requestNumber) {

    }

    @Override
    public void getAdminSettingsData(Fragment fragment, int requestNumber) {

    }

    @Override
    public void getMainDraftTotle(Activity activity, int requestNumber) {

    }

    @Override
    public void ApplyData(Activity activity, Object data, int requestNumber) {

    }

    /**
     * Runs the first, unsigned GET of the login page off the main thread and returns the Digest
     * realm, nonce and qop from its WWW-Authenticate header as a JSON string; onPostExecute then
     * stores them and sends the Digest login request.
     */
    public class BackGroundTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            HttpResponse httpResponse;
            String responseString = "";
            try {
                BasicHttpParams httpParameters = new BasicHttpParams();

                // Connect timeout is 10 s and read timeout 15 s; a timeout lands in the catch and
                // yields "", which reports 0 under request 997.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

                int timeoutSocket = 15000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpGet httpGet = new HttpGet(params[0]);
                httpResponse = httpClient.execute(httpGet);
                // A reply without an entity returns "" and is reported as a failed login.
                if (httpResponse.getEntity() == null) {
                    return "";
                } else {
                    if (httpResponse.getAllHeaders() != null) {
                        Header[] headers = httpResponse.getAllHeaders();
                        JSONObject headerValues = new JSONObject();
                        for (Header header : headers) {
                            if (header.getName().equals("WWW-Authenticate")) {
                                // The header is split on spaces and read by position, so it must
                                // be Digest followed by realm, nonce and qop in that order, each
                                // as key="value"; getValue strips the key and the quotes.
                                String[] headerValue = header.getValue().split(" ");
                                if (headerValue[0].equals("Digest")) {
                                    headerValues.put("authRealm", getValue(headerValue[1]));
                                    headerValues.put("nonce", getValue(headerValue[2]));
                                    headerValues.put("qop", getValue(headerValue[3]));
                                }
                            }
                        }
                        // With no Digest header the result is "{}", which is not empty, so
                        // onPostExecute's getString throws, is printed, and the login continues
                        // with the previous static values.
                        responseString = headerValues.toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty result means the request itself failed; the communicator receives 0 under
            // request number 997.
            if (!s.equals("")) {
                try {
                    JSONObject response = new JSONObject(s);
                    authRealm = response.getString("authRealm");
                    nonce = response.getString("nonce");
                    qop = response.getString("qop");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("header values", authRealm + " " + nonce + " " + qop);

                String ha1, ha2;
                // HTTP Digest with qop: HA1 is MD5 of user:realm:password, HA2 is MD5 of
                // GET:/cgi/protected.cgi, and the response is MD5 of
                // HA1:nonce:00000001:cnonce:qop:HA2. The client nonce is the MD5 of a random
                // number joined with the current time in milliseconds, cut to its first 16 hex
                // characters.
                ha1 = hashString(userName + ":" + authRealm + ":" + passWord, "MD5");
                ha2 = hashString("GET:/cgi/protected.cgi", "MD5");
                authCnonce = "" + Math.floor(Math.random() * 100001) + new Date().getTime();
                authCnonce = hashString(authCnonce, "MD5");
                authCnonce = authCnonce.substring(0, 16);
                String request = ha1 + ":" + nonce + ":00000001:" + authCnonce + ":" + qop + ":" + ha2;
                String authResponse = hashString(request, "MD5");
                // The digest values travel as query parameters of login.cgi. Whatever status code
                // comes back, success or failure, goes to objectHandler under request number 997,
                // and the caller decides from the code.
                String nextUrl = "login.cgi?Action=Digest&username=" + userName + "&realm=" + authRealm + "&nonce=" + nonce + "&response=" + authResponse + "&qop=" + qop + "&cnonce=" + authCnonce + "&temp=marvell";
                Log.d("Url", "" + nextUrl);
                // This request also carries a getAuthHeader header computed from the values just
                // stored, which uses up one nc value.
                Client.addHeader("Authorization", getAuthHeader("GET"));
                Client.get(nextUrl, null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        communicator.objectHandler(statusCode, 997);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d("Second Request Failure", "    " + statusCode);
                        communicator.objectHandler(statusCode, 997);
                    }
                });

            } else {
                communicator.objectHandler(0, 997);
            }
        }
    }


    /**
     * Stores the credentials in the static fields, makes the activity the communicator and starts
     * BackGroundTask against the router's login page; the outcome arrives later as request 997. A
     * missing username or password key leaves the earlier value in place and the login proceeds
     * with it.
     */
    @Override
    public void loginCheck(Activity activity, Object object, int requestNumber) {
        JSONObject userDetails = (JSONObject) object;
        try {
            userName = userDetails.getString("username");
            passWord = userDetails.getString("password");
            Log.d("cred: ", userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        communicator = (PluginCommunicator) activity;
        new BackGroundTask().execute("http://192.168.0.1/login.cgi");
    }

    /**
     * Posts the session id from Globals.qSessionId as the logout form field, with Globals.COOKIE
     * as a Cookie header when it is non-empty. Both outcomes are wrapped in a status JSONObject
     * and passed to constructSuccessResponse, which forwards it only for request numbers it has a
     * case for.
     */
    @Override
    public void logout(final Fragment fragment, Object object, final int requestNumber) {
        RequestParams params = new RequestParams();
        String data = Globals.qSessionId;
        Log.i("fdfsdfsdfsfsf", "qSessionId----" + data.toString());
        params.put("logout", data);
        JSONObject obj = (JSONObject) object;
        communicator = (PluginCommunicator) fragment;
        if (!Globals.COOKIE.equals(""))
            Client.addHeader("Cookie", Globals.COOKIE);
        Client.post("login.cgi", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Log.i("fdfsdfsdfsfsf", response.toString());
                try {
                    // Only a 200 reply is reported; JsonHttpResponseHandler uses this overload
                    // only when the body parses as a JSON object.
                    if (statusCode == 200) {
                        JSONObject json = new JSONObject();
                        json.put("status", "success");
                        constructSuccessResponse(json, fragment, requestNumber);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                   Throwable throwable, JSONObject response) {
                Log.i("fdfsdfsdfsfsf", String.valueOf(response));
                try {
                    JSONObject json = new JSONObject();
                    // The throwable's message becomes the status value; constructSuccessResponse
                    // still adds cmd_status success, so a receiver has to check status to tell the
                    // outcomes apart.
                    json.put("status", throwable.getMessage().toString());
                    constructSuccessResponse(json, fragment, requestNumber);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        });
    }


    /*************
     * Normal Functions used in PlugIn
     ***************/
    private void constructSuccessResponse(JSONObject object, Fragment fragment, int requestNumber) {
        // Marks the parsed POST reply with cmd_status success and interprets it per request
        // number: settings writes are forwarded unchanged, SIM PIN and PUK commands become a
        // SIMCardLock with a fragment id and a pending simOperationStatus, and SMS commands are
        // downgraded to cmd_status failure unless flag/sms_cmd_status_result is "3". Request
        // numbers without a case are dropped.
        communicator = (PluginCommunicator) fragment;
        try {
            // Added before the switch so every forwarded reply carries it, even when the router's
            // XML holds no status of its own.
            object.put("cmd_status", "success");
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (requestNumber) {
            case 1002:
                communicator.objectHandler(object, requestNumber);
                break;
            case 1004:      //Success Status For APN
                communicator.objectHandler(object, requestNumber);
                break;
            case 1006:
                communicator.objectHandler(object, requestNumber);
                break;
            case 1007:
                communicator.objectHandler(object, requestNumber);
                break;
            case 1009:
                // After command 1: PIN enabled and READY gives fragment 17 with status 1; PUK_LOCK
                // gives 15 and anything else 0, both with status 2. The text goes into the static
                // simOperationStatus so the next SIMCardLock read shows it.
                simCardLock = new SIMCardLock();
                try {
                    String pin_enabled = object.getJSONObject("RGW").getJSONObject("pin_puk").getString("pin_enabled");
                    String currentStatus = object.getJSONObject("RGW").getJSONObject("pin_puk").getJSONObject("MEP").getString("CURRENT_STATUS");
                    if (pin_enabled.equals("1") && currentStatus.equals("READY")) {
                        simCardLock.setSimFragmentId(17);
                        simOperationStatus = SIMOperationStatus.getStatus(1, fragment.getActivity());
                    } else if (currentStatus.equals("PUK_LOCK")) {
                        simCardLock.setSimFragmentId(15);
                        simOperationStatus = SIMOperationStatus.getStatus(2, fragment.getActivity());
                    } else {
                        simCardLock.setSimFragmentId(0);
                        simOperationStatus = SIMOperationStatus.getStatus(2, fragment.getActivity());
                    }
                    communicator.objectHandler(simCardLock, requestNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1010:
                // After command 5: PIN_LOCK gives fragment 0 and PUK_LOCK fragment 15, both with
                // status 6; any other state gives fragment 17 with status 5. Here a parse error
                // still forwards the raw reply, while the other SIM cases send nothing.
                simCardLock = new SIMCardLock();
                try {
                    String currentStatus = object.getJSONObject("RGW").getJSONObject("pin_puk").getJSONObject("MEP").getString("CURRENT_STATUS");
                    if (currentStatus.equals("PIN_LOCK")) {
                        simOperationStatus = SIMOperationStatus.getStatus(6, fragment.getActivity());
                        simCardLock.setSimFragmentId(0);
                    } else if (currentStatus.equals("PUK_LOCK")) {
                        simOperationStatus = SIMOperationStatus.getStatus(6, fragment.getActivity());
                        simCardLock.setSimFragmentId(15);
                    } else {
                        simOperationStatus = SIMOperationStatus.getStatus(5, fragment.getActivity());
                        simCardLock.setSimFragmentId(17);
                    }
                    communicator.objectHandler(simCardLock, requestNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    communicator.objectHandler(object, requestNumber);
                }
                break;

            case 1011:
                // After command 4: PUK_LOCK gives fragment 0 with status 7; any other state gives
                // fragment 17 with status 8.
                simCardLock = new SIMCardLock();
                try {
                    String currentStatus = object.getJSONObject("RGW").getJSONObject("pin_puk").getJSONObject("MEP").getString("CURRENT_STATUS");
                    if (currentStatus.equals("PUK_LOCK")) {
                        simOperationStatus = SIMOperationStatus.getStatus(7, fragment.getActivity());
                        simCardLock.setSimFragmentId(0);
                    } else {
                        simOperationStatus = SIMOperationStatus.getStatus(8, fragment.getActivity());
                        simCardLock.setSimFragmentId(17);
                    }
                    communicator.objectHandler(simCardLock, requestNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1012:
                // After command 2: PIN off and READY gives fragment 14 with status 3; PUK_LOCK
                // gives 15 and anything else 0, both with status 4. The reply must contain
                // pin_puk/cmd_status or the case throws and sends nothing.
                simCardLock = new SIMCardLock();
                try {
                    String pin_enabled = object.getJSONObject("RGW").getJSONObject("pin_puk").getString("pin_enabled");
                    String cmd_status = object.getJSONObject("RGW").getJSONObject("pin_puk").getString("cmd_status");
                    String currentStatus = object.getJSONObject("RGW").getJSONObject("pin_puk").getJSONObject("MEP").getString("CURRENT_STATUS");
                    if (pin_enabled.equals("0") && currentStatus.equals("READY")) {
                        simCardLock.setSimFragmentId(14);
                        simOperationStatus = SIMOperationStatus.getStatus(3, fragment.getActivity());
                    } else if (currentStatus.equals("PUK_LOCK")) {
                        simCardLock.setSimFragmentId(15);
                        simOperationStatus = SIMOperationStatus.getStatus(4, fragment.getActivity());
                    } else {
                        simCardLock.setSimFragmentId(0);
                        simOperationStatus = SIMOperationStatus.getStatus(4, fragment.getActivity());
                    }
                    communicator.objectHandler(simCardLock, requestNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1013:
                // After command 3: PIN enabled and READY gives fragment 0 with status 9; every
                // other state gives 15 with status 10.
                simCardLock = new SIMCardLock();
                try {
                    String pin_enabled = object.getJSONObject("RGW").getJSONObject("pin_puk").getString("pin_enabled");
                    String currentStatus = object.getJSONObject("RGW").getJSONObject("pin_puk").getJSONObject("MEP").getString("CURRENT_STATUS");
                    if (pin_enabled.equals("1") && currentStatus.equals("READY")) {
                        simCardLock.setSimFragmentId(0);
                        simOperationStatus = SIMOperationStatus.getStatus(9, fragment.getActivity());
                    } else {
                        simCardLock.setSimFragmentId(15);
                        simOperationStatus = SIMOperationStatus.getStatus(10, fragment.getActivity());
                    }
                    communicator.objectHandler(simCardLock, requestNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1024:      //Success Status For Setup To Save Option
                communicator.objectHandler(object, requestNumber);
                break;

            case 1025:      //Send Message
                try {
                    // Result code "3" is the only one treated as success for SMS commands; a reply
                    // without the flag element throws, is printed and sends nothing. Cases 1026,
                    // 1027, 1028, 1032 and 1034 below apply the same test.
                    if (object.getJSONObject("RGW").getJSONObject("message").getJSONObject("flag").getString("sms_cmd_status_result").equals("3")) {
                        communicator.objectHandler(object, requestNumber);
                        break;
                    } else {
                        object.put("cmd_status", "failure");
                        communicator.objectHandler(object, requestNumber);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1026:      //Send Message From Draft
                try {
                    if (object.getJSONObject("RGW").getJSONObject("message").getJSONObject("flag").getString("sms_cmd_status_result").equals("3")) {
                        communicator.objectHandler(object, requestNumber);
                        break;
                    } else {
                        object.put("cmd_status", "failure");
                        communicator.objectHandler(object, requestNumber);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1027:      //Save Message to Drafts

                try {
                    if (object.getJSONObject("RGW").getJSONObject("message").getJSONObject("flag").getString("sms_cmd_status_result").equals("3")) {
                        communicator.objectHandler(object, requestNumber);
                        break;
                    } else {
                        object.put("cmd_status", "failure");
                        communicator.objectHandler(object, requestNumber);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1028:
                try {
                    if (object.getJSONObject("RGW").getJSONObject("message").getJSONObject("flag").getString("sms_cmd_status_result").equals("3")) {
                        communicator.objectHandler(object, requestNumber);
                        break;
                    } else {
                        object.put("cmd_status", "failure");
                        communicator.objectHandler(object, requestNumber);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1032:
                try {
                    if (object.getJSONObject("RGW").getJSONObject("message").getJSONObject("flag").getString("sms_cmd_status_result").equals("3")) {
                        communicator.objectHandler(object, requestNumber);
                        break;
                    } else {
                        object.put("cmd_status", "failure");
                        communicator.objectHandler(object, requestNumber);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1034:
                try {
                    if (object.getJSONObject("RGW").getJSONObject("message").getJSONObject("flag").getString("sms_cmd_status_result").equals("3")) {
                        communicator.objectHandler(object, requestNumber);
                        break;
                    } else {
                        object.put("cmd_status", "failure");
                        communicator.objectHandler(object, requestNumber);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1036:      //Reset the Network Counter
                communicator.objectHandler(object, requestNumber);
                break;

            // Request 1456 is forwarded unchanged.
            case 1456:
                communicator.objectHandler(object, requestNumber);
                break;
        }
    }

    /**
     * Shows a non-cancelable alert with a single OK that only dismisses it; skipped while another
     * alert from this class is showing.
     */
    private void showAlertDialog(String message, Activity activity) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert");
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns local time as yy,MM,dd,HH,mm,ss followed by a compact zone offset. SimpleDateFormat
     * Z formats in the default time zone whatever calendar the Date came from, so the offset is
     * the device's. Example: "+0530" gives hours "05" and minutes 30; parseInt turns "05" into 5
     * and 30/60.0 = 0.5 adds ".5", so the result ends in ",+5.5"; "+0100" gives "+1" and "-0800"
     * gives "-8".
     */
    private String getDateAndTime() {
        String dateAndTime = df.format(Calendar.getInstance().getTime());
        Date currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        String timeZone = new SimpleDateFormat("Z").format(currentDate);
        int zoneMinutes = Integer.parseInt(timeZone.substring(3, 5));
        timeZone = timeZone.charAt(0) + String.valueOf(Integer.parseInt(timeZone.substring(1, 3)))
                + (zoneMinutes == 0 ? "" : String.valueOf(zoneMinutes / 60.0).substring(1));  //Final Time Zone
        Log.d("Time", dateAndTime + "," + timeZone);
        return dateAndTime + "," + timeZone;
    }

    /**
     * Encodes each UTF-16 char as exactly four lowercase hex digits by left-padding
     * Integer.toHexString. Example: "A" (65) gives "0041", a tab (9) gives "0009", and an empty
     * string gives "". A character outside the Basic Multilingual Plane becomes two groups, one
     * per surrogate.
     */
    private String convertStringToUnicode(String singleForm) {
        String returnCode = "";
        StringBuilder lan = new StringBuilder(singleForm);
        for (int i = 0; i < lan.length(); i++) {
            char c = lan.charAt(i);

            if (lan.charAt(i) < 16) {
                returnCode += "000" + Integer.toHexString(c);
            } else if (lan.charAt(i) < 256) {
                returnCode += "00" + Integer.toHexString(c);
            } else if (lan.charAt(i) < 4096) {
                returnCode += "0" + Integer.toHexString(c);
            } else {
                returnCode += Integer.toHexString(c);
            }
        }
        return returnCode;
    }

    /**
     * Reverses convertStringToUnicode by inserting a backslash-u escape prefix before each
     * four-digit group and letting unescapeJava decode them. The loop steps by 6 because each
     * insertion adds two characters in front of the next four. Example: "00410042" becomes two
     * escaped groups that decode to "AB". The input is expected to be a multiple of four hex
     * digits.
     */
    private String convertUnicodeToString(String unicodeForm, boolean fromAddress) {
        String returnOriWording;
        StringBuilder lan = new StringBuilder(unicodeForm);
        for (int i = 0; i < lan.length(); i += 6) {
            lan.insert(i, "\\u");
        }
        returnOriWording = StringEscapeUtils.unescapeJava(lan.toString());
        // With fromAddress the segment between the first and second ';' is kept when there is a
        // ';'; otherwise the decoded text is returned whole.
        if (fromAddress) {
            // Keep only the part after the first ';' of a sender address
            if (returnOriWording.contains(";"))
                returnOriWording = returnOriWording.split(";")[1];
        }
        return returnOriWording;
    }


    /**
     * Extracts the quoted value from one key="value" token of the WWW-Authenticate header.
     * Example: realm="abc", splits on '=' into realm and "abc",; the substring from index 1 up to
     * the next quote found from index 2 gives abc.
     */
    private String getValue(String data) {
        String[] values = data.split("=");

        String value = values[1].substring(1, values[1].indexOf('"', 2));

        return value;
    }


    /**
     * Hex digest of the message's UTF-8 bytes. Every call here passes MD5, giving 32 hex
     * characters; an unsupported algorithm or encoding makes it return "".
     */
    private String hashString(String message, String algorithm) {

        try {

            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hashedBytes = digest.digest(message.getBytes("UTF-8"));

            return convertByteArrayToHexString(hashedBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Adding 0x100 forces a three-digit hex result whose first digit is then dropped, keeping
     * leading zeros: byte 0x0a gives 266, "10a" and then "0a". An MD5 digest of 16 bytes thus
     * becomes 32 characters.
     */
    private String convertByteArrayToHexString(byte[] arrayBytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < arrayBytes.length; i++) {
            stringBuffer.append(Integer.toString((arrayBytes[i] & 0xff) + 0x100, 16)
                    .substring(1));
        }
        return stringBuffer.toString();
    }

    /**
     * Converts a non-negative int to uppercase hex without leading zeros by taking the low nibble
     * and shifting right four bits until the value fits one digit. Example: 26 gives "A" for its
     * low nibble, 26 >> 4 = 1 gives "1", so the result is "1A"; 0 gives "0".
     */
    private String hex(int a) {
        int mask = 0x0000000F;
        String key = "0123456789ABCDEF";
        String hex;
        int number;

        // get rightmost hex character
        number = a & mask;
        hex = key.substring(number, number + 1);

        while (a > 0x0F) {
            // shift out the rightmost character
            a = a >> 4;
            // retrieve corresponding hex value for the new rightmost character
            number = a & mask;
            hex = key.substring(number, number + 1) + hex;
        }

        return hex;
    }

    /**
     * Builds the Authorization value for xml_action.cgi using Digest with qop: HA2 covers the
     * given method and the fixed URI /cgi/xml_action.cgi, nc comes from the per-instance counter,
     * and the client nonce is new on every call. Before loginCheck has stored credentials and
     * challenge values, the header is built from whatever the static fields hold.
     */
    private String getAuthHeader(String methodType) {
        String nc;
        String ha1, ha2, cNonce, nextNonce;

        ha1 = hashString(userName + ":" + authRealm + ":" + passWord, "MD5");
        ha2 = hashString(methodType + ":/cgi/xml_action.cgi", "MD5");
        cNonce = "" + Math.floor(Math.random() * 100001) + new Date().getTime();
        cNonce = hashString(cNonce, "MD5");
        cNonce = cNonce.substring(0, 16);

        // Ten zeros plus the hex count, cut to the last eight characters. Example: gnCount 26
        // gives "1A", the padded "00000000001A" keeps "0000001A", and gnCount then becomes 27.
        nc = "0000000000" + hex(gnCount);
        nc = nc.substring(nc.length() - 8);
        // The response hash follows the Digest rule MD5 of HA1:nonce:nc:cnonce:qop:HA2, so the nc
        // and cnonce placed in the header must be exactly the ones hashed here.
        nextNonce = hashString(ha1 + ":" + nonce + ":" + nc + ":" + cNonce + ":" + qop + ":" + ha2, "MD5");
        gnCount++;
        String authHeader = "Digest username=\"" + userName + "\",realm=\"" + authRealm + "\", nonce=\"" + nonce + "\", uri=\"/cgi/xml_action.cgi\", response=\"" + nextNonce + "\", qop=" + qop + ", nc=" + nc + ", cnonce=\"" + cNonce + "\"";
        return authHeader;
    }

    /**
     * Shows a non-cancelable alert whose OK starts the given intent and finishes the activity.
     * Requests 1015, 1018, 1019 and 1021, the ones callBack acknowledges after postData finishes,
     * never show it; it is also skipped unless the activity is a MainActivity that is not
     * finishing, or while another alert is showing.
     */
    private void alertOnRequestFailure(final Intent intent, String message, final Activity activity, int requestNumber) {
        if (requestNumber != 1019 && requestNumber != 1018 && requestNumber != 1015 && requestNumber != 1021) {
            if ((activity instanceof MainActivity) && !activity.isFinishing()) {
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        return;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Alert");
                builder.setCancelable(false);
                builder.setMessage(message);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Non-cancelable alert titled with the wireless_router string; OK opens LoginScreen with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes the current activity, so the user must log in again.
     */
    private void alertOnForcedLogout(String message, final Activity activity) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.wireless_router));
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(activity, LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Maps transport failures to a return to the login screen: status 0 shows
     * router_config_changed and 401 shows login_session_expired. Any other status shows nothing
     * and sends nothing to the communicator, so callers that need the loading screen dismissed do
     * it themselves.
     */
    private void constructFailureResponse(int statusCode, Activity activity, int requestNumber) {
        switch (statusCode) {
            case 0:
                final Intent intent = new Intent(activity, LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                alertOnRequestFailure(intent, activity.getString(R.string.router_config_changed), activity, requestNumber);
                break;
            case 401:
                Intent intent1 = new Intent(activity, LoginScreen.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                alertOnRequestFailure(intent1, activity.getString(R.string.login_session_expired), activity, requestNumber);
                break;
        }
    }

    /**
     * Prefixes each entry with the result of Miscellaneous.getDate() and a newline before
     * FileOperations.saveLogData stores it.
     */
    private void writeDataToLogFile(String data) {
        data = Miscellaneous.getDate() + "\n" + data;
        FileOperations.saveLogData(data);
    }

    /**
     * A reply is invalid only when RGW contains login_status. A reply without RGW throws inside
     * the try, is printed and still counts as valid, so the caller's own RGW lookup then fails in
     * its catch.
     */
    private boolean isResponseValid(JSONObject jsonObject) {
        boolean isValid = true;
        try {
            if (jsonObject.getJSONObject("RGW").has("login_status")) {
                isValid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }


    /****************************
     *                <!--Network Stength(Formula)-->
     ****************************/

    private int getCarrierLevel(int networkSysMode, boolean isLWG, int rssi) {

        // Maps rssi to a bar level 0 to 4 using a table chosen by sys_mode and, for modes 3, 5 and
        // 15, by the LWG flag; sys_mode 17 has one table and any other sys_mode returns 5. An rssi
        // outside every range of its table falls through to 0. Examples: sys_mode 3 with LWG and
        // rssi 15 gives 2; sys_mode 5 without LWG and rssi 130 gives 2; sys_mode 17 with rssi 200
        // gives 0.
        if (networkSysMode == 3) {
            if (isLWG) {
                if (rssi < 7) {
                    return 0;
                } else if ((rssi >= 7) && (rssi < 14)) {
                    return 1;
                } else if ((rssi >= 14) && (rssi < 19)) {
                    return 2;
                } else if ((rssi >= 19) && (rssi < 24)) {
                    return 3;
                } else if ((rssi >= 24) && (rssi <= 63)) {
                    return 4;
                }
            } else { // LWG = 0
                // Without LWG an rssi of exactly 0 is level 0 and 1 to 31 spread over levels 1 to
                // 4; values above 31 match no branch and fall through to 0.
                if (rssi == 0) {
                    return 0;
                } else if ((rssi > 0) && (rssi < 9)) {
                    return 1;
                } else if ((rssi >= 9) && (rssi < 17)) {
                    return 2;
                } else if ((rssi >= 17) && (rssi < 25)) {
                    return 3;
                } else if ((rssi >= 25) && (rssi <= 31)) {
                    return 4;
                }
            }
        } else if (networkSysMode == 5) {
            if (isLWG) {
                if (rssi < 17) {
                    return 0;
                } else if ((rssi >= 17) && (rssi < 22)) {
                    return 1;
                } else if ((rssi >= 22) && (rssi < 27)) {
                    return 2;
                } else if ((rssi >= 27) && (rssi < 31)) {
                    return 3;
                } else if ((rssi >= 31) && (rssi <= 96)) {
                    return 4;
                }
            } else { // LWG = 0
                // Here the non-LWG scale starts at 100: values 1 to 99 match no branch and fall
                // through to 0, as does anything above 191.
                if (rssi == 0) {
                    return 0;
                } else if ((rssi >= 100) && (rssi < 122)) {
                    return 1;
                } else if ((rssi >= 122) && (rssi < 144)) {
                    return 2;
                } else if ((rssi >= 144) && (rssi < 166)) {
                    return 3;
                } else if ((rssi >= 163) && (rssi <= 191)) {
                    return 4;
                }
            }
        } else if (networkSysMode == 15) {
            if (isLWG) {
                if (rssi < 17) {
                    return 0;
                } else if ((rssi >= 17) && (rssi < 22)) {
                    return 1;
                } else if ((rssi >= 22) && (rssi < 27)) {
                    return 2;
                } else if ((rssi >= 27) && (rssi < 31)) {
                    return 3;
                } else if ((rssi >= 31) && (rssi <= 96)) {
                    return 4;
                }
            } else { // LWG = 0
                // For sys_mode 15 every rssi below 100 returns 0 directly rather than by falling
                // through.
                if (rssi < 100) {
                    return 0;
                } else if ((rssi >= 100) && (rssi < 122)) {
                    return 1;
                } else if ((rssi >= 123) && (rssi < 144)) {
                    return 2;
                } else if ((rssi >= 144) && (rssi < 166)) {
                    return 3;
                } else if ((rssi >= 163) && (rssi <= 191)) {
                    return 4;
                }
            }
        } else if (networkSysMode == 17) {
            // sys_mode 17 ignores the LWG flag. Example: rssi 34 gives 2 and rssi 97 gives 4.
            if (rssi < 25) {
                return 0;
            } else if ((rssi >= 25) && (rssi < 34)) {
                return 1;
            } else if ((rssi >= 34) && (rssi < 43)) {
                return 2;
            } else if ((rssi >= 43) && (rssi < 55)) {
                return 3;
            } else if ((rssi >= 55) && (rssi <= 97)) {
                return 4;
            }
        } else {
            return 5;
        }
        // Reached only when a known sys_mode's rssi matched no range of its table.
        return 0;
    }

    /**
     * Maps sys_mode to the label getDashboardData turns into a type icon: 3 gives "G", 5 and 15
     * give "3G", 17 gives "4G" and anything else an empty string.
     */
    private String getNetworkType(int networkSysMode) {
        String internetType = "";
        if (networkSysMode == 5)
            internetType = "3G";
        else if (networkSysMode == 3)
            internetType = "G";
        else if (networkSysMode == 15)
            internetType = "3G";
        else if (networkSysMode == 17)
            internetType = "4G";
        return internetType;
    }
}
