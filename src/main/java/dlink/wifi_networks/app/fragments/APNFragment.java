/*
 * Shows and edits a router's APN settings in two modes: the first and second rows of the
 * connectionMode array. onCreateView builds the row models and asks the plugin for the current
 * settings under request id 1003. objectHandler fills the rows from the returned APN object and
 * picks which lists are visible. The Apply action checks the input, then postData sends a JSON
 * object under id 1004, and a success reply fetches the settings again. The fields apn, uname,
 * pass, auth, selectedPosition and isManualAPNAvailable are shared by the list clicks, the spinner
 * listeners, the dialog callback and postData.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.APNList;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.APN;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own list click listener, ListAdapter row callback, server callback and plugin
 * callback, so every reply and user action comes back into this one object.
 */
public class APNFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator {

	private View view;
	LinearLayout settingsWrapper;
	ListView preferredSelectionListView, settingsListview, settingsListviewAuto, settingsListviewAutoSpinner;
	/**
	 * preferredSelection backs the mode radio list; settings backs the second-mode rows;
	 * settingsAuto and settingsAutoSpinner back the first-mode username/password rows and their
	 * single APN spinner row.
	 */
	ArrayList<ListModel> preferredSelection, settings, settingsAuto, settingsAutoSpinner;
	BaseAdapter preferredSelectionAdapter, settingsAdapter, settingsAdapterAuto, settingsAdapterAutoSpinner;
	String[] preferredSelectionItems, settingsItems, apnAuto;
	/**
	 * selectedPosition is set by every list click and read by handleDialog; auth starts at 3, the
	 * value the auth spinner gives for its position 0.
	 */
	int selectedPosition, auth = 3;
	ActionBar mActionBar;
	TextView connectionmode_textView, line_tv;
	/**
	 * Values sent by postData; in the first mode apn keeps whatever the APN spinner last set,
	 * because postData only reads it from the rows in the second mode.
	 */
	String apn = "", uname = "", pass = "";
	CustomAsyncTask asyncTask;
	/**
	 * Replaced by each 1003 reply; the APN spinner lists its entries by index.
	 */
	ArrayList<APNList> apnList = new ArrayList<APNList>();
	String TAG = "APNFragment";
	/**
	 * Copied from the server on each 1003 reply; until then it is false, so row edits and dialog
	 * results are ignored.
	 */
	private boolean isManualAPNAvailable;

	@SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
          super.onCreateView(inflater, container, savedInstanceState);
          this.view = inflater.inflate(R.layout.activity_apn, container, false);
          
