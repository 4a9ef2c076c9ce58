/*
 * Shows a screen for unlocking the SIM card with a PIN. onCreateView builds a two-row list and
 * calls fillData, which asks the plugin for the lock status under request id 1008. Tapping row 1
 * opens a dialog, and handleDialog stores the entered PIN back into that row. The action-bar apply
 * button validates the PIN, then postData submits it under id 1010. objectHandler handles both
 * replies by request id: status fills row 0, and a submit result either reloads the status or
 * switches fragment. The loading screen is started before each plugin call and cancelled in
 * objectHandler.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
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
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class UnLockSimCardFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator {

    CustomAsyncTask asyncTask;

    ListView unlock_sim_card;

    String result;

    /**
     * Models behind the list adapter. Index 0 is the retry/status row and index 1 holds the PIN;
     * other methods read these indices directly, so the order built in onCreateView must not
     * change.
     */
    ArrayList<ListModel> unlock_sim_card_settings;

    String[] unlockSimCardLockItems;

    BaseAdapter unlockSimCardAdapter;

    private TextView unlocksimcardlock_status;

    private View view;

    int listId;

    String pin_code = "";
    private String TAG = "UnLockSimCardFragment";
    ActionBar mActionBar;
    /**
     * Row last tapped in the list. handleDialog writes the dialog result to this row, so
     * onItemClick must set it before the dialog returns.
     */
    int selectedPosition;


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);



        view = inflater.inflate(R.layout.unlock_sim_card, container, false);

        // Keeps Globals.visible in step with each system UI visibility change of this view.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });

        /*
         *Program for Unlock PIN
		 */

        unlock_sim_card = (ListView) view.findViewById(R.id.unlock_sim_card);
        unlocksimcardlock_status = (TextView) view.findViewById(R.id.unlocksimcardlock_status);

        /*
         * To get WIFI NAME
		 */
        TextView unlock_simcard_ssid = (TextView) view.findViewById(R.id.unlock_simcard_ssid);
        unlock_simcard_ssid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        unlock_simcard_ssid.setTextColor(Color.parseColor("#027b98"));

        unlock_sim_card_settings = new ArrayList<>();
        unlockSimCardLockItems = getResources().getStringArray(R.array.unlock_sim_card);

        String simHint = getResources().getString(R.string.sim_settings_Hint);
        /*
        *Adding the items and sub items in the list views,and set the Hints in edit text fields
        * */

        for (int position = 0; position < unlockSimCardLockItems.length; position++) {
            ListModel lModel = new ListModel();

            switch (position) {

                case 0:
                    lModel.setEdittextVisible(true);
                    lModel.setEdittextName(unlockSimCardLockItems[position]);
                    break;

                // Row 1 shows an editable value with the SIM hint and a divider line. Its value is
                // the PIN that the apply button reads.
                case 1:
                    lModel.setEdittextVisible(true);
                    lModel.setEdittextValueVisible(true);
                    lModel.setEdittextName(unlockSimCardLockItems[position]);
                    lModel.setEditTextValueHint(simHint);
                    lModel.setAddLine(true);
                    break;
            }
            unlock_sim_card_settings.add(lModel);
        }

        /*
         * Apply the list models to the list view, with this fragment as the list element handler
         */

        unlockSimCardAdapter = new ListAdapter(mainActivity, this, unlock_sim_card_settings);
        unlock_sim_card.setAdapter(unlockSimCardAdapter);
        unlock_sim_card.setOnItemClickListener(this);

        unlockSimCardAdapter.notifyDataSetChanged();

        //Showing the apply button
        right.setVisibility(View.VISIBLE);
        // The shared action-bar "right" button becomes the apply button, whose clicks arrive in
        // onActionbarItemSelected.
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);



        fillData();


        return view;
    }

    /**
     * Shows the loading screen and requests the SIM lock status with request id 1008. The answer
     * arrives later in objectHandler, not here.
     */
    private void fillData() {

        mainActivity.startLoadingScreen();
        pluginInterface.SIMCardLock(null, this, 1008);

    }


    @Override
    public void onActionbarItemSelected(View clickedView) {

        super.onActionbarItemSelected(clickedView);
        switch (clickedView.getId()){
            case R.id.right:
                // A null value becomes "" so the empty check below shows the invalid-PIN alert.
                // Lengths 4 to 8 pass: "12" fails the length check, "1234" reaches postData, and a
                // nine-digit entry is rejected.
                pin_code = unlock_sim_card_settings.get(1).getEdittextValue() != null ? unlock_sim_card_settings.get(1).getEdittextValue() : "" ;
                if (pin_code == null || pin_code.toString().equals("")) {
                    CustomDialog.showAlertDialog(getString(R.string.pin_code_not_valid), mainActivity);
                    return;
                }
                if (pin_code.length() < 4 || pin_code.length() > 8) {
                    CustomDialog.showAlertDialog(getString(R.string.pin_code_not_valid_length), mainActivity);
                    return;
                }
                postData();
                break;
        }

    }


    /**
     * Sends a pin_action request with cmd 2 and the PIN through submitData under id 1010. If
     * building the JSON throws, the exception is only printed.
     */
    private void postData() {

        mainActivity.startLoadingScreen();
        JSONObject data = new JSONObject();
        try {
            data.put("CfgType", "pin_action");
            data.put("cmd", 2);
            data.put("pin_code", pin_code);
            pluginInterface.submitData(this, data, 1010);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Required by ListAdapter.ListElementsHandler; this screen has no toggles to react to.
     */
    @Override
    public void handleToggleChange(int layoutPosition, boolean isChecked) {

    }

    /**
     * Left empty; replies for this screen arrive through objectHandler instead.
     */
    @Override
    public void responseHandler(String result, int requestId) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        selectedPosition = position;

        // Open the dialog for entering the PIN value
        if (position == 1) {
            // Only the PIN row opens an editor, seeded with the row's name and current value.
            ListModel listModel = unlock_sim_card_settings.get(position);
            CustomDialog.openDialog(mainActivity, this,
                    listModel.getEdittextName(), listModel.getEdittextValue(), 3, 8);
        }

    }

    /**
     * Receives the value entered in the dialog opened by onItemClick and stores it on the row at
     * selectedPosition. It then notifies the adapter so the list redraws the new value.
     */
    @Override

    public void handleDialog(String value) {
        // To set the values in ListView
        unlock_sim_card_settings.get(selectedPosition).setEdittextValue(value);
        unlockSimCardAdapter.notifyDataSetChanged();

    }

    @Override
    public void setAdapter(Spinner s, TextView selection) {

    }


    /**
     * Dispatches on the request id given with the plugin call: 1008 is the status read and 1010 is
     * the PIN submit.
     */
    @Override
    public void objectHandler(Object object, int ModelID) {

        switch (ModelID) {

      /*
       * SIM card lock status
       */

            case 1008:

                if (object != null) {
                    try {
                        SIMCardLock simObj = (SIMCardLock) object;
                        // Row 0 shows the retry count as its value. Its edit field shows the
                        // operation status text only when the response carries one.
                        unlock_sim_card_settings.get(0).setValue(simObj.getSimRetry());
                        unlock_sim_card_settings.get(0).setValueVisible(true);

                        unlocksimcardlock_status.setVisibility(View.VISIBLE);
                        unlocksimcardlock_status.setText(R.string.unlock_sim_subheading);
                        if (simObj.getSimOperationStatus() != null) {
                            unlock_sim_card_settings.get(0).setEdittextValueVisible(true);
                            unlock_sim_card_settings.get(0).setEdittextValue(simObj.getSimOperationStatus());
                        }
                        unlockSimCardAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                // Runs after the null and try branches, so the loading screen is cleared even when
                // no object came back.
                mainActivity.cancelLoadingScreen();
                break;

      /*
       * Result of the submitted PIN
       */

            case 1010:
                // Cleared before the result is examined, so it is gone whichever branch follows.
                mainActivity.cancelLoadingScreen();

                if (object != null) {
                    try {
                        SIMCardLock simObj = (SIMCardLock) object;
                        // The fragment id in the response picks the next step. 0 requests the
                        // status again through fillData, 15 and 17 open that fragment, and any
                        // other value does nothing.
                        int toFragment = simObj.getSimFragmentId();
                        switch (toFragment) {

                            case 0:
                                fillData();
                                break;
                            case 15:
                                mainActivity.setFragment(15);
                                // After switching, passes the last element of prevFragmentsId to
                                // remove, which drops that entry from the back history.
                                mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.get(mainActivity.prevFragmentsId.size()-1));
                                break;
                            case 17:
                                mainActivity.setFragment(17);
                                mainActivity.prevFragmentsId.remove(mainActivity.prevFragmentsId.get(mainActivity.prevFragmentsId.size()-1));
                                break;
                            default:
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
