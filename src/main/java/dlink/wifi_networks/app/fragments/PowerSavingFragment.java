package dlink.wifi_networks.app.fragments;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.PowerSaving;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to  set the battery power by on BATTERY / ADAPTER
 */
public class PowerSavingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler,
		CustomAsyncTask.ServerComm, PluginCommunicator {
	/**
	 * Fields are filled in onCreateView. Rows in the two lists are changed in place by index and
	 * then redrawn through their adapters.
	 */
	CustomAsyncTask asyncTask;
	String[] batteryCapacityItems;
	String[] batteryDeepSleepItems;
	BaseAdapter batteryCapacityAdapter;
	BaseAdapter batteryDeepSleepAdapter;
	ArrayList<ListModel> batteryCapacityMode;
	ArrayList<ListModel> batteryDeepSleepMode;
	ListView batteryCapacityListView;
	ListView batteryDeepSleepListview;
	ActionBar mActionBar;
	boolean isSave = false;
	int deepSleepValue;
	private boolean isApplyEnabled;
	int suspendValue;
	private View view;
	private PowerSaving powerSaving;
	private LinearLayout powerSavingLayout;
	private RelativeLayout batteryCapacityLayout;
	private TextView batteryCapacityValue;
	private TextView hasNoBattery;

	/**
	 * The system calls when creating the fragment's This method is called
	 * between onCreate() and onActivityCreated() of a fragment.
	 * 
	 * 
	 * @param inflater
	 *            inflate the layout
	 * @param container
	 *            Container contains the number of views .
	 * @param savedInstanceState
	 *            save the previous state .
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.activity_battery_capacity, container,
				false);
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				Globals.visible = visibility;

			}
		});
		batteryCapacityListView = (ListView) view
				.findViewById(R.id.batterycapacityListView);
		batteryDeepSleepListview = (ListView) view
				.findViewById(R.id.batteryDeepDleepListview);
		powerSaving = new PowerSaving();
		powerSavingLayout = (LinearLayout) view
				.findViewById(R.id.powerSavingLayout);
		batteryCapacityLayout = (RelativeLayout) view
				.findViewById(R.id.batteryCapacityLayout);
		batteryCapacityValue = (TextView) view.findViewById(R.id.batteryValue);
		hasNoBattery = (TextView) view.findViewById(R.id.hasNoBattery);

		TextView battery_ssid = (TextView) view.findViewById(R.id.battery_ssid);
		
		// With no battery support, the settings and capacity panels are hidden. fillData still
		// runs, and a 1037 response without the spinner makes batteryCapacityLayout visible again.
		if(Globals.batterySupport == 0){
			
			powerSavingLayout.setVisibility(View.GONE);
			batteryCapacityLayout.setVisibility(View.GONE);
			hasNoBattery.setVisibility(View.VISIBLE);
		
		}


		battery_ssid.setText(getString(R.string.connected_to_colon)
				+ WifiSsid.getWIFISSID(getActivity()));
		battery_ssid.setTextColor(Color.parseColor("#027b98"));

		batteryCapacityMode = new ArrayList<ListModel>();
		batteryDeepSleepMode = new ArrayList<ListModel>();
		batteryCapacityItems = getResources().getStringArray(
				R.array.batteryCapacityMode);
		batteryDeepSleepItems = getResources().getStringArray(
				R.array.batteryDeepSleepMode);

		// Row 0 is the read-only capacity row and row 1 is the suspend spinner row. objectHandler
		// and setAdapter index rows 0 and 1 directly, so the array needs at least two entries.
		for (int i = 0; i < batteryCapacityItems.length; i++) {

			ListModel listModel = new ListModel();
			if (i == 0) {
				listModel.setNameVisible(true);
				listModel.setName(batteryCapacityItems[i]);
			} else {
				listModel.setNameVisible(true);
				listModel.setFieldValueDesc(true);
				listModel.setName(batteryCapacityItems[i]);
				listModel.setEdittextValue(getString(R.string.battery_suspend_desc));
				listModel.setSpinnerVisible(true);
				listModel.setValueVisible(true);
			}
			batteryCapacityMode.add(listModel);

		}
		batteryCapacityAdapter = new ListAdapter(mainActivity, this,
				batteryCapacityMode);
		batteryCapacityListView.setAdapter(batteryCapacityAdapter);
		batteryCapacityListView.setOnItemClickListener(this);

		// Only row 0 of this list is read or changed elsewhere. It holds the deep sleep spinner.
		for (int i = 0; i < batteryDeepSleepItems.length; i++) {

			ListModel listModel = new ListModel();
			listModel.setNameVisible(true);
			listModel.setFieldValueDesc(true);
			listModel.setName(batteryDeepSleepItems[i]);
			listModel.setEdittextValue(getString(R.string.battery_deep_sleep_desc));
			listModel.setSpinnerVisible(true);
			listModel.setValueVisible(true);			
			batteryDeepSleepMode.add(listModel);

		}
		batteryDeepSleepAdapter = new ListAdapter(mainActivity, this,
				batteryDeepSleepMode);
		batteryDeepSleepListview.setAdapter(batteryDeepSleepAdapter);
		batteryDeepSleepListview.setOnItemClickListener(this);

		right.setVisibility(View.VISIBLE);
		right.setText(R.string.apply_actionbar);
		right.setEnabled(true);

		// This runs last because the response writes into the lists and adapters built above.
		fillData();

		return view;
	}

	/**
	 * To fill Data from Server.
	 * 
	 * @method : fillData
	 * @return :void
	 */

	private void fillData() {
		mainActivity.startLoadingScreen();
		// The request code must match the 1037 case in objectHandler.
		pluginInterface.getPowerSavingStatistics(this, 1037);
	}

	@Override
	public void onActionbarItemSelected(View v) {
		super.onActionbarItemSelected(v);
		if (v.getId() == R.id.right) {
			isSave = true;

			// isApplyEnabled becomes true only after a 1037 response reports the spinner
			// available. Until then, tapping apply sends nothing.
			if (isApplyEnabled) {
				try {

					// deep sleep is only meaningful when a suspend time is set
					if (suspendValue == 0) {
						deepSleepValue = 0;
					}
					mainActivity.startLoadingScreen();
					// The values sent are the mapped spinner values, not positions. batt_idle_tm
					// is one of 0, 1, 3, 5 and deep_sleep_tm is one of 0, 10, 20, 30.
					JSONObject postObj = new JSONObject();

					postObj.put("CfgType", "pwr_manag");
					postObj.put("batt_idle_tm", suspendValue);
					postObj.put("deep_sleep_tm", deepSleepValue);

					// The result arrives in objectHandler under 1038.
					pluginInterface.submitData(this, postObj, 1038);

				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * This Method fills the suspend or deep sleep spinner, depending on the
	 * spinner's tag, and stores the chosen value.
	 * 
	 * @param : spinner - The spinner to fill.
	 * @param : textValue - The text view that shows the selected item.
	 */

	@Override
	public void setAdapter(final Spinner spinner, final TextView textValue) {

		// The tag must be an Integer. Tag 1 builds the suspend spinner and any other tag builds
		// the deep sleep spinner. A null tag throws when unboxed.
		if ((Integer) spinner.getTag() == 1) {
			final String[] suspend = getResources().getStringArray(
					R.array.suspend);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					mainActivity, R.layout.simple_spinner_item, suspend);
			spinner.setPrompt(getString(R.string.battery_suspend));
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					textValue.setText("");

					textValue.setText(suspend[position]);

					// Position maps to the sent value as 0→0, 1→1, 2→3, 3→5. This must match the
					// order of R.array.suspend and the reverse switch in objectHandler.
					switch (position) {

					case 0:
						suspendValue = 0;
						// With suspend off, the deep sleep row is hidden, since apply forces
						// deepSleepValue to 0 anyway.
						batteryDeepSleepMode.get(0).setListVisible(false);
						break;
					case 1:
						suspendValue = 1;
						batteryDeepSleepMode.get(0).setListVisible(true);
						break;
					case 2:
						suspendValue = 3;
						batteryDeepSleepMode.get(0).setListVisible(true);
						break;
					case 3:
						suspendValue = 5;
						batteryDeepSleepMode.get(0).setListVisible(true);
						break;

					default:
						break;
					}
					batteryCapacityMode.get(1).setAddLine(true);
					batteryDeepSleepMode.get(0).setAddLine(true);
					batteryDeepSleepAdapter.notifyDataSetChanged();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		} else {
			final String[] deepSleep = getResources().getStringArray(
					R.array.deep_sleep);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					mainActivity, R.layout.simple_spinner_item, deepSleep);
			spinner.setPrompt(batteryDeepSleepItems[0]);

			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					textValue.setText("");

					textValue.setText(deepSleep[position]);

					// Position maps to 0→0, 1→10, 2→20, 3→30. This must match R.array.deep_sleep
					// and the reverse switch in objectHandler.
					switch (position) {

					case 0:
						deepSleepValue = 0;
						break;
					case 1:
						deepSleepValue = 10;
						break;
					case 2:
						deepSleepValue = 20;
						break;
					case 3:
						deepSleepValue = 30;
						break;

					default:
						break;
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

	}

	/**
	 * This Method is used to capture the click event.
	 * 
	 * @param : parent - The AdapterView where the click happened
	 * @param : view - The view within the AdapterView that was clicked (this
	 *          will be a view provided by the adapter)
	 * @param : position - The position of the view in the adapter.
	 * @param : id - The row id of the item that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * This Method is used to popup Edittext value.
	 * 
	 * @param : editTextValue - Current Value in Edit text
	 */
	@Override
	public void handleDialog(String editTextValue) {

	}

	/**
	 * This Method is used to capture the toggle click event.
	 * 
	 * @param : position - The position determines which position of the ON/OFF
	 *          button to be changed.
	 * @param : toggleValue - The value helps to get whether the button state is
	 *          change to ON or OFF based on the user click
	 */
	@Override
	public void handleToggleChange(int position, boolean toggleValue) {

	}

	/**
	 * This Method helps to get the response from the server.
	 * 
	 * @param : responseObject - The object of the server response.
	 * @param : requestCode - The request code of the corresponding page data.
	 */
	@Override
	public void objectHandler(Object responseObject, int requestCode) {

		// 1037 carries the power statistics from fillData and 1038 carries the result of apply.
		switch (requestCode) {
		case 1037:
			if (responseObject != null) {
				try {
					// A response of another type throws ClassCastException, which the catch below
					// absorbs.
					PowerSaving powerSaving = (PowerSaving) responseObject;

					batteryCapacityMode.get(0).setValue(
							powerSaving.getBatteryCapacity() + "%");
					batteryCapacityMode.get(0).setValueVisible(true);
					batteryCapacityMode.get(0).setAddLine(false);
					batteryCapacityMode.get(1).setAddLine(true);
					batteryCapacityAdapter.notifyDataSetChanged();

					isApplyEnabled = powerSaving.getIsBatterySpinnerAvailable();

					if (powerSaving.getIsBatterySpinnerAvailable()) {
						int suspendTime = powerSaving.getSystemSuspendTime();
						int deepSleepTime = powerSaving.getSystemDeepSleepTime();

						// A suspend time outside 0, 1, 3, 5 leaves the row's spinner position as
						// it was. The same holds for deep sleep values outside 0, 10, 20, 30.
						switch (suspendTime) {
						case 0:
							batteryCapacityMode.get(1).setSpinnerSelectionPosition(
									0);
							break;
						case 1:
							batteryCapacityMode.get(1).setSpinnerSelectionPosition(
									1);
							break;
						case 3:
							batteryCapacityMode.get(1).setSpinnerSelectionPosition(
									2);
							break;
						case 5:
							batteryCapacityMode.get(1).setSpinnerSelectionPosition(
									3);
							break;

						default:
							break;
						}
						batteryCapacityAdapter.notifyDataSetChanged();

						switch (deepSleepTime) {
						case 0:
							batteryDeepSleepMode.get(0).setSpinnerSelectionPosition(
									0);
							break;
						case 10:
							batteryDeepSleepMode.get(0).setSpinnerSelectionPosition(
									1);
							break;

						case 20:
							batteryDeepSleepMode.get(0).setSpinnerSelectionPosition(
									2);
							break;

						case 30:
							batteryDeepSleepMode.get(0).setSpinnerSelectionPosition(
									3);
							break;

						default:
							break;
						}
						batteryDeepSleepAdapter.notifyDataSetChanged();

					} else {
						// When the device offers no spinner, the apply button and the editable
						// settings are hidden and only the capacity text is shown.
						right.setVisibility(View.GONE);
						right.setEnabled(false);
						powerSavingLayout.setVisibility(View.GONE);
						batteryCapacityLayout.setVisibility(View.VISIBLE);
						batteryCapacityValue.setText(powerSaving
								.getBatteryCapacity() + "%");
					}

				} catch (Exception e) {
					mainActivity.cancelLoadingScreen();
					e.printStackTrace();
				}

			}
			// The loading screen is dismissed here for null, parsed and failed responses alike.
			mainActivity.cancelLoadingScreen();
			break;

		case 1038:
			// The loading screen is dismissed before parsing, so a malformed reply cannot leave it
			// showing.
			mainActivity.cancelLoadingScreen();

			if (responseObject != null) {
				try {

					JSONObject jsonObject = new JSONObject(
							responseObject.toString());

					// A missing cmd_status throws JSONException and no toast is shown. Any value
					// other than "success" gives the failure toast.
					String cmdStatus = jsonObject.getString("cmd_status");
					if (cmdStatus.equals("success")) {
						CustomDialog.showToast(mainActivity,
								getString(R.string.config_save_success));

					} else {
						CustomDialog.showToast(mainActivity,
								getString(R.string.config_save_failure));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * This Method is used for set the response.
	 * 
	 */
	@Override
	public void responseHandler(String result, int requestCode) {

	}

}