          // Saves the system UI visibility flags in a global so other code can read them.
          view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
  			public void onSystemUiVisibilityChange(int visibility) {
  				Globals.visible = visibility;
  			}
  		});

          TextView apnSsid = (TextView) view.findViewById(R.id.apn_ssid);
          apnSsid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
          apnSsid.setTextColor(Color.parseColor("#027b98"));

          connectionmode_textView = (TextView) view.findViewById(R.id.connectionmode_textView);
          line_tv = (TextView) view.findViewById(R.id.line_tv);
          preferredSelectionListView = (ListView) view.findViewById(R.id.preferredSelectionListView);
          settingsListview = (ListView) view.findViewById(R.id.settingsListview);
          settingsListviewAuto = (ListView) view.findViewById(R.id.settingsListviewAuto);
          settingsListviewAutoSpinner = (ListView) view.findViewById(R.id.settingsListviewAutoSpinner);
          settingsWrapper = (LinearLayout) view.findViewById(R.id.settingsWrapper);

          preferredSelection = new ArrayList<ListModel>();
          preferredSelectionItems = getResources().getStringArray(R.array.connectionMode);

          // Makes one checkable row per mode and checks the first, so a mode is shown as selected
          // before the server reply arrives.
          for (int i = 0; i < preferredSelectionItems.length; i++) {
				ListModel list = new ListModel();
				list.setCheckboxVisible(true);
				list.setNameVisible(true);
				list.setName(preferredSelectionItems[i]);
				if (i == 0)
					list.setChecked(true);
				preferredSelection.add(list);
			}
          preferredSelectionAdapter = new ListAdapter(mainActivity, this, preferredSelection);
          preferredSelectionListView.setAdapter(preferredSelectionAdapter);
          preferredSelectionListView.setOnItemClickListener(this);

          settings = new ArrayList<ListModel>();
          settingsAuto = new ArrayList<ListModel>();
          settingsAutoSpinner = new ArrayList<ListModel>();

          settingsItems = getResources().getStringArray(R.array.settings);
          String[] msg = getResources().getStringArray(R.array.settings_hint);

          // The last settings row becomes a spinner row (the auth method); every other row is an
          // editable field whose hint comes from settings_hint at the same index.
          for (int i = 0; i < settingsItems.length; i++) {
              ListModel list = new ListModel();
              if (i == settingsItems.length - 1) {
                  list.setSpinnerVisible(true);
                  list.setName(settingsItems[i]);
                  list.setNameVisible(true);
                  list.setValueVisible(true);
              } else  {
                  list.setEdittextVisible(true);
                  list.setEdittextValueVisible(true);
                  list.setEdittextName(settingsItems[i]);
                  list.setEditTextValueHint(msg[i]);
              }
              settings.add(list);
          }
          settingsAdapter = new ListAdapter(mainActivity, this, settings);
          settingsListview.setAdapter(settingsAdapter);
          settingsListview.setOnItemClickListener(this);

          // Copies the middle rows only: it skips index 0 (the APN name, which the first mode
          // picks from a spinner) and the last spinner row. With four settings items, settingsAuto
          // gets items 1 and 2, which postData reads as username and password.
          for (int i = 0; i < settingsItems.length-1; i++) {
                if (i == 0)
                  continue;
              else {
                  ListModel list = new ListModel();
                  list.setEdittextVisible(true);
                  list.setEdittextValueVisible(true);
                  list.setEdittextName(settingsItems[i]);
                  settingsAuto.add(list);
              }
          }
          // A single spinner row; its adapter and the settingsAuto adapter are built only in
          // objectHandler, once the APN list is known.
          ListModel list = new ListModel();
          list.setSpinnerVisible(true);
          list.setNameVisible(false);
          list.setValueVisible(false);
          settingsAutoSpinner.add(list);

          // Turns the action bar's right button into an enabled Apply button, handled in
          // onActionbarItemSelected.
          right.setVisibility(View.VISIBLE);
          right.setText(R.string.apply_actionbar);
          right.setEnabled(true);
          fillData();
          
          return view;
      
   }
	
	/**
	 * Shows the loading screen and asks for the settings; objectHandler cancels it when the 1003
	 * reply arrives.
	 */
	private void fillData()
	{
	    mainActivity.startLoadingScreen();
		pluginInterface.getAPNData(this,1003);
	}
	
	/**
	 * Same request without a new loading screen, used after a successful save.
	 */
	private void loadDataAfterApply()
	{
		pluginInterface.getAPNData(this,1003);
	}

	/**
	 * Apply: in the second mode, router ID 1 needs a non-empty APN name of at most 63 characters
	 * (a 64-character name shows the length alert and sends nothing), while router ID 3 posts at
	 * once. In the first mode both IDs post. Other router IDs send nothing.
	 */
	@Override
	public void onActionbarItemSelected(View id) {
		super.onActionbarItemSelected(id);
		if(id.getId() == R.id.right)
		{
			if (preferredSelection.get(1).isChecked()) {
				switch (Globals.routerID) {
				case 1:
					if (settings.get(0).getEdittextValue() == null
							|| settings.get(0).getEdittextValue().equals("")) {
						CustomDialog.showAlertDialog(
								mainActivity.getString(R.string.please_enter_valid_apn),
								mainActivity);
					} else if (settings.get(0).getEdittextValue().length() > 63) {
						CustomDialog
								.showAlertDialog(
										mainActivity
												.getString(R.string.b1_apn_name_max_characters),
										mainActivity);
					} else {
						postData();
					}
					break;

				case 3:
					postData();
					break;

				default:
					break;
				}
			} else if (preferredSelection.get(0).isChecked()) {
				switch (Globals.routerID) {
				case 1:
					postData();
					break;

				case 3:
					postData();
					break;

				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Builds the request from whichever mode row is checked: conn_mode is 0 only when the first
	 * row is checked.
	 */
	private void postData()
	{
		JSONObject finalJson = new JSONObject();
		JSONObject initJson = new JSONObject();

		int conn_mode = 0;
		if (!preferredSelection.get(0).isChecked())
			conn_mode = 1;

		if (conn_mode == 1) {

			// Null field values become empty strings, so the JSON always carries strings.
			apn = (settings.get(0).getEdittextValue() != null) ? settings
					.get(0).getEdittextValue() : "";
			uname = (settings.get(1).getEdittextValue() != null) ? settings
					.get(1).getEdittextValue() : "";
			pass = (settings.get(2).getEdittextValue() != null) ? settings
					.get(2).getEdittextValue() : "";

		} else {

			// The first mode reads username and password from settingsAuto, and resets the global
			// pdp_type to 0 before it is sent; the second mode sends the global unchanged.
			uname = (settingsAuto.get(0).getEdittextValue() != null) ? settingsAuto
					.get(0).getEdittextValue() : "";
			pass = (settingsAuto.get(1).getEdittextValue() != null) ? settingsAuto
					.get(1).getEdittextValue() : "";
			Globals.pdp_type = 0;
		}

		try {
			finalJson.put("CfgType", "apn");

			initJson.put("type", conn_mode);
			initJson.put("apn", apn);
			initJson.put("uname", uname);
			initJson.put("passwd", pass);
			initJson.put("re_passwd", pass);
			initJson.put("auth", auth);
			initJson.put("pdp_type", Globals.pdp_type);

			// The request shape is {"CfgType":"apn","APN_0":{type, apn, uname, passwd, re_passwd,
			// auth, pdp_type}}, with re_passwd repeating the password.
			finalJson.put("APN_0", initJson);
			mainActivity.startLoadingScreen();
			pluginInterface.submitData(this,finalJson,1004);
			Log.i(TAG, "request" + finalJson.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * selectedPosition is stored for every list so that handleDialog can write back to the row
	 * that opened the dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		switch (parent.getId()) {
		// Acts as a radio group: it clears every row, checks the clicked one and redraws.
		case R.id.preferredSelectionListView:
			for(ListModel list : preferredSelection)
			{
				list.setChecked(false);
			}
			preferredSelection.get(position).setChecked(true);
			preferredSelectionAdapter.notifyDataSetChanged();

			// Hides all settings lists first, then shows the second-mode list and the spinner list
			// only for position 1.
			settingsListview.setVisibility(View.GONE);
			settingsListviewAuto.setVisibility(View.GONE);
			settingsListviewAutoSpinner.setVisibility(View.GONE);

			if (position == 1) {
				settingsListview.setVisibility(View.VISIBLE);

				settings.get(0).setAddLine(true);
				settings.get(1).setAddLine(true);
				settings.get(2).setAddLine(true);

				settingsListviewAutoSpinner.setVisibility(View.VISIBLE);
				connectionmode_textView.setVisibility(View.VISIBLE);
				line_tv.setVisibility(View.GONE);
				settingsAdapter.notifyDataSetChanged();
			} else {
				connectionmode_textView.setVisibility(View.GONE);
				line_tv.setVisibility(View.VISIBLE);
			}
			break;

		// Opens an edit dialog only when manual APN is allowed, the row is not the last (spinner)
		// row, and the second mode is checked.
		case R.id.settingsListview:
			if(isManualAPNAvailable)
			{
				if (position != settingsItems.length - 1) {
					if (preferredSelection.get(1).isChecked()) {
						int inputTypeFlag = 0;

						// the password row gets a masked input
						if (position == 2) {
							inputTypeFlag = 2;
						}

						CustomDialog.openDialog(mainActivity, APNFragment.this,
								settings.get(position).getEdittextName(),
								settings.get(position).getEdittextValue(),
								inputTypeFlag, 32);
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Called by ListAdapter for spinner rows. A spinner tagged 0 lists the APN names from apnList;
	 * any other tag lists the auth methods from the apnMethod array.
	 */
	@Override
	public void setAdapter(final Spinner spinner, final TextView textview) {

		if ((Integer) spinner.getTag() == 0) {
			apnAuto = new String[apnList.size()];

			// Fills the name array in list order, so spinner position i maps to apnList entry i in
			// the listener below.
			for (APNList apn : apnList) {
				apnAuto[apnList.indexOf(apn)] = apn.getApnName();
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					mainActivity, R.layout.simple_spinner_item, apnAuto);
			spinner.setPrompt(getString(R.string.preferredSelection));
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View view,
                                           int position, long id) {
					// On selecting a spinner item
					textview.setText("");
					String item = adapter.getItemAtPosition(position).toString();
					textview.setText(item);
					// Keeps the chosen name as the APN that postData sends in the first mode.
					apn = textview.getText().toString();

					// Copies the chosen entry's username and password into the first-mode rows and
					// marks the password row with value type 2, the same type the password rows
					// get elsewhere.
					settingsAuto.get(0).setEdittextValue(
							apnList.get(position).getUserName());
					settingsAuto.get(1).setEdittextValue(
							apnList.get(position).getPassword());
					settingsAuto.get(1).setEdittextValueType(2);
					settingsAdapterAuto.notifyDataSetChanged();
				}

				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		} else {
			String[] apnMethod = getResources().getStringArray(R.array.apnMethod);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					mainActivity, R.layout.simple_spinner_item, apnMethod);
			spinner.setPrompt(getString(R.string.preferredSelection));
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapter, View view,
                                           int position, long id) {
					// On selecting a spinner item
					textview.setText("");
					String item = adapter.getItemAtPosition(position).toString();

					textview.setText(item);
					// Maps spinner position to auth: 0→3, 1→1, 2→2, 3→0. This is the reverse of
					// the mapping in objectHandler, so a server method of 0 shows position 3 and
					// keeps auth 0 when picked. Other positions leave auth unchanged.
					switch (position) {
					case 0:
						auth = 3;
						break;

					case 1:
						auth = 1;
						break;

					case 2:
						auth = 2;
						break;

					case 3:
						auth = 0;
						break;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.actionbar_apply, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Writes the dialog result into the row remembered by onItemClick; row 2 (the password) is
	 * given value type 2 again before the list is redrawn.
	 */
	@Override
	public void handleDialog(String value) {

		if(isManualAPNAvailable)
		{
			settings.get(selectedPosition).setEdittextValue(value);
			if (selectedPosition == 2) {
				settings.get(selectedPosition).setEdittextValueType(2);
			}
			settingsAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Replies for this screen arrive through objectHandler instead.
	 */
	@Override
	public void responseHandler(String data, int requestId) {

	}

	@Override
	public void handleToggleChange(int pos, boolean isChecked) {

	}

	/**
	 * Handles plugin replies: 1003 carries the APN object to display, 1004 the result of saving.
	 */
	@Override
	public void objectHandler(Object data, int requestId) {
		switch(requestId)
		{
		case 1003:
			if (data != null) {
				try {


					APN apn = (APN) data;
					apnList = apn.getApnAutoList();

					// preselect the auto entry matching the router's current APN
					int apnListPositionSelected = 0;
					// A match needs the name, username and password to be equal; with no match the
					// spinner starts at entry 0. A null value from the router would throw here and
					// land in the catch below.
					for (int i = 0; i < apnList.size(); i++) {
						if (apn.getApnName()
								.equals(apnList.get(i).getApnName())
								&& apn.getApnUserName().equals(
								apnList.get(i).getUserName())
								&& apn.getApnPassword().equals(
								apnList.get(i).getPassword())) {
							apnListPositionSelected = i;
							break;
						}

					}
					settingsAutoSpinner.get(0).setSpinnerSelectionPosition(
							apnListPositionSelected);

					// The adapters for the first-mode lists are built here, so they exist only
					// after the first 1003 reply.
					settingsAdapterAuto = new ListAdapter(mainActivity,
							APNFragment.this, settingsAuto);
					settingsListviewAuto.setAdapter(settingsAdapterAuto);
					settingsListviewAuto.setOnItemClickListener(APNFragment.this);

					settingsAdapterAutoSpinner = new ListAdapter(mainActivity,
							APNFragment.this, settingsAutoSpinner);
					settingsListviewAutoSpinner.setAdapter(settingsAdapterAutoSpinner);
					settingsListviewAutoSpinner.setOnItemClickListener(APNFragment.this);

                        // Clears the checks and hides the lists before applying the router's mode;
                        // a mode other than 0 or 1 leaves no row checked and every list hidden.
                        for (ListModel list : preferredSelection) {
                            list.setChecked(false);
                        }
                        settingsListview.setVisibility(View.GONE);
                        settingsListviewAuto.setVisibility(View.GONE);
                        settingsListviewAutoSpinner.setVisibility(View.GONE); 

					switch (apn.getApnSelectionMode()) {
					case 0:
						preferredSelection.get(0).setChecked(true);
                        connectionmode_textView.setVisibility(View.GONE);
                        line_tv.setVisibility(View.VISIBLE);
						break;

					case 1:
						preferredSelection.get(1).setChecked(true);
						settingsListview.setVisibility(View.VISIBLE);
							settingsListviewAutoSpinner
									.setVisibility(View.VISIBLE);
                            connectionmode_textView.setVisibility(View.VISIBLE);
                            line_tv.setVisibility(View.GONE);
                            break;
					}

					// Enabling/Disabling manual spinner
					isManualAPNAvailable = apn.getIsSpinnerAvailable();

					// When manual APN is not allowed, both the APN spinner and the auth spinner
					// row are disabled.
					if (isManualAPNAvailable) {

						settingsAutoSpinner.get(0).setIsSpinnerEnabled(
								true);
					} else {
						settingsAutoSpinner.get(0).setIsSpinnerEnabled(
								false);
						settings.get(3).setIsSpinnerEnabled(false);
					}

					preferredSelectionAdapter.notifyDataSetChanged();

					// Fills the second-mode rows from the router; the password row uses value type
					// 2 like the other password fields.
					settings.get(0).setEdittextValue(apn.getApnName());
					settings.get(0).setEdittextValueType(
							InputType.TYPE_CLASS_TEXT);
					settings.get(1).setEdittextValue(
							apn.getApnUserName());
					settings.get(1).setEdittextValueType(
							InputType.TYPE_CLASS_TEXT);
					settings.get(2).setEdittextValue(
							apn.getApnPassword());
					settings.get(2).setEdittextValueType(2);
					settings.get(0).setAddLine(true);
					settings.get(1).setAddLine(true);
					settings.get(2).setAddLine(true);
					settings.get(3).setAddLine(true);

						// Maps router method to auth spinner position (0→3, 1→1, 2→2, 3→0), the
						// reverse of the listener in setAdapter; other values keep the previous
						// position.
						switch (apn.getApnMethod()) {
						case 0:
							settings.get(3).setSpinnerSelectionPosition(3);
							break;

						case 1:
							settings.get(3).setSpinnerSelectionPosition(1);
							break;
						case 2:
							settings.get(3).setSpinnerSelectionPosition(2);
							break;
						case 3:
							settings.get(3).setSpinnerSelectionPosition(0);
							break;
						}

					settingsAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					// The loading screen is cancelled both on failure and after the block, so it
					// never stays on after a 1003 reply.
					mainActivity.cancelLoadingScreen();
					e.printStackTrace();
				}
			}
			mainActivity.cancelLoadingScreen();
			break;
			
		// The reply is parsed from its string form; "cmd_status" equal to "success" fetches the
		// settings again and shows the saved toast, and any other value shows the failure toast. A
		// reply with no "cmd_status" throws, is only logged and shows no toast.
		case 1004:
			mainActivity.cancelLoadingScreen();
			if(data!=null)
			{
					try{
						JSONObject object = new JSONObject(data.toString());
						if(object.getString("cmd_status").equals("success"))
						{
							loadDataAfterApply();
							CustomDialog.showToast(mainActivity, getString(R.string.apn_settings_saved_success));
						}
						else
						{
							CustomDialog.showToast(mainActivity, getString(R.string.apn_settings_saved_failure));
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
			}
			
			break;
		}
	}
}
