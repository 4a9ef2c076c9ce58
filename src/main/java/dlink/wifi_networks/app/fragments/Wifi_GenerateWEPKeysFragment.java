/*
 * Lets the user derive up to four WEP keys from a passphrase, pick one, and submit it to the
 * device through the plugin interface. When the view is created, fillData asks for the current WEP
 * settings with request code 1016, and objectHandler puts the stored key into its slot. The
 * Generate button hashes the passphrase into chained MD5 keys whose lengths follow the keys flags,
 * which the radio groups set. The apply button checks that the selected slot has a key, asks for
 * confirmation, then postData sends a wifi_ap JSON with code 1019. SSID and hidden come from
 * Globals when data loads and are sent back unchanged on submit.
 */
package dlink.wifi_networks.app.fragments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class Wifi_GenerateWEPKeysFragment extends BaseFragment implements ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, View.OnClickListener,PluginCommunicator {

	private RadioGroup group1, group2, group3, group4;
	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4;
	private Button generate_wep;
	private EditText wep_passphrase;
	private TextView result1, result2, result3, result4;
	private ActionBar mActionBar;
	private CustomAsyncTask asyncTask;
	private View view;
	/**
	 * One flag per key slot, in the same order as result1..result4 and the generateKeys loop: true
	 * gives a 64-bit key (10 hex chars), false a 128-bit key (26 hex chars). Slot 2 starts as
	 * 64-bit.
	 */
	private boolean[] keys = { false, true, false, false };
	/**
	 * Static, so this value is shared by all instances; holds either the key loaded from the
	 * device or the key last chosen for submit.
	 */
	private static String wep_password = "";
	private static String passphrase;
	private static boolean getData;
	private boolean enableCheckedChange = false;
	private static String SSID = "";
	/**
	 * Zero-based slot of the selected key. It is read from the device on load and sent back as a
	 * string on submit.
	 */
	private int wep_key_index = 0;
	/**
	 * SSID visibility copied from Globals.SSID_VISIBILITY on load and echoed unchanged in the
	 * submitted JSON.
	 */
	private int hidden = 0;
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.wep_generation_keys, container, false);
		// Keeps Globals.visible in step with the system UI visibility while this view is shown.
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Globals.visible = visibility;
			}
		});
		TextView textView = (TextView) view
				.findViewById(R.id.WEPscreen_ssid);
		textView.setText(getString(R.string.connected_to_colon)
				+ WifiSsid.getWIFISSID(getActivity()));
		textView.setTextColor(Color.parseColor("#027b98"));
		wep_passphrase = (EditText) view
				.findViewById(R.id.WEPpassphrase_value);
		result1 = (TextView) view
				.findViewById(R.id.generated_wep_key1);
		result2 = (TextView) view
				.findViewById(R.id.generated_wep_key2);
		result3 = (TextView) view
				.findViewById(R.id.generated_wep_key3);
		result4 = (TextView) view
				.findViewById(R.id.generated_wep_key4);
		generate_wep = (Button) view
				.findViewById(R.id.generate_wep);
		group1 = (RadioGroup) view
				.findViewById(R.id.wep_radioGroup1);
		group2 = (RadioGroup) view
				.findViewById(R.id.wep_radioGroup2);
		group3 = (RadioGroup) view
				.findViewById(R.id.wep_radioGroup3);
		group4 = (RadioGroup) view
				.findViewById(R.id.wep_radioGroup4);
		checkBox1 = (CheckBox) view
				.findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) view
				.findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) view
				.findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) view
				.findViewById(R.id.checkBox4);
		// Slot 1 is selected by default; objectHandler may move the selection once the device data
		// arrives.
		checkBox1.setChecked(true);

		// Each group only flips its own slot's flag and shows an alert. The keys already shown are
		// not recomputed, so the new length applies only on the next Generate.
		group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.key_128_1:
					alertOnBitChange();
					keys[0] = false;
					break;
				case R.id.key_64_1:
					alertOnBitChange();
					keys[0] = true;
					break;
				}
			}
		});
		group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.key_128_2:
					alertOnBitChange();
					keys[1] = false;
					break;
				case R.id.key_64_2:
					alertOnBitChange();
					keys[1] = true;
					break;
				}
			}
		});
		group3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.key_128_3:
					alertOnBitChange();
					keys[2] = false;
					break;
				case R.id.key_64_3:
					alertOnBitChange();
					keys[2] = true;
					break;
				}
			}
		});
		group4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.key_128_4:
					alertOnBitChange();
					keys[3] = false;
					break;
				case R.id.key_64_4:
					alertOnBitChange();
					keys[3] = true;
					break;
				}
			}
		});

		// All four checkboxes share onClick, which makes them behave as a single choice.
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		checkBox4.setOnClickListener(this);
		generate_wep.setOnClickListener(this);
		// Shows the inherited action-bar button as Apply; its clicks reach onActionbarItemSelected
		// under R.id.right.
		right.setVisibility(View.VISIBLE);
		right.setText(R.string.apply_actionbar);
		right.setEnabled(true);

		fillData();

		return view;
	}

	/**
	 * The dialog can only be dismissed; it does not undo the size change that follows it.
	 */
	private void alertOnBitChange() {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle("Alert");
		builder.setMessage(getString(R.string.key_type_change_message));
		builder.setCancelable(false);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void clearAll() {
		result1.setText("");
		result2.setText("");
		result3.setText("");
		result4.setText("");
	}

	@Override
	public void onActionbarItemSelected(View view) {
		super.onActionbarItemSelected(view);
		
		switch (view.getId()) {

		case R.id.right:
			// Because only one box is checked at a time, this in effect rejects an apply whose
			// selected slot has no key yet.
			if((checkBox1.isChecked() && result1.getText().toString().isEmpty())||
					(checkBox2.isChecked() && result2.getText().toString().isEmpty())||
					(checkBox3.isChecked() && result3.getText().toString().isEmpty())||
					(checkBox4.isChecked() && result4.getText().toString().isEmpty())){
				
				CustomDialog.showAlertDialog(getString(R.string.invalid_generate_keys),mainActivity);
				
			}else{
				// Only the OK button leads to postData; Cancel just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(getString(R.string.Alert));
				builder.setMessage(getString(R.string.basic_protection_confirmation));
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						postData();
					}
				});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
			break;

		}
	}

	/**
	 * Shows the loading screen; objectHandler cancels it when the 1016 reply arrives.
	 */
	private void fillData() {
		getData = true;
		mainActivity.startLoadingScreen();
		pluginInterface.getWEPSecurityData(this,1016);

	}

	/**
	 * The first checked box, in slot order, decides what is sent. If no box were checked,
	 * wep_password and wep_key_index would keep their last values.
	 */
	private void postData() {
		mainActivity.startLoadingScreen();
		JSONObject parentJsonObject = new JSONObject();
		JSONObject nestedJsonObject = new JSONObject();
		try {

			if (checkBox1.isChecked()) {
				wep_password = result1.getText().toString();
				wep_key_index = 0;
			} else if (checkBox2.isChecked()) {
				wep_password = result2.getText().toString();
				wep_key_index = 1;
			} else if (checkBox3.isChecked()) {
				wep_password = result3.getText().toString();
				wep_key_index = 2;
			} else if (checkBox4.isChecked()) {
				wep_password = result4.getText().toString();
				wep_key_index = 3;
			}
			nestedJsonObject.put("ssid", SSID);
			nestedJsonObject.put("hidden", hidden);
			nestedJsonObject.put("security", 2);
			nestedJsonObject.put("wpa_auth", "");
			nestedJsonObject.put("wpa_passphrase", "");
			nestedJsonObject.put("wep_key", wep_password);
			// The index is sent as a string; for example, slot 3 is sent as "2".
			nestedJsonObject.put("wep_key_index", String.valueOf(wep_key_index));

			parentJsonObject.put("AP1", nestedJsonObject);
			parentJsonObject.put("CfgType", "wifi_ap");

			mainActivity.removeAllHandlers();
			// The outcome comes back through objectHandler with request code 1019.
			pluginInterface.submitData(this,parentJsonObject,1019);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns lowercase hex. Each
	 * byte is masked with 0xFF to avoid sign extension and padded to two digits, so byte 0x0A
	 * becomes "0a" and the result is 32 characters long. It returns an empty string if MD5 is not
	 * available.
	 */
	public final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * A null or empty passphrase returns at once and leaves the key fields unchanged. With the
	 * default flags {false, true, false, false} and passphrase p: key1 is the first 26 hex chars
	 * of md5(p), key2 is the first 10 of md5(p + key1), and key3 is the first 26 of md5(p + key1 +
	 * key2). Keys past the fourth are computed but not shown.
	 */
	public void generateKeys(String string, boolean[] bits) {

		if (string == null) {
			string = "";
		}

		if (string.isEmpty()) {
			return;
		}

		String key = "";

		// Each key is derived from the passphrase followed by all previously generated keys
		for (int i = 0; i < bits.length; i++) {
			// On the first pass key is still empty, so key 1 is hashed from the passphrase alone.
			string = string + key;
			key = getSubStringBasedOnBit(md5(string), bits[i]);
			Log.i("key" + (i + 1), "     " + bits[i]);
			switch (i + 1) {
			case 1:
				result1.setText(key);
				break;
			case 2:
				result2.setText(key);
				break;
			case 3:
				result3.setText(key);
				break;
			case 4:
				result4.setText(key);
				break;
			}
		}

		enableCheckedChange = true;

	}

	/**
	 * Cuts the 32-character digest to 10 hex chars (40 bits) for a 64-bit key, or to 26 hex chars
	 * (104 bits) for a 128-bit key.
	 */
	private String getSubStringBasedOnBit(String md5, boolean bit) {
		if (bit) {
			return md5.substring(0, 10);
		} else {
			return md5.substring(0, 26);
		}
	}
	
	/**
	 * A checkbox click always leaves that box checked and clears the other three, so clicking the
	 * checked box does not deselect it.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.checkBox1:
			checkBox1.setChecked(true);
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			checkBox4.setChecked(false);
			break;

		case R.id.checkBox2:
			checkBox1.setChecked(false);
			checkBox2.setChecked(true);
			checkBox3.setChecked(false);
			checkBox4.setChecked(false);
			break;

		case R.id.checkBox3:
			checkBox1.setChecked(false);
			checkBox2.setChecked(false);
			checkBox3.setChecked(true);
			checkBox4.setChecked(false);
			break;
		case R.id.checkBox4:
			checkBox1.setChecked(false);
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			checkBox4.setChecked(true);
			break;

		case R.id.generate_wep:

			passphrase = wep_passphrase.getText().toString();
			if (passphrase == null) {
				passphrase = "";
			}

			if (passphrase.isEmpty()) {
				enableCheckedChange = false;
				CustomDialog.showAlertDialog(getString(R.string.generate_empty),
						mainActivity);
			} else {
				// Uses the current size flags, so keys are rebuilt at the lengths chosen in the
				// radio groups.
				generateKeys(passphrase, keys);
			}

			break;
		}
	}
	/**
	 * String responses are not used here; results from the plugin arrive through objectHandler.
	 */
	@Override
	public void responseHandler(String response, int requestCode) {

	}

	@Override
	public void handleToggleChange(int id, boolean state) {

	}

	@Override
	public void setAdapter(Spinner spinner, TextView textView) {

	}

	@Override
	public void handleDialog(String msg) {

	}

	/**
	 * Code 1016 carries the WifiSecuritySettings loaded by fillData. Code 1019 carries the Integer
	 * status of the submit from postData.
	 */
	@Override
	public void objectHandler(Object data, int requestCode) {
		switch (requestCode) {
		case 1016:
			if(data != null)
			{
				try{
					WifiSecuritySettings wifiSecuritySettings = (WifiSecuritySettings) data;
					// SSID and visibility come from Globals, not from the loaded settings object.
					SSID = Globals.DEVICE_WIFI_SSID;
					hidden = Globals.SSID_VISIBILITY;

					wep_password = wifiSecuritySettings.getWepKey();

					// An empty index keeps the previous wep_key_index, which is 0 on first load,
					// so the key goes into slot 1. An index of "2", for example, fills result3 and
					// checks box 3 in place of box 1. An index outside 0 to 3 fills no slot.
					if(!wifiSecuritySettings.getWepKeyIndex().equals(""))
					{
						wep_key_index = Integer.parseInt(wifiSecuritySettings.getWepKeyIndex());
					}

					switch (wep_key_index) {

					case 0:
						result1.setText(wep_password);
						checkBox1.setChecked(true);
						break;
					case 1:
						result2.setText(wep_password);
						checkBox1.setChecked(false);
						checkBox2.setChecked(true);
						break;
					case 2:
						result3.setText(wep_password);
						checkBox1.setChecked(false);
						checkBox3.setChecked(true);
						break;
					case 3:
						result4.setText(wep_password);
						checkBox1.setChecked(false);
						checkBox4.setChecked(true);
						break;

					}
				}catch (Exception excep)
				{
					// A bad cast or an index that does not parse lands here; the loading screen is
					// cancelled, and the line after the catch cancels it again.
					mainActivity.cancelLoadingScreen();
					excep.printStackTrace();
				}
			}
			mainActivity.cancelLoadingScreen();
			break;
		// A null data value or any status other than 0 leaves the user on this screen with no
		// message. A status of 0 sets the shared flags and switches to fragment 2.
		case 1019:
			mainActivity.cancelLoadingScreen();
			if(data!=null) {
				int check=(Integer)data;
				if (check == 0) {
					Globals.isOperationDone = true;
					WiFiScreenFragment.isFromMAC = false;
					WiFiScreenFragment.isFromClients = false;
					mainActivity.setFragment(2);
				}
			}
			break;
		}
	}

}
