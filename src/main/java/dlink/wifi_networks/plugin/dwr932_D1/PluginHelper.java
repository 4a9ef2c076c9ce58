/*
 * Implements PluginInterface for one router model by sending asynchronous HTTP requests through
 * Client and turning each reply into a model object, which goes to the calling Activity or
 * Fragment (cast to PluginCommunicator) along with the caller's request code. loginCheck parses an
 * XML reply and stores the session id and cookie in Globals, and later session checks and logout
 * read them from there. Settings are written through submitData, which builds RequestParams from a
 * JSONObject according to the request code. postData then checks the session before posting to
 * dset.cgi and answers with a cmd_status object. Apart from connection settings, a reader that
 * hits a parse error logs it and delivers nothing.
 */
package dlink.wifi_networks.plugin.dwr932_D1;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import dlink.wifi_networks.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import dlink.wifi_networks.app.model.APNList;
import dlink.wifi_networks.app.modelClasses.APN;
import dlink.wifi_networks.app.modelClasses.ConnectionSettings;
import dlink.wifi_networks.app.modelClasses.DashBoard;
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
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;
import dlink.wifi_networks.pluginInterface.PluginInterface;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class PluginHelper implements PluginInterface {
	/**
	 * The communicator of the latest call. Response handlers use the communicator captured when
	 * their request was sent, so each result goes to the screen that asked for it.
	 */
	private PluginCommunicator communicator;
    /**
     * Model objects are kept in shared fields. Most readers assign a new instance before sending,
     * and their handlers fill whatever instance the field holds when the reply arrives, so each
     * call replaces what the previous call built.
     */
    private DashBoard dashBoard;
    private Internet internet;
    private ConnectionSettings connectionSettings;
    private NetworkStatistics networkStatistics;
    private SystemInformation systemInformation;
    private APN apnData;
    private WifiSecuritySettings wifiSecuritySettings;
    private MacFilter macFilter;
    private WifiClients wifiClients;
    private PowerSaving powerSaving;
	private SIMCardLock simCardLock;
	/**
	 * Holds the command string of the latest loginCheck. The success handler reads this field for
	 * its log line rather than a captured copy.
	 */
	private String parameters;
	private SMS sms;
	private SMSSetup smsSetup;

	@Override
	public void loginCheck(final Activity activity, Object params2, final int requestCode) {
		// params2 must be a String and the activity must implement PluginCommunicator. Either
		// wrong type throws ClassCastException before any request is sent.
		parameters = (String) params2;
		final PluginCommunicator communicator = ((PluginCommunicator) activity);
		Log.d("data", "" + parameters);
		// The login command goes in the query string of a POST with no body. The raw-bytes handler
		// is used because the reply is XML, not JSON.
		Client.post("login_session?cmd=" + parameters, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						try {
							Log.d("Login URL", "login_session?cmd=" + parameters);
							// org.json's XML converter turns the body into JSON, and the keys
							// result and qSessId are then looked up at the top level of that
							// object.
							JSONObject json = XML.toJSONObject(new String(response));
							// The session is stored only when result exists and differs from the
							// error string. The callback carries just the HTTP status, so a
							// rejected login that answers 200 reaches the communicator as 200, the
							// same as an accepted one.
							if ((json.has("result"))
									&& (!json.getString("result").equals("error_username_passowrd"))) {
								Globals.SESSION_ID = json.getString("qSessId");
								// The cookie repeats the session id under two names and adds
								// Globals.USER and Globals.TIME_OUT. logout sends it as a Cookie
								// header when it is not empty.
								Globals.COOKIE = "qSessId=" + Globals.SESSION_ID
										+ "; DWRLOGGEDID="
										+ Globals.SESSION_ID + "; DWRLOGGEDUSER="
										+ Globals.USER + "; DWRLOGGEDTIMEOUT="
										+ Globals.TIME_OUT;
							}
							Log.d("Login Success D1", ""+statusCode);
							communicator.objectHandler(statusCode, requestCode);

						} catch (Exception e) {
							// A missing qSessId or an unparsable reply ends here, and the
							// communicator still gets the HTTP status.
							Log.d("Login Exception D1", "" + statusCode);
							e.printStackTrace();
							communicator.objectHandler(statusCode, requestCode);

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] arg2, Throwable arg3) {
						Log.d("Login Failure D1", "" + statusCode);
						// Success, exception and failure all end in objectHandler(int, int), so
						// the caller has to tell the outcomes apart by status alone.
						communicator.objectHandler(statusCode, requestCode);
					}
				});
	}

	@Override
	public void getDashboardData(final Fragment fragment, final int requestCode) {
		// The fragment must implement PluginCommunicator. The cast happens before the request, so
		// a wrong type fails right away instead of in the handler.
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		// A single GET asks dget.cgi for every key in the cmd list, and the handler reads each one
		// back by name with getString. A missing key throws and skips delivery.
		Client.get(
				"cgi-bin/dget.cgi?cmd=ipv4_status,wan_ipaddr,wan_ipaddripv6,roaming_state,signal_wifi_level,signal_modem_strength,signal_modem_level,signal_modem_service,signal_modem_op_name,battery_capacity,pin_status,clientNum_ssid1,DEVICE_currenttime,capacity",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							dashBoard = new DashBoard();
							String isConnected = response
									.getString("ipv4_status");
							String connectionStatus = "";
							// Any ipv4_status other than the three matched words shows as
							// disconnected. The labels come from fragment.getActivity(), and if
							// that is null the exception is caught and nothing is delivered.
							if (isConnected.equals("connected"))
								connectionStatus = fragment.getActivity()
										.getString(
												R.string.ipv4_status_connected);
							else if (isConnected.equals("connecting"))
								connectionStatus = fragment.getActivity()
										.getString(
												R.string.ipv4_status_connecting);
							else if (isConnected.equals("disconnecting"))
								connectionStatus = fragment.getActivity()
										.getString(
												R.string.ipv4_status_disconnecting);
							else
								connectionStatus = fragment.getActivity()
										.getString(
												R.string.ipv4_status_disconnected);
							dashBoard.setConnectionStatus(connectionStatus);
							String isSimExists = response
									.getString("pin_status");
							// pin_status sets both the global SIM flag and the carrier label.
							// signal_modem_op_name is read only in the last branch, so that key
							// matters only when a SIM is present and unlocked.
							if (isSimExists.equals("no_simcard")) {
								Globals.isSimcardExists = false;
								dashBoard.setCarrierName("No SIM found");
							} else if (isSimExists.equals("need_pin")) {
								Globals.isSimcardExists = true;
								dashBoard.setCarrierName("SIM is locked");
							} else {
								Globals.isSimcardExists = true;
								dashBoard.setCarrierName(response
										.getString("signal_modem_op_name"));
							}
							// A non-numeric level or capacity throws NumberFormatException, which
							// the catch below takes.
							Integer signalLevel = Integer.parseInt(response
									.getString("signal_modem_level"));
							Integer batteryCapacity = Integer.parseInt(response
									.getString("capacity"));
							// The level maps to a drawable. For example "3" gives signal_3, while
							// "7" or "-1" falls to the last branch and gives signal_5.
							if (signalLevel == 0)
								dashBoard
										.setCarrierLevel(R.drawable.signal_0_tian);

							else if (signalLevel == 1)
								dashBoard.setCarrierLevel(R.drawable.signal_1);
							else if (signalLevel == 2)
								dashBoard.setCarrierLevel(R.drawable.signal_2);
							else if (signalLevel == 3)
								dashBoard.setCarrierLevel(R.drawable.signal_3);
							else if (signalLevel == 4)
								dashBoard.setCarrierLevel(R.drawable.signal_4);
							else
								dashBoard.setCarrierLevel(R.drawable.signal_5);
							// clientNum_ssid1 must be integer text, otherwise parseInt throws and
							// the whole dashboard is dropped.
							dashBoard
									.setConnectedClients(Integer.parseInt(response
											.getString("clientNum_ssid1")));
							// The text is reused as is with a percent sign added, so "85" becomes
							// "85%". It was already parsed as an integer above, so non-numeric
							// capacity never reaches this line.
							dashBoard.setBatteryCapacity(response
									.getString("capacity") + "%");
							// The connection type and SMS count are fixed values and are not read
							// from the reply.
							dashBoard.setConnectionType(R.drawable.internet_2g);
							dashBoard.setNumberOfSms(0);
							// The dashboard is delivered only after every field parses. Any
							// exception above skips this call.
							communicator.objectHandler(dashBoard, requestCode);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Failure goes to the library default handling, so the caller gets no
						// callback.
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});

	}

	@Override
	public void getDashboardNetworkData(final Fragment fragment,
			final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		Client.get(
				"cgi-bin/dget.cgi?cmd=DEVICE_sent_bytes,DEVICE_recv_bytes,DEVICE_live_time,data_max_treshold,data_outnumber_alert",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// A fresh DashBoard holds only connection time and traffic. It is
							// delivered as its own object, separate from the one built by
							// getDashboardData.
							dashBoard = new DashBoard();
							String connectedTime = response
									.getString("DEVICE_live_time");
							// Drops the last two characters of each reported value. A value
							// shorter than two characters throws StringIndexOutOfBoundsException,
							// which the catch below takes.
							connectedTime = connectedTime.substring(0,
									connectedTime.length() - 2);
							dashBoard.setConnectedTime(connectedTime);
							String uploadedData = response
									.getString("DEVICE_sent_bytes");
							String downloadedData = response
									.getString("DEVICE_recv_bytes");
							// The same two-character trim applies, so "12345" becomes "123".
							dashBoard
									.setDataUploaded(uploadedData.substring(0,uploadedData.length() - 2));
							dashBoard
									.setDataDownloaded(downloadedData.substring(0,downloadedData.length() - 2));
							communicator.objectHandler(dashBoard, requestCode);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void getSystemInformation(final Fragment fragment,
			final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		// The model is created before the request, and the handler fills it through the field.
		systemInformation = new SystemInformation();

		Client.get(
				"cgi-bin/dget.cgi?cmd=sw_version,modem_version,hw_version,imei_number,imsi_number,system_uptime,capacity",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							systemInformation.setFwVersion(response
									.getString("sw_version"));
							// Only the first 16 characters are kept. A shorter modem_version
							// throws StringIndexOutOfBoundsException, which the catch takes, and
							// nothing is delivered.
							systemInformation.setModemVersion(response
									.getString("modem_version").substring(0,16));
							systemInformation.setHardwareVersion(response
									.getString("hw_version"));
							systemInformation.setImei(response
									.getString("imei_number"));
							systemInformation.setSimIMSI(response
									.getString("imsi_number"));
							systemInformation.setSystemUptime(response
									.getString("system_uptime"));
							systemInformation.setBatteryCapacity(response
									.getString("capacity"));
							// The model name is fixed here and is not read from the router.
							systemInformation.setModelName("DWR-932 D1");

							communicator.objectHandler(systemInformation,
									requestCode);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// An HTTP failure produces no callback.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
					}
				});

	}

	@Override
	public void getNetworkStatistics(final Fragment fragment,
			final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		networkStatistics = new NetworkStatistics();

		// This is the same query as getDashboardNetworkData, but it also keeps the data limit and
		// alert values.
		Client.get(
				"cgi-bin/dget.cgi?cmd=DEVICE_sent_bytes,DEVICE_recv_bytes,DEVICE_live_time,data_max_treshold,data_outnumber_alert",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String uploadedData = response
									.getString("DEVICE_sent_bytes");
							String downloadedData = response
									.getString("DEVICE_recv_bytes");
							networkStatistics.setMaxDataLimit(response
									.getString("data_max_treshold"));
							networkStatistics.setDataAlertValue(response
									.getString("data_outnumber_alert"));
							// Both traffic values lose their last two characters, for example
							// "4096KB" becomes "4096". A value shorter than two characters throws
							// and skips delivery.
							networkStatistics
									.setUploadedData(uploadedData.substring(0,
											uploadedData.length() - 2));
							networkStatistics
									.setDownloadedData(downloadedData.substring(
											0, downloadedData.length() - 2));
							// The limit is always marked as available for this model.
							networkStatistics.setIsMaxDataLimitAvailable(true);
							communicator.objectHandler(networkStatistics,
									requestCode);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

					}
				});

	}

	@Override
	public void getPowerSavingStatistics(final Fragment fragment,
			final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		powerSaving = new PowerSaving();
		Client.get(
				"cgi-bin/dget.cgi?cmd=device_power_suspend,device_power_deepsleep,capacity",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							powerSaving.setBatteryCapacity(response
									.getString("capacity"));
							// the router reports seconds, the model keeps minutes
							powerSaving
									.setSystemSuspendTime(Integer
											.parseInt(response
													.getString("device_power_suspend")) / 60);
							// Integer division drops the remainder, so 90 seconds becomes 1
							// minute. submitData case 1038 multiplies by 60 again, so a value that
							// is not a multiple of 60 comes back rounded down.
							powerSaving
									.setSystemDeepSleepTime(Integer
											.parseInt(response
													.getString("device_power_deepsleep")) / 60);
							powerSaving.setIsBatterySpinnerAvailable(true);
							communicator.objectHandler(powerSaving,
									requestCode);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

					}
				});

	}

	@Override
	public void getLTEStatus(final Fragment fragment, final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		internet = new Internet();

		// Only ipv4_status is asked for. The labels here come from fragment.getString, not from
		// the activity.
		Client.get("cgi-bin/dget.cgi?cmd=ipv4_status", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							String isLTEConnected = response
									.getString("ipv4_status");
							// Any status other than the three matched words is shown as
							// disconnected.
							if (isLTEConnected.equals("connected")) {
								internet.setLteStatus(fragment
										.getString(R.string.ipv4_status_connected));
							} else if (isLTEConnected.equals("connecting")) {
								internet.setLteStatus(fragment
										.getString(R.string.ipv4_status_connecting));
							} else if (isLTEConnected.equals("disconnecting")) {
								internet.setLteStatus(fragment
										.getString(R.string.ipv4_status_disconnecting));
							} else {
								internet.setLteStatus(fragment
										.getString(R.string.ipv4_status_disconnected));
							}

							communicator.objectHandler(internet, requestCode);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// An HTTP failure produces no callback.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});

	}

	@Override
	public void getAPNData(final Fragment fragment, final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		apnData = new APN();
		// The list is new on each call and holds exactly one APNList once parsing succeeds.
		final ArrayList<APNList> apnAutoList = new ArrayList<APNList>();
		Client.get("cgi-bin/dget.cgi?cmd=web_apn_list,tmp_web_apn_list", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							// tmp_web_apn_list is split and logged but never parsed into the
							// model. Since getString requires it, a reply without it ends in the
							// catch.
							if (response != null) {
								String webApnList = response
										.getString("web_apn_list");
								String tmpWebApnList = response
										.getString("tmp_web_apn_list");
								// The code needs at least seven "&"-separated fields, with fields
								// 1 and 6 numeric. For example "x&1&y&u&p&apn&2" gives selection
								// mode 1, user "u", password "p", APN "apn" and method 2.
								String[] parseWebApnList = webApnList.split("&");
								String[] parseTmpWebApnList = tmpWebApnList.split("&");
								for (int i = 0; i < parseWebApnList.length; i++) {
									Log.d("data", parseWebApnList[i]);
								}
								for (int i = 0; i < parseTmpWebApnList.length; i++) {
									Log.d("data1", parseTmpWebApnList[i]);
								}
									APNList apnList = new APNList();
									apnData
									.setApnSelectionMode(Integer
											.parseInt(parseWebApnList[1]));
									// In selection mode "1" the list entry gets the credentials
									// and auth. In any other mode it gets only the APN name. The
									// top-level apnData receives the name, user and password in
									// both cases.
									if(parseWebApnList[1].equals("1")){
										apnList.setApnName(parseWebApnList[5]);
										apnList.setUserName(parseWebApnList[3]);
										apnList.setPassword(parseWebApnList[4]);
										apnList.setAuth(parseWebApnList[6]);
									}else{
										apnList.setApnName(parseWebApnList[5]);
									}
									apnData.setApnMethod(Integer
											.parseInt(parseWebApnList[6]));
									apnAutoList.add(apnList);
									apnData.setApnAutoList(apnAutoList);
									apnData.setApnName(parseWebApnList[5]);
									apnData.setApnUserName(parseWebApnList[3]);
									apnData.setApnPassword(parseWebApnList[4]);
									apnData.setApnMethod(Integer
											.parseInt(parseWebApnList[6]));
										// The spinner is always enabled once parsing reaches this
										// point.
										apnData.setIsSpinnerAvailable(true);
									communicator.objectHandler(apnData, requestCode);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void getConnectionModeSettings(final Fragment fragment,
			final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		connectionSettings = new ConnectionSettings();

		Client.get(
				"cgi-bin/dget.cgi?cmd=COMMON_auto_conx,COMMON_roaming_conx,COMMON_netpref_value,ipv4_status",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							// The router's value is mapped to the selection index the screen uses:
							// 0 to 0, 1 to 8, 2 to 7 and 3 to 6. Any other value leaves the
							// preferred selection unset. submitData case 1006 applies the reverse
							// mapping.
							int networkMode = Integer.parseInt(response
									.getString("COMMON_netpref_value"));
							switch (networkMode) {
							case 0:
								connectionSettings.setPreferredSelection(0);
								break;
							case 1:
								connectionSettings.setPreferredSelection(8);
								break;
							case 2:
								connectionSettings.setPreferredSelection(7);
								break;
							case 3:
								connectionSettings.setPreferredSelection(6);
								break;
							}
							connectionSettings.setDataRoaming(response
									.getString("COMMON_roaming_conx"));
							// The flag is inverted, so auto_conx "0" gives connection mode "1" and
							// any other value gives "0". submitData applies the same inversion on
							// the way back.
							if (response.getString("COMMON_auto_conx").equals(
									"0"))
								connectionSettings.setConnectionMode("1");
							else
								connectionSettings.setConnectionMode("0");
							// isConnectManual is true only when ipv4_status is exactly
							// "connected".
							if (response.getString("ipv4_status").equals(
									"connected")) {
								connectionSettings.setIsConnectManual(true);
							} else {
								connectionSettings.setIsConnectManual(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This call sits outside the try, so after a JSONException the caller
						// still receives the partly filled settings.
						communicator.objectHandler(connectionSettings,
								requestCode);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});

	}

	@Override
	public void getWifiSecuritySettingsData(final Fragment fragment,
			final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		wifiSecuritySettings = new WifiSecuritySettings();

		Client.get(
				"cgi-bin/dget.cgi?cmd=wifi_AP1_ssid,wifi_AP1_hidden,wifi_AP1_passphrase,wifi_AP1_security_mode",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {

							wifiSecuritySettings.setSSIDName(response
									.getString("wifi_AP1_ssid"));
							// The hidden flag is inverted: "1" gives visibility 0, and any other
							// integer gives 1.
							if (Integer.parseInt(response
									.getString("wifi_AP1_hidden")) == 1)
								wifiSecuritySettings.setSSIDVisibility(0);
							else
								wifiSecuritySettings.setSSIDVisibility(1);

							wifiSecuritySettings.setPreSharedKey(response
									.getString("wifi_AP1_passphrase"));

							// The client limit is a fixed value and is not read from the router.
							wifiSecuritySettings.setMaxClients("15");

							String security = response
									.getString("wifi_AP1_security_mode");
							// Three exact security strings map to protection and WPA code pairs.
							// Any other string leaves those unset and blanks the WEP key and index
							// instead.
							if (security.equals("4012,10")) {
								wifiSecuritySettings.setProtectionType(3);
								wifiSecuritySettings.setWpaMode(5);
							} else if (security.equals("3208,10")) {
								wifiSecuritySettings.setProtectionType(3);
								wifiSecuritySettings.setWpaMode(4);
							} else if (security.equals("0100,1")) {
								wifiSecuritySettings.setProtectionType(1);
								wifiSecuritySettings.setWpaMode(0);
							} else {
								wifiSecuritySettings.setWepKey("");
								wifiSecuritySettings.setWepKeyIndex("");
							}

							communicator.objectHandler(wifiSecuritySettings,
									requestCode);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void getMACFilterData(final Fragment fragment, final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		final ArrayList<MacFilter> macFilterArrayList = new ArrayList<MacFilter>();
		macFilter = new MacFilter();

		Client.get(
				"cgi-bin/dget.cgi?cmd=get_mac_address,get_mac_filter_list,get_mac_filter_switch,",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// Only "1" enables the filter. Any other integer disables it.
							if (Integer.parseInt(response
									.getString("get_mac_filter_switch")) == 1)
								macFilter.setIsMacFilterEnabled(true);
							else
								macFilter.setIsMacFilterEnabled(false);
							macFilter.setMacAddress(response
									.getString("get_mac_address"));

							String macFilterList = response
									.getString("get_mac_filter_list");
							// For example "m1,h1>m2,h2" gives two entries, m1 and m2. A trailing
							// ">" adds nothing because split drops trailing empty strings, but an
							// empty list string still gives one entry with an empty MAC address.
							String[] parseMacFilterList = macFilterList
									.split(">");
							for (int i = 0; i < parseMacFilterList.length; i++) {
								String[] parseMacFilteredlist = parseMacFilterList[i]
										.split(",");
								// entries alternate between MAC address and host name
								for (int j = 0; j < parseMacFilteredlist.length; j++) {
									// A MacFilter is built on every pass but kept only at even
									// positions, where the MAC addresses sit.
									MacFilter macFilterList1 = new MacFilter();
									if (j % 2 == 0) {
										macFilterList1
												.setMacAddress(parseMacFilteredlist[j]);
										macFilterArrayList.add(macFilterList1);
									}
								}

							}
							macFilter.setMacFilterList(macFilterArrayList);
							communicator.objectHandler(macFilter, requestCode);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
					}
				});

	}

	@Override
	public void getSambaStatus(Fragment fragment, int requestCode) {

	}

	@Override
	public void getWEPSecurityData(Fragment fragment, int requestCode) {

	}

	@Override
	public void getWifiClientsData(final Fragment fragment,
			final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		final ArrayList<WifiClients> wifiClientList = new ArrayList<WifiClients>();
		wifiClients = new WifiClients();

		Client.get("cgi-bin/dget.cgi?cmd=get_client_list", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							if (response != null) {
								String getClietData = response
										.getString("get_client_list");

								// Entries are separated by ",0>". For example
								// "m1,ip1,n1,0>m2,ip2,n2" splits into "m1,ip1,n1" and "m2,ip2,n2".
								String[] parseClientData = getClietData
										.split(",0>");

								WifiClients client = null;
								for (String i : parseClientData) {
									// each entry holds MAC address, IP address and name
									String[] parseClientlist = i.split(",");
									// An entry with fewer than three fields is skipped.
									if (parseClientlist.length < 3)
										continue;
									// The loop takes j = 0, 3, 6 and so on, and skips j == 3. An
									// entry of three to six fields yields one client from its
									// first three fields. An entry that reaches j = 6 needs at
									// least nine fields, otherwise the index throws and the whole
									// reply falls into the catch.
									for (int j = 0; j < parseClientlist.length; j += 3) {
										if(j!=3) {
											client = new WifiClients();
											client.setClientMACAddress(parseClientlist[j]);
											client.setClientIPAddress(parseClientlist[j + 1]);
											client.setClientName(parseClientlist[j + 2]);
										}


									}
									// The client added is the last one built for this entry.
									// Because every kept entry has at least three fields, j = 0
									// always runs and the client is never null here.
									wifiClientList.add(client);
								}
								wifiClients.setClientList(wifiClientList);
								communicator
										.objectHandler(wifiClients, requestCode);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

					}
				});

	}

	@Override
	public void getSMSData(final Fragment fragment, final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		sms = new SMS();

		Client.get(
				"cgi-bin/dget.cgi?cmd=sms_dev_cur_draft_item,sms_sim_cur_item",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A null response produces no callback. Both counts must be integer text,
						// or Integer.valueOf throws and delivery is skipped.
						if (response != null) {
							try {
								sms.setDraftMessagesCount(Integer
										.valueOf(response.getString("sms_dev_cur_draft_item")));
								sms.setInboxMessagesCount(Integer
										.valueOf(response.getString("sms_sim_cur_item")));
									communicator.objectHandler(sms, requestCode);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

					}
				});
	}

	@Override
	public void getUSSD(Fragment fragment, int requestCode) {

	}

	@Override
	public void getSMSSetupData(final Fragment fragment, final int requestCode) {
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		smsSetup = new SMSSetup();

		// SMS settings come from dsms.cgi, not dget.cgi.
		Client.get(
				"cgi-bin/dsms.cgi?cmd=get_sms_settings&_=sms_storage_location,sms_center_addr",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						if (response != null) {
							try {
								// Only "device" maps to "0", and every other location maps to "1".
								// submitData case 1024 maps "0" back to device.
								if (response.getString("sms_storage_location").equals("device")) {
									smsSetup.setStoreSMSTo("0");
								} else {
									smsSetup.setStoreSMSTo("1");
								}
								smsSetup.setSmsCenterNumber(response.getString("sms_center_addr"));
								communicator.objectHandler(smsSetup,
										requestCode);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

					}
				});

	}

	@Override
	public void getInboxFragmentData(Fragment fragment, int requestCode) {

	}

	@Override
	public void getDraftFragmentData(Fragment fragment, int requestCode) {

	}

	@Override
	public void getLanguages(Activity activity, int requestCode) {

	}

	@Override
	public void getMainPageData(Activity activity, int requestCode) {

	}

	@Override
	public void getMainSetupData(Activity activity, int requestCode) {

	}

	@Override
	public void SIMCardLock(final Activity activity,final Fragment fragment,int requestCode) {
		// The activity is preferred over the fragment. When both are null the method returns
		// before any request, and no callback follows.
		if(!(activity == null)){
			communicator = (PluginCommunicator) activity;
		}else if(!(fragment == null)){
			communicator = (PluginCommunicator) fragment;
		}else{
			return;
		}
		simCardLock = new SIMCardLock();
		final PluginCommunicator communicator = this.communicator;

		Client.get(
				"cgi-bin/dget.cgi?cmd=pin_status,remain_pin,remain_puk,operator_pin_result",
				null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// All four keys must be present, because getString throws
							// JSONException on a missing one and skips delivery.
							String pinStatus = response
									.getString("pin_status");
							String retries = response
									.getString("remain_pin");
							String pukRetries = response
									.getString("remain_puk");
							String enablePinResult = response
									.getString("operator_pin_result");
							simCardLock.setSimRetry(retries);

							// Four pin_status values each set a fragment id. Any other value
							// leaves the id unset, but the object is still delivered.
							if (pinStatus.equals("pin_enable")) {
								simCardLock
										.setSimFragmentId(14);
							} else if (pinStatus.equals("need_pin")) {
								simCardLock
										.setSimFragmentId(22);

							} else if (pinStatus.equals("need_puk")) {
								simCardLock
										.setSimFragmentId(15);
							} else if (pinStatus.equals("pin_disable")) {
								simCardLock
										.setSimFragmentId(17);

							}
							communicator.objectHandler(simCardLock,
									requestCode);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}
				});

	}

	@Override
	public void checkAutoLogout(Activity activity, int requestCode) {

	}

	@Override
	public void checkDataLimit(Activity activity, int requestCode) {

	}

	@Override
	public void refreshSession(Activity activity, int requestCode) {

	}

	@Override
	public void logout(final Fragment fragment, Object params1,
			final int requestNumber) {
		// The logout field takes Globals.qSessionId, not the SESSION_ID that login stores.
		RequestParams requestParams = new RequestParams();
		String url = Globals.qSessionId;
		Log.i("fdfsdfsdfsfsf", "qSessionId----" + url.toString());
		requestParams.put("logout", url);
		final JSONObject jsonObject = (JSONObject) params1;
		communicator = (PluginCommunicator) fragment;
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);

		Client.post("login.cgi", requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("fdfsdfsdfsfsf", response.toString());
				// Only status 200 leads to delivery. Another success status sends nothing.
				if (statusCode == 200) {
					JSONObject object = new JSONObject();
					try {
						object.put("status", "success");
						// Delivery goes through constructSuccessResponse, which passes the object
						// on only when requestNumber is 1456.
						constructSuccessResponse(object, fragment,
								requestNumber);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statuscode, Header[] headers,
					Throwable exception, JSONObject errorResponse) {
				Log.i("fdfsdfsdfsfsf", String.valueOf(errorResponse));
				JSONObject object = new JSONObject();
				try {
					// The status is the exception message. String.valueOf turns a null message
					// into "null".
					object.put("status", String.valueOf(exception.getMessage()));
					constructSuccessResponse(object, fragment, requestNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public void getLanguages(Fragment fragment, int requestCode) {

	}

	@Override
	public void setLanguages(Activity activity, int id_key, int requestCode) {

	}

	@Override
	public void setLanguages(Fragment fragment, int id_key, int requestCode) {

	}

	@Override
	public void getMainInboxFragmentData(Activity activity, int requestCode) {

	}

	@Override
	public void getMainDraftFragmentData(Activity activity, int requestCode) {

	}

	@Override
	public void getMainDraftTotle(Activity activity, int requestCode) {

	}

	@Override
	public void getInboxMainFragmentData(Activity activity, int requestCode) {

	}

	@Override
	public void ApplyData(Activity activity, Object obj, int submitRequestCode) {

	}

	@Override
	public void submitData(Fragment fragment,Object object, int submitRequestCode) {
		// post data to router
		RequestParams parameters = new RequestParams();
		// The object must be a JSONObject. The local parameters hides the login field of the same
		// name.
		final JSONObject jsonObject = (JSONObject)object;
		// Each known code sets a goformId and its fields, then posts through postData. Any other
		// code posts nothing and produces no callback.
		switch (submitRequestCode) {
		case 1006:
			try {
				// Case 1006 reads netpref_value, auto_conx and roaming_conx from the nested COMMON
				// object.
				JSONObject json = jsonObject.getJSONObject("COMMON");
				parameters.put("goformId", "SET_NET_MODE");
				int netMode = Integer.parseInt(json.getString("netpref_value"));
				// This reverses the mapping used when reading, so 7 becomes 2. A value outside 0,
				// 6, 7 and 8 leaves net_work_mode out of the request.
				switch (netMode) {
				case 0:
					parameters.put("net_work_mode", 0);
					break;
				case 7:
					parameters.put("net_work_mode", 2);
					break;
				case 6:
					parameters.put("net_work_mode", 3);
					break;
				case 8:
					parameters.put("net_work_mode", 1);
					break;
				}
				// As in the read path, auto_conx "0" is sent as connect_mode "1".
				if(json.getString("auto_conx").equals("0"))
					parameters.put("connect_mode", "1");
				else
					parameters.put("connect_mode", "0");
				parameters.put("roaming_switch", json.getString("roaming_conx"));
				postData(fragment, parameters, submitRequestCode);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1007:
			try {
				parameters.put("goformId", "CONNECT_NETWORK");
				postData(fragment, parameters, submitRequestCode);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1015:
			parameters.put("goformId", "MAC_FILTER_LIST");
			try {
				// Each ">"-separated client keeps fields j and j+2 (MAC and name) and drops the
				// middle field. For example "m1,ip1,n1>m2,ip2,n2" becomes "m1,n1>m2,n2>".
				String clientData = jsonObject.getString("get_client_list");
				String[] paraseClientData = clientData.split(">");
				String macList = "";
				for(int i =0;i<paraseClientData.length;i++) {
					String[] paraseclientData = paraseClientData[i].split(",");
					
					// As with the client list read, j == 3 is skipped. Field j+2 must exist for
					// every j visited, otherwise the index throws out of the method.
					for(int j =0;j<paraseclientData.length;j+=3) {
						if(j!=3){
							macList = macList.concat(paraseclientData[j]).concat(",").concat(paraseclientData[j+2]).concat(">");
							Log.d("macList",macList);
						}
							}
				}
				// Mode and switch are fixed values. Only the MAC and host-name list comes from the
				// caller.
				parameters.put("mac_mode", 2);
				parameters.put("mac_switch", 1);
				parameters.put("macaddr_hostname", macList);
				postData(fragment, parameters, submitRequestCode);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1024:
			try {
				parameters.put("goformId", "SET_SMS_SETTINGS");
				// sms_into_sim "0" selects device storage, and any other value selects the SIM.
				if (jsonObject.getString("sms_into_sim").equals("0")) {
					parameters.put("location", "device");
				} else {
					parameters.put("location", "sim");
				}
				postData(fragment, parameters, submitRequestCode);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1035:
			try {
				// The limit comes from NWSTAT.quota_limit. The alert value is always sent as "80".
				String dataLimitValue = jsonObject.getJSONObject("NWSTAT")
						.getString("quota_limit");
				parameters.put("goformId", "SET_DATA_USAGE_LIMIT");
				parameters.put("data_max_treshold", dataLimitValue);
				parameters.put("data_outnumber_alert", "80");
				postData(fragment, parameters, submitRequestCode);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1036:
			// This case sends no fields other than goformId.
			parameters.put("goformId", "SET_TRAFFIC_RESTART");
			postData(fragment, parameters, submitRequestCode);
			break;
		case 1038:
			try {
				parameters.put("goformId", "SET_POWER_TIME");
				// Minutes from the screen are sent as seconds, so 10 becomes 600. This is the
				// inverse of the division by 60 in getPowerSavingStatistics.
				parameters.put("device_power_suspend",
						jsonObject.getInt("batt_idle_tm") * 60);
				parameters.put("device_power_deepsleep",
						jsonObject.getInt("deep_sleep_tm") * 60);
				postData(fragment, parameters, submitRequestCode);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
    //send and constructting response
	private void constructSuccessResponse(JSONObject response,
			final Fragment fragment, int requestNumber) {

		// This overwrites the shared communicator field. Only requestNumber 1456 is delivered, and
		// any other number is dropped silently.
		communicator = (PluginCommunicator) fragment;
		if (requestNumber == 1456) {
			communicator.objectHandler(response, requestNumber);
			return;
		}
	}

	/**
	 * Submits in two steps. The session id from login is checked first, and dset.cgi is posted
	 * only when that check answers result "success". Any other answer, a missing result key, or a
	 * failure on either request delivers cmd_status "failure" to the communicator.
	 */
	private void postData(final Fragment fragment, final RequestParams params,
			final int requestCode) {
		// The communicator is captured per call, so both nested handlers answer the fragment that
		// submitted.
		final PluginCommunicator communicator = ((PluginCommunicator) fragment);
		// the session is checked before the settings are posted
		Client.post("check_session?qSessId=" + Globals.SESSION_ID, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				try {
					// A null reply or a reply without result falls through to the failure callback
					// below.
					if ((response != null)
							&& (response.has("result"))) {
						if (response
								.getString("result")
								.equals("success")) {

							Client.post("cgi-bin/dset.cgi", params,
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject response) {
											// constructResponse turns the router's result into a
											// cmd_status object for the caller.
											communicator
													.objectHandler(
															constructResponse(response),
															requestCode);
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable e,
												JSONObject response) {
											communicator.objectHandler(constructFailureResponse(), requestCode);
										}
									});
							// This return stops the failure callback below from also firing once
							// the settings post has been sent.
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when result is not "success" or parsing threw, so the caller always gets
				// exactly one answer from this step.
				communicator.objectHandler(constructFailureResponse(), requestCode);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject response) {
				communicator.objectHandler(constructFailureResponse(), requestCode);
			}

		});

	}
	
	/**
	 * Each call builds a new object containing only cmd_status "failure".
	 */
	private JSONObject constructFailureResponse() {
		final JSONObject newResponse = new JSONObject();
		try {
			newResponse.put("cmd_status", "failure");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newResponse;
	}

	private JSONObject constructResponse(JSONObject response) {
		final JSONObject newResponse = new JSONObject();
		// A null response gives an empty object. A result other than "success" gives "failure". A
		// missing result throws inside the try and also leaves the object empty, with no
		// cmd_status at all.
		if (response != null) {
			try {
				if (response.getString("result")
						.equals("success"))
					newResponse.put("cmd_status", "success");
				else
					newResponse.put("cmd_status", "failure");

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return newResponse;
	}

    @Override
    public void getNewWPAKey(Fragment fragment, Object object, int requestCode) {

    }

	@Override
	public void getAdminSettingsData(Fragment fragment, int requestCode) {

	}

	@Override
	public void checkDeviceSD(Fragment fragment, int requestCode) {

	}

	@Override
	public void getLanSettingsData(Fragment fragment, int requestCode) {

	}

}
