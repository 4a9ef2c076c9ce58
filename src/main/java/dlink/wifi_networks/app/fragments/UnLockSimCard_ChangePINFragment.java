/*
 * Shows the SIM PIN retry count and status, and lets the user either submit the current PIN (first
 * option) or change it (second option) using the action-bar Apply button. onCreateView builds four
 * ListModel lists, each backed by a ListAdapter. fillData then asks the plugin for the SIM lock
 * state, and objectHandler fills that state into the unlock row. Editing goes through
 * CustomDialog: onItemClick records which list and row were tapped, and handleDialog writes the
 * typed text back into that row. Apply validates the input, postData submits a pin_action JSON,
 * and objectHandler clears the inputs and either switches fragment or refreshes; responseHandler
 * offers a second, token-authenticated path that uses the flag field.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.SIMCardLock;
import dlink.wifi_networks.app.utils.BaseRequests;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.SIMOperationStatus;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class UnLockSimCard_ChangePINFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator {
	private View view;
	/**
	 * Set by postData and by responseHandler case 0: true when the PIN-submit branch (cmd 1) was
	 * sent, false for change-PIN (cmd 4). Case 57 reads it to decide which response fields to
	 * test.
	 */
	boolean flag;
	/**
	 * Both are written by onItemClick and read by handleDialog, so a dialog result always lands in
	 * the list and row last tapped.
	 */
	int selectedPosition, listId;
	ListView simPin_ListView, simPin1_ListView, simPin2_ListView;
	LinearLayout simPinLinearLayout, simPinLinearLayout1, simPinLinearLayout2;
	/**
	 * changePINCode, new_pin and confirm_pin are copied from the simPin2 rows in
	 * onActionbarItemSelected. postData and responseHandler read them from these fields, not from
	 * the rows.
	 */
	String changePINCode = "", simPinItems[], new_pin = "", confirm_pin = "", simPin2Items[];
	private TextView unlock_changepin_simcard_status;
	BaseAdapter unLockAdapter, simpin1Adapter, simpin2Adapter, simpinAdapter;
	/**
	 * disablePINCode holds the PIN typed into simPin1 row 0 and is sent as pin_code with cmd 1.
	 */
	String unlockSimcardItems[], simPin1Items[], disablePINCode = "";
	/**
	 * simPin drives the two-option checkbox list. Its row 0 being checked selects the simPin1
	 * form; otherwise the simPin2 form is used.
	 */
	ArrayList<ListModel> unLockSimcard, simPin1, simPin2, simPin;
	ListView unLockSimcardListView;
	CustomAsyncTask asyncTask;
	ActionBar mActionBar;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		super.onCreateView(inflater, container, b);
		view = inflater.inflate(R.layout.unlock_sim_or_change_pin, container, false);
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Records the system UI visibility flags globally every time they change while
				// this view is attached.
				Globals.visible = visibility;
			}
		});

		unLockSimcardListView = (ListView) view.findViewById(R.id.unlock_sim_card_ListView);
		unlock_changepin_simcard_status = (TextView) view.findViewById(R.id.unlock_changepin_simcard_status);

		simPin_ListView = (ListView) view.findViewById(R.id.simPinListView);
		simPin1_ListView = (ListView) view.findViewById(R.id.simPinListView1);
		simPin2_ListView = (ListView) view.findViewById(R.id.simPinListView2);

		simPinLinearLayout = (LinearLayout) view.findViewById(R.id.simPinLinearLayout);
		simPinLinearLayout1 = (LinearLayout) view.findViewById(R.id.simPinLinearLayout1);
		simPinLinearLayout2 = (LinearLayout) view.findViewById(R.id.simPinLinearLayout2);

		TextView unlocksim_ssid = (TextView) view.findViewById(R.id.unlocksim_ssid);
		unlocksim_ssid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
		unlocksim_ssid.setTextColor(Color.parseColor("#027b98"));


		unLockSimcard = new ArrayList<ListModel>();
		unlockSimcardItems = getResources().getStringArray(R.array.unlock_simcard);

		// Only row 0 gets a label; any further rows are added as empty models, so a retry value or
		// status can be shown on row 0 later.
		for (int i = 0; i < unlockSimcardItems.length; i++) {
			ListModel m = new ListModel();
			if (i == 0) {
				m.setEdittextVisible(true);
				m.setEdittextName(unlockSimcardItems[i]);
			}
			unLockSimcard.add(m);
		}
		unLockAdapter = new ListAdapter(mainActivity, this, unLockSimcard);
		unLockSimcardListView.setAdapter(unLockAdapter);
		unLockSimcardListView.setOnItemClickListener(this);


		/*********************************
		 * Setting Up Arrays
		 *********************************/
		simPin = new ArrayList<ListModel>();
		simPinItems = getResources().getStringArray(R.array.sim_pin);
		// Each option row is a checkbox, and row 0 starts checked. The simPin1 form is therefore
		// shown and the simPin2 form hidden, matching what onItemClick does for position 0.
		for (int i = 0; i < simPinItems.length; i++) {
			ListModel m = new ListModel();
			m.setCheckboxVisible(true);
			m.setNameVisible(true);
			m.setName(simPinItems[i]);
			if (i == 0) {
				m.setChecked(true);
				simPinLinearLayout2.setVisibility(View.GONE);
				simPinLinearLayout1.setVisibility(View.VISIBLE);
			}
			simPin.add(m);
		}
		simpinAdapter = new ListAdapter(mainActivity, this, simPin);
		simPin_ListView.setAdapter(simpinAdapter);
		simPin_ListView.setOnItemClickListener(this);

		simPin2 = new ArrayList<ListModel>();
		simPin2Items = getResources().getStringArray(R.array.sim_pin2);
		String s2[] = getResources().getStringArray(R.array.simPin2_hint);
		// Rows 0 to 2 take their hint from s2 at the same index, so simPin2_hint must have at
		// least three entries or this loop throws.
		for (int i = 0; i < simPin2Items.length; i++) {
			ListModel m = new ListModel();
			if (i == 0 || i == 1 || i == 2) {
				m.setEdittextVisible(true);
				m.setEdittextValueVisible(true);
				m.setEdittextName(simPin2Items[i]);
				m.setEditTextValueHint(s2[i]);
				m.setAddLine(true);
			}
			simPin2.add(m);
		}
		simpin2Adapter = new ListAdapter(mainActivity, this, simPin2);
		simPin2_ListView.setAdapter(simpin2Adapter);
		simPin2_ListView.setOnItemClickListener(this);

		simPin1 = new ArrayList<ListModel>();
		simPin1Items = getResources().getStringArray(R.array.sim_pin1);
		String string1 = getResources().getString(R.string.enter_pin_code);
		for (int i = 0; i < simPin1Items.length; i++) {
			ListModel m = new ListModel();
			if (i == 0) {
				m.setEdittextVisible(true);
				m.setEdittextValueVisible(true);
				m.setEdittextName(simPin1Items[i]);
				m.setEditTextValueHint(string1);
				m.setAddLine(true);
			}
			simPin1.add(m);
		}
		simpin1Adapter = new ListAdapter(mainActivity, this, simPin1);
		simPin1_ListView.setAdapter(simpin1Adapter);
		simPin1_ListView.setOnItemClickListener(this);

		// right is the action-bar button taken from BaseFragment; its clicks arrive in
		// onActionbarItemSelected.
		right.setVisibility(View.VISIBLE);
		right.setText(R.string.apply_actionbar);
		right.setEnabled(true);

		// Runs after all adapters exist, because the 1008 reply in objectHandler updates
		// unLockSimcard and notifies unLockAdapter.
		fillData();
		
		return view;
	}

	@Override
	public void onActionbarItemSelected(View view) {
		super.onActionbarItemSelected(view);

		if (view.getId() == R.id.right) {
			// The checked option picks the branch, and postData checks it again, so the option
			// must not change between validation and submission.
			if (simPin.get(0).isChecked()) {
				disablePINCode = (simPin1.get(0).getEdittextValue() != null) ? simPin1.get(0).getEdittextValue() : "";
				if (!disablePINCode.equals("")) {
					// PINs must be 4 to 8 characters long. For example, "123" shows the length
					// alert, while "1234" is submitted.
					if (disablePINCode.length() >= 4 && disablePINCode.length() <= 8) {
						// postData reads disablePINCode, so the field is cleared only after this
						// call. Clearing it first would send an empty pin_code.
						postData();
						simPin1.get(0).setEdittextValue("");
						disablePINCode = simPin1.get(0).getEdittextValue();
					}
					else
						CustomDialog.showAlertDialog(getString(R.string.pin_code_not_valid_length), mainActivity);
				}
				else
					CustomDialog.showAlertDialog(getString(R.string.pin_code_not_valid), mainActivity);
			}
			else {
				changePINCode = (simPin2.get(0).getEdittextValue() != null) ? simPin2.get(0).getEdittextValue() : "";
				new_pin = (simPin2.get(1).getEdittextValue() != null) ? simPin2.get(1).getEdittextValue() : "";
				confirm_pin = (simPin2.get(2).getEdittextValue() != null) ? simPin2.get(2).getEdittextValue() : "";

				if (!changePINCode.equals("")) {
					if (!new_pin.equals("")) {
						if (!confirm_pin.equals("")) {
							// Only the current and new PIN lengths are checked; confirm_pin must
							// equal new_pin, so it is in range by implication. Example: current
							// "1234", new "5678", confirm "5679" reaches the mismatch alert.
							if (changePINCode.length() >= 4 && changePINCode.length() <= 8 && new_pin.length() >= 4 && new_pin.length() <= 8) {
								if (new_pin.equals(confirm_pin)) {
									postData();
									// All three rows and their mirrored fields are reset after
									// postData has read them, so a second Apply meets the
									// empty-input alerts. The rows are not redrawn until the
									// adapter is next notified.
									simPin2.get(0).setEdittextValue("");
									changePINCode = simPin2.get(0).getEdittextValue();

									simPin2.get(1).setEdittextValue("");
									new_pin = simPin2.get(1).getEdittextValue();

									simPin2.get(2).setEdittextValue("");
									confirm_pin = simPin2.get(2).getEdittextValue();
								}
								else
									CustomDialog.showAlertDialog(getString(R.string.confirm_pin_not_match), mainActivity);
							}
							else
								CustomDialog.showAlertDialog(getString(R.string.pin_code_not_valid_length), mainActivity);
						}
						else
							CustomDialog.showAlertDialog(getString(R.string.confirm_pin_not_valid), mainActivity);
					}
					else
						CustomDialog.showAlertDialog(getString(R.string.new_pin_not_valid), mainActivity);
				}
				else
					CustomDialog.showAlertDialog(getString(R.string.current_pin_not_valid), mainActivity);
			}

		}
	}

	/*********************************
	 * getting all sim status data
	 *********************************/
	private void fillData() {
		// The loading screen started here is cancelled in objectHandler case 1008, including when
		// the result is null.
		mainActivity.startLoadingScreen();
		pluginInterface.SIMCardLock(null, this, 1008);
	}

	private void postData() {
			mainActivity.startLoadingScreen();
			JSONObject obj = new JSONObject();

			try {
				// Request code 1012 or 1013 routes the plugin's reply to the matching case in
				// objectHandler, which rebuilds the right form.
				if (simPin.get(0).isChecked()) {
					flag = true;
					// The JSON is built by chained put calls, so a failure in any put skips
					// submitData and only the stack trace is printed. The loading screen started
					// above then stays up.
					obj.put("CfgType", "pin_action").put("cmd", 1).put("pin_code", disablePINCode);
					pluginInterface.submitData(this, obj, 1012);
				}
				else {
					flag = false;
					obj.put("CfgType", "pin_action").put("cmd", 4).put("pin_code", changePINCode).put("new_pin", new_pin);
					pluginInterface.submitData(this, obj, 1013);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void responseHandler(String result, int requestCode) {
		// The meaning of result depends on requestCode: an auth id in case 0, JSON text in cases
		// 57 and 58, and unused in case 2.
		switch (requestCode) {

			case 0:
				try {
					asyncTask = new CustomAsyncTask(mainActivity, this, 1, 57, false);
					String authRequest = "";
					if (simPin.get(0).isChecked()) {
						flag = true;
						// JSONObject.quote escapes each value, so PIN text and the auth id
						// containing quotes or backslashes still parse. The string is parsed into
						// a JSONObject before it is sent.
						authRequest = "{\"CfgType\":\"pin_action\",\"cmd\":1," + "\"pin_code\":" + JSONObject.quote(disablePINCode) + ",\"authID\":" + JSONObject.quote(result) + "}";
					}
					else {
						flag = false;
						authRequest = "{\"CfgType\":\"pin_action\",\"cmd\":4," + "\"pin_code\":" + JSONObject.quote(changePINCode) + "," + "\"new_pin\":" + JSONObject.quote(new_pin)
								+ "," + "\"authID\":" + JSONObject.quote(result) + "}";
					}

					JSONObject c;
					c = new JSONObject(authRequest);

					asyncTask.setRequestData(c);
					asyncTask.execute(Globals.CONNECTION_SETTINGS);
				}
				catch (Exception e) {
					e.printStackTrace();
					// If the CustomAsyncTask constructor itself threw, asyncTask may be null or
					// from an earlier call here.
					asyncTask.closeDialogs();
				}

				break;


			case 57:
				Globals.hasContinuosRequests = false;
				if (CustomAsyncTask.mDialog != null) {
					CustomAsyncTask.mDialog.dismiss();
				}

				try {
					final JSONObject jObj = new JSONObject(result);

					if (flag) {
						// The tests short-circuit: with cmd_status "Done", sim_stus "0" goes to
						// fragment 14 and "1" refreshes. Only otherwise is "status" read.
						// getString throws on a missing key, which lands in the catch and leaves
						// the screen unchanged.
						if (jObj.getString("cmd_status").equals("Done") && jObj.getString("sim_stus").equals("0")) {
							mainActivity.setFragment(14);
							// Removes the value found at the end of prevFragmentsId after
							// switching, so back navigation does not return to this screen.
							mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.get(mainActivity.prevFragmentsId.size() - 1));
						}
						else if (jObj.getString("cmd_status").equals("Done") && jObj.getString("sim_stus").equals("1")) {
							fillData();
						}
						else if (jObj.getString("cmd_status").equals("Done") && jObj.getString("status").equals("3") && jObj.getString("sim_stus").equals("3")) {
							mainActivity.setFragment(15);
							mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.get(mainActivity.prevFragmentsId.size() - 1));
						}
					}
					else {
						// On the change-PIN path, result "9" or "10" with status "1" and sim_stus
						// "1" both just refresh the state. Any other combination that fails the
						// third test does nothing.
						if (jObj.getString("status").equals("1") && (jObj.getString("result").equals("9")) && jObj.getString("sim_stus").equals("1")) {
							fillData();
						}
						else if ((jObj.getString("status").equals("1")) && (jObj.getString("result").equals("10")) && jObj.getString("sim_stus").equals("1")) {
							fillData();
						}
						else if (jObj.getString("cmd_status").equals("Done") && jObj.getString("status").equals("3") && jObj.getString("sim_stus").equals("3")) {
							mainActivity.setFragment(15);
							mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.get(mainActivity.prevFragmentsId.size() - 1));
						}
					}

				}
				catch (Exception e) {

					e.printStackTrace();
				}
				break;


			case 58:
				Globals.hasContinuosRequests = false;
				if (CustomAsyncTask.mDialog != null) {
					CustomAsyncTask.mDialog.dismiss();
				}
				try {
					Log.d("Response", result);
					JSONObject json = new JSONObject(result);
					// Both keys are required; a missing one throws before any row is touched.
					String retry = json.getString("retry");
					String simOperationStatus = json.getString("result");

					unLockSimcard.get(0).setValue(retry);
					unLockSimcard.get(0).setValueVisible(true);
					unlock_changepin_simcard_status.setVisibility(View.VISIBLE);
					unlock_changepin_simcard_status.setText(R.string.unlock_sim_change_pin_subheading);

					// Integer.valueOf throws on non-numeric text, caught below. A result of 0
					// shows only the retry count; any other code is turned into text by
					// SIMOperationStatus and shown in the row's value field.
					if (Integer.valueOf(simOperationStatus) != 0) {
						unLockSimcard.get(0).setEdittextValueVisible(true);
						unLockSimcard.get(0).setEdittextValue(SIMOperationStatus.getStatus(Integer.valueOf(simOperationStatus), getActivity()));	
					}

					unLockAdapter.notifyDataSetChanged();
				}
				catch (Exception e) {

					e.printStackTrace();
				}
				break;

			case 2:
				// Starts a token request with this fragment as the callback.
				BaseRequests.requestForToken(mainActivity, this);											
				break;
		}


	}

	@Override
	public void handleDialog(String str) {
		// A click on the checkbox list (simPinListView) opens no dialog, so it has no case here.
		switch (listId) {
			case R.id.simPinListView1:
				simPin1.get(selectedPosition).setEdittextValue(str);
				simpin1Adapter.notifyDataSetChanged();
				break;

			case R.id.simPinListView2:
				simPin2.get(selectedPosition).setEdittextValue(str);
				simpin2Adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.selectedPosition = position;
		listId = parent.getId();
		switch (listId) {
			case R.id.simPinListView:
				// The options act as radio buttons: all are unchecked, then only the tapped one is
				// checked. Position 0 shows the simPin1 form, and any other position shows the
				// simPin2 form.
				for (ListModel m : simPin) {
					m.setChecked(false);
				}
				simPin.get(position).setChecked(true);
				if (position == 0) {
					simPinLinearLayout2.setVisibility(View.GONE);
					simPinLinearLayout1.setVisibility(View.VISIBLE);
				}
				else {
					simPinLinearLayout2.setVisibility(View.VISIBLE);
					simPinLinearLayout1.setVisibility(View.GONE);
				}
				simpinAdapter.notifyDataSetChanged();
				break;
			case R.id.simPinListView1:
				if (position == 0) {
					ListModel item = simPin1.get(position);
					// The dialog opens prefilled with the row's label and current value, and its
					// text comes back through handleDialog.
					CustomDialog.openDialog(mainActivity, this, item.getEdittextName(), item.getEdittextValue(), 3, 8);
				}
				break;
			case R.id.simPinListView2:
				// Only the three input rows open a dialog; any extra rows from the sim_pin2 array
				// ignore taps.
				if (position == 0 || position == 1 || position == 2) {
					ListModel item = simPin2.get(position);
					CustomDialog.openDialog(mainActivity, this, item.getEdittextName(), item.getEdittextValue(), 3, 8);
				}
				break;
		}

	}

	@Override
	public void handleToggleChange(int position, boolean value) {
	}

	@Override
	public void setAdapter(Spinner spinner, TextView textView) {
	}

	@Override
	public void objectHandler(Object result, int requestCode) {
		switch (requestCode) {
			case 1008:
				if (result != null) {
					try {
						SIMCardLock simData = (SIMCardLock) result;
						// Row 0 shows the retry count, and the operation status only when it is
						// non-null. notifyDataSetChanged redraws both.
						unLockSimcard.get(0).setValue(simData.getSimRetry());
						unLockSimcard.get(0).setValueVisible(true);
						unlock_changepin_simcard_status.setVisibility(View.VISIBLE);
						unlock_changepin_simcard_status.setText(getString(R.string.unlock_sim_change_pin_subheading));
						if (simData.getSimOperationStatus() != null) {
							unLockSimcard.get(0).setEdittextValueVisible(true);
							unLockSimcard.get(0).setEdittextValue(simData.getSimOperationStatus());
						}
						unLockAdapter.notifyDataSetChanged();
					}
					catch (Exception e) {
						mainActivity.cancelLoadingScreen();
						e.printStackTrace();
					}
				}

				// Runs whether or not the result was null or parsing failed; on failure the catch
				// has cancelled the screen already.
				mainActivity.cancelLoadingScreen();
				break;


			case 1012:
				mainActivity.cancelLoadingScreen();
				if (result != null) {
					try {
						SIMCardLock simData = (SIMCardLock) result;
						Log.i("ssss", "simData.getSimFragmentId()-解pin-3.1-: " + simData.getSimFragmentId());
						// The simPin1 list is rebuilt in place from resources so the entered PIN
						// is cleared. simpin1Adapter keeps the same list, so notifying it is
						// enough.
						simPin1.clear();
						simPin1Items = getResources().getStringArray(R.array.sim_pin1);
						String string1 = getResources().getString(R.string.enter_pin_code);
						for (int i = 0; i < this.simPin1Items.length; i++) {
							ListModel m = new ListModel();
							if (i == 0) {
								m.setEdittextVisible(true);
								m.setEdittextValueVisible(true);
								m.setEdittextName(this.simPin1Items[i]);
								m.setEditTextValueHint(string1);
								m.setAddLine(true);
							}
							this.simPin1.add(m);
						}
						this.simpin1Adapter.notifyDataSetChanged();

						int simFragmentId = simData.getSimFragmentId();
						// A non-zero id of 14 or 15 switches fragment; any other non-zero id
						// leaves the screen as is. Zero refreshes the SIM state through fillData.
						if (simFragmentId != 0) {
							switch (simFragmentId) {
								case 14:
									mainActivity.setFragment(14);
									mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.get(mainActivity.prevFragmentsId.size() - 1));
									break;
								case 15:
									mainActivity.setFragment(15);
									mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.get(mainActivity.prevFragmentsId.size() - 1));
									break;
							}
						}
						else {
							fillData();
						}

					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}


				break;

			case 1013:
				mainActivity.cancelLoadingScreen();
				if (result != null) {
					try {
						SIMCardLock simData = (SIMCardLock) result;
						Log.i("ssss", "simData.getSimFragmentId()-解pin-3.2-: " + simData.getSimFragmentId());
						// simPin2 is rebuilt the same way as in onCreateView, clearing all three
						// PIN rows, including the hint lookup that needs three s2 entries.
						simPin2.clear();
						simPin2Items = getResources().getStringArray(R.array.sim_pin2);
						String s2[] = getResources().getStringArray(R.array.simPin2_hint);
						for (int i = 0; i < this.simPin2Items.length; i++) {
							ListModel m = new ListModel();
							if (i == 0 || i == 1 || i == 2) {
								m.setEdittextVisible(true);
								m.setEdittextValueVisible(true);
								m.setEdittextName(this.simPin2Items[i]);
								m.setEditTextValueHint(s2[i]);
								m.setAddLine(true);
							}
							this.simPin2.add(m);
						}
						this.simpin2Adapter.notifyDataSetChanged();
						int simFragmentId = simData.getSimFragmentId();
						// Only id 15 is acted on for change-PIN; other non-zero ids fall through
						// with no effect.
						if (simFragmentId != 0) {
							switch (simFragmentId) {
								case 15:
									mainActivity.setFragment(15);
									mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.get(mainActivity.prevFragmentsId.size() - 1));
									break;
							}
						}
						else {
							// PIN changed: refresh and fall back to the first SIM PIN option
							fillData();
							// Assumes the sim_pin array has at least two entries. This mirrors
							// onItemClick position 0 so the checkboxes and visible form agree.
							simPin.get(0).setChecked(true);
							simPin.get(1).setChecked(false);
							simPinLinearLayout1.setVisibility(View.VISIBLE);
							simPinLinearLayout2.setVisibility(View.GONE);
							simpinAdapter.notifyDataSetChanged();
						}

					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}


}
