/*
 * Builds a two-row list for the SIM lock screen. Row 0 shows the retry count and status once the
 * info request replies, and row 1 collects a PIN through a dialog. onItemClick opens the input
 * dialog for row 1, and handleDialog writes the value into that row's model. Apply reads the PIN
 * from the model, checks its length, submits it and clears the row. The apply reply carries a
 * target screen id: 0 reloads this screen, and the unblock and change-PIN ids switch to those
 * screens. The adapter draws from simCardLockSettings, so every change to it is followed by
 * notifyDataSetChanged.
 */
package dlink.wifi_networks.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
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
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen shown while the SIM PIN lock is off. Request 1008 loads the retries left and the last
 * operation status; request 1009 turns the lock on with the PIN (pin_action cmd 1).
 */
public class SimCardLockFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, PluginCommunicator {

    ListView simCardLockListView;

    /**
     * Row models shared with the adapter by reference; the rest of the class reads index 0 as the
     * status row and index 1 as the PIN row.
     */
    ArrayList<ListModel> simCardLockSettings;

    BaseAdapter simCardLockAdapter;

    private TextView simcardlock_status;

    private View view;

    /**
     * Holds the PIN between the Apply checks and postData, which reads this field rather than
     * taking a parameter.
     */
    String pin_code = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.sim_card_lock, container, false);

        simCardLockListView = (ListView) view.findViewById(R.id.sim_card_lock_list);
        simcardlock_status = (TextView) view.findViewById(R.id.simcardlock_status);

        TextView simcardlock_ssid = (TextView) view.findViewById(R.id.simcardlock_ssid);
        simcardlock_ssid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        simcardlock_ssid.setTextColor(Color.parseColor("#027b98"));

        // Row 0 shows the retries and the status, row 1 takes the PIN, as on the unlock screen.
        simCardLockSettings = new ArrayList<>();
        // The array must hold at least two labels, because indices 0 and 1 are read below.
        String[] simCardLockItems = getResources().getStringArray(R.array.unlock_sim_card);
        ListModel statusRow = new ListModel();
        // The status row starts with only its label; its value views are made visible when the
        // info reply arrives.
        statusRow.setEdittextVisible(true);
        statusRow.setEdittextName(simCardLockItems[0]);
        simCardLockSettings.add(statusRow);

        ListModel pinRow = new ListModel();
        pinRow.setEdittextVisible(true);
        pinRow.setEdittextValueVisible(true);
        pinRow.setEdittextName(simCardLockItems[1]);
        pinRow.setEditTextValueHint(getString(R.string.sim_settings_Hint));
        pinRow.setAddLine(true);
        simCardLockSettings.add(pinRow);

        simCardLockAdapter = new ListAdapter(mainActivity, this, simCardLockSettings);
        simCardLockListView.setAdapter(simCardLockAdapter);
        simCardLockListView.setOnItemClickListener(this);

        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);

        fillData();

        return view;
    }

    private void fillData() {
        mainActivity.startLoadingScreen();
        // The same request runs when the screen opens and again after an apply whose reply carries
        // screen id 0.
        pluginInterface.SIMCardLock(null, this, Globals.SIM_CARD_INFO_INPUT);
    }

    @Override
    public void onActionbarItemSelected(View clickedView) {
        super.onActionbarItemSelected(clickedView);
        switch (clickedView.getId()) {
            case R.id.right:
                // This is the value handleDialog stored; a row that was never edited holds null,
                // which is treated like an empty value.
                pin_code = simCardLockSettings.get(1).getEdittextValue() != null ? simCardLockSettings.get(1).getEdittextValue() : "";
                if (pin_code.equals("")) {
                    CustomDialog.showAlertDialog(getString(R.string.pin_code_not_valid), mainActivity);
                    return;
                }
                // Accepted lengths are 4 to 8 characters: "123" fails here and "12345678" passes.
                // The characters themselves are not checked.
                if (pin_code.length() < 4 || pin_code.length() > 8) {
                    CustomDialog.showAlertDialog(getString(R.string.pin_code_not_valid_length), mainActivity);
                    return;
                }
                // postData reads pin_code, not the row, so the row can be cleared right after and
                // the PIN is off the screen while the request runs.
                postData();
                simCardLockSettings.get(1).setEdittextValue("");
                simCardLockAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void postData() {
        mainActivity.startLoadingScreen();
        JSONObject data = new JSONObject();
        try {
            data.put("CfgType", "pin_action");
            data.put("cmd", 1);
            data.put("pin_code", pin_code);
            pluginInterface.submitData(this, data, Globals.SIM_CARD_LOCK_FRAGMENT_APPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only row 1 opens a dialog; taps on the status row do nothing.
        if (position == 1) {
            ListModel listModel = simCardLockSettings.get(position);
            CustomDialog.openDialog(mainActivity, this,
                    listModel.getEdittextName(), listModel.getEdittextValue(), 3, 8);
        }
    }

    @Override
    public void handleDialog(String value) {
        // The dialog value is stored without checks; validation happens only when Apply is
        // pressed.
        simCardLockSettings.get(1).setEdittextValue(value);
        simCardLockAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty, as is setAdapter below; this screen acts only on dialog input.
     */
    @Override
    public void handleToggleChange(int layoutPosition, boolean isChecked) {
    }

    @Override
    public void setAdapter(Spinner s, TextView selection) {
    }

    @Override
    public void objectHandler(Object object, int ModelID) {
        switch (ModelID) {
            case Globals.SIM_CARD_INFO_INPUT:
                // A null reply leaves the rows as built, with no retry count shown, and the
                // loading screen is still cleared.
                if (object != null) {
                    try {
                        SIMCardLock simObj = (SIMCardLock) object;
                        simCardLockSettings.get(0).setValue(simObj.getSimRetry());
                        simCardLockSettings.get(0).setValueVisible(true);
                        simcardlock_status.setVisibility(View.VISIBLE);
                        simcardlock_status.setText(R.string.simcardlock_subheading);
                        // A status line is added only when the reply has one; otherwise row 0
                        // shows just the retry count.
                        if (simObj.getSimOperationStatus() != null) {
                            simCardLockSettings.get(0).setEdittextValueVisible(true);
                            simCardLockSettings.get(0).setEdittextValue(simObj.getSimOperationStatus());
                        }
                        simCardLockAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A reply of another type lands here and is only logged.
                        e.printStackTrace();
                    }
                }
                mainActivity.cancelLoadingScreen();
                break;

            case Globals.SIM_CARD_LOCK_FRAGMENT_APPLY:
                // The loading screen is cleared before the reply is examined, so a null or
                // unexpected reply leaves this screen as it is.
                mainActivity.cancelLoadingScreen();
                if (object != null) {
                    try {
                        SIMCardLock simObj = (SIMCardLock) object;
                        // Any id other than the three handled here is ignored.
                        switch (simObj.getSimFragmentId()) {
                            // Id 0 keeps this screen and reloads the info to refresh row 0.
                            case 0:
                                fillData();
                                break;
                            case Globals.SIM_UNBLOCK_FRAGMENT:
                            case Globals.UNLOCK_SIM_CHANGE_PIN_FRAGMENT:
                                // The lock screen is replaced, so it leaves the history too.
                                mainActivity.setFragment(simObj.getSimFragmentId());
                                mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.size() - 1);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
