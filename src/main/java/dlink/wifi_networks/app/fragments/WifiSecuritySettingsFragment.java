/*
 * Shows and edits the router's Wi-Fi security settings: SSID, visibility toggle, maximum clients,
 * protection mode and the WPA or WEP key. onCreateView builds three list views and the protection
 * spinner. fillData then asks pluginInterface for the current settings with request code 1016, and
 * objectHandler fills the rows from the returned WifiSecuritySettings. Edits come back from
 * CustomDialog into handleDialog and toggle changes into handleToggleChange. The apply button
 * validates the fields and calls postData, which sends a wifi_ap request with code 1018 and, on
 * its answer, sends the user to LoginScreen. The static security field and the wpa_auth string
 * carry the chosen protection and WPA mode between the spinner listeners, the response handler and
 * postData.
 */
package dlink.wifi_networks.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class WifiSecuritySettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator {

	/**
	 * Values used to build the submit request. wpa_auth holds the WPA mode as a decimal string,
	 * "5" or "4", set by the loaded settings or by the WPA mode spinner, and stays empty until one
	 * of those runs.
	 */
	private String SSID = "", hidden = "", wpa_auth = "", wpa_passphrase = "", wep_passphrase = "", wep_key_index = "";

	String[] wifiSecurityItems, protectionItems, protectionsListItems;
	ArrayList<ListModel> wifiSecurityModels, protectionModels, protectionsListModels;
	/**
	 * Cleared while the hide-SSID confirmation is open and set again by either dialog button, so
	 * further toggle changes are ignored until the user answers.
	 */
	boolean isSSIDVisisble = true;
	/**
	 * Gate for the confirmation dialogs. It is false during creation and whenever code sets the
	 * values, and turns true 500 ms after a load or a dialog edit, so callbacks fired by those
	 * updates do not ask the user to confirm.
	 */
	boolean isToEnableDialogs = false;

	ListView wifiSecurityList, protectionsListview, protectionsListoptions;
	BaseAdapter wifiSecurityadapter, protectionModeAdapter, protectionsListAdapter;

	View view;
	/**
	 * Static, so security (1, 2 or 3, which the spinner listener maps to no, basic and advanced
	 * protection) is shared by every instance of this fragment and outlives the view.
	 */
	private static boolean getData;
	private static int security;

	CustomAsyncTask asyncTask;
	/**
	 * 0 while the SSID is broadcast and 1 while it is hidden, matching the toggle being checked or
	 * unchecked; it is sent as the hidden parameter.
	 */
	private int hiddenSSID = 0;
	private WifiSecuritySettings wifiSecuritySettings;
	/**
	 * selectedPosition is the settings row last tapped, and ListId names the control that opened
	 * the current CustomDialog; handleDialog reads both to route the returned text.
	 */
	int selectedPosition, ListId;
	TextView protectionName, protectionValue, wepPassphrase, wepPassphraseValue, cipherTypeValue;
	private EditText pre_shared_key_value;
	Button generateWEP;
	LinearLayout protectionModes, wepProtectionModes;
	private static boolean generateWPAKey;
	private Spinner cipherTypeSpinner;

	Spinner protectionSpinner;

	private String TAG = "WifiSecurity2_4g";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.wifisecuritysettings, container, false);
		// Records the system UI visibility flags in Globals whenever they change while this view
		// is attached.
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility)
			{

				Globals.visible=visibility;
			}
		});
		// Dialogs stay off until objectHandler has loaded the current settings.
		isToEnableDialogs = false;
		wepPassphrase = (TextView) view.findViewById(R.id.wepPassphrase);
		wepPassphraseValue = (TextView) view.findViewById(R.id.wepPassphraseValue);
		TextView wifiSecuritySsid = (TextView) view.findViewById(R.id.wifisecurity_ssid);
		protectionValue = (TextView) view.findViewById(R.id.protectionValue);
		protectionName = (TextView) view.findViewById(R.id.protectionName);
		protectionSpinner = (Spinner) view.findViewById(R.id.protectionSpinner);
		pre_shared_key_value = (EditText) view.findViewById(R.id.pre_shared_key_value);
		pre_shared_key_value.setBackgroundResource(R.drawable.line);

		Button generatePreSharedKey = (Button) view.findViewById(R.id.generateNewKey);
		CheckBox show_pre_shared_key = (CheckBox) view.findViewById(R.id.show_pre_shared_key);
		wifiSecurityList = (ListView) view.findViewById(R.id.wifiSecuritySettings);
		protectionsListview = (ListView) view.findViewById(R.id.protectionsListview);

		protectionsListoptions = (ListView) view.findViewById(R.id.protectionsListoptions);
		wepProtectionModes = (LinearLayout) view.findViewById(R.id.wepProtectionModes);
		protectionModes = (LinearLayout) view.findViewById(R.id.protectionModes);
		cipherTypeSpinner = (Spinner) view.findViewById(R.id.cipherTypeSpinner);
		RelativeLayout cipherType_layout = (RelativeLayout) view.findViewById(R.id.cipherType_layout);
		cipherTypeValue = (TextView) view.findViewById(R.id.cipherTypeValue);

		wifiSecurityList.setOnItemClickListener(this);
		protectionsListview.setOnItemClickListener(this);
		protectionsListoptions.setOnItemClickListener(this);

		String ssid = getString(R.string.connected_to_colon);
		wifiSecuritySsid.setText(ssid + WifiSsid.getWIFISSID(getActivity()));
		wifiSecuritySsid.setTextColor(Color.parseColor("#027b98"));

		// Asks the plugin for a random WPA2 key. The answer arrives in objectHandler under request
		// code 1017 and replaces the text in the key field.
		generatePreSharedKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				generateWPAKey = true;
				JSONObject newWPAKey = new JSONObject();
				try {
					newWPAKey.put("cmd", "random_wpa2key");
					newWPAKey.put("CfgType", "wifi_genkey");
					pluginInterface.getNewWPAKey(WifiSecuritySettingsFragment.this, newWPAKey,1017);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Opens the edit dialog with the current key; ListId makes handleDialog write the result
		// back into this field rather than into a list row.
		pre_shared_key_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ListId = R.id.preSharedKey_layout;
				CustomDialog.openDialog(mainActivity, WifiSecuritySettingsFragment.this,
						getResources().getString(R.string.Pre_Shared_Key), pre_shared_key_value.getText().toString(),2, 15);
			}
		});


		// Switches between plain and masked display of the key and places the cursor after the
		// last character in both states.
		show_pre_shared_key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					pre_shared_key_value.setTransformationMethod(null);
					pre_shared_key_value.setSelection(pre_shared_key_value.getText().length());
				} else {
					pre_shared_key_value.setTransformationMethod(new PasswordTransformationMethod());
					pre_shared_key_value.setSelection(pre_shared_key_value.getText().length());
				}
			}
		});

		generateWEP = (Button) view.findViewById(R.id.generateWEPkeys);
		// The WEP key screen (fragment 18) opens only when Globals holds a non-empty SSID;
		// otherwise an alert is shown.
		generateWEP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(Globals.DEVICE_WIFI_SSID == null || Globals.DEVICE_WIFI_SSID.equals(""))
				{
					CustomDialog.showAlertDialog(mainActivity.getString(R.string.not_valid_ssid),mainActivity);
				}
				else
				mainActivity.setFragment(18);
			}
		});

		wifiSecurityModels = new ArrayList<ListModel>();
		wifiSecurityItems = getResources().getStringArray(R.array.wifiSecurity);

		// Row 0 is the editable SSID, row 1 the visibility toggle and row 2 the editable maximum
		// client count; any further array entries get a plain model. postData, onItemClick and
		// objectHandler read rows 0 to 2 by index, so the array's order must match these checks.
		for (int i = 0; i < wifiSecurityItems.length; i++) {
			ListModel list = new ListModel();
			if (i == 0) {
				list.setTextColor(Color.parseColor("#000000"));
				list.setEdittextVisible(true);
				list.setEdittextValueVisible(true);
				list.setEdittextName(wifiSecurityItems[i]);
			}

			if (i == 2) {
				list.setEdittextVisible(true);
				list.setEdittextValueVisible(true);
				list.setEdittextName(wifiSecurityItems[i]);
			}
			if (i == 1) {
				list.setNameVisible(true);
				list.setToggleVisible(true);
				list.setName(wifiSecurityItems[i]);
			}

			wifiSecurityModels.add(list);
		}

		wifiSecurityadapter = new ListAdapter(mainActivity, this, wifiSecurityModels);
		wifiSecurityModels.get(0).setAddLine(true);
		wifiSecurityList.setAdapter(wifiSecurityadapter);

		protectionModels = new ArrayList<ListModel>();
		protectionItems = getResources().getStringArray(R.array.advancedProtectionOptions);
		// This local model shadows the protectionModes layout field for the rest of this method;
		// the spinner listener in setProtectionSpinnerData uses the field.
		ListModel protectionModes = new ListModel();

		protectionModes.setSpinnerVisible(true);
		protectionModes.setNameVisible(true);
		protectionModes.setName(protectionItems[0]);
		protectionModes.setValueVisible(true);
		protectionModes.setAddLine(true);
		protectionModels.add(protectionModes);
		protectionModeAdapter = new ListAdapter(mainActivity, this, protectionModels);

		protectionsListview.setAdapter(protectionModeAdapter);

		// ProtectionsListView

		protectionsListModels = new ArrayList<ListModel>();
		protectionsListItems = getResources().getStringArray(R.array.advancedProtectionOptions1);

		// Each pass builds a new adapter over the same growing list, and the adapter from the last
		// pass is the one set on the view. Row 0 of this list shows the cipher text written by the
		// WPA mode spinner in setAdapter.
		for (int i = 0; i < protectionsListItems.length; i++) {

			ListModel protectionList = new ListModel();
			protectionList.setEdittextVisible(true);
			protectionList.setEdittextValueVisible(true);
			protectionList.setEdittextName(protectionsListItems[i]);
			protectionsListAdapter = new ListAdapter(mainActivity, this, protectionsListModels);
			protectionsListModels.add(protectionList);
		}

		protectionsListoptions.setAdapter(protectionsListAdapter);

		right.setVisibility(View.VISIBLE);
		right.setText(R.string.apply_actionbar);
		right.setEnabled(true);
		// The spinner needs its adapter before the response to fillData calls setSelection on it.
		setProtectionSpinnerData();
		fillData();

		return view;
	}

	/**
	 * Shows the loading screen and requests the current settings; objectHandler handles the reply
	 * under code 1016 and closes the loading screen.
	 */
	private void fillData() {

		getData = true;
		mainActivity.startLoadingScreen();
		pluginInterface.getWifiSecuritySettingsData(this,1016);
	}

	/**
	 * The option list depends on Globals.routerID: with 4 it has three entries including basic
	 * protection, otherwise two. Position 1 therefore means advanced protection on most routers
	 * but basic protection on router 4. The listener turns a position into the security code and
	 * shows either the WPA block (protectionModes) or the WEP block (wepProtectionModes). For
	 * example, on router 4, position 1 shows the WEP block and sets security to 2.
	 */
	private void setProtectionSpinnerData() {
		String[] array = null;
		if (Globals.routerID != 4)
			array = new String[]{getString(R.string.No_Protection), getString(R.string.Advanced_Protection)};
		else
			array = new String[]{getString(R.string.No_Protection), getString(R.string.Basic_Protection),
					getString(R.string.Advanced_Protection)};
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mainActivity, R.layout.simple_spinner_item, array);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		protectionSpinner.setAdapter(spinnerArrayAdapter);

		protectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				protectionValue.setText("");
				protectionValue.setBackgroundResource(R.drawable.line);
				protectionValue.setText(parent.getItemAtPosition(position).toString());
				if (Globals.routerID != 4) {
					protectionValue.setText("");
					protectionValue.setText(parent.getItemAtPosition(position).toString());

					switch (position) {

						case 0:
							// The confirmation appears only once dialogs are enabled, and the
							// views change regardless; Cancel in that dialog reselects the loaded
							// mode.
							if (isToEnableDialogs) {
								securitySettingsDialog(getString(R.string.no_protection_confirmation));
							}
							protectionModes.setVisibility(View.GONE);
							wepProtectionModes.setVisibility(View.GONE);
							security = 1;
							right.setVisibility(View.VISIBLE);
							break;
						case 1:
							protectionModes.setVisibility(View.VISIBLE);
							wepProtectionModes.setVisibility(View.GONE);
							security = 3;
							right.setVisibility(View.VISIBLE);
							break;
					}
				} else {
					switch (position) {

						case 0:
							protectionModes.setVisibility(View.GONE);
							wepProtectionModes.setVisibility(View.GONE);
							if (isToEnableDialogs) {
								securitySettingsDialog(getString(R.string.no_protection_confirmation));
							}
							security = 1;
							right.setVisibility(View.VISIBLE);
							break;
						case 1:
							protectionModes.setVisibility(View.GONE);
							wepProtectionModes.setVisibility(View.VISIBLE);
							security = 2;
							right.setVisibility(View.VISIBLE);
							break;

						case 2:
							protectionModes.setVisibility(View.VISIBLE);
							wepProtectionModes.setVisibility(View.GONE);
							security = 3;
							right.setVisibility(View.VISIBLE);
							break;

					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Validates the fields for the current security code before submitting. Codes 1 and 3 need a
	 * non-empty SSID of at most 32 characters, and code 3 also needs a key of 8 to 63 characters.
	 * Code 2 needs a non-null SSID and a WEP key. For example, a 7-character key under code 3
	 * shows the length alert and nothing is sent. Any other code does nothing.
	 */
	@Override
	public void onActionbarItemSelected(View v) {
		super.onActionbarItemSelected(v);

		if (v.getId() == R.id.right) {
			SSID = wifiSecurityModels.get(0).getEdittextValue();
			wpa_passphrase = pre_shared_key_value.getText().toString();
			wep_passphrase = wepPassphraseValue.getText().toString();

			switch (security) {
				case 1:
					if (SSID != null && !SSID.equals("") && SSID.length() <= 32) {
						mainActivity.removeAllHandlers();
						postData();
					} else {
						CustomDialog.showAlertDialog(mainActivity.getString(R.string.not_valid_ssid),mainActivity);
					}
					break;
				case 2:
					if (SSID != null) {
						if (wepPassphraseValue.getText().toString().isEmpty()){
							CustomDialog.showAlertDialog(getString(R.string.no_wep_passphrase),mainActivity);
						}else {
							mainActivity.removeAllHandlers();
							postData();
						}
					} else {
						CustomDialog.showAlertDialog(mainActivity.getString(R.string.not_valid_ssid),mainActivity);
					}
					break;
				case 3:
					if (SSID != null && !SSID.equals("") && SSID.length() <= 32) {
						if (!wpa_passphrase.equals("")) {
							if (wpa_passphrase.length() >= 8 && wpa_passphrase.length() <= 63) {
								mainActivity.removeAllHandlers();
								postData();
							} else {
								CustomDialog.showAlertDialog(mainActivity.getString(R.string.pre_shared_key_not_valid_length),mainActivity);
							}

						} else {
							CustomDialog.showAlertDialog(mainActivity.getString(R.string.pre_shared_key_not_valid),mainActivity);
						}
					} else {
						CustomDialog.showAlertDialog(mainActivity.getString(R.string.not_valid_ssid),mainActivity);
					}
					break;

			}
		}
	}

	/**
	 * Builds the wifi_ap request from the fields and blanks the keys that do not belong to the
	 * chosen security code. It stores the new SSID, password and type in Globals, then sends the
	 * request with code 1018. Globals are written before the parameters are built, so they hold
	 * the new values even if a later parse throws. Any exception is logged and ends the method
	 * without sending.
	 */
	private void postData() {
		Log.i(TAG, "postData-");
		mainActivity.removeAllHandlers();
		JSONObject postData = new JSONObject();
		JSONObject parameters = new JSONObject();
		try {

			SSID = wifiSecurityModels.get(0).getEdittextValue();
			switch (security) {

				case 1:
					security = 1;
					wpa_passphrase = "";
					wep_passphrase = "";
					wep_key_index = "";
					break;
				case 2:
					security = 2;
					wpa_passphrase = "";
					// The index comes from the tag objectHandler put on the WEP value view; if
					// that tag is not a String the cast throws and the catch skips the submit.
					wep_key_index = (String) wepPassphraseValue.getTag();
					wep_passphrase = wepPassphraseValue.getText().toString();

					break;
				case 3:
					security = 3;
					wpa_passphrase = pre_shared_key_value.getText().toString();
					wep_passphrase = "";
					wep_key_index = "";
					break;
			}
			// Row 2 holds the count as text, so it must parse as an int; a zero count stops the
			// submit with an alert.
			int macfilter_max = Integer.parseInt(wifiSecurityModels.get(2).getEdittextValue()); // Max
			// Associated Clients
			if (macfilter_max == 0) {
				CustomDialog.showAlertDialog(getString(R.string.max_clients_number_not_be_zero),mainActivity);
				return;
			}
			Globals.newWifiSSID = SSID;
			Globals.newWifiPassword = wpa_passphrase;
			Globals.newWifiPasswordType = security;

			// Work with escape chars

			parameters.put("ssid", StringEscapeUtils.unescapeJava(SSID));
			parameters.put("hidden", hiddenSSID);
			parameters.put("security", security);
			// wpa_auth must hold a number by now; an empty string makes parseInt throw, and the
			// catch ends the method without submitting.
			parameters.put("wpa_auth", Integer.parseInt(wpa_auth));
			// The key is sent in the four-characters-per-character form built by encodePwd, and
			// decodePwd reverses it on load.
			parameters.put("wpa_passphrase", encodePwd(wpa_passphrase));
			parameters.put("wep_key", wep_passphrase);
			parameters.put("wep_key_index", wep_key_index);
			parameters.put("mfilter_max", macfilter_max);

			postData.put("CfgType", "wifi_ap");
			postData.put("AP1", parameters);
			Log.i("授权码是-", "" + wpa_auth);
			mainActivity.startLoadingScreen();
			pluginInterface.submitData(this,postData,1018);
		} catch (Exception e) {
			Log.i(TAG, "Exception-" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Only taps on the settings list open a dialog: row 0 edits the SSID and row 2 the maximum
	 * clients. Row 1 is the toggle, and taps on the other two lists do nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		selectedPosition = position;
		if (parent.getId() == R.id.wifiSecuritySettings) {

			ListId = R.id.wifiSecuritySettings;
			if (position == 0) {
				ListModel model = wifiSecurityModels.get(position);
				CustomDialog.openDialog(mainActivity, this, model.getEdittextName(), model.getEdittextValue(), 1, 32);
			}
			if (position == 2) {
				ListModel model = wifiSecurityModels.get(position);
				CustomDialog.openDialog(mainActivity, this, model.getEdittextName(), model.getEdittextValue(), 3, 2);
			}
		}
	}

	/**
	 * Confirms hiding the SSID. OK sets hiddenSSID to 1 and unchecks the toggle. Cancel keeps the
	 * SSID broadcast, rechecks the toggle and refreshes the list. Both buttons mirror the choice
	 * into Globals.SSID_VISIBILITY.
	 */
	private void hiddenSSIDDialog(String msg) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mainActivity);
		alt_bld.setTitle(getString(R.string.Alert));
		alt_bld.setMessage(msg);
		alt_bld.setCancelable(false);
		alt_bld.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				hiddenSSID = 1;
				isSSIDVisisble = true;
				Globals.SSID_VISIBILITY = hiddenSSID;
				wifiSecurityModels.get(1).setChecked(false);
				dialog.dismiss();

			}
		});
		alt_bld.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				hiddenSSID = 0;
				isSSIDVisisble = true;
				Globals.SSID_VISIBILITY = hiddenSSID;
				wifiSecurityModels.get(1).setChecked(true);
				wifiSecurityadapter.notifyDataSetChanged();

			}
		});

		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * Confirms a switch to no protection. OK keeps the choice. Cancel restores the spinner from
	 * the loaded WifiSecuritySettings and the WPA mode row from wpa_auth, mapping "5" to position
	 * 0 and "4" to position 1, the same mapping objectHandler uses. Exceptions, such as one from
	 * an empty wpa_auth, are swallowed.
	 */
	private void securitySettingsDialog(String msg) {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(mainActivity);
		alt_bld.setTitle(getString(R.string.Alert));
		alt_bld.setMessage(msg);
		alt_bld.setCancelable(false);
		alt_bld.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});
		alt_bld.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					int noProtectionKamet = 0;
					switch (wifiSecuritySettings.getProtectionType()) {
						case 1:
							protectionSpinner.setSelection(noProtectionKamet);
							break;
						case 2:
							protectionSpinner.setSelection(1);
							break;
						case 3:
							// Advanced protection sits at position 1 in the two-option list and at
							// position 2 on router 4.
							protectionSpinner.setSelection(Globals.routerID != 4 ? 1 : 2);
							break;
					}
					if (Integer.parseInt(wpa_auth) == 5) {
						protectionModels.get(0).setSpinnerSelectionPosition(0);

					}
					if (Integer.parseInt(wpa_auth) == 4) {
						protectionModels.get(0).setSpinnerSelectionPosition(1);

					}
					wifiSecurityadapter.notifyDataSetChanged();
					protectionModeAdapter.notifyDataSetChanged();

				} catch (Exception e) {
				}

			}
		});

		AlertDialog alert = alt_bld.create();
		alert.show();

	}

	/**
	 * Called through ListAdapter.ListElementsHandler to give the WPA mode row its spinner and
	 * value label; router 3 gets its own mode list. Position 0 sets wpa_auth to "5" and position 1
	 * sets it to "4". Each selection also writes the matching cipher text into the first row of
	 * the protections list.
	 */
	@Override
	public void setAdapter(Spinner spinner, final TextView value) {
		String[] WPAModes = null;
		if (Globals.routerID != 3) {
			WPAModes = getResources().getStringArray(R.array.wpa_mode);
		} else {
			WPAModes = getResources().getStringArray(R.array.H1_WPA_Modes);
		}
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mainActivity, R.layout.simple_spinner_item, WPAModes);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				value.setText("");
				value.setText(parent.getItemAtPosition(position).toString());

				if (Globals.routerID == 3) {

					switch (position) {
						case 0:
							protectionsListModels.get(0).setEdittextValue(getString(R.string.H1_WPA_Cipher2));
							wpa_auth = "5";
							break;
						case 1:
							protectionsListModels.get(0).setEdittextValue(getString(R.string.H1_WPA_CipherMixed));
							wpa_auth = "4";
							break;
					}
				}

				// This switch runs for every router after the one above, so its cipher text is
				// what the row ends up showing.
				switch (position) {
					case 0:
						protectionsListModels.get(0).setEdittextValue("AES / TKIP");
						wpa_auth = "5";
						break;
					case 1:
						protectionsListModels.get(0).setEdittextValue("AES");
						wpa_auth = "4";
						break;
				}

				protectionsListAdapter.notifyDataSetChanged();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	/**
	 * Acts only after dialogs are enabled and while no hide-SSID confirmation is pending. Turning
	 * the toggle off opens that confirmation; turning it on marks the SSID as broadcast at once.
	 */
	@Override
	public void handleToggleChange(int position, boolean isChecked) {
		if (isToEnableDialogs) {
			if (isSSIDVisisble) {
				if (!isChecked) {
					isSSIDVisisble = false;
					hiddenSSIDDialog(getString(R.string.ssid_visibility_confirmation));
				} else {
					wifiSecurityModels.get(1).setChecked(true);
					hiddenSSID = 0;
					Globals.SSID_VISIBILITY = hiddenSSID;
					wifiSecurityadapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Receives text from CustomDialog and routes it by ListId. For the settings list it writes
	 * into the tapped row, also updating Globals.DEVICE_WIFI_SSID for row 0, and re-enables
	 * dialogs 500 ms later so the refresh does not trigger a confirmation. For the key field it
	 * replaces the text.
	 */
	@Override
	public void handleDialog(String value) {
		switch (ListId) {
			case R.id.wifiSecuritySettings:
				isToEnableDialogs = false;
				if (selectedPosition == 0)
					Globals.DEVICE_WIFI_SSID = value;
				wifiSecurityModels.get(selectedPosition).setEdittextValue(value);
				wifiSecurityadapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!isToEnableDialogs) {
							isToEnableDialogs = true;
						}
					}
				}, 500);

				break;
			case R.id.preSharedKey_layout:
				pre_shared_key_value.setText(value);
				break;
		}
	}

	@Override
	public void responseHandler(String response, int requestCode) {

	}

	/**
	 * Handles plugin answers by request code: 1016 carries the current settings, 1017 a newly
	 * generated WPA key, and 1018 the result of postData.
	 */
	@Override
	public void objectHandler(Object object, int requestCode) {

		switch (requestCode)
		{
			case 1016:
				if (object!=null)
				{
					try {

						// Kept in the field so the Cancel branch of securitySettingsDialog can
						// restore the protection type from it.
						wifiSecuritySettings = (WifiSecuritySettings) object;
						wifiSecurityModels.get(0).setEdittextVisible(true);
						wifiSecurityModels.get(0).setEdittextValueVisible(true);
						wifiSecurityModels.get(0).setEdittextValue(wifiSecuritySettings.getSSIDName());
						wifiSecurityModels.get(1).setToggleVisible(true);
						if (wifiSecuritySettings.getSSIDVisibility() == 0) {
							wifiSecurityModels.get(1).setChecked(true);
							hiddenSSID = 0;
						} else {
							wifiSecurityModels.get(1).setChecked(false);
							hiddenSSID = 1;
						}
						wifiSecurityModels.get(2).setEdittextValue(wifiSecuritySettings.getMaxClients());
						wifiSecurityModels.get(2).setEdittextVisible(true);
						wifiSecurityModels.get(2).setEdittextValueVisible(true);

						Globals.DEVICE_WIFI_SSID = wifiSecuritySettings.getSSIDName();
						Globals.SSID_VISIBILITY = wifiSecuritySettings.getSSIDVisibility();
						// Maps the stored protection type to a spinner position; the spinner
						// listener then shows the matching key block and sets security again.
						security = wifiSecuritySettings.getProtectionType();
						if (Globals.routerID != 4) {
							switch (security) {
								case 1:
									protectionSpinner.setSelection(0);
									break;
								case 3:
									protectionSpinner.setSelection(1);
									break;
							}
						} else {
							switch (security) {
								case 1:
									protectionSpinner.setSelection(0);
									break;
								case 2:
									protectionSpinner.setSelection(1);
									break;
								case 3:
									protectionSpinner.setSelection(2);
									break;
							}
						}
						Log.i("授权码是-", "" + wifiSecuritySettings.getWpaMode());

						// WPA mode 4 selects spinner position 1 and mode 5 position 0, the same
						// pairing setAdapter uses in the other direction.
						if (wifiSecuritySettings.getWpaMode() != null) {
							switch (wifiSecuritySettings.getWpaMode()) {
								case 4:
									wpa_auth = "4";
									protectionModels.get(0).setSpinnerSelectionPosition(1);
									break;
								case 5:
									wpa_auth = "5";
									protectionModels.get(0).setSpinnerSelectionPosition(0);
									break;
							}
						}
						// The stored key arrives in the four-digit-group form and is decoded here
						// before display.
						pre_shared_key_value
								.setText(decodePwd(wifiSecuritySettings.getPreSharedKey()));
						wepPassphraseValue.setText(wifiSecuritySettings.getWepKey());
						wepPassphraseValue.setTag(wifiSecuritySettings.getWepKeyIndex());

						wifiSecurityadapter.notifyDataSetChanged();
						protectionModeAdapter.notifyDataSetChanged();

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!isToEnableDialogs) {
									isToEnableDialogs = true;
								}
							}
						}, 500);


					} catch (Exception e) {
						// A failure while filling rows still closes the loading screen; the call
						// after the catch closes it again.
						mainActivity.cancelLoadingScreen();
						e.printStackTrace();
					}
				}

				mainActivity.cancelLoadingScreen();

				break;
			case 1017:

				if (object != null) {

					try {

						// Replaces the loaded settings object with the key response, so later
						// reads of wifiSecuritySettings, such as the Cancel branch of
						// securitySettingsDialog, see this object.
						wifiSecuritySettings = (WifiSecuritySettings) object;
						pre_shared_key_value.setText(wifiSecuritySettings.getNewWPAKey());
						CustomDialog.showToast(mainActivity,getString(R.string.Key_generated_successfully));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1018:

				// After a submit the user must log in again: OK in this non-cancelable dialog
				// opens LoginScreen and finishes the current activity.
				mainActivity.cancelLoadingScreen();
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.configuration_changed_part1) + "\n" + getString(R.string.configuration_changed_part2));

				builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(getActivity(), LoginScreen.class);
						startActivity(intent);
						getActivity().finish();
					}
				});

				AlertDialog alertUploadImage = builder.create();
				alertUploadImage.show();
				alertUploadImage.setCanceledOnTouchOutside(false);
				alertUploadImage.setCancelable(false);
				break;
		}
	}

	// Encodes each character of the passphrase as a group of four characters.
	private String encodePwd(String wpa_passphrase) {
		String str = "";
		StringBuilder mBuilder = new StringBuilder();
		int value = 0;
		// Each character's code point is written in decimal. The leading digits are kept, padded
		// to two places, and the last digit is replaced by its own code point. For example, 'A' is
		// 65, giving "0" + "6" + "53" = "0653", and '~' is 126, giving "12" + "54" = "1254". Code
		// points of four or more digits become "0000".
		for (int i = 0; i < wpa_passphrase.length(); i++) {
			value = wpa_passphrase.substring(i, i + 1).codePointAt(0);
			String s = value + "";
			if (s.length() == 1) {
				value = Integer.parseInt(value + "");
				str = "00" + s.codePointAt(value);
			} else if (s.length() == 2) {
				str = "0" + s.substring(0, 1) + s.substring(1, 2).codePointAt(0);
			} else if (s.length() == 3) {
				str = s.substring(0, 2) + s.substring(2, 3).codePointAt(0);
			} else {
				str = "0000";
			}
			mBuilder.append(str);
		}
		return mBuilder.toString();
	}

	/**
	 * Reverses encodePwd four characters at a time. The last two digits of a group are read as a
	 * character code to recover the original last digit, which is joined to the first two to form
	 * the full code. For example, in "0653", "53" gives '5', then "065" gives 'A'.
	 */
	private String decodePwd(String wpa_passphrase) {
		StringBuilder sbuilder = new StringBuilder();
		String str = "";
		ArrayList<String> aobj = new ArrayList<String>();
		for (int i = 0; i < wpa_passphrase.length(); i = i + 4) {
			if (i + 1 == wpa_passphrase.length() / 4) {
				aobj.add(wpa_passphrase.substring(i));
			} else {
				aobj.add(wpa_passphrase.substring(i, i + 4));
			}
		}
		for (int i = 0; i < aobj.size(); i++) {
			String reorder = aobj.get(i);
			String pri = a2S(reorder.substring(2, 4));
			str = a2S(reorder.substring(0, 2) + pri);
			sbuilder.append(str);
		}
		return sbuilder.toString();
	}

	/**
	 * Splits on spaces, parses each part as a decimal code and returns the character for the last
	 * part only; a part that is not a number throws NumberFormatException.
	 */
	public String a2S(String s) {
		String j = "";
		String p[] = s.split(" ");
		for (int i = 0; i < p.length; i++) {

			int intVal = Integer.parseInt(p[i]);
			j = "" + (char) intVal;
		}
		return j;
	}

}
