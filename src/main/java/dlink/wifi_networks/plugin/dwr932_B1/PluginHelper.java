package dlink.wifi_networks.plugin.dwr932_B1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fileOperations.FileOperations;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.miscellaneous.Miscellaneous;
import dlink.wifi_networks.app.model.APNList;
import dlink.wifi_networks.app.modelClasses.APN;
import dlink.wifi_networks.app.modelClasses.AdminSettings;
import dlink.wifi_networks.app.modelClasses.ConnectionSettings;
import dlink.wifi_networks.app.modelClasses.DashBoard;
import dlink.wifi_networks.app.modelClasses.Drafts;
import dlink.wifi_networks.app.modelClasses.Inbox;
import dlink.wifi_networks.app.modelClasses.Internet;
import dlink.wifi_networks.app.modelClasses.LANSettings;
import dlink.wifi_networks.app.modelClasses.MacFilter;
import dlink.wifi_networks.app.modelClasses.MacFilter_5G_2G;
import dlink.wifi_networks.app.modelClasses.NetworkStatistics;
import dlink.wifi_networks.app.modelClasses.PowerSaving;
import dlink.wifi_networks.app.modelClasses.SIMCardLock;
import dlink.wifi_networks.app.modelClasses.SMS;
import dlink.wifi_networks.app.modelClasses.SMSSetup;
import dlink.wifi_networks.app.modelClasses.SystemInformation;
import dlink.wifi_networks.app.modelClasses.WifiClients;
import dlink.wifi_networks.app.modelClasses.WifiClients_5G_2G;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings_5G_2G;
import dlink.wifi_networks.app.utils.AppPackageNameUtil;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.SIMOperationStatus;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.pluginInterface.LoginFailInterface;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;
import dlink.wifi_networks.pluginInterface.PluginInterface;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginHelper implements PluginInterface {

	/**
	 * Set only by setLanguages(Activity) and the two getLanguages methods.
	 * constructSuccessResponse uses it for id 1040, and whenever no fragment is given.
	 */
	private PluginCommunicator mPluginCommunicator;
	/**
	 * Receives most results. Nearly every entry point reassigns it, and so do
	 * constructSuccessResponse and callBack. Response callbacks read the field when the reply
	 * arrives, not when the request was made, so a reply is delivered to whichever caller assigned
	 * it last. The cast at each entry point throws ClassCastException if the caller does not
	 * implement PluginCommunicator.
	 */
	private PluginCommunicator communicator;
	/**
	 * Activity used by alertOnRequestFailure, by the cancelLoadingScreen calls in the catch
	 * blocks, and by checkCRUDRequest. It is replaced at each entry point. Because
	 * checkCRUDRequest reads it, assigning it before that call makes the timer reset apply to the
	 * current caller's activity.
	 */
	private Activity activityReference;
	/**
	 * This and the result holders below are created again at the start of their fetch method,
	 * filled inside the response callbacks, and then handed to the communicator. A later call of
	 * the same method replaces the instance while earlier callbacks may still be filling the old
	 * one.
	 */
	private DashBoard dashBoard;
	private SystemInformation systemInformation;
	private AdminSettings adminSettings;
	private LANSettings lanSettings;
	private NetworkStatistics networkStatistics;
	private PowerSaving powerSaving;
	private Internet internet;
	private ConnectionSettings connectionSettings;
	private APN apnData;
	/**
	 * wifiClients holds the single-band client list from clilist. wifiClients5G holds the
	 * WiFi_5G_clilist entries, which are only filled when Globals.wifiSupport equals
	 * wifiSupport_x.
	 */
	private WifiClients wifiClients, wifiClients5G;
	private WifiClients_5G_2G wifiClients5G_2G;
	/**
	 * wifiSecuritySettings is filled from wifi.AP1 on single-band devices. On dual-band devices
	 * wifiSecuritySettings5G comes from AP2 and wifiSecuritySettings5G_2G from AP1. getNewWPAKey
	 * also writes a generated key into the last two depending on the request id.
	 */
	private WifiSecuritySettings wifiSecuritySettings, wifiSecuritySettings5G;
	private WifiSecuritySettings_5G_2G wifiSecuritySettings5G_2G;
	private MacFilter macFilter;
	private MacFilter_5G_2G macFilter_5G_2_4G;
	private SMS smsData;
	private SMSSetup smsSetup;
	/**
	 * Collects inbox messages across the recursive page requests. It is cleared only when a page
	 * is handled with messageCount at 0, so every later page appends to the same list, and the
	 * same list instance is handed out on each delivery.
	 */
	private ArrayList<Inbox> inboxList = new ArrayList<>();
	private Inbox inboxData;
	/**
	 * Holds draft messages across the paged draft requests in the same way inboxList holds inbox
	 * pages. It is cleared only when messageCount is 0 at the time a page is handled.
	 */
	private ArrayList<Drafts> draftsList = new ArrayList<>();
	private Drafts draftsData;
	/**
	 * Index sent to the router for the next page of SMS: 0, 10, 20 and so on. The inbox and draft
	 * paging methods and getMainDraftTotle all share it, so whatever offset one listing leaves
	 * behind is where the next request starts. The inbox methods reset it to 0 once their list
	 * reaches the reported total.
	 */
	private Integer messageCount = 0;
	private SIMCardLock simCardLock;
	/**
	 * Becomes true when getSentSMSStatus sees a final send state. For ids 1025 and 1026,
	 * constructSuccessResponse uses it to choose between starting the status poll and delivering
	 * the reply, and it clears the flag when it delivers.
	 */
	private boolean isSMSSent = false;
	/**
	 * Set by loginCheck from the calling activity. It is invoked only when a 401 reply carries a
	 * login_fail text other than the wrong-credentials message.
	 */
	private LoginFailInterface loginFail;

	String TAG = "PluginHelper";

	/**
	 * Static, so every PluginHelper instance shares it. showAlertDialog refuses to build a new
	 * dialog while this one is still showing, so failures arriving in a burst produce one dialog.
	 */
	private static AlertDialog alertDialog;

	/**
	 * Page index walked by getDraftMethod, where page p covers draft keys D(p*10+1) to D(p*10+10).
	 * getDraftRegain sets it to 0 before starting the chain, and each page response, successful or
	 * not, adds one.
	 */
	int draftPage = 0;

	@Override
	public void logout(Fragment context, Object reqObj, int reqId) {
		final Fragment fragment = context;
		final int requestNumber = reqId;
		try {
			JSONObject logout = (JSONObject) reqObj;
			logout.put("logout", Globals.qSessionId);
			// The body is sent as UTF-8 with an explicit JSON content type. loginCheck, by
			// contrast, posts form parameters to the same endpoint.
			StringEntity jsonEntity = new StringEntity(logout.toString(),
					HTTP.UTF_8);
			jsonEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			// Runs before the post so that the MainActivity timers restart for this request id;
			// Miscellaneous.isCRUDRequest decides whether the first timer applies.
			checkCRUDRequest(requestNumber);
			Client.postRequest(context.getActivity(), "login.cgi", jsonEntity,
					"application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// A success callback with any status other than 200 delivers nothing
							// to the caller.
							if (statusCode == 200) {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("status", "success");
									constructSuccessResponse(jsonObject,
											fragment, requestNumber);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// The object sent here has no cmd_status key, so
							// constructSuccessResponse's normalization throws internally, prints
							// the error and leaves the object as built here.
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("status", error.getMessage()
										.toString());
								constructSuccessResponse(jsonObject, fragment,
										requestNumber);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginCheck(Activity context, final Object reqParams, final int reqId) {
		final RequestParams params = (RequestParams) reqParams;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		loginFail = (LoginFailInterface) context;
		// This request adds no Cookie header, since the session cookie is what the reply creates.
		Client.post("login.cgi", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				try {

					// Every Set-Cookie header rebuilds the three session globals, so when several
					// are present the last one wins. Example: a value "ID=abc123; Path=/" gives
					// SESSION_ID "ID=abc123" and qSessionId "abc123", and COOKIE becomes
					// "ID=abc123; DWRLOGGEDID=abc123; DWRLOGGEDUSER=" followed by Globals.USER and
					// the timeout pair.
					for (Header h : headers) {
						if (h.getName().equals("Set-Cookie")) {
							// split("=")[1] throws if the first cookie segment has no '=', and the
							// catch below then reports 0 as a failed login.
							Globals.SESSION_ID = h.getValue().split(";")[0];
							Globals.qSessionId = Globals.SESSION_ID.split("=")[1];
							Globals.COOKIE = Globals.SESSION_ID
									+ "; DWRLOGGEDID=" + Globals.qSessionId
									+ "; DWRLOGGEDUSER=" + Globals.USER
									+ "; DWRLOGGEDTIMEOUT=" + Globals.TIME_OUT;
						}
					}


					// A body that parses as JSON and contains "remain" counts as a successful
					// login and reports 200. Any other JSON reports 0, and a body that is not JSON
					// throws and also reports 0 through the catch.
					if (new JSONObject(new String(responseBody)).has("remain")) {
						communicator.objectHandler(200, requestNumber);
					} else {
						communicator.objectHandler(0, requestNumber);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("网络协议","登录出现异常");
					communicator.objectHandler(0, requestNumber);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Log.i("网络协议","登录失败-----"+statusCode);
				// Failure routing: a 401 with a JSON body whose login_fail equals the
				// wrong-credentials text reports 401 to the communicator. A 401 with any other
				// login_fail text calls loginFail.loginFail() instead. A 401 body that does not
				// parse or lacks the key reports 401. Every other status, and any empty body,
				// reports the status code itself.
				if(responseBody != null && responseBody.length > 0) {
					if (statusCode == 401) {
						JSONObject loginErrorResponse;
						try {
							loginErrorResponse = new JSONObject(new String(
									responseBody));
							String errorString = loginErrorResponse.getString("login_fail");
							if(errorString.equals("Wrong Username/Password.")) {
								communicator.objectHandler(statusCode,
										requestNumber);
							} else {
								loginFail.loginFail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("网络协议","登录失败-----2222");
							communicator.objectHandler(statusCode,
									requestNumber);
						}
					} else {
						Log.i("网络协议","登录失败-----3333");
						communicator.objectHandler(statusCode,
								requestNumber);
					}
				}  else {
					Log.i("网络协议","登录失败-----4444");
					communicator.objectHandler(statusCode,
							requestNumber);
				}
			}
		});
	}

	@Override
	public void getDashboardData(Fragment context, int reqId) {
		final Fragment fragment = context;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		dashBoard = new DashBoard();
		activityReference = context.getActivity();
		// The cookie header is only added once loginCheck has built Globals.COOKIE; before that
		// the request goes out without it.
		if (!(Globals.COOKIE.equals(""))) {
			Client.addHeader("Cookie", Globals.COOKIE);
		}
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?DynUpdate=up_5s", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject jsonObject) {
						try {
							// Each of these lookups throws JSONException when a key is missing.
							// The catch at the end then cancels the MainActivity loading screen
							// and nothing is delivered. The two counters and the netreg flag
							// arrive as strings and are parsed here.
							String ipv4_Status = jsonObject.getJSONObject("ipv4").getString("status");
							String sim_status = jsonObject.getJSONObject("sim_status").getString("status");
							Integer signal_modem = Integer.parseInt(jsonObject.getJSONObject("signal").getJSONObject("modem").getString("level"));
						    Integer signal_roaming = Integer.parseInt(jsonObject.getJSONObject("signal").getJSONObject("modem").getString("roaming"));
                            String signal_netreg = jsonObject.getJSONObject("signal").getJSONObject("modem").getString("netreg");
							//ipv4 Status
						 if(ipv4_Status.equals("Disconnecting") || ipv4_Status.equals("Connecting")){
		     			String connecting = ipv4_Status+"...";
		     			    dashBoard.setConnectionStatus(connecting);
		     		    }
						 else {
		     			dashBoard.setConnectionStatus(ipv4_Status);
		     	     }
							//carrier-Status
		     	 if (Integer.parseInt(sim_status) == 1)
		     	 {
		     		String op_name;
		     		if (Integer.parseInt(signal_netreg) == 1)
		    				 op_name = jsonObject.getJSONObject("signal").getJSONObject("modem").getString("op_name");
		     		  else
		     			   op_name = fragment.getActivity().getString(R.string.no_service);
		     		Globals.isSimcardExists = true;
		     		dashBoard.setCarrierName(op_name+"");
				  } else if (Integer.parseInt(sim_status) == 2 || Integer.parseInt(sim_status) == 3)
				  {
					  String  op_name = fragment.getActivity().getString(R.string.sim_is_locked);
					   Globals.isSimcardExists = true;
		    		   dashBoard.setCarrierName( op_name+"");
				  }  else
				  {
					  Globals.isSimcardExists = false;
					  String op_name = fragment.getActivity().getString(R.string.no_sim_found);
					  dashBoard.setCarrierName( op_name+"");
				    }

		    	        //ConnectdClients
		     	 Globals.WIFI_2_4G_CLIENTS_NUM = Integer.parseInt(jsonObject.getJSONObject("clientNum").getString("ssid1"));
		     	 Globals.WIFI_5G_CLIENTS_NUM = Integer.parseInt(jsonObject.getJSONObject("clientNum").getString("ssid2"));

		     	 // On dual-band hardware the shown count is the sum of both SSIDs, e.g. ssid1 "3"
		     	 // and ssid2 "2" give 5. Otherwise only ssid1 is counted.
		     	 if (Globals.wifiSupport == Globals.wifiSupport_x) {
		     		 dashBoard.setConnectedClients(Globals.WIFI_2_4G_CLIENTS_NUM + Globals.WIFI_5G_CLIENTS_NUM);
		     	 } else {
		     		dashBoard.setConnectedClients(Globals.WIFI_2_4G_CLIENTS_NUM);
		     	 }

		    	      //battery-capacity
		     	dashBoard.setBatteryCapacity(jsonObject.getJSONObject("battery")
		     			.getString("capacity") + "%");
		    	// optInt returns 0 when "charging" is missing or not numeric, so the flag reads as
		    	// not charging in that case.
		    	Globals.isCharging = jsonObject.getJSONObject("battery").optInt("charging");

		    		 //Number_of_Sms
		     	dashBoard.setNumberOfSms(Integer.parseInt(jsonObject.getString("new_sms")));
		     	//Store_in :
		     	dashBoard.setSimCardOrDeviceStore(Integer.parseInt(jsonObject.getString("sms_store")));
		     	    //connection-Type
		     	 String  signal_service = jsonObject.getJSONObject("signal").getJSONObject("modem").getString("service");
		    	 // service and roaming together select one of seven drawables. For example "LTE"
		    	 // with roaming 1 gives internet_lte_roaming_02, and any unknown service string
		    	 // gives internet_no whatever the roaming value.
		    	 if (signal_service.equals("2G"))
		    	 {
		    		if (signal_roaming == 1)
		    				 dashBoard.setConnectionType(R.drawable.internet_2g_roaming_02);
		    		else
		    			 dashBoard.setConnectionType(R.drawable.internet_2g_02);
		    	 }
		    	 else if (signal_service.equals("3G"))
		    	  {
		    		  	if (signal_roaming == 1)
		    		  		dashBoard.setConnectionType(R.drawable.internet_3g_roaming_02);
		    		  	 else
		    			   dashBoard.setConnectionType(R.drawable.internet_3g_02);
		    	  }
		    	  else if (signal_service.equals("4G") || signal_service.equals("LTE"))
		    	   {
		    		  if (signal_roaming == 1)
		    			  dashBoard.setConnectionType(R.drawable.internet_lte_roaming_02);
		    		 else  dashBoard.setConnectionType(R.drawable.internet_lte_02);
		    	   }
		    	   else {
		    		   dashBoard.setConnectionType(R.drawable.internet_no);
		    	    }

		    	  // internet-Signal
					switch (signal_modem) {
					    // Level 0 is split using isSimcardExists from the SIM branch above:
					    // no_sim_four without a SIM, no_signal_four with one. Levels 1 to 4 map to
					    // their bar images, and any other level leaves the carrier level unset.
					    case 0:
						if (!Globals.isSimcardExists) {
							dashBoard.setCarrierLevel(R.drawable.no_sim_four);
						} else {
							dashBoard.setCarrierLevel(R.drawable.no_signal_four);
						}
						break;

					case 1:
						dashBoard.setCarrierLevel(R.drawable.signal_1_four);
						break;
					case 2:
						dashBoard.setCarrierLevel(R.drawable.signal_2_four);
						break;
					case 3:
						dashBoard.setCarrierLevel(R.drawable.signal_3_four);
						break;
					case 4:
						dashBoard.setCarrierLevel(R.drawable.signal_4_four);
						break;

					default:
						break;
					}

					// The full JSON is logged before delivery, so the log shows exactly what the
					// DashBoard was built from.
					writeDataToLogFile("B1 DashBoard\ndata.ria?DynUpdate=up_5s\n"+jsonObject.toString());
					communicator.objectHandler(dashBoard, requestNumber);

						} catch (JSONException e) {
							((MainActivity)activityReference).cancelLoadingScreen();
							e.printStackTrace();
						}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONObject error) {
					Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
					// Only 401 and 0 lead to a dialog in alertOnRequestFailure; other failure
					// codes are logged and otherwise ignored.
					writeDataToLogFile("B1 Dashboard Fail\ndata.ria?DynUpdate=up_5s\n" + throwable.getLocalizedMessage());
					alertOnRequestFailure(statusCode, activityReference,
							requestNumber);
				}
			});
	}




	@Override
	public void getMainPageData(Activity context, int reqId) {
		final Activity fragment = context;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		dashBoard = new DashBoard();
		activityReference = context;
		if(!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		// This request is sent without a checkCRUDRequest call, so the MainActivity timers are not
		// restarted for it.
		Client.get("data.ria?DynUpdate=up_5s", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject jsonObject) {
						try {
							String ipv4_Status = jsonObject.getJSONObject("ipv4").getString("status");
							String sim_status = jsonObject.getJSONObject("sim_status").getString("status");
							Integer signal_modem = Integer.parseInt(jsonObject.getJSONObject("signal").getJSONObject("modem").getString("level"));
						    Integer signal_roaming = Integer.parseInt(jsonObject.getJSONObject("signal").getJSONObject("modem").getString("roaming"));
                            String signal_netreg = jsonObject.getJSONObject("signal").getJSONObject("modem").getString("netreg");

							//ipv4 Status
						    if(ipv4_Status.equals("Disconnecting") || ipv4_Status.equals("Connecting")){
		     			  String connecting = ipv4_Status+"...";
		     			  dashBoard.setConnectionStatus(connecting);
		     		     }
						   else {
		     			 dashBoard.setConnectionStatus(ipv4_Status);
		     	         }
						  //carrier-Status
		     	     if (Integer.parseInt(sim_status) == 1)
		     	     {
		     		String op_name;
		     		   if (Integer.parseInt(signal_netreg) == 1)
		    				 op_name = jsonObject.getJSONObject("signal").getJSONObject("modem").getString("op_name");
		     		   else
		     			  op_name = fragment.getString(R.string.no_service);
		     		   Globals.isSimcardExists = true;
		    		   dashBoard.setCarrierName(op_name + "");
				     }
		     	     else if (Integer.parseInt(sim_status) == 2 || Integer.parseInt(sim_status) == 3) {
						String op_name = fragment.getString(R.string.sim_is_locked);
						Globals.isSimcardExists = true;
						dashBoard.setCarrierName(op_name + "");
					} else {
						Globals.isSimcardExists = false;
						String op_name = fragment.getString(R.string.no_sim_found);
						dashBoard.setCarrierName(op_name+"");
				   }
		     	   //ConnectdClients
		     	 Globals.WIFI_2_4G_CLIENTS_NUM = Integer.parseInt(jsonObject.getJSONObject("clientNum").getString("ssid1"));
		     	 Globals.WIFI_5G_CLIENTS_NUM = Integer.parseInt(jsonObject.getJSONObject("clientNum").getString("ssid2"));

		     	 if (Globals.wifiSupport == Globals.wifiSupport_x) {
		     		 dashBoard.setConnectedClients(Globals.WIFI_2_4G_CLIENTS_NUM + Globals.WIFI_5G_CLIENTS_NUM);
		     	 } else {
		     		dashBoard.setConnectedClients(Globals.WIFI_2_4G_CLIENTS_NUM);
		     	 }
					 //battery-capacity
		     	dashBoard.setBatteryCapacity(jsonObject.getJSONObject("battery")
		     			.getString("capacity") + "%");
		    	Globals.isCharging = jsonObject.getJSONObject("battery").optInt("charging");
					 //Number_of_Sms
		     	dashBoard.setNumberOfSms(Integer.parseInt(jsonObject.getString("new_sms")));
		     	//Store_in :
		     	dashBoard.setSimCardOrDeviceStore(Integer.parseInt(jsonObject.getString("sms_store")));
		    	  //connection-Type
		    	 String  signal_service = jsonObject.getJSONObject("signal").getJSONObject("modem").getString("service");
		    	 // The connection type is a generation number: 2, 3, or 4 for both "4G" and "LTE",
		    	 // and 0 for anything else. The roaming value read above is not used in this
		    	 // variant.
		    	 if (signal_service.equals("2G"))
		    	 {
		    		 dashBoard.setConnectionType(2);
		    	 }
		    	 else if (signal_service.equals("3G"))
		    	  {
		    		   dashBoard.setConnectionType(3);
		    	  }
		    	  else if (signal_service.equals("4G") || signal_service.equals("LTE"))
		    	   {
		    		  dashBoard.setConnectionType(4);
		    		   }
		           	   else {
		    		   dashBoard.setConnectionType(0);
		    	    }

			    	// internet-Signal
			    	switch (signal_modem)
			    	{
					   // The carrier level is a code rather than an image. Level 0 gives 0 without
					   // a SIM and 6 with a SIM present, levels 1 to 5 pass through unchanged, so
					   // level 5 gives 5, and any other level leaves the field unset.
					   case 0:
						 if (!Globals.isSimcardExists)
							  dashBoard.setCarrierLevel(0);
						  else
							  dashBoard.setCarrierLevel(6);
						  break;
					   case 1:
						 dashBoard.setCarrierLevel(1);
						  break;
					   case 2:
						 dashBoard.setCarrierLevel(2);
						  break;
					   case 3:
							dashBoard.setCarrierLevel(3);
						  break;
					   case 4:
							dashBoard.setCarrierLevel(4);
						  break;
					   case 5:
							dashBoard.setCarrierLevel(5);
						  break;
					   default:
						  break;
			    	}

					// The snapshot is written to the log file and also to logcat before delivery.
					writeDataToLogFile("B1 DashBoard\ndata.ria?DynUpdate=up_5s\n"+jsonObject.toString());
					Log.i("数据是--",jsonObject.toString());
					communicator.objectHandler(dashBoard, requestNumber);

						} catch (JSONException e) {
							((MainActivity)activityReference).cancelLoadingScreen();
							e.printStackTrace();
						}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONObject error) {
					Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
					writeDataToLogFile("B1 Dashboard Fail\ndata.ria?DynUpdate=up_5s\n" + throwable.getLocalizedMessage());
					alertOnRequestFailure(statusCode, activityReference,
							requestNumber);
				}
			});
	}



	@Override
	public void getDashboardNetworkData(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		dashBoard = new DashBoard();

		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		activityReference = context.getActivity();
		Client.get("data.ria?DynUpdate=nw_usage", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							dashBoard.setConnectedTime(jsonObject.getString("period"));
							dashBoard
									.setDataUploaded(jsonObject.getString("tx"));
							dashBoard.setDataDownloaded(jsonObject
									.getString("rx"));
							writeDataToLogFile("B1 DashBoard Network\ndata.ria?DynUpdate=nw_usage\n"+jsonObject.toString());
							communicator.objectHandler(dashBoard, requestNumber);
						} catch (JSONException e) {
							((MainActivity)activityReference).cancelLoadingScreen();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 DashBoard Fail\ndata.ria?DynUpdate=nw_usage\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}





	@Override
	public void getSystemInformation(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		systemInformation = new SystemInformation();
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals(""))) {
			Client.addHeader("Cookie", Globals.COOKIE);
		}
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?DynUpdate=about_sys", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {

							// Any missing key here throws, and the catch cancels the loading
							// screen, so the second request is never sent.
							systemInformation.setFwVersion(jsonObject
									.getString("fw_ver"));
							systemInformation.setModemVersion(jsonObject
									.getString("modem_ver"));
							systemInformation.setHardwareVersion(jsonObject
									.getString("hw_ver"));
							systemInformation.setImei(jsonObject
									.getString("imei"));
							systemInformation.setSimIMSI(jsonObject
									.getString("imsi"));
							systemInformation.setModelName(jsonObject
									.getString("model_name"));
							// Only a label is logged for about_sys, so the identifiers are kept
							// out of the log file; the up_5s body below is logged in full.
							writeDataToLogFile("B1 System Info\ndata.ria?DynUpdate=about_sys\n");

							Client.get("data.ria?DynUpdate=up_5s", null,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject jsonObject) {
											try {
												writeDataToLogFile("B1 System Info\ndata.ria?DynUpdate=up_5s\n"+jsonObject.toString());
												// Battery capacity is filled only when
												// Globals.IS_HAS_BATTERY is 1; otherwise the field
												// keeps whatever a new SystemInformation holds.
												if (Globals.IS_HAS_BATTERY == 1)
													systemInformation
													.setBatteryCapacity(jsonObject
															.getJSONObject(
																	"battery")
															.getString(
																	"capacity"));
												systemInformation
														.setSystemUptime(jsonObject
																.getString("system_uptime"));

												communicator
														.objectHandler(
																systemInformation,
																requestNumber);
											} catch (JSONException e) {
												((MainActivity)activityReference).cancelLoadingScreen();
												e.printStackTrace();
											}
										}

										// An empty failure handler, so a failed second request
										// leaves the caller with no result and no dialog.
										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable,
												JSONObject error) {
										}
									});
						} catch (JSONException e) {
							((MainActivity)activityReference).cancelLoadingScreen();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 System Fail\ndata.ria?DynUpdate=about_sys\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}






	@Override
	public void getNetworkStatistics(Fragment context, int reqId) {

		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		networkStatistics = new NetworkStatistics();
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?FileID=16&sect_name=NWSTAT", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							writeDataToLogFile("B1 Network\ndata.ria?FileID=16&sect_name=NWSTAT\n"+jsonObject.toString());
							networkStatistics.setMaxDataLimit(jsonObject
									.getJSONObject("NWSTAT").getString(
											"quota_limit"));
							// The alert threshold is the constant "80", not a value read from the
							// router.
							networkStatistics.setDataAlertValue("80");
							// A failure of this usage request has an empty handler, so the caller
							// gets neither data nor a dialog.
							Client.get("data.ria?DynUpdate=nw_usage", null,
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject jsonObject) {
											try {
												if (jsonObject
														.has("WiFi_STA"))
													jsonObject
															.getInt("WiFi_STA");
												networkStatistics
														.setUploadedData(jsonObject
																.getString("tx"));
												networkStatistics
														.setDownloadedData(jsonObject
																.getString("rx"));
												// The limit is flagged available only once the usage
												// reply has parsed; checkDataLimit builds the same
												// object without setting this flag.
												networkStatistics
														.setIsMaxDataLimitAvailable(true);
												communicator
														.objectHandler(
																networkStatistics,
																requestNumber);
											} catch (JSONException e) {
												((MainActivity)activityReference).cancelLoadingScreen();
												e.printStackTrace();
											}

										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable,
												JSONObject error) {
										}
									});

						} catch (JSONException e) {
							((MainActivity)activityReference).cancelLoadingScreen();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 Network Fail\ndata.ria?FileID=16&sect_name=NWSTAT\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}




	@Override
	public void getUSSD(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?DynUpdate=get_ussd_state", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						writeDataToLogFile("B1 Network\ndata.ria?FileID=16&sect_name=NWSTAT\n"+jsonObject.toString());
						communicator.objectHandler(
								jsonObject,
								requestNumber);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 Network Fail\ndata.ria?FileID=16&sect_name=NWSTAT\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}




	@Override
	public void getPowerSavingStatistics(Fragment context, int reqID) {
		final int requestNumber = reqID;
		communicator = (PluginCommunicator) context;
		powerSaving = new PowerSaving();
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?DynUpdate=up_5s", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						// A null JSON reply ends the chain silently, and nothing reaches the
						// caller.
						if (jsonObject != null) {
							try {
								powerSaving.setBatteryCapacity(jsonObject
										.getJSONObject("battery").getString(
												"capacity"));
								writeDataToLogFile("B1 Battery\ndata.ria?DynUpdate=up_5s\n"+jsonObject.toString());
								Client.get("data.ria?FileID=1&sect_name=PWRMGR",
										null, new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject jsonObject) {
												if (jsonObject != null) {
													try {
														// Both times arrive as strings and are parsed to
														// int. A missing key lands in the JSONException
														// catch, which cancels the loading screen.
														powerSaving
																.setSystemSuspendTime(Integer
																		.parseInt(jsonObject
																				.getJSONObject(
																						"PWRMGR")
																				.getString(
																						"batt_idle_tm")));
														powerSaving
																.setSystemDeepSleepTime(Integer
																		.parseInt(jsonObject
																				.getJSONObject(
																						"PWRMGR")
																				.getString(
																						"deep_sleep_tm")));
														powerSaving
																.setIsBatterySpinnerAvailable(true);
													} catch (JSONException e) {
														((MainActivity)activityReference).cancelLoadingScreen();
														e.printStackTrace();
													}
												}
												// Delivery sits outside the try, so the object is
												// still handed over when PWRMGR parsing fails. In
												// that case the suspend and deep-sleep fields and
												// the spinner flag keep the values a new PowerSaving
												// starts with.
												communicator
														.objectHandler(
																powerSaving,
																requestNumber);
											}

											// This handler overrides the JSONArray form of
											// onFailure and has an empty body, so a failure here
											// produces no callback and no dialog.
											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													Throwable throwable,
													JSONArray error) {
											}
										});

							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						writeDataToLogFile("B1 Battery Fail\ndata.ria?DynUpdate=up_5s\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}







	@Override
	public void getLTEStatus(Fragment context, int reqId) {

		final Fragment fragment = context;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		internet = new Internet();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?DynUpdate=up_5s", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(final int statusCode,
							final Header[] headers, JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 LTE\ndata.ria?DynUpdate=up_5s\n"+jsonObject.toString());
								// Both families must be present; a missing ipv4 or ipv6 object
								// throws and ends in the catch with no delivery.
								final String ipv4status = jsonObject.getJSONObject("ipv4").getString("status");
								final String ipv6status = jsonObject.getJSONObject("ipv6").getString("status");
								
								if (ipv4status.equals("Connected") ||ipv6status.equals("Connected")) {
									internet.setLteStatus(fragment
											.getString(R.string.ipv4_status_connected));
								} else if (ipv4status.equals("Connecting") ||ipv6status.equals("Connecting")) {
									internet.setLteStatus(fragment
											.getString(R.string.ipv4_status_connecting));
								} else if (ipv4status.equals("Disconnecting") ||ipv6status.equals("Disconnecting")) {
									internet.setLteStatus(fragment
											.getString(R.string.ipv4_status_disconnecting));
								} else if (ipv4status.equals("Disconnected") ||ipv6status.equals("Disconnected")) {
									internet.setLteStatus(fragment
											.getString(R.string.ipv4_status_disconnected));

								}
								   // Delivered even when no state matched, in which case the LTE
								   // status keeps the value a new Internet starts with.
								   communicator.objectHandler(internet, requestNumber);
							}

							catch(Exception e) {
									((MainActivity)activityReference).cancelLoadingScreen();
									e.printStackTrace();
								}
							}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 LTE Fail\ndata.ria?DynUpdate=up_5s\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}




	@Override
	public void getAdminSettingsData(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		adminSettings = new AdminSettings();
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get(URL.ADMIN_SETTINGS_DATA, null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							adminSettings.setUserName(jsonObject.getString("uname"));
							communicator.objectHandler(adminSettings, requestNumber);
						} catch (JSONException e) {
							((MainActivity)activityReference).cancelLoadingScreen();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}



	@Override
	public void getLanSettingsData(Fragment context, int reqId) {

	}



	@Override
	public void getConnectionModeSettings(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		connectionSettings = new ConnectionSettings();
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=get_apn_cfg", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {

						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 Connection Settings\ndata.ria?CfgType=get_apn_cfg\n");
								// netpref_value is parsed to int, while roaming_conx and auto_conx
								// are stored as the router's raw strings.
								JSONObject networkModeJSONObject = jsonObject
										.getJSONObject("apn").getJSONObject(
												"COMMON");
								connectionSettings
										.setPreferredSelection(Integer
												.parseInt(networkModeJSONObject
														.getString("netpref_value")));
								connectionSettings
										.setDataRoaming(networkModeJSONObject
												.getString("roaming_conx"));
								connectionSettings
										.setConnectionMode(networkModeJSONObject
												.getString("auto_conx"));

								Client.get("data.ria?DynUpdate=up_5s", null,
										new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject jsonObject) {
												try {
													String ipv4status = jsonObject.getJSONObject("ipv4").getString("status");
													String ipv6status = jsonObject.getJSONObject("ipv6").getString("status");
													// setIsConnectManual receives true when either IPv4
													// or IPv6 reports exactly "Connected", and false for
													// every other combination.
													if (ipv4status.equals("Connected") || ipv6status.equals("Connected")) {
														connectionSettings.setIsConnectManual(true);
													} else {
														connectionSettings.setIsConnectManual(false);
													}

												} catch (Exception e) {
													((MainActivity)activityReference).cancelLoadingScreen();
													e.printStackTrace();
												}
												// Delivery sits outside the try, so a malformed
												// up_5s reply still hands over connectionSettings
												// after cancelling the loading screen, with the
												// manual flag keeping the value it started with.
												communicator
														.objectHandler(
																connectionSettings,
																requestNumber);

											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													Throwable throwable,
													JSONObject error) {
											}
										});

							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 Connection Settings Fail\ndata.ria?CfgType=get_apn_cfg\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}




	@Override
	public void getAPNData(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		apnData = new APN();
		// A new list is built on every call, so profiles from an earlier call never leak into this
		// one.
		final ArrayList<APNList> apnAutoList = new ArrayList<>();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=get_apn_cfg", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 APN\ndata.ria?CfgType=get_apn_cfg\n");
								JSONObject apnJsonObject = jsonObject
										.getJSONObject("apn").getJSONObject(
												"APN_0");
								// Both lookups use getJSONObject or getJSONArray, so a reply
								// missing apn_list or APN_0 throws before any field is set, and
								// nothing is delivered.
								JSONArray apnListJsonArray = jsonObject
										.getJSONObject("apn_list").getJSONArray(
												"multi_apn0");
								apnData.setApnSelectionMode(Integer
										.parseInt(apnJsonObject
												.getString("type")));
								APNList apnList;
								for (int i = 0; i < apnListJsonArray.length(); i++) {
									JSONObject listObject = apnListJsonArray
											.getJSONObject(i);
									apnList = new APNList();
									// List entries whose apn is an empty string are skipped, so
									// the delivered list may be shorter than multi_apn0; e.g.
									// three entries with one empty name give two profiles.
									if (!listObject.getString("apn").equals("")) {
										apnList.setApnName(StringEscapeUtils
												.unescapeJava(listObject
														.getString("apn")));
										apnList.setUserName(StringEscapeUtils
												.unescapeJava(listObject
														.getString("uname")));
										apnList.setPassword(StringEscapeUtils
												.unescapeJava(listObject
														.getString("pwd")));
										apnList.setAuth(listObject
												.getString("auth"));
										apnAutoList.add(apnList);
									}
								}
								apnData.setApnAutoList(apnAutoList);
								apnData.setApnName(StringEscapeUtils
										.unescapeJava(apnJsonObject
												.getString("apn")));
								apnData.setApnUserName(StringEscapeUtils
										.unescapeJava(apnJsonObject
												.getString("uname")));

								// The active profile's password is read from the key "passwd",
								// while list entries use "pwd".
								apnData.setApnPassword(StringEscapeUtils
										.unescapeJava(apnJsonObject
												.getString("passwd")));
								apnData.setApnMethod(Integer
										.parseInt(apnJsonObject
												.getString("auth")));
								// The spinner flag is set only after every field has parsed; an
								// exception stops before delivery and cancels the loading screen.
								apnData.setIsSpinnerAvailable(true);
								communicator.objectHandler(apnData, requestNumber);
							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 APN Fail\ndata.ria?CfgType=get_apn_cfg\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}







	@Override
	public void getWifiClientsData(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		// Local lists are created per call, so each delivery carries only this reply's clients and
		// filter indices.
		final ArrayList<WifiClients> wifiClientList = new ArrayList<>();
		final ArrayList<WifiClients> wifiClientList5G = new ArrayList<>();
		final ArrayList<WifiClients_5G_2G> wifiClientList5G_2G = new ArrayList<>();

		final ArrayList<Integer> macList = new ArrayList<>();
		final ArrayList<Integer> macList5G = new ArrayList<>();
		final ArrayList<Integer> macList5G_2G = new ArrayList<>();

		wifiClients = new WifiClients();
		wifiClients5G = new WifiClients();
		wifiClients5G_2G = new WifiClients_5G_2G();

		if (!(Globals.COOKIE.equals(""))) {
			Client.addHeader("Cookie", Globals.COOKIE);

		}
		checkCRUDRequest(requestNumber);

		Client.get("data.ria?CfgType=get_client_list", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 WiFi Clients\ndata.ria?CfgType=get_client_list\n");

								// Single-band hardware needs clilist to be present. Without it,
								// wifiClients stays a freshly created object with no lists set,
								// and is still delivered for id 1014.
								if (Globals.wifiSupport != Globals.wifiSupport_x) {

									JSONArray clilistArray = null;
									if (jsonObject.has("clilist")) {
										clilistArray = jsonObject
												.getJSONArray("clilist");
									}

									if (clilistArray != null) {

										WifiClients wifiClientsData;
										for (int i = 0; i < clilistArray
												.length(); i++) {
											JSONObject wificliListJsonObject = clilistArray
													.getJSONObject(i);
											// Entries with an empty mac are skipped, so the list
											// length can be smaller than the array length.
											if (!wificliListJsonObject.getString("mac").equals("")) {
										        wifiClientsData = new WifiClients();
											    wifiClientsData.setClientName(wificliListJsonObject.getString("hname"));
											    wifiClientsData.setClientIPAddress(wificliListJsonObject.getString("ip"));
											    wifiClientsData.setClientMACAddress(wificliListJsonObject.getString("mac"));
											    wifiClientList.add(wifiClientsData);
										    }
										}
										// wifi.MAC_Filter must exist whenever clilist does; if it
										// is missing, getJSONObject throws, the outer catch runs,
										// and nothing is delivered.
										JSONObject macFilterJsonObject = jsonObject
												.getJSONObject("wifi")
												.getJSONObject("MAC_Filter");
										Iterator<String> iterator = macFilterJsonObject
												.keys();
										while (iterator.hasNext()) {
											String key = iterator.next();
											// Filter slot keys become slot numbers: "x_mac3" has
											// length 6, starts with x_mac, and adds 3, while
											// "x_mac12" adds 12. Keys shorter than six characters
											// such as "mode" are ignored. A non-numeric suffix
											// makes Integer.valueOf throw, which ends in the outer
											// catch.
											if (key.length() >= 6) {
												if (key.substring(0, 5).equals(
														"x_mac"))
													macList.add(Integer
															.valueOf(key
																	.substring(
																			5,
																			key.length())));
											}
										}
										// Only the numeric slot indices are kept here, not the
										// filtered addresses.
										wifiClients.setMacList(macList);
										wifiClients.setClientList(wifiClientList);

									}
								}
								// On dual-band hardware both client arrays are required; a missing
								// WiFi_5G_clilist or WiFi_2.4G_clilist throws and nothing is
								// delivered.
								if (Globals.wifiSupport == Globals.wifiSupport_x) {
									WifiClients wifiClientsData;
									JSONArray wifiClientJsonArray = jsonObject
											.getJSONArray("WiFi_5G_clilist");
									for (int i = 0; i < wifiClientJsonArray.length(); i++) {
										JSONObject wificlilistJsonObject = wifiClientJsonArray.getJSONObject(i);
										if (!wificlilistJsonObject.getString("mac").equals("")) {
											wifiClientsData = new WifiClients();
											wifiClientsData
													.setClientName(wificlilistJsonObject
															.getString("hname"));
											wifiClientsData
													.setClientIPAddress(wificlilistJsonObject
															.getString("ip"));
											// An empty host name or IP is shown as "N/A".
											// JSONObject.getString never yields null, so in
											// practice only the empty-string test applies.
											if (wificlilistJsonObject
													.getString("hname") == null
													|| "".equals(wificlilistJsonObject
															.getString("hname")))
												wifiClientsData
														.setClientName("N/A");
											if (wificlilistJsonObject
													.getString("ip") == null
													|| "".equals(wificlilistJsonObject
															.getString("ip")))
												wifiClientsData
														.setClientIPAddress("N/A");

											wifiClientsData
													.setClientMACAddress(wificlilistJsonObject
															.getString("mac"));
											wifiClientList5G.add(wifiClientsData);

										}
									}

									// 2.4 GHz clients are stored in WifiClients_5G_2G objects
									// through its numbered setters.
									WifiClients_5G_2G wifiClients_5G_2GData;
									JSONArray wifiClientJsonArray2G = jsonObject
											.getJSONArray("WiFi_2.4G_clilist");
									for (int i = 0; i < wifiClientJsonArray2G
											.length(); i++) {
										JSONObject wificlilistJsonObject = wifiClientJsonArray2G
												.getJSONObject(i);
										if (!wificlilistJsonObject.getString("mac").equals("")) {
											wifiClients_5G_2GData = new WifiClients_5G_2G();

											if (wificlilistJsonObject.getString("hname") == null
													|| "".equals(wificlilistJsonObject.getString("hname")))
												wifiClients_5G_2GData.setClientName2("N/A");
											if (wificlilistJsonObject.getString("ip") == null
													|| "".equals(wificlilistJsonObject
															.getString("ip")))
												wifiClients_5G_2GData
														.setClientName2("N/A");

											wifiClients_5G_2GData
													.setClientName2(wificlilistJsonObject.getString("hname"));
											wifiClients_5G_2GData.setClientIPAddress2(wificlilistJsonObject.getString("ip"));
											wifiClients_5G_2GData.setClientMACAddress2(wificlilistJsonObject.getString("mac"));
											wifiClientList5G_2G.add(wifiClients_5G_2GData);

										}
									}

									// Each filter is an array of objects, and every key starting
									// with x_mac that is at least six characters long adds its
									// suffix as a slot number. For example
									// [{"mode":"1"},{"x_mac0":"..."}] yields [0]. Both filter
									// arrays are optional, and when one is absent its slot list
									// stays empty.
									if (jsonObject.has("WiFi_5G_MAC_Filter")) {
										JSONArray jsonArray = jsonObject.getJSONArray("WiFi_5G_MAC_Filter");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject temObj = jsonArray.getJSONObject(i);
											Iterator<String> iterator = temObj.keys();
											while (iterator.hasNext()) {
												String key = iterator.next();
												if (key.contains("x_mac")) {
													if (key.length() >= 6) {
														if (key.substring(0, 5).equals("x_mac"))
															macList5G.add(Integer.valueOf(key.substring(5, key.length())));
													}
												}
											}
										}
									}
									if (jsonObject.has("WiFi_2.4G_MAC_Filter")) {
										JSONArray jsonArray = jsonObject.getJSONArray("WiFi_2.4G_MAC_Filter");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject temObj = jsonArray.getJSONObject(i);
											Iterator<String> iterator = temObj.keys();
											while (iterator.hasNext()) {
												String key = iterator.next();
												if (key.contains("x_mac")) {
													if (key.length() >= 6) {
														if (key.substring(0, 5).equals("x_mac"))
															macList5G_2G.add(Integer.valueOf(key.substring(5, key.length())));
													}
												}
											}
										}
									}

									// The three lists are attached only after both bands have
									// parsed; an exception earlier leaves these holders without
									// lists.
									wifiClients5G.setMacList(macList5G);
									wifiClients5G_2G.setMacList2(macList5G_2G);
									wifiClients5G.setClientList(wifiClientList5G);
									wifiClients5G_2G.setClientList2(wifiClientList5G_2G);
								}

								// Id 1014 receives the single-band holder, 1044 the 5 GHz holder
								// and 10441 the 2.4 GHz holder. Any other id parses the reply but
								// delivers nothing.
								if (requestNumber == 1014) {
									communicator.objectHandler(wifiClients,
											requestNumber);
								} else if (requestNumber == 1044) {
									communicator.objectHandler(wifiClients5G,
											1044);
								} else if (requestNumber == 10441) {
									communicator.objectHandler(wifiClients5G_2G,
											10441);
								}
							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						writeDataToLogFile("B1 WiFi Clients Fail\ndata.ria?CfgType=get_client_list\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}




	@Override
	public void checkDeviceSD(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=bm_SDCardStatus_get", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						communicator.objectHandler(jsonObject, requestNumber);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 WiFi Security Fail\ndata.ria?CfgType=get_wifi_cfg\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}




	@Override
	public void getWifiSecuritySettingsData(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		wifiSecuritySettings = new WifiSecuritySettings();
		wifiSecuritySettings5G = new WifiSecuritySettings();
		wifiSecuritySettings5G_2G = new WifiSecuritySettings_5G_2G();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=get_wifi_cfg", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								JSONObject wifiJsonObject = null;
								writeDataToLogFile("B1 WiFi Security\ndata.ria?CfgType=get_wifi_cfg\n");
								wifiJsonObject = jsonObject.getJSONObject(
										"wifi").getJSONObject("AP1");
								JSONObject metaObjectJsonObject = jsonObject
										.getJSONObject("wifi").getJSONObject(
												"META");
								// Single-band settings are filled only when wifi also contains
								// MAC_Filter. Without it, the delivered object keeps the defaults
								// of a new WifiSecuritySettings.
								if (Globals.wifiSupport != Globals.wifiSupport_x) {

									// Here the SSID is passed through unescapeJava; the dual-band
									// branches below store ssid unchanged.
									if (jsonObject.getJSONObject("wifi").has(
											"MAC_Filter")) {
										wifiSecuritySettings
												.setSSIDName(StringEscapeUtils
														.unescapeJava(wifiJsonObject
																.getString("ssid")));
										wifiSecuritySettings
												.setSSIDVisibility(Integer
														.parseInt(wifiJsonObject
																.getString("hidden")));
										// On single-band hardware the client limit comes from
										// META.mfilter_max. The dual-band branches use
										// optString("max_sta"), which gives an empty string when
										// the key is absent.
										wifiSecuritySettings
												.setMaxClients(metaObjectJsonObject
														.getString("mfilter_max"));
										wifiSecuritySettings
												.setProtectionType(Integer
														.parseInt(wifiJsonObject
																.getString("security")));
										wifiSecuritySettings
												.setWpaMode(Integer
														.parseInt(wifiJsonObject
																.getString("wpa_auth")));
										wifiSecuritySettings
												.setPreSharedKey(wifiJsonObject
														.getString("wpa_passphrase"));
										wifiSecuritySettings
												.setWepKey(wifiJsonObject
														.getString("wep_key"));
										wifiSecuritySettings
												.setWepKeyIndex(wifiJsonObject
														.getString("wep_key_index"));
									}
								}

								// On dual-band hardware AP1 fills the 2.4 GHz holder through its
								// numbered setters and AP2 fills the 5 GHz holder. Each block runs
								// only when its AP object is present.
								if (Globals.wifiSupport == Globals.wifiSupport_x) {

									if (jsonObject.getJSONObject("wifi").has(
											"AP1")) {
										JSONObject wifiJsonObject5G_2G = jsonObject
												.getJSONObject("wifi")
												.getJSONObject("AP1");
										wifiSecuritySettings5G_2G
												.setSSIDName2(wifiJsonObject5G_2G
														.getString("ssid"));
										wifiSecuritySettings5G_2G
												.setSSIDVisibility2(Integer
														.parseInt(wifiJsonObject5G_2G
																.getString("hidden")));

										wifiSecuritySettings5G_2G
												.setProtectionType2(Integer
														.parseInt(wifiJsonObject5G_2G
																.getString("security")));
										wifiSecuritySettings5G_2G
												.setWpaMode2(Integer
														.parseInt(wifiJsonObject5G_2G
																.getString("wpa_auth")));
										wifiSecuritySettings5G_2G
												.setPreSharedKey2(wifiJsonObject5G_2G
														.getString("wpa_passphrase"));
										wifiSecuritySettings5G_2G
												.setWepKey2(wifiJsonObject5G_2G
														.getString("wep_key"));
										wifiSecuritySettings5G_2G
												.setWepKeyIndex2(wifiJsonObject5G_2G
														.getString("wep_key_index"));
										wifiSecuritySettings5G_2G
												.setMaxClients2(wifiJsonObject5G_2G
														.optString("max_sta"));
									}

									if (jsonObject.getJSONObject("wifi").has(
											"AP2")) {
										wifiJsonObject = jsonObject
												.getJSONObject("wifi")
												.getJSONObject("AP2");
										wifiSecuritySettings5G
												.setSSIDName(wifiJsonObject
														.getString("ssid"));
										wifiSecuritySettings5G
												.setSSIDVisibility(Integer
														.parseInt(wifiJsonObject
																.getString("hidden")));
										wifiSecuritySettings5G
												.setProtectionType(Integer
														.parseInt(wifiJsonObject
																.getString("security")));
										wifiSecuritySettings5G
												.setWpaMode(Integer
														.parseInt(wifiJsonObject
																.getString("wpa_auth")));
										wifiSecuritySettings5G
												.setPreSharedKey(wifiJsonObject
														.getString("wpa_passphrase"));
										wifiSecuritySettings5G
												.setWepKey(wifiJsonObject
														.getString("wep_key"));
										wifiSecuritySettings5G
												.setWepKeyIndex(wifiJsonObject
														.getString("wep_key_index"));

										wifiSecuritySettings5G
												.setMaxClients(wifiJsonObject
														.optString("max_sta"));
									}
								}

								if (requestNumber == 1016) {
									communicator.objectHandler(
											wifiSecuritySettings, requestNumber);
								} else if (requestNumber == 1045) {
									communicator.objectHandler(
											wifiSecuritySettings5G, 1045);
								} else if (requestNumber == 10451) {
									communicator.objectHandler(
											wifiSecuritySettings5G_2G, 10451);
								}
							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						writeDataToLogFile("B1 WiFi Security Fail\ndata.ria?CfgType=get_wifi_cfg\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}






	@Override
	public void getSambaStatus(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=bm_samba_get", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 WEP Security\ndata.ria?CfgType=get_wifi_cfg\n"+jsonObject.toString());
								communicator
										.objectHandler(jsonObject, requestNumber);

							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 WEP Security Fail\ndata.ria?CfgType=get_wifi_cfg\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}






	@Override
	public void getWEPSecurityData(Fragment context, int reqId) {
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		wifiSecuritySettings = new WifiSecuritySettings();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=get_wifi_cfg", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								JSONObject wifiJsonObject = null;
								writeDataToLogFile("B1 WEP Security\ndata.ria?CfgType=get_wifi_cfg\n");
								wifiJsonObject = jsonObject.getJSONObject(
										"wifi").getJSONObject("AP1");
								wifiSecuritySettings
								.setWepKey(wifiJsonObject
										.getString("wep_key"));
								wifiSecuritySettings
								.setWepKeyIndex(wifiJsonObject
										.getString("wep_key_index"));
								communicator
										.objectHandler(wifiSecuritySettings, requestNumber);
							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 WEP Security Fail\ndata.ria?CfgType=get_wifi_cfg\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}



	@Override
	public void getNewWPAKey(Fragment context, Object reqObj, int reqId) {
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		RequestParams params = new RequestParams();
		// check_valid carries the session cookie string as built by loginCheck, e.g. "ID=abc123".
		params.put("check_valid", Globals.SESSION_ID);
		final JSONObject requestData = (JSONObject) reqObj;
		wifiSecuritySettings = new WifiSecuritySettings();
		communicator = (PluginCommunicator) context;
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.post("login.cgi", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							// Without "remain" in the check_valid reply, the chain stops here
							// silently, and the caller gets no callback.
							if (jsonObject.has("remain")) {
								try {
									Client.get("data.ria?token=1", null,
											new AsyncHttpResponseHandler() {

												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														byte[] responseBody) {

													// The token endpoint's whole body is used as authID
													// without trimming.
													String authID = new String(
															responseBody);
													try {
														requestData.put(
																"authID",
																authID);
														StringEntity jsonEntity = new StringEntity(
																requestData.toString());
														jsonEntity
																.setContentType(new BasicHeader(
																		HTTP.CONTENT_TYPE,
																		"application/json"));
														Client.postRequest(
																context.getActivity(),
																"webpost.cgi",
																jsonEntity,
																"application/json",
																new JsonHttpResponseHandler() {

																	@Override
																	public void onSuccess(
																			int statusCode,
																			Header[] headers,
																			JSONObject jsonObject) {
																		
																		// The generated key is read only after the webpost
																		// reply succeeds, so the post must complete before
																		// get_wifi_genkey.
																		Client.get("data.ria?CfgType=get_wifi_genkey",null, new JsonHttpResponseHandler(){
																			@Override
																			public void onSuccess(
																					int statusCode,
																					Header[] headers,
																					JSONObject jsonObject) {
																				try {
																					if (requestNumber == 1046 || requestNumber == 1017)
																					{
																						wifiSecuritySettings.setNewWPAKey(jsonObject.getString("key"));
																						communicator
																							.objectHandler(
																									wifiSecuritySettings,
																									requestNumber);
																					} else
																					{
																						wifiSecuritySettings5G_2G.setNewWPAKey2(jsonObject.getString("key"));
																						communicator.objectHandler(
																								wifiSecuritySettings5G_2G,
																								requestNumber);
																					}
																					
																				} catch (Exception e) {
																					e.printStackTrace();
																				}
																			}
																			@Override
																			public void onFailure(
																					int statusCode,
																					Header[] headers,
																					Throwable throwable,
																					JSONObject error) {
																				alertOnRequestFailure(
																						statusCode,
																						activityReference,
																						requestNumber);
																				
																			}
																		});
																	}

																	@Override
																	public void onFailure(
																			int statusCode,
																			Header[] headers,
																			Throwable throwable,
																			JSONObject error) {
																		alertOnRequestFailure(
																				statusCode,
																				activityReference,
																				requestNumber);
																	}
																});
													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														byte[] responseBody,
														Throwable error) {
													alertOnRequestFailure(
															statusCode,
															activityReference,
															requestNumber);
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}







	@Override
	public void getMACFilterData(Fragment context, int reqId) {
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		final ArrayList<MacFilter> macFilterList = new ArrayList<>();
		final ArrayList<MacFilter_5G_2G> macFilterList_5G_2G = new ArrayList<>();
		macFilter = new MacFilter();
		macFilter_5G_2_4G = new MacFilter_5G_2G();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=get_wifi_cfg", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
						JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								MacFilter macFilterData;
								MacFilter_5G_2G macFilter_5G_2G;
								// Each enabled flag starts false and becomes true once a mode
								// value other than "0" is seen; a reply without any mode key
								// leaves it false.
								boolean isMacFilterEnabled = false;
								boolean isMacFilterEnabled2 = false;
								writeDataToLogFile("B1 MAC\ndata.ria?CfgType=get_wifi_cfg\n");

								JSONObject macFilterJsonObject = null;

								// Single-band: every key of wifi.MAC_Filter except mode becomes an
								// entry when its value is non-empty and its first five characters
								// are x_mac. For example {"mode":"1","x_mac0":"AA"} gives one
								// entry and an enabled flag of true.
								if (Globals.wifiSupport != Globals.wifiSupport_x) {
									if (jsonObject.getJSONObject("wifi").has(
											"MAC_Filter")) {
										macFilterJsonObject = jsonObject
												.getJSONObject("wifi")
												.getJSONObject("MAC_Filter");
									}
									if (macFilterJsonObject != null
											&& !"".equals(macFilterJsonObject)) {
										Iterator<String> iterator = macFilterJsonObject
												.keys();

										while (iterator.hasNext()) {
											String key = iterator.next();
											if (key.equals("mode")) {
												if (macFilterJsonObject.getString(
														key).equals("0")) {
													isMacFilterEnabled = false;
												} else
													isMacFilterEnabled = true;
											}

											else {

												macFilterData = new MacFilter();
												if (macFilterJsonObject
														.getString(key) != null
														&& !""
																.equals(macFilterJsonObject
																		.getString(key))) {

													// A key other than mode that is shorter than five
													// characters makes substring throw. That ends in the
													// outer catch, which cancels the loading screen and
													// delivers nothing.
													if (key.substring(0, 5)
															.equals("x_mac")) {
														macFilterData
																.setxMac(key);
														macFilterData
																.setMacAddress(macFilterJsonObject
																		.getString(key));
													}
													// Non-empty values under keys not starting with
													// x_mac produce no address and are dropped by this
													// check.
													if (macFilterData
															.getMacAddress() != null
															&& !""
																	.equals(macFilterData
																			.getMacAddress()))
														macFilterList
																.add(macFilterData);

												}

											}

										}

										macFilter
												.setMacFilterList(macFilterList);
										macFilter
												.setIsMacFilterEnabled(isMacFilterEnabled);
									}

								}

								// Dual-band: an element of WiFi_5G_MAC_Filter that has a mode key
								// sets the flag. Every other element i is read with keys numbered
								// i-1, so [{mode},{x_mac0,remark_name0},{x_mac1,remark_name1}]
								// reads x_mac0 from element 1 and x_mac1 from element 2.
								if (Globals.wifiSupport == Globals.wifiSupport_x) {
									if (jsonObject.getJSONObject("wifi").has("WiFi_5G_MAC_Filter")) {
										final JSONArray macFilterJSONArray5G = jsonObject.getJSONObject("wifi").getJSONArray("WiFi_5G_MAC_Filter");

										for (int i = 0; i < macFilterJSONArray5G.length(); i++) {

											macFilterData = new MacFilter();

											if (macFilterJSONArray5G.getJSONObject(i).has("mode")) {
												if (macFilterJSONArray5G.getJSONObject(i).getString("mode").equals("0"))
													isMacFilterEnabled = false;
												else
													isMacFilterEnabled = true;

											} else {

												// Both x_mac and remark_name are fetched with
												// getString, so an element missing either key throws
												// and stops the whole parse.
												macFilterData.setxMac("x_mac" + (i - 1));
												String macAdress5G = macFilterJSONArray5G.getJSONObject(i).getString("x_mac" + (i - 1));
												String macClientName = macFilterJSONArray5G.getJSONObject(i).getString("remark_name" + (i - 1));
												if (macAdress5G != null && !"".equals(macAdress5G)) {
													macFilterData.setMacAddress(macAdress5G);

													// An empty remark name is shown as "N/A" when an
													// address is present.
													if (macClientName != null && !"".equals(macClientName)) {
														macFilterData.setClientName(macClientName);
													} else {
														macFilterData.setClientName("N/A");
													}
												}
												macFilterList.add(macFilterData);
											}

										}
									}

									// macFilter receives the list and flag even when
									// WiFi_5G_MAC_Filter is absent, in which case the list is
									// empty and the flag false.
									macFilter.setMacFilterList(macFilterList);
									macFilter.setIsMacFilterEnabled(isMacFilterEnabled);

									if (jsonObject.getJSONObject("wifi").has("WiFi_2.4G_MAC_Filter")) {
										final JSONArray macFilterJSONArray2G = jsonObject.getJSONObject("wifi").getJSONArray("WiFi_2.4G_MAC_Filter");

										for (int j = 0; j < macFilterJSONArray2G.length(); j++) {
											// One entry object is made per array element with the
											// name defaulting to "N/A". Keys are scanned in the
											// object's own key order, and the entry is added to
											// the list when its x_mac key is seen.
											macFilter_5G_2G = new MacFilter_5G_2G();
											macFilter_5G_2G.setClientName2("N/A");
											final JSONObject macFilterJSONArray2GjsonObject = macFilterJSONArray2G.getJSONObject(j);
											final Iterator<String> iterator = macFilterJSONArray2GjsonObject.keys();

											while (iterator.hasNext()) {
												final String key = iterator.next();
												// Any key containing "mode" triggers a read of the
												// exact key "mode".
												if (key.contains("mode")) {

													if (macFilterJSONArray2GjsonObject.getString("mode").equals("0"))
														isMacFilterEnabled2 = false;
													else
														isMacFilterEnabled2 = true;

												} else

												{
													if (macFilterJSONArray2GjsonObject.getString(key) != null
															&& !"".equals(macFilterJSONArray2GjsonObject.getString(key))) {

														// remark_name keys need at least 12 characters, e.g.
														// "remark_name0", and x_mac keys at least 6. A
														// remark name found after the x_mac key still
														// updates the entry, since the list holds that same
														// object.
														if (key.length() >= 12) {
															if (key.substring(0, 11).equals("remark_name")) {
																String macClientName2 = macFilterJSONArray2GjsonObject.getString(key);
																if (macClientName2 != null && !"".equals(macClientName2)) {
																	macFilter_5G_2G.setClientName2(macClientName2);
																} else {
																	macFilter_5G_2G.setClientName2("N/A");
																}
															}
														}

														if (key.length() >= 6) {
															if (key.substring(0, 5).equals("x_mac")) {
																macFilter_5G_2G.setxMac2(key);
																String macAdress2 = macFilterJSONArray2GjsonObject.getString(key);
																if (macAdress2 != null && !"".equals(macAdress2)) {
																	macFilter_5G_2G.setMacAddress2(macAdress2);
																}

																macFilterList_5G_2G.add(macFilter_5G_2G);
															}
														}
													}
												}
											}
										}
									}
									// Set even when WiFi_2.4G_MAC_Filter is absent, giving an
									// empty list and a disabled flag.
									macFilter_5G_2_4G.setMacFilterList2(macFilterList_5G_2G);
									macFilter_5G_2_4G.setIsMacFilterEnabled2(isMacFilterEnabled2);

								}

								if (requestNumber == 1020) {
									communicator.objectHandler(macFilter, requestNumber);
								} else if (requestNumber == 1048) {
									communicator.objectHandler(macFilter, 1048);
								} else if (requestNumber == 10481) {
									communicator.objectHandler(macFilter_5G_2_4G,10481);
								}
							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						writeDataToLogFile("B1 MAC Fail\ndata.ria?CfgType=get_wifi_cfg\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}






	@Override
	public void getSMSData(Fragment context, int reqId) {
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		smsData = new SMS();

		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=sms_action&cont=inbox&index=0", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 SMS DATA\ndata.ria?CfgType=sms_action&cont=inbox&index=0\n");
								// "total" arrives as a string and is parsed to int; a non-numeric
								// value lands in the catch and ends the chain.
								smsData.setInboxMessagesCount(Integer
										.parseInt(jsonObject.getString("total")));
								Client.get(
										"data.ria?CfgType=sms_action&cont=draft&index=0",
										null, new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject jsonObject) {
												if (jsonObject != null) {
													try {
														smsData.setDraftMessagesCount(Integer
																.parseInt(jsonObject
																		.getString("total")));
														communicator
																.objectHandler(
																		smsData,
																		requestNumber);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													Throwable throwable,
													JSONObject error) {
											}
										});
							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 SMS DATA FAIL\ndata.ria?CfgType=sms_action&cont=inbox&index=0\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);

					}
				});
	}






	@Override
	public void getSMSSetupData(Fragment context, int reqId) {
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		smsSetup = new SMSSetup();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?FileID=10&sect_name=SMSC", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 SMS Setup\ndata.ria?FileID=10&sect_name=SMSC\n"+jsonObject.toString());
								JSONObject smsCenterJsonObject = jsonObject
										.getJSONObject("SMSC");
								smsSetup.setStoreSMSTo(smsCenterJsonObject
										.getString("sms_into_sim"));
								if (smsCenterJsonObject.has("addr_digits")) {

									smsSetup.setSmsCenterNumber(smsCenterJsonObject
											.getString("addr_digits"));

								}
								communicator.objectHandler(smsSetup,
										requestNumber);
							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 SMS Setup Fail\ndata.ria?FileID=10&sect_name=SMSC\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}






	@Override
	public void getMainSetupData(Activity context, int reqId) {

		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		smsSetup = new SMSSetup();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?FileID=10&sect_name=SMSC", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 SMS Setup\ndata.ria?FileID=10&sect_name=SMSC\n"+jsonObject.toString());
								JSONObject smsCenterJsonObject = jsonObject
										.getJSONObject("SMSC");
								smsSetup.setStoreSMSTo(smsCenterJsonObject
										.getString("sms_into_sim"));
								if (smsCenterJsonObject.has("addr_digits")) {

									smsSetup.setSmsCenterNumber(smsCenterJsonObject
											.getString("addr_digits"));

								}
								communicator.objectHandler(smsSetup,
										requestNumber);
							} catch (Exception e) {
								((MainActivity)activityReference).cancelLoadingScreen();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 SMS Setup Fail\ndata.ria?FileID=10&sect_name=SMSC\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}






	@Override
	public void getInboxFragmentData(Fragment context, int reqId) {
		final Fragment fragment = context;
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		inboxData = new Inbox();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		// The index is fixed when the request is sent, so the router replies with keys numbered
		// from messageCount+1.
		Client.get("data.ria?CfgType=sms_action&cont=inbox&index="
				+ messageCount, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						writeDataToLogFile("B1 Inbox\ndata.ria?CfgType=sms_action&cont=inbox&index=\n");
						// Only the first page clears the shared list, so later pages of the same
						// listing append to it.
						if (messageCount == 0) {
							if (inboxList != null)
								inboxList.clear();
						}
						Inbox inboxMessageData;
						inboxData.setTotalInboxMessages(jsonObject
								.getInt("total"));
						// Reading stops at the first missing key. For example, if M14 is absent on
						// the page starting at 10, only M11 to M13 are read from that reply.
						for (int i = 0; i < 10 && jsonObject.has("M"
								+ ((messageCount + i) + 1)); i++) {
							inboxMessageData = new Inbox();
							JSONObject mJsonObject = jsonObject
									.getJSONObject("M"
											+ ((messageCount + i) + 1));
							inboxMessageData.setPhoneNumber(mJsonObject
									.getString("phone"));
							
							String messageContent = mJsonObject.getString(
									"msg").toString();
							// The router's &#x0a; and &#x0d; are decoded to newline and carriage
							// return, then < and > are escaped. For example, "a&#x0a;<b>" becomes
							// "a\n&#x3c;b&#x3e;". replaceAll treats its first argument as a
							// regular expression, and none of these four patterns contain
							// metacharacters.
							if (messageContent.contains("&#x0a;")) {
								messageContent = messageContent.replaceAll(
										"&#x0a;", "\n");
							}
							if (messageContent.contains("&#x0d;")) {
								messageContent = messageContent.replaceAll(
										"&#x0d;", (char) 0x0d + "");
							}
							if (messageContent.contains("<")) {
								messageContent = messageContent.replaceAll(
										"<", "&#x3c;");
							}
							if (messageContent.contains(">")) {
								messageContent = messageContent.replaceAll(
										">", "&#x3e;");
							}
							inboxMessageData
									.setMessageContent(messageContent);

							inboxMessageData.setMessageTag(mJsonObject
									.getString("tag"));
							inboxMessageData.setMessageDate(mJsonObject
									.getString("date"));

							// read is taken as an int, and only 1 marks the message as read; a
							// missing or non-numeric value throws and stops this page.
							int isReadString = mJsonObject.getInt("read");
							if (isReadString == 1)
								inboxMessageData.setIsSMSRead(true);
							else
								inboxMessageData.setIsSMSRead(false);
							inboxList.add(inboxMessageData);

							// Stopping once the list reaches total keeps a page from reading past
							// the last counted message.
							if (inboxList.size() == jsonObject
									.getInt("total"))
								break;
						}
						// The offset always advances by a full page, whatever number of messages
						// this page actually yielded.
						messageCount += 10;
						inboxData.setInboxMessagesList(inboxList);
						// The next page is requested before this page is delivered. The call only
						// starts another asynchronous GET, so this reply's delivery follows right
						// after it.
						if (inboxList.size() != jsonObject.getInt("total"))
							getInboxFragmentData(fragment, requestNumber);
						else
							messageCount = 0;
						communicator.objectHandler(inboxData, requestNumber);
					} catch (Exception e) {
						((MainActivity)activityReference).cancelLoadingScreen();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject error) {
				writeDataToLogFile("B1 Inbox Fail\ndata.ria?CfgType=sms_action&cont=inbox&index=\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});
	}





	@Override
	public void getInboxMainFragmentData(Activity context, int reqId) {
		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		inboxData = new Inbox();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=sms_action&cont=inbox&index="
				+ messageCount, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						writeDataToLogFile("B1 Inbox\ndata.ria?CfgType=sms_action&cont=inbox&index=\n");
						if (messageCount == 0) {
							if (inboxList != null)
								inboxList.clear();
						}
						Inbox inboxMessageData;
						inboxData.setTotalInboxMessages(jsonObject
								.getInt("total"));
						for (int i = 0; i < 10 && jsonObject.has("M"
								+ ((messageCount + i) + 1)); i++) {

							inboxMessageData = new Inbox();
							JSONObject mJsonObject = jsonObject
									.getJSONObject("M"
											+ ((messageCount + i) + 1));
							inboxMessageData.setPhoneNumber(mJsonObject
									.getString("phone"));

							String messageContent = mJsonObject
									.getString("msg").toString();
							if (messageContent.contains("&#x0a;")) {
								messageContent = messageContent.replaceAll(
										"&#x0a;", "\n");
							}
							if (messageContent.contains("&#x0d;")) {
								messageContent = messageContent.replaceAll(
										"&#x0d;", (char) 0x0d + "");
							}
							if (messageContent.contains("<")) {
								messageContent = messageContent.replaceAll(
										"<", "&#x3c;");
							}
							if (messageContent.contains(">")) {
								messageContent = messageContent.replaceAll(
										">", "&#x3e;");
							}
							inboxMessageData
									.setMessageContent(messageContent);

							inboxMessageData.setMessageTag(mJsonObject
									.getString("tag"));
							inboxMessageData.setMessageDate(mJsonObject
									.getString("date"));

							int isReadString = mJsonObject.getInt("read");
							if (isReadString == 1)
								inboxMessageData.setIsSMSRead(true);
							else
								inboxMessageData.setIsSMSRead(false);
							inboxList.add(inboxMessageData);

							if (inboxList.size() == jsonObject
									.getInt("total"))
								break;
						}
						messageCount += 10;
						inboxData.setInboxMessagesList(inboxList);
						if (inboxList.size() != jsonObject.getInt("total"))
							getInboxMainFragmentData(fragment, requestNumber);
						else
							messageCount = 0;
						communicator.objectHandler(inboxData, requestNumber);
					} catch (Exception e) {
						((MainActivity)activityReference).cancelLoadingScreen();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject error) {
				writeDataToLogFile("B1 Inbox Fail\ndata.ria?CfgType=sms_action&cont=inbox&index=\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});
	}





	@Override
	public void getMainInboxFragmentData(Activity context, int reqId) {
		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		inboxData = new Inbox();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);

		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=sms_action&cont=inbox&index="
				+ messageCount, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						writeDataToLogFile("B1 Inbox\ndata.ria?CfgType=sms_action&cont=inbox&index=\n");
						if (messageCount == 0) {
							if (inboxList != null)
								inboxList.clear();
						}
						Inbox inboxMessageData;
						inboxData.setTotalInboxMessages(jsonObject
								.getInt("total"));
						// Unlike the other inbox variants, a gap such as a missing M4 does not
						// stop the page, so M5 to M10 are still read.
						for (int i = 0; i < 10; i++) {
							if (jsonObject.has("M"
									+ ((messageCount + i) + 1))) {
								inboxMessageData = new Inbox();
								JSONObject mJsonObject = jsonObject
										.getJSONObject("M"
												+ ((messageCount + i) + 1));
								inboxMessageData.setPhoneNumber(mJsonObject
										.getString("phone"));

								String messageContent = mJsonObject
										.getString("msg").toString();
								if (messageContent.contains("&#x0a;")) {
									messageContent = messageContent.replaceAll(
											"&#x0a;", "\n");
								}
								if (messageContent.contains("&#x0d;")) {
									messageContent = messageContent.replaceAll(
											"&#x0d;", (char) 0x0d + "");
								}
								if (messageContent.contains("<")) {
									messageContent = messageContent.replaceAll(
											"<", "&#x3c;");
								}
								if (messageContent.contains(">")) {
									messageContent = messageContent.replaceAll(
											">", "&#x3e;");
								}
								inboxMessageData
										.setMessageContent(messageContent);

								inboxMessageData.setMessageTag(mJsonObject
										.getString("tag"));
								inboxMessageData.setMessageDate(mJsonObject
										.getString("date"));

								int isReadString = mJsonObject.getInt("read");
								if (isReadString == 1)
									inboxMessageData.setIsSMSRead(true);
								else
									inboxMessageData.setIsSMSRead(false);
								inboxList.add(inboxMessageData);
							}
						}
						// The offset advances only when another page is needed, so after the final
						// page messageCount is simply reset to 0.
						if (inboxList.size() != jsonObject.getInt("total")) {
							messageCount += 10;
							getMainInboxFragmentData(fragment, requestNumber);
						} else {
							messageCount = 0;
							inboxData.setInboxMessagesList(inboxList);
							communicator.objectHandler(inboxData, requestNumber);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject error) {
				writeDataToLogFile("B1 Inbox Fail\ndata.ria?CfgType=sms_action&cont=inbox&index=\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});
	}






	@Override
	public void getDraftFragmentData(Fragment context, int reqId) {
		final Fragment fragment = context;
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		draftsData = new Drafts();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);

		Client.get("data.ria?CfgType=sms_action&cont=draft&index="
				+ messageCount, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						writeDataToLogFile("B1 Drafts\ndata.ria?CfgType=sms_action&cont=draft&index=\n");
						// Only a page handled with messageCount at 0 clears the shared draft list.
						if (messageCount == 0) {
							if (draftsList != null)
								draftsList.clear();
						}
						Drafts draftsMessageData;
						draftsData.setTotalDraftMessages(jsonObject
								.getInt("total"));
						for (int i = 0; i < 10 && jsonObject.has("D"
								+ ((messageCount + i) + 1)); i++) {
							draftsMessageData = new Drafts();
							JSONObject dJsonObject = jsonObject
									.getJSONObject("D"
											+ ((messageCount + i) + 1));
							draftsMessageData.setPhoneNumber(dJsonObject
									.getString("phone"));
							String draftMessageContent = dJsonObject
									.getString("msg");
							if (draftMessageContent.contains("&#x0a;")) {
								draftMessageContent = draftMessageContent
										.replaceAll("&#x0a;", "\n");
							}
							if (draftMessageContent.contains("&#x0d;")) {
								draftMessageContent = draftMessageContent
										.replaceAll("&#x0d;", (char) 0x0d
												+ "");
							}
							if (draftMessageContent.contains("<")) {
								draftMessageContent = draftMessageContent
										.replaceAll("<", "&#x3c;");
							}
							if (draftMessageContent.contains(">")) {
								draftMessageContent = draftMessageContent
										.replaceAll(">", "&#x3e;");
							}
							draftsMessageData
									.setMessageContent(draftMessageContent);
							draftsMessageData.setMessageTag(dJsonObject
									.getString("tag"));
							// The date is the second dot-separated part of the tag. For example,
							// tag "A.B.C" gives "B", while a tag without a dot throws and ends
							// this page in the catch.
							draftsMessageData
							.setMessageDate(dJsonObject
									.getString("tag").split(
											"\\.")[1]);
							draftsList.add(draftsMessageData);
							if (draftsList.size() == jsonObject
									.getInt("total"))
								break;
						}
						// The offset grows by ten per page; this method does not set it back to 0,
						// so the next listing starts from the value left here.
						messageCount += 10;
						draftsData.setDraftMessagesList(draftsList);
						if (draftsList.size() != jsonObject.getInt("total"))
							getDraftFragmentData(fragment, requestNumber);
						// Delivery follows every page, including pages after which another request
						// has already been started.
						communicator.objectHandler(draftsData, requestNumber);
					} catch (Exception e) {
						((MainActivity)activityReference).cancelLoadingScreen();
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject error) {
				Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
				writeDataToLogFile("B1 Drafts Fail\ndata.ria?CfgType=sms_action&cont=draft&index=\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});
	}





	/**
	 * Walks pages draftPage through iCount (inclusive), requesting index draftPage*10 and reading
	 * keys D(draftPage*10+1) to D(draftPage*10+10) into drafts_List. Each reply, successful or
	 * failed, advances draftPage and recurses. The final call delivers the list through the
	 * current communicator. Example with total 25: iCount is 2, so pages 0, 1 and 2 are fetched
	 * and D1 to D30 are probed, of which 25 are found.
	 */
	public void getDraftMethod(final int iCount, final ArrayList<Drafts> drafts_List, final Drafts drafts, final Activity fragment, final int reqID){
	
		// The page limit is inclusive, so total 20 (iCount 2) still fetches a third page at index
		// 20, which simply finds no keys.
		if (draftPage < (iCount+1)) {
			
			Client.get(
					"data.ria?CfgType=sms_action&cont=draft&index="
							+ draftPage*10, null, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject jsonObject) {
							// Each key is handled in its own try, so one malformed draft is logged
							// and skipped without losing the rest of the page.
							for (int i = (draftPage*10); i < ((draftPage+1) * 10); i++) {
								try {
                                      if (jsonObject.has("D"+ (i + 1))) {
                                    	Drafts	draftsMessageData = new Drafts();
										JSONObject dJsonObject = jsonObject.getJSONObject("D"+ (i + 1));
		                                AppPackageNameUtil.printLog("草稿数是", "---444--m值是-"+draftPage);
		                                AppPackageNameUtil.printLog("草稿数是", "---444---"+i);
										draftsMessageData.setPhoneNumber(dJsonObject.getString("phone"));
										String draftMessageContent = dJsonObject
												.getString("msg");
										if (draftMessageContent.contains("&#x0a;")) {
											draftMessageContent = draftMessageContent
													.replaceAll("&#x0a;", "\n");
										}
										
										if (draftMessageContent.contains("&#x0d;")) {
											draftMessageContent = draftMessageContent.replaceAll("&#x0d;", (char) 0x0d + "");
										}
										
										if (draftMessageContent.contains("<")) {
											draftMessageContent = draftMessageContent
													.replaceAll("<", "&#x3c;");
										}
										
										if (draftMessageContent.contains(">")) {
											draftMessageContent = draftMessageContent
													.replaceAll(">", "&#x3e;");
										}
										
										draftsMessageData.setMessageContent(draftMessageContent);
										draftsMessageData.setMessageTag(dJsonObject.getString("tag"));
										// The date is the second dot-separated part of the tag, as
										// in the other draft parsers.
										draftsMessageData.setMessageDate(dJsonObject.getString("tag").split("\\.")[1]);
										drafts_List.add(draftsMessageData);
									}
								} catch (Exception e) {
									
									AppPackageNameUtil.printLog("草稿数是", "---444---异常--"+e.getMessage());
								}
							}
							// The next page is requested only after this reply has been processed,
							// so pages are fetched strictly one after another.
							draftPage = draftPage+1;
							getDraftMethod(iCount, drafts_List, drafts, fragment, reqID);
							
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject error) {
							// A failed page is skipped instead of ending the chain, so the list
							// may lack that page's drafts while later pages are still read.
							draftPage = draftPage+1;
							getDraftMethod(iCount, drafts_List, drafts, fragment, reqID);
							AppPackageNameUtil.printLog("草稿数是", "---444---错误--"+error.toString());
					
						}

						
					});
			
			
			
		} else {
			// The chain ends here. The result goes to whatever communicator is stored at that
			// moment, because getDraftMethod takes no context of its own.
			drafts.setDraftMessagesList(drafts_List);
			AppPackageNameUtil.printLog("草稿数是", "------"+drafts_List.size());
			communicator.objectHandler(drafts,reqID);
			
		}
		
		
	}
	

	/**
	 * Reads the draft total from index 0 and then hands off to getDraftMethod for a full,
	 * page-by-page reload into a new list. iCount is total/10 with integer division, e.g. 25 gives
	 * 2 and 9 gives 0, and draftPage is reset to 0 first.
	 */
	public void getDraftRegain(Activity context, int reqId){
		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		
		// A fresh list per call, so a reload never appends to an earlier result.
		final ArrayList<Drafts> drafts_List = new ArrayList<>();
		draftsData = new Drafts();
		checkCRUDRequest(requestNumber);
		
		Client.get("data.ria?CfgType=sms_action&cont=draft&index="+0, null, new JsonHttpResponseHandler() {
			
			

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
					if (response != null) {
						try {
							writeDataToLogFile("B1 Drafts\ndata.ria?CfgType=sms_action&cont=draft&index=\n");
							draftsData.setTotalDraftMessages(response.getInt("total"));
							int iTotal = response.getInt("total");
							int iCount = iTotal/10;
							
							 AppPackageNameUtil.printLog("草稿数是", "----总数--"+iTotal+"--数量是---"+iCount);
								// draftPage must be 0 before the chain starts, because
								// getDraftMethod uses it as both the page index and the stop
								// condition.
								draftPage = 0;
								getDraftMethod(iCount, drafts_List, draftsData, fragment, requestNumber);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject error) {
				Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
				writeDataToLogFile("B1 Drafts Fail\ndata.ria?CfgType=sms_action&cont=draft&index=\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});
		
	
	}
	
	
	
	@Override
	public void getMainDraftFragmentData(Activity context, int reqId) {
		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		draftsData = new Drafts();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		Client.get("data.ria?CfgType=sms_action&cont=draft&index="
				+ messageCount, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						writeDataToLogFile("B1 Drafts\ndata.ria?CfgType=sms_action&cont=draft&index=\n");
						if (messageCount == 0) {
							if (draftsList != null)
								draftsList.clear();
						}
						Drafts draftsMessageData;
						draftsData.setTotalDraftMessages(jsonObject
								.getInt("total"));
						for (int i = 0; i < 10 && jsonObject.has("D"
								+ ((messageCount + i) + 1)); i++) {
							draftsMessageData = new Drafts();
							JSONObject dJsonObject = jsonObject
									.getJSONObject("D"
											+ ((messageCount + i) + 1));
							draftsMessageData.setPhoneNumber(dJsonObject
									.getString("phone"));
							String draftMessageContent = dJsonObject
									.getString("msg");
							if (draftMessageContent.contains("&#x0a;")) {
								draftMessageContent = draftMessageContent
										.replaceAll("&#x0a;", "\n");
							}
							if (draftMessageContent.contains("&#x0d;")) {
								draftMessageContent = draftMessageContent
										.replaceAll("&#x0d;", (char) 0x0d
												+ "");
							}
							if (draftMessageContent.contains("<")) {
								draftMessageContent = draftMessageContent
										.replaceAll("<", "&#x3c;");
							}
							if (draftMessageContent.contains(">")) {
								draftMessageContent = draftMessageContent
										.replaceAll(">", "&#x3e;");
							}

							draftsMessageData
									.setMessageContent(draftMessageContent);
							draftsMessageData.setMessageTag(dJsonObject
									.getString("tag"));
							draftsMessageData
							.setMessageDate((dJsonObject
									.getString("tag")).split(
											"\\.")[1]);
							draftsList.add(draftsMessageData);
							if (draftsList.size() == jsonObject
									.getInt("total"))
								break;
						}
						messageCount += 10;
						// The next page is requested before this page's list is attached and
						// delivered; the request only starts an asynchronous GET.
						if (draftsList.size() != jsonObject.getInt("total"))
							getMainDraftFragmentData(fragment, requestNumber);
						draftsData.setDraftMessagesList(draftsList);
						communicator.objectHandler(draftsData, requestNumber);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject error) {
				Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
				writeDataToLogFile("B1 Drafts Fail\ndata.ria?CfgType=sms_action&cont=draft&index=\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});

	}





	@Override
	public void getMainDraftTotle(Activity context, int reqId) {

		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		final Drafts drafts = new Drafts();
		checkCRUDRequest(requestNumber);

		Client.get("data.ria?CfgType=sms_action&cont=draft&index=" + messageCount, null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 Drafts\ndata.ria?CfgType=sms_action&cont=draft&index=\n");
								drafts.setTotalDraftMessages(jsonObject.getInt("total"));
								communicator.objectHandler(drafts, requestNumber);
							
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 Drafts Fail\ndata.ria?CfgType=sms_action&cont=draft&index=\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,requestNumber);
					}
				});

	}

	@Override
	public void submitData(Fragment context, Object reqObj, int reqId) {
		final JSONObject jsonObject = (JSONObject) reqObj;
		final Fragment fragment = context;
		final int requestNumber = reqId;
		postData(jsonObject, fragment, requestNumber);
	}

	@Override
	public void ApplyData(Activity context, Object reqObj, int reqId) {
		final JSONObject jsonObject = (JSONObject) reqObj;
		final Activity activity = context;
		final int requestNumber = reqId;
		postData(jsonObject, activity, requestNumber);
	}

	@Override
	public void checkAutoLogout(Activity context, int reqId) {

		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?FileID=1&sect_name=DEVICE", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							writeDataToLogFile("B1 Auto Logout\ndata.ria?FileID=1&sect_name=DEVICE\n"+jsonObject.toString());
							Integer autoLogout = Integer.parseInt(jsonObject
									.getJSONObject("DEVICE").getString(
											"login_timeout"));
							// Any timeout below 600 is replaced by 300, e.g. 450 becomes 300 while
							// 900 stays 900. A non-numeric value throws NumberFormatException,
							// which this catch for JSONException does not handle.
							if (autoLogout < 600)
								autoLogout = 300;
							// The second request's result is never passed to the caller; it only
							// refreshes the two globals, and its failure handler is empty.
							Client.get("data.ria?DynUpdate=up_5s", null,
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject jsonObject) {
											try {
												Integer signal = Integer
														.parseInt(jsonObject
																.getJSONObject(
																		"signal")
																.getJSONObject(
																		"modem")
																.getString(
																		"level"));
												// Signal level 0 counts as LTE off and any other
												// level as on. lang is read with getInt, so a
												// missing key skips the language update after the
												// LTE flag has already been set.
												if (signal != 0)
													Globals.isLTEOn = true;
												else
													Globals.isLTEOn = false;
												Globals.ROUTER_LANGUAGE = jsonObject.getInt("lang");
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable,
												JSONObject error) {

										}
									});
							// Sent before the up_5s reply arrives, so the caller cannot rely on
							// the globals above being current yet.
							communicator.objectHandler(autoLogout, requestNumber);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 Auto Logout Fail\ndata.ria?FileID=1&sect_name=DEVICE\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}


	@Override
	public void checkDataLimit(Activity context, int reqId) {
		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		networkStatistics = new NetworkStatistics();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?FileID=16&sect_name=NWSTAT", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							writeDataToLogFile("B1 Data Limit\ndata.ria?FileID=16&sect_name=NWSTAT\n"+jsonObject.toString());
							networkStatistics.setMaxDataLimit(jsonObject
									.getJSONObject("NWSTAT").getString(
											"quota_limit"));
							// The alert threshold is the same constant "80" used by
							// getNetworkStatistics.
							networkStatistics.setDataAlertValue("80");
							// A failure of the usage request has an empty handler, so the caller
							// receives nothing.
							Client.get("data.ria?DynUpdate=nw_usage", null,
									new JsonHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject jsonObject) {
											try {
												networkStatistics
														.setUploadedData(jsonObject
																.getString("tx"));
												networkStatistics
														.setDownloadedData(jsonObject
																.getString("rx"));
												communicator
														.objectHandler(
																networkStatistics,
																requestNumber);
											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable,
												JSONObject error) {
										}
									});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 Data Limit Fail\ndata.ria?FileID=16&sect_name=NWSTAT\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});
	}




	@Override
	public void SIMCardLock(Activity context, Fragment fragment, int reqId) {
		final Activity activity;
		final Fragment simLockfragment;
		if (context != null) {
			activity = context;
			communicator = (PluginCommunicator) context;
			activityReference = activity;
		} else if (fragment != null) {
			simLockfragment = fragment;
			communicator = (PluginCommunicator) fragment;
			activityReference = simLockfragment.getActivity();
		} else {
			// Neither caller is available, so there is no communicator to deliver to and no
			// request is sent.
			return;
		}
		simCardLock = new SIMCardLock();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		final int requestNumber = reqId;
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?DynUpdate=pin_sim", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						try {
							writeDataToLogFile("B1 SIM Card Lock\ndata.ria?DynUpdate=pin_sim\n"+jsonObject.toString());
							// All fields are set only when status, result and sim_stus are all
							// present; otherwise the new SIMCardLock is delivered with its
							// defaults. retry is also read with getString inside this block, so it
							// must exist too.
							if (jsonObject.has("status")) {
								if (jsonObject.has("result")) {
									if (jsonObject.has("sim_stus")) {
										String result = jsonObject
												.getString("result");
										// Any negative-looking result is treated as 1, e.g. "-3"
										// becomes "1", before the numeric checks below.
										if (result.contains("-"))
											result = "1";
										
										String SIMStatus = jsonObject.getString("status");
										String SIMRetry = jsonObject.getString("sim_stus");
										String SIMLockRetrys = jsonObject.getString("retry");
										
										simCardLock.setSimRetry(SIMLockRetrys);
										// The status and sim_stus pair picks the screen id: (1,0)
										// gives 14, (1,1) gives 17, (2,2) gives 22 and (3,3) gives
										// 15. Every other pair gives -1.
										if (SIMStatus.equals("1")
												&& SIMRetry.equals("0")) {
											simCardLock.setSimFragmentId(14);
										} else if (SIMStatus.equals("1")
												&& SIMRetry.equals("1")) {
											simCardLock.setSimFragmentId(17);
										} else if (SIMStatus.equals("2")
												&& SIMRetry.equals("2")) {
											simCardLock.setSimFragmentId(22);
										} else if (SIMStatus.equals("3")
												&& SIMRetry.equals("3")) {
											simCardLock.setSimFragmentId(15);
										} else
											simCardLock.setSimFragmentId(-1);
										// result 0 leaves the operation status null. Otherwise
										// fewer than 3 retries forces status code 6 from
										// SIMOperationStatus.getStatus, and 3 or more uses result
										// itself. Example: result "5" with retry "2" gives code 6,
										// and with retry "3" gives code 5.
										if (Integer.valueOf(result) != 0) {
											if (Integer.parseInt(SIMLockRetrys) < 3) {
												simCardLock.setSimOperationStatus((SIMOperationStatus
														.getStatus(
																6,
																activityReference)));
											} else {
												simCardLock
														.setSimOperationStatus((SIMOperationStatus
																.getStatus(Integer
																		.valueOf(result),
																		activityReference)));
											}
										} else
											simCardLock.setSimOperationStatus(null);
									}
								}
							}
							// Delivered whenever the JSON parsed far enough not to throw; an
							// exception is only printed and the caller receives nothing.
							communicator.objectHandler(simCardLock, requestNumber);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						writeDataToLogFile("B1 SIM Card Lock Fail\ndata.ria?DynUpdate=pin_sim\n" + throwable.getLocalizedMessage());
						alertOnRequestFailure(statusCode, activityReference, requestNumber);
					}
				});
	}





	@Override
	public void refreshSession(Activity context, int reqId) {
		final Activity fragment = context;
		activityReference = fragment;
		final int requestNumber = reqId;
		communicator = (PluginCommunicator) context;
		smsData = new SMS();

		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?CfgType=sms_action&cont=inbox&index=0", null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								smsData.setInboxMessagesCount(Integer
										.parseInt(jsonObject.getString("total")));
								communicator
										.objectHandler(smsData, requestNumber);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {
						Log.d("GET FAILURE", "\t" + statusCode + "\t" + error);
						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);

					}
				});

	}




	/**
	 * Polls send_msg_state after a send. "Wait" re-requests at once, with no delay between polls.
	 * "Done" either deletes the current draft or routes the reply, and any other state routes the
	 * reply. Before routing, isSMSSent is set so that constructSuccessResponse delivers the reply
	 * for ids 1025 and 1026 instead of polling again.
	 */
	private void getSentSMSStatus(Fragment context, final int reqId) {
		final Fragment fragment = context;
		communicator = (PluginCommunicator) context;
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.get("data.ria?DynUpdate=send_msg_state", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								writeDataToLogFile("B1 SMS SENT Status\ndata.ria?DynUpdate=send_msg_state\n"+jsonObject.toString());
								// getString throws if cmd_status is missing, and the catch then
								// ends polling silently.
								if (jsonObject.getString("cmd_status").equals(
										"Wait")) {
									getSentSMSStatus(fragment, requestNumber);
								} else if (jsonObject.getString("cmd_status")
										.equals("Done")) {
									// When the sent message came from a draft, a delete command
									// for Globals.SHOW_MESSAGE_TAG goes through submitData under
									// the same request id. Because isSMSSent is already true, the
									// reply to that delete is what constructSuccessResponse
									// finally delivers to the caller.
									if (Globals.IS_DRAFT) {
										isSMSSent = true;
										JSONObject reqObject = new JSONObject();
										reqObject.put("CfgType", "sms_action");
										reqObject.put("cmd", "del");
										reqObject.put("tag",
												Globals.SHOW_MESSAGE_TAG);
										reqObject.put("type", "draft");
										submitData(fragment, reqObject,
												requestNumber);
									} else {
										isSMSSent = true;
										constructSuccessResponse(jsonObject, fragment, requestNumber);
									}
								} else {
									isSMSSent = true;
									constructSuccessResponse(jsonObject, fragment,
											requestNumber);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject error) {

						alertOnRequestFailure(statusCode, activityReference,
								requestNumber);
					}
				});

	}






	/**
	 * Performs a write for a Fragment caller in three chained requests: check_valid at login.cgi,
	 * a token from data.ria?token=1, then the request JSON plus authID posted to webpost.cgi. The
	 * webpost reply is routed through constructSuccessResponse. No call happens unless the
	 * check_valid reply contains "remain", and failures of the token and webpost steps are silent
	 * apart from the onFinish callback.
	 */
	private void postData(final JSONObject request, final Fragment context, final int reqId) {
		final Fragment fragment = context;
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		RequestParams params = new RequestParams();
		// check_valid carries the full session cookie pair saved by loginCheck.
		params.put("check_valid", Globals.SESSION_ID);
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.post("login.cgi", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject jsonObject) {
				try {
					writeDataToLogFile("B1 Check Valid\nlogin.cgi\n"+jsonObject.toString());
					if (jsonObject.has("remain")) {
						// checkCRUDRequest is repeated before each step, so the MainActivity
						// timers restart for every request of the chain, not just the first.
						checkCRUDRequest(requestNumber);
						try {
							Client.get("data.ria?token=1", null,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
															  Header[] headers, byte[] responseBody) {
											writeDataToLogFile("B1 Token\ndata.ria?token=1\n");
											String authID = new String(responseBody);
											try {
												// put replaces any authID already in the caller's
												// object, so reusing the same JSONObject always
												// sends the newest token.
												request.put("authID", authID);
												StringEntity jsonEntity = new StringEntity(request.toString(), HTTP.UTF_8);
												jsonEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
												checkCRUDRequest(requestNumber);
												Client.postRequest(context.getActivity(), "webpost.cgi", jsonEntity, "application/json",
														new AsyncHttpResponseHandler() {

															@Override
															public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
																try {
																	String responseString = new String(responseBody);
																	JSONObject jsonObject = new JSONObject(responseString);
																	Log.i("设置的时间是",jsonObject.toString());
																	// The HTTP status is added to the reply before
																	// routing, e.g. {"cmd_status":"Done"} becomes
																	// {"cmd_status":"Done","statusCode":200}.
																	// constructSuccessResponse then rewrites cmd_status
																	// to "success".
																	jsonObject.put("statusCode", statusCode);
																	writeDataToLogFile("B1 Webpost\nwebpost.cgi\n"+jsonObject.toString());
																	constructSuccessResponse(jsonObject, fragment, requestNumber);
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}

															// onFinish runs after both success and failure of
															// the webpost. For the ids listed in callBack the
															// caller therefore always receives 0 as well, after
															// the routed reply on success or alone on failure.
															@Override
															public void onFinish() {
																callBack(fragment, requestNumber);
															}

															@Override
															public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

															}
														});
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int statusCode,
															  Header[] headers, byte[] responseBody,
															  Throwable error) {
											
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, JSONObject error) {
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});
	}






	/**
	 * Activity form of postData with the same check_valid, token and webpost chain. The webpost
	 * reply is routed through callBackResponse, and callBack(Activity) runs when the post
	 * finishes.
	 */
	private void postData(final JSONObject request, final Activity context, final int reqId) {
		final Activity activity = context;
		activityReference = activity;
		final int requestNumber = reqId;
		RequestParams params = new RequestParams();
		params.put("check_valid", Globals.SESSION_ID);
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);
		Client.post("login.cgi", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					writeDataToLogFile("B1 Check Valid\nlogin.cgi\n"+jsonObject.toString());
					if (jsonObject.has("remain")) {
						checkCRUDRequest(requestNumber);
						try {
							Client.get("data.ria?token=1", null, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
											writeDataToLogFile("B1 Token\ndata.ria?token=1\n");
											String authID = new String(responseBody);
											try {
												request.put("authID", authID);
												StringEntity jsonEntity = new StringEntity(request.toString(), HTTP.UTF_8);
												jsonEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
												checkCRUDRequest(requestNumber);
												Client.postRequest(activity, "webpost.cgi", jsonEntity, "application/json",
														new AsyncHttpResponseHandler() {
															@Override
															public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
																 String responseString;
																try {
																	responseString = new String(responseBody);
																	JSONObject jsonObject = new JSONObject(responseString);
																	Log.i("设置的时间是",jsonObject.toString());
																	jsonObject.put("statusCode", statusCode);
																	writeDataToLogFile("B1 Webpost\nwebpost.cgi\n"+jsonObject.toString());
																	// callBackResponse has its own id table; it differs
																	// from constructSuccessResponse for ids 0, 1, 1025,
																	// 1026 and 1031.
																	callBackResponse(jsonObject, activity, requestNumber);
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
															@Override
															public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
															}
															@Override
															public void onFinish() {
																callBack(activity, requestNumber);
															}
														});
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
											
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject error) {
				alertOnRequestFailure(statusCode, activityReference, requestNumber);
			}
		});
	}
	
	
	

	/**
	 * Sends the integer 0 to the fragment for eight write ids, the same ids showAlertDialog
	 * exempts from the session dialog apart from 65, 68 and 1122. Other ids get nothing. It also
	 * makes the fragment the shared communicator.
	 */
	private void callBack(Fragment context, int reqId) {
		communicator = (PluginCommunicator) context;
		switch (reqId) {
		case 1015:
			communicator.objectHandler(0, reqId);
			break;
		case 1018:
			communicator.objectHandler(0, reqId);
			break;
		case 1019:
			communicator.objectHandler(0, reqId);
			break;
		case 1021:
			communicator.objectHandler(0, reqId);
			break;
		case 1047:
			communicator.objectHandler(0, reqId);
			break;
		case 1049:
			communicator.objectHandler(0, reqId);
			break;
		case 10472:
			communicator.objectHandler(0, reqId);
			break;
		case 10491:
			communicator.objectHandler(0, reqId);
			break;
		default:
			break;
		}

	}

	/**
	 * Activity form of callBack with the same eight ids. It likewise makes the activity the shared
	 * communicator before sending 0.
	 */
	private void callBack(Activity context, int reqId) {
		communicator = (PluginCommunicator) context;
		switch (reqId) {
		case 1015:
			communicator.objectHandler(0, reqId);
			break;
		case 1018:
			communicator.objectHandler(0, reqId);
			break;
		case 1019:
			communicator.objectHandler(0, reqId);
			break;
		case 1021:
			communicator.objectHandler(0, reqId);
			break;
		case 1047:
			communicator.objectHandler(0, reqId);
			break;
		case 1049:
			communicator.objectHandler(0, reqId);
			break;
		case 10472:
			communicator.objectHandler(0, reqId);
			break;
		case 10491:
			communicator.objectHandler(0, reqId);
			break;
		default:
			break;
		}

	}

	/**
	 * Normalizes a reply and routes it to a Fragment caller by request id. cmd_status "Done"
	 * becomes "success" and any other present value becomes "failure", while a missing key is
	 * printed and left as is. The communicator is the fragment when one is given, otherwise
	 * mPluginCommunicator. SIM ids turn the reply into a SIMCardLock with a screen id, ids 1025
	 * and 1026 may start send-status polling, and unlisted ids are dropped.
	 */
	private void constructSuccessResponse(JSONObject jsonObject, Fragment context, int reqId) {
		final Fragment fragment = context;
		final int requestNumber = reqId;

		if (jsonObject != null) {
			try {
				if (jsonObject.getString("cmd_status").equals("Done"))
					jsonObject.put("cmd_status", "success");
				else
					jsonObject.put("cmd_status", "failure");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// With a null fragment every case below uses mPluginCommunicator, so that field must have
		// been set by setLanguages(Activity) or a getLanguages call beforehand.
		if (fragment != null) {
			communicator = (PluginCommunicator) context;
		} else {
			communicator = mPluginCommunicator;
		}
		switch (requestNumber) {
		// Id 1040 always goes to mPluginCommunicator, whichever fragment was passed.
		case 0:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 900:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1002:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1004:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1006:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1007:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1009:
			// Id 1009: sim_stus "1" gives screen 17, "3" gives 15, and anything else 0. A reply
			// without sim_stus throws, is printed, and nothing is delivered.
			SIMCardLock sLock1 = new SIMCardLock();
			if (jsonObject != null) {
				try {

					if (jsonObject.getString("sim_stus").equals("1"))
						sLock1.setSimFragmentId(17);
					else if (jsonObject.getString("sim_stus").equals("3"))
						sLock1.setSimFragmentId(15);
					else
						sLock1.setSimFragmentId(0);
					communicator.objectHandler(sLock1, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1010:
			SIMCardLock sLockUnlock = new SIMCardLock();
			if (jsonObject != null) {
				try {

					if (jsonObject.getString("sim_stus").equals("1"))
						sLockUnlock.setSimFragmentId(17);
					else if (jsonObject.getString("sim_stus").equals("3"))
						sLockUnlock.setSimFragmentId(15);
					else
						sLockUnlock.setSimFragmentId(0);
					communicator.objectHandler(sLockUnlock, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1011:
			SIMCardLock sLock2 = new SIMCardLock();
			if (jsonObject != null) {
				try {
					// Id 1011: every sim_stus other than "3" gives screen 17, and "3" gives 0.
					if (!jsonObject.getString("sim_stus").equals("3"))
						sLock2.setSimFragmentId(17);
					else
						sLock2.setSimFragmentId(0);
					communicator
							.objectHandler(sLock2, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1012:
			SIMCardLock sLockPin = new SIMCardLock();
			if (jsonObject != null) {
				try {

					// Id 1012: sim_stus "0" gives screen 14, "3" gives 15, and anything else 0.
					if (jsonObject.getString("sim_stus").equals("0"))
						sLockPin.setSimFragmentId(14);
					else if (jsonObject.getString("sim_stus").equals("3"))
						sLockPin.setSimFragmentId(15);
					else
						sLockPin.setSimFragmentId(0);
					communicator.objectHandler(sLockPin, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case 1013:
			SIMCardLock sLockStatus = new SIMCardLock();
			if (jsonObject != null) {
				try {
					// Id 1013: status "1" with result "9" or "10" and sim_stus "1" gives screen 0.
					// cmd_status "success", which was "Done" before the rewrite above, with status
					// and sim_stus both "3" gives 15. Any other combination delivers the
					// SIMCardLock with its screen id unset.
					if (jsonObject.getString("status").equals("1")
							&& jsonObject.getString("result").equals("9")
							&& jsonObject.getString("sim_stus").equals("1"))
						sLockStatus.setSimFragmentId(0);
					else if (jsonObject.getString("status").equals("1")
							&& jsonObject.getString("result").equals("10")
							&& jsonObject.getString("sim_stus").equals("1"))
						sLockStatus.setSimFragmentId(0);
					else if (jsonObject.getString("cmd_status").equals("success")
							&& jsonObject.getString("status").equals("3")
							&& jsonObject.getString("sim_stus").equals("3"))
						sLockStatus.setSimFragmentId(15);
					communicator.objectHandler(sLockStatus, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1024:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1025:
			// Id 1025 is reached twice. The first time, with isSMSSent false, it starts polling
			// through getSentSMSStatus and delivers nothing. When polling finishes it sets the
			// flag and calls back in, and this branch then clears the flag and delivers the poll
			// reply.
			if(!isSMSSent)
				getSentSMSStatus(context, requestNumber);
			else {
				isSMSSent = false;
				communicator.objectHandler(jsonObject, requestNumber);
			}
			break;
		case 1026:
			// Id 1026 follows the same two-pass poll-then-deliver sequence as 1025.
			if(!isSMSSent)
				getSentSMSStatus(context, requestNumber);
			else {
				isSMSSent = false;
				communicator.objectHandler(jsonObject, requestNumber);
			}
			break;
		case 1027:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1028:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1032:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1034:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1035:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1036:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1038:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1039:
			if (fragment == null) {
				communicator.objectHandler(jsonObject, requestNumber);
			} else {
				communicator.objectHandler(jsonObject, requestNumber);
			}
			break;
		case 1040:
			mPluginCommunicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1042:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1043:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1322:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1456:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 5678:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 10351:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		default:
			break;
		}
	}

	/**
	 * Activity counterpart of constructSuccessResponse with the same cmd_status rewrite and SIM
	 * mappings. Ids 0 and 1 always go to mPluginCommunicator. 1025 is delivered at once without
	 * polling, 1026 is delivered only when isSMSSent is already true (and the flag is not
	 * cleared), and 1031 is routed here only.
	 */
	private void callBackResponse(JSONObject jsonObject, Activity context, int reqId) {
		final Activity fragment = context;
		final int requestNumber = reqId;

		if (jsonObject != null) {
			try {
				if (jsonObject.getString("cmd_status").equals("Done"))
					jsonObject.put("cmd_status", "success");
				else
					jsonObject.put("cmd_status", "failure");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (fragment != null) {
			communicator = (PluginCommunicator) context;
		} else {
			communicator = mPluginCommunicator;
		}
		switch (requestNumber) {
		case 0:
			// Ids 0 and 1 bypass the activity passed in and use mPluginCommunicator even when that
			// activity is not null.
			mPluginCommunicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1:
			mPluginCommunicator.objectHandler(jsonObject, requestNumber);
			break;
		case 900:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1002:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1004:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1006:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1007:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1009:
			SIMCardLock sLock1 = new SIMCardLock();
			if (jsonObject != null) {
				try {

					if (jsonObject.getString("sim_stus").equals("1"))
						sLock1.setSimFragmentId(17);
					else if (jsonObject.getString("sim_stus").equals("3"))
						sLock1.setSimFragmentId(15);
					else
						sLock1.setSimFragmentId(0);
					communicator.objectHandler(sLock1, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1010:
			SIMCardLock sLockUnlock = new SIMCardLock();
			if (jsonObject != null) {
				try {

					if (jsonObject.getString("sim_stus").equals("1"))
						sLockUnlock.setSimFragmentId(17);
					else if (jsonObject.getString("sim_stus").equals("3"))
						sLockUnlock.setSimFragmentId(15);
					else
						sLockUnlock.setSimFragmentId(0);
					communicator.objectHandler(sLockUnlock, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1011:
			SIMCardLock sLock2 = new SIMCardLock();
			if (jsonObject != null) {
				try {
					if (!jsonObject.getString("sim_stus").equals("3"))
						sLock2.setSimFragmentId(17);
					else
						sLock2.setSimFragmentId(0);
					communicator
							.objectHandler(sLock2, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1012:
			SIMCardLock sLockPin = new SIMCardLock();
			if (jsonObject != null) {
				try {

					if (jsonObject.getString("sim_stus").equals("0"))
						sLockPin.setSimFragmentId(14);
					else if (jsonObject.getString("sim_stus").equals("3"))
						sLockPin.setSimFragmentId(15);
					else
						sLockPin.setSimFragmentId(0);
					communicator.objectHandler(sLockPin, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case 1013:
			SIMCardLock sLockStatus = new SIMCardLock();
			if (jsonObject != null) {
				try {
					if (jsonObject.getString("status").equals("1")
							&& jsonObject.getString("result").equals("9")
							&& jsonObject.getString("sim_stus").equals("1"))
						sLockStatus.setSimFragmentId(0);
					else if (jsonObject.getString("status").equals("1")
							&& jsonObject.getString("result").equals("10")
							&& jsonObject.getString("sim_stus").equals("1"))
						sLockStatus.setSimFragmentId(0);
					else if (jsonObject.getString("cmd_status").equals("success")
							&& jsonObject.getString("status").equals("3")
							&& jsonObject.getString("sim_stus").equals("3"))
						sLockStatus.setSimFragmentId(15);
					communicator.objectHandler(sLockStatus, requestNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1024:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1025:
			// No send-status polling for 1025 on this path; the webpost reply itself is delivered.
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1026:
			// When isSMSSent is false the reply for 1026 is dropped, and nothing starts polling on
			// this path.
			if (!isSMSSent)
				break;
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1027:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1028:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1031:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1032:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1034:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1035:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1036:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1038:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1039:
			if (fragment == null) {
				communicator.objectHandler(jsonObject, requestNumber);
			} else {
				communicator.objectHandler(jsonObject, requestNumber);
			}
			break;
		case 1040:
			mPluginCommunicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1042:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1043:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1322:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 1456:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 5678:
			communicator.objectHandler(jsonObject, requestNumber);
			break;
		case 10351:
			communicator.objectHandler(jsonObject, requestNumber);
			break;

		default:
			break;
		}
	}

	/**
	 * Resets MainActivity timers for a request. restartHandler runs for ids that
	 * Miscellaneous.isCRUDRequest accepts, and restartHandlerForSession runs for every id except
	 * 995 and 996. Both are skipped unless activityReference is a MainActivity, which includes the
	 * case where it is still null.
	 */
	private void checkCRUDRequest(int reqId) {
		if (Miscellaneous.isCRUDRequest(reqId)
				&& activityReference instanceof MainActivity) {
			((MainActivity) (activityReference)).restartHandler();
		}
		if (reqId != 995 && reqId != 996
				&& activityReference instanceof MainActivity)
			((MainActivity) (activityReference)).restartHandlerForSession();
	}

	/**
	 * The first parameter receives the HTTP status code from every caller. 401 shows the
	 * session-expired message and 0 the router-configuration-changed message, both leading to
	 * LoginScreen. Every other status is ignored. context.getString runs before showAlertDialog
	 * checks anything, so a null context throws even for exempt request ids.
	 */
	private void alertOnRequestFailure(int reqId, Activity context,
			int requestNumber) {
		switch (reqId) {
		case 401:
			showAlertDialog(new Intent(context, LoginScreen.class), context
					.getString(R.string.login_session_expired), context,
					requestNumber);
			break;
		case 0:
			showAlertDialog(new Intent(context, LoginScreen.class), context
					.getString(R.string.router_config_changed), context,
					requestNumber);
			break;
		default:
			break;
		}
	}

	private void showAlertDialog(final Intent intent, String message,
			final Activity context, final int requestNumber) {
		// These requests handle session/login failures themselves
		if (requestNumber == 68
				|| requestNumber == 65
				|| requestNumber == 1019
				|| requestNumber == 1018
				|| requestNumber == 1015
				|| requestNumber == 1047
				|| requestNumber == 10472
				|| requestNumber == 1021
				|| requestNumber == 1049
				|| requestNumber == 10491
				|| requestNumber == 1122) {
			return;
		}
		// Dialogs are shown only over MainActivity, never over one that is finishing, and never
		// while the previous static dialog is still showing.
		if (context instanceof MainActivity) {
			if (context.isFinishing())
				return;
			if (alertDialog != null && alertDialog.isShowing())
				return;

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.Alert));
			builder.setMessage(message);
			// Not cancelable, so the only way out is OK, which starts LoginScreen and finishes the
			// current activity.
			builder.setCancelable(false);
			builder.setPositiveButton(context.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							context.startActivity(intent);
							context.finish();
						}
					});
			// Kept in the static field so the next failure can see that a dialog is already up.
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Each log entry starts with Miscellaneous.getDate() on its own line, followed by the caller's
	 * label, endpoint and optional body.
	 */
	private void writeDataToLogFile(String logData) {
		FileOperations.saveLogData(Miscellaneous.getDate() + "\n" + logData);
	}

	/**
	 * Parses text in the pattern yyyy-MM-dd HH:mm:ss. Using a ParsePosition means a mismatch
	 * returns null instead of throwing ParseException, and any text after the matched part is
	 * ignored.
	 */
	public static Date stringToDate(String dateString) {
		ParsePosition position = new ParsePosition(0);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateD = dateFormat.parse(dateString, position);
		return dateD;
	}

	/**
	 * Appends wifi.MAC_Filter slots from an already fetched get_wifi_cfg reply to the caller's
	 * list, parsing the same way as the single-band branch of getMACFilterData but skipping mode
	 * entirely. On any exception the context is cast to MainActivity to cancel its loading screen,
	 * so it must be one.
	 */
	public void get2g_MAC_Filter(boolean baseview, Activity context, JSONObject jsonObject, final ArrayList<MacFilter> macFilterList) {
		JSONObject macFilterJsonObject;
		try {
			macFilterJsonObject = jsonObject.getJSONObject("wifi").getJSONObject(
					"MAC_Filter");
			MacFilter macFilterData;
			Iterator<String> iterator = macFilterJsonObject.keys();

			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals("mode")) {

				} else {

					macFilterData = new MacFilter();
					if (macFilterJsonObject.getString(key) != null
							&& !"".equals(macFilterJsonObject.getString(key))) {

						// A key shorter than five characters other than mode makes substring
						// throw, which stops the scan and cancels the loading screen; entries
						// added before that stay in the caller's list.
						if (key.substring(0, 5).equals("x_mac")) {
							macFilterData.setxMac(key);
							macFilterData.setMacAddress(macFilterJsonObject
									.getString(key));
						}
						if (macFilterData.getMacAddress() != null
								&& !"".equals(macFilterData.getMacAddress()))
							macFilterList.add(macFilterData);

					}

				}

			}

		} catch (Exception e) {
			((MainActivity) (context)).cancelLoadingScreen();
			e.printStackTrace();
		}

	}

	/**
	 * Sets the router language for a Fragment caller. It fetches a token from data.ria with
	 * token=1 and then posts {"authID":token,"FileID":1,"DEVICE":"{\"language\":N}"} to
	 * webpost.cgi. Either outcome reaches the fragment through constructSuccessResponse. There is
	 * no check_valid step and no checkCRUDRequest call here.
	 */
	@Override
	public void setLanguages(Fragment context, final int language,
			final int requestNumber) {
		communicator = (PluginCommunicator) context;
		final Fragment fragment = context;
		activityReference = context.getActivity();
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		RequestParams params = new RequestParams();
		params.put("token", "1");

		Client.get("data.ria", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				// A success callback with a status other than 200 sends nothing, not even a
				// failure notice.
				if (statusCode == 200) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("authID", response);
						jsonObject.put("FileID", 1);
						JSONObject obj = new JSONObject();
						obj.put("language", language);
						// DEVICE is stored as a JSON string rather than a nested object, e.g.
						// language 2 gives the value "{\"language\":2}".
						jsonObject.put("DEVICE", obj.toString());
						StringEntity jsonEntity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
						jsonEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
						Client.postRequest(context.getActivity(), "webpost.cgi", jsonEntity, "application/json",
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
										if (statusCode == 200) {
											JSONObject jsonObject = new JSONObject();
											try {
												jsonObject.put("status", "success");
												// The object has no cmd_status, so
												// constructSuccessResponse only prints the
												// normalization error and routes
												// {"status":"success"} by id.
												constructSuccessResponse(jsonObject, fragment, requestNumber);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("status", error.getMessage().toString());
											constructSuccessResponse(jsonObject, fragment, requestNumber);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				throwable.getMessage();
				writeDataToLogFile("B1 Network Fail\ndata.ria?FileID=16&sect_name=NWSTAT\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});
	}

	/**
	 * Activity form of setLanguages. It makes the activity the mPluginCommunicator and routes
	 * replies with a null fragment, so every id resolves to that communicator. The success reply
	 * also carries the requested language under "count".
	 */
	@Override
	public void setLanguages(Activity context, final int language,
			final int requestNumber) {
		mPluginCommunicator = (PluginCommunicator) context;
		activityReference = context;
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		RequestParams params = new RequestParams();
		params.put("token", "1");
		Client.get("data.ria", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				if (statusCode == 200) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("authID", response);
						jsonObject.put("FileID", 1);
						JSONObject obj = new JSONObject();
						obj.put("language", language);
						jsonObject.put("DEVICE", obj.toString());
						StringEntity jsonEntity = new StringEntity(
								jsonObject.toString(), HTTP.UTF_8);
						jsonEntity.setContentType(new BasicHeader(
								HTTP.CONTENT_TYPE, "application/json"));
						Client.postRequest(context, "webpost.cgi", jsonEntity,
								"application/json",
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										if (statusCode == 200) {
											JSONObject jsonObject = new JSONObject();
											try {
												jsonObject
														.put("status", "success");
												// Echoes the requested language back, e.g. language
												// 1 gives {"status":"success","count":1}.
												jsonObject.put("count", language);
												constructSuccessResponse(
														jsonObject, null,
														requestNumber);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] responseBody, Throwable error) {
										JSONObject jsonObject = new JSONObject();
										try {
											jsonObject.put("status", error
													.getMessage().toString());
											constructSuccessResponse(
													jsonObject, null,
													requestNumber);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				throwable.getMessage();
				writeDataToLogFile("B1 Network Fail\ndata.ria?FileID=16&sect_name=NWSTAT\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});

	}

	/**
	 * Reads the DEVICE section as text, parses it to JSON and routes it with a null fragment, so
	 * the Activity registered as mPluginCommunicator here receives it. A body that is not JSON is
	 * printed and nothing is delivered.
	 */
	@Override
	public void getLanguages(Activity context, int reqId) {

		mPluginCommunicator = (PluginCommunicator) context;
		activityReference = context;
		final int requestNumber = reqId;
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);

		RequestParams params = new RequestParams();
		// The same data.ria?FileID=1&sect_name=DEVICE query as checkAutoLogout, built as request
		// parameters here.
		params.put("FileID", "1");
		params.put("sect_name", "DEVICE");

		Client.get("data.ria", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						constructSuccessResponse(jsonObject, null,
								requestNumber);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				throwable.getMessage();
				writeDataToLogFile("B1 Network Fail\ndata.ria\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});
	}

	@Override
	public void getLanguages(Fragment context, int reqId) {
		// Registers the fragment as mPluginCommunicator as well as routing to it, so later
		// null-fragment routes and id 1040 also reach this fragment.
		mPluginCommunicator = (PluginCommunicator) context;
		final Fragment fragment = context;
		activityReference = context.getActivity();
		final int requestNumber = reqId;
		if (!(Globals.COOKIE.equals("")))
			Client.addHeader("Cookie", Globals.COOKIE);
		checkCRUDRequest(requestNumber);

		RequestParams params = new RequestParams();
		params.put("FileID", "1");
		params.put("sect_name", "DEVICE");

		Client.get("data.ria", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// The fragment is passed, so all ids except 1040 go to it through the
						// communicator field; 1040 uses mPluginCommunicator, set to the same
						// fragment above.
						constructSuccessResponse(jsonObject, fragment,
								requestNumber);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				throwable.getMessage();
				writeDataToLogFile("B1 Network Fail\ndata.ria\n" + throwable.getLocalizedMessage());
				alertOnRequestFailure(statusCode, activityReference,
						requestNumber);
			}
		});

	}
}
