/*
 * Shows the SIM lock status and lets the user unblock the SIM with a PUK code and a new PIN.
 * onCreateView builds four list rows from string arrays and calls fillData, whose reply (request
 * code 59) fills row 0 with the retry count and status. Tapping rows 1 to 3 opens an edit dialog,
 * and handleDialog writes the result back into the row that onItemClick recorded. The Apply item
 * validates the three entries and posts them; the reply (request code 1011) either switches to
 * fragment 17 or reloads the status.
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.SIMCardLock;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

/***
 * 
 * This class is responsible for Unblocking SIMCard
 * 
 */
public class SIMUnBlockFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler,
		CustomAsyncTask.ServerComm, PluginCommunicator {
	CustomAsyncTask asyncTask;
	String[] simunBlockItems;
	BaseAdapter simunBlockAdapter;
	ArrayList<ListModel> simunBlock;
	ListView simunBlockListView;
	ActionBar mActionBar;
	/**
	 * Set by onItemClick just before the edit dialog opens and read by handleDialog, so a dialog
	 * result always lands in the row tapped last.
	 */
	int selectedPosition;
	private View view;

	/**
	 * Filled from rows 1, 2 and 3 each time Apply is pressed; postData sends puk_num and
	 * new_pin_num from here.
	 */
	String puk_num = "", new_pin_num = "", confirm_pin_num = "";
	private TextView simcardunblock_status;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.sim_unblock, container, false);

		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Globals.visible = visibility;
			}
		});
		simunBlockListView = (ListView) view
				.findViewById(R.id.sim_unBlock_ListView);
		simcardunblock_status = (TextView) view
				.findViewById(R.id.simcardunblock_status);
		simunBlockListView = (ListView) view
				.findViewById(R.id.sim_unBlock_ListView);
		TextView sim_unblock_ssid = (TextView) view
				.findViewById(R.id.sim_unblock_ssid);
		sim_unblock_ssid.setText(getString(R.string.connected_to_colon)
				+ WifiSsid.getWIFISSID(getActivity()));
		sim_unblock_ssid.setTextColor(Color.parseColor("#027b98"));

		simunBlock = new ArrayList<ListModel>();
		simunBlockItems = getResources().getStringArray(R.array.sim_unblock);
		String[] hintSIMUnBlockItems = getResources().getStringArray(
				R.array.sim_unblock_hint);
		// Row 0 is a label-only status row with no hint. Rows 1 to 3 are editable and take their
		// hint from sim_unblock_hint at i - 1, because the hint array has no entry for row 0; for
		// example, row 2 uses hint index 1. Any item past index 3 gets a blank model.
		for (int i = 0; i < simunBlockItems.length; i++) {
			ListModel listModel = new ListModel();
			switch (i) {
			case 0:
				listModel.setEdittextVisible(true);
				listModel.setEdittextName(simunBlockItems[i]);
				listModel.setAddLine(false);
				break;
			case 1:
				listModel.setEdittextVisible(true);
				listModel.setEdittextValueVisible(true);
				listModel.setEdittextName(simunBlockItems[i]);
				listModel.setEditTextValueHint(hintSIMUnBlockItems[i - 1]);
				listModel.setAddLine(true);
				break;
			case 2:
				listModel.setEdittextVisible(true);
				listModel.setEdittextValueVisible(true);
				listModel.setEdittextName(simunBlockItems[i]);
				listModel.setEditTextValueHint(hintSIMUnBlockItems[i - 1]);
				listModel.setAddLine(true);
				break;
			case 3:
				listModel.setEdittextVisible(true);
				listModel.setEdittextValueVisible(true);
				listModel.setEdittextName(simunBlockItems[i]);
				listModel.setEditTextValueHint(hintSIMUnBlockItems[i - 1]);
				listModel.setAddLine(true);
				break;
			default:
				break;
			}
			simunBlock.add(listModel);
		}
		// Passing this as the handler makes ListAdapter call back into setAdapter, handleDialog
		// and handleToggleChange here.
		simunBlockAdapter = new ListAdapter(mainActivity, this, simunBlock);
		simunBlockListView.setAdapter(simunBlockAdapter);
		simunBlockListView.setOnItemClickListener(this);
		simunBlockAdapter.notifyDataSetChanged();

		right.setVisibility(View.VISIBLE);
		right.setText(R.string.apply_actionbar);
		right.setEnabled(true);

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
		// Request code 59 routes the reply to the status case of objectHandler.
		pluginInterface.SIMCardLock(null, this, 59);
	}

	/**
	 * Validates the PUK and new PIN entries and posts them when valid.
	 * 
	 * @param v
	 *            the clicked action bar item
	 */

	@Override
	public void onActionbarItemSelected(View v) {
		super.onActionbarItemSelected(v);
		if (v.getId() == R.id.right) {
			// A null row value becomes "", so the checks below treat an untouched row the same as
			// a cleared one.
			puk_num = simunBlock.get(1).getEdittextValue() != null ? simunBlock
					.get(1).getEdittextValue() : "";
			new_pin_num = simunBlock.get(2).getEdittextValue() != null ? simunBlock
					.get(2).getEdittextValue() : "";
			confirm_pin_num = simunBlock.get(3).getEdittextValue() != null ? simunBlock
					.get(3).getEdittextValue() : "";
			// The checks run in a fixed order, and only the first failure shows an alert: PUK
			// present, new PIN present, confirmation present, PUK exactly 8 characters, new PIN 4
			// to 8 characters, then new PIN equals confirmation. For example, PUK "1234" with
			// matching PINs "0000" stops at the PUK length check.
			if (!puk_num.equals("")) {
				if (!new_pin_num.equals("")) {
					if (!confirm_pin_num.equals("")) {
						if (puk_num.length() == 8) {
							if (new_pin_num.length() >= 4
									&& new_pin_num.length() <= 8) {
								if (new_pin_num.equals(confirm_pin_num)) {
									postData();
								} else {
									CustomDialog
											.showAlertDialog(
													getString(R.string.confirm_pin_not_match),
													mainActivity);
								}

							} else {
								CustomDialog
										.showAlertDialog(
												getString(R.string.pin_code_not_valid_length),
												mainActivity);
							}
						} else {
							CustomDialog.showAlertDialog(
									getString(R.string.puk_code_not_valid_length),
									mainActivity);
						}
					} else {
						CustomDialog.showAlertDialog(
								getString(R.string.confirm_pin_not_valid),
								mainActivity);
					}
				} else {
					CustomDialog.showAlertDialog(
							getString(R.string.new_pin_not_valid), mainActivity);
				}
			} else {
				CustomDialog.showAlertDialog(
						getString(R.string.puk_code_not_valid), mainActivity);
			}
		}
	}

	/**
	 * To post data to Server.
	 */

	private void postData() {
		mainActivity.startLoadingScreen();

		JSONObject postObj = new JSONObject();

		try {

			postObj.put("CfgType", "pin_action");
			// Only the PUK and the new PIN are posted; the confirmation has already been compared
			// on the client. Request code 1011 routes the reply to the second case of
			// objectHandler.
			postObj.put("cmd", 3);
			postObj.put("puk_code", puk_num);
			postObj.put("pin_code", new_pin_num);
			pluginInterface.submitData(this, postObj, 1011);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The position is saved before the dialog opens so the later handleDialog callback knows
		// which row to update.
		selectedPosition = position;
		switch (parent.getId()) {
		case R.id.sim_unBlock_ListView:
			switch (position) {
			case 1:
			case 2:
			case 3:
				// Only rows 1 to 3 open the dialog, seeded with the row's label and current value;
				// row 0 holds server status and is not editable.
				ListModel listmodel = simunBlock.get(position);
				CustomDialog.openDialog(mainActivity, this,
						listmodel.getEdittextName(),
						listmodel.getEdittextValue(), 3, 8);
				break;
			case 0:
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * This method is implemented form ListElementsHandler
	 */
	@Override
	public void handleDialog(String value) {
		// Writes into the row stored by the last onItemClick, then refreshes the list so the new
		// value shows.
		simunBlock.get(selectedPosition).setEdittextValue(value);
		simunBlockAdapter.notifyDataSetChanged();
	}

	/**
	 * This method is implemented from ListElementsHandler
	 */
	@Override
	public void setAdapter(Spinner spinner, TextView value) {
	}

	/**
	 * This method is implemented from ListElementsHandler
	 */
	@Override
	public void handleToggleChange(int position, boolean toggleValue) {
	}

	/**
	 * This method is handle the event for server response
	 */
	@Override
	public void objectHandler(Object responseObject, int requestCode) {
		switch (requestCode) {
		case 59:
			if (responseObject != null) {
				try {
					SIMCardLock simCardLock = (SIMCardLock) responseObject;
					// Row 0 shows the retry count as its value. The operation status is shown in
					// the same row's edit-text slot, and only when the reply carries one.
					simunBlock.get(0).setValue(simCardLock.getSimRetry());
					simunBlock.get(0).setValueVisible(true);
					simcardunblock_status.setVisibility(View.VISIBLE);
					simcardunblock_status
							.setText(R.string.unblock_sim_subheading);
					if (simCardLock.getSimOperationStatus() != null) {
						simunBlock.get(0).setEdittextValueVisible(true);
						simunBlock.get(0).setEdittextValue(
								simCardLock.getSimOperationStatus());
					}
					simunBlockAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					mainActivity.cancelLoadingScreen();
					e.printStackTrace();
				}
			}
			mainActivity.cancelLoadingScreen();
			break;
		case 1011:
			// The loading screen is closed before parsing, so it is dismissed even when the reply
			// is null or cannot be cast.
			mainActivity.cancelLoadingScreen();
			if (responseObject != null) {
				try {
					SIMCardLock simCardLock = (SIMCardLock) responseObject;
					Log.i("ssss", "simCardLock.getSimFragmentId()-PUK-2-: "
							+ simCardLock.getSimFragmentId());
					int simFragmentId = simCardLock.getSimFragmentId();
					// An id of 0 calls fillData again to refresh the retry count and status. An id
					// of 17 switches to that fragment and removes from prevFragmentsId the entry
					// equal to its last element. Any other non-zero id leaves the screen as it is.
					if (simFragmentId != 0) {
						if (simFragmentId == 17) {
							mainActivity.setFragment(17);
							mainActivity.prevFragmentsId
									.remove(mainActivity.prevFragmentsId
											.get(mainActivity.prevFragmentsId
													.size() - 1));
						}
					} else {
						fillData();
					}
				} catch (Exception exc) {
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void responseHandler(String result, int requestCode) {

	}
}
