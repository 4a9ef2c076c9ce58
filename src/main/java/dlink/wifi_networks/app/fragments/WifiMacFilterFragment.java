/*
 * Shows the router's MAC filter entries with a switch that turns filtering on or off, and sends
 * two kinds of change requests. fillData asks the plugin for filter data under identifier 1020.
 * objectHandler then builds one row per entry and sets the switch to the loaded state, which it
 * stores in prevBoolean. Flipping the switch enables the apply text only when the switch differs
 * from prevBoolean, and tapping that text posts the new mode; the action-bar button instead
 * deletes the unchecked entries. isDelete, set by whichever control fires, tells postData which
 * request to build; both requests go out under 1021, and the reply to either clears the rows and
 * reloads them.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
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
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.MacFilter;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class WifiMacFilterFragment extends BaseFragment implements CustomAsyncTask.ServerComm, ListAdapter.ListElementsHandler, PluginCommunicator {

    ListView macFilterClients;
    TextView macfilterName, macfilterApply, text_mac_enabel_titlle;
    private TextView no_clients_are_disabled;
    private RelativeLayout enabledMacHeading;
    BaseAdapter wifiMacClientAdapter;
    ArrayList<ListModel> macFilterClientsList;
    CustomAsyncTask asyncTask;
    /**
     * isDelete picks the request postData builds: true deletes the unchecked entries, false
     * changes the filter mode.
     */
    boolean getData = false, isDelete = false;
    ProgressDialog dialog;
    ActionBar mActionBar;
    private View view;
    /**
     * prevBoolean holds the filter state from the last load; enableMacApply is true only while the
     * switch differs from it.
     */
    boolean enableMacApply, prevBoolean, enableApply;
    Switch macTogglebutton;
    String TAG = "WifiMacFilterFragment";

    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.wifimacfilter, container, false);
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });
        // Resets the flags each time the view is built; prevBoolean is only set later, when data
        // arrives.
        isDelete = false;
        enableMacApply = false;
        enableApply = false;
        macfilterName = (TextView) view.findViewById(R.id.macfilterName);
        text_mac_enabel_titlle = (TextView) view.findViewById(R.id.text_mac_enabel_titlle);
        final TextView ssidTextView = (TextView) view.findViewById(R.id.wifimac_ssid);
        macTogglebutton = (Switch) view.findViewById(R.id.macTogglebutton);
        enabledMacHeading = (RelativeLayout) view.findViewById(R.id.enabledmacs);

        // Both listeners feed checkMac; the change listener also fires when objectHandler sets the
        // switch from code and the state actually changes.
        macTogglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkMac(isChecked);
            }
        });

        macTogglebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Switch switch_new = (Switch) view;
                boolean isChecked = switch_new.isChecked();
                checkMac(isChecked);
            }
        });

        ssidTextView.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        ssidTextView.setTextColor(Color.parseColor("#027b98"));
        macfilterApply = (TextView) view.findViewById(R.id.macfilterApply);
        // Semi-transparent black marks apply as inactive until checkMac finds a change.
        macfilterApply.setTextColor(Color.parseColor("#80000000"));
        macfilterApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the switch still matches the loaded state.
                if (enableMacApply) {
                    isDelete = false;
                    postData();
                }
            }
        });
        no_clients_are_disabled = (TextView) view.findViewById(R.id.no_clients_are_disabled);
        macFilterClientsList = new ArrayList<ListModel>();
        macFilterClients = (ListView) view.findViewById(R.id.wifimacfilter);
        // The adapter calls handleToggleChange with a row position whenever a row toggle moves.
        wifiMacClientAdapter = new ListAdapter(mainActivity, this, macFilterClientsList);
        macFilterClients.setAdapter(wifiMacClientAdapter);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);
        // Starts the first load; the loading screen is closed in objectHandler.
        fillData();
        return view;
    }

    // Apply is only enabled when the switch differs from the loaded state
    private void checkMac(boolean isOn) {
        // Example: with the filter loaded as on (prevBoolean true), switching off gives false,
        // which differs, so apply turns solid black and becomes active; switching back on greys it
        // out again.
        if (prevBoolean == isOn) {
            enableMacApply = false;
            macfilterApply.setTextColor(Color.parseColor("#80000000"));
        } else {
            enableMacApply = true;
            macfilterApply.setTextColor(Color.parseColor("#000000"));
        }
    }



    /**
     * Sends either a delete or a mode change under identifier 1021, chosen by isDelete; the reply
     * is handled in objectHandler.
     */
    private void postData() {
        mainActivity.startLoadingScreen();
        mainActivity.removeAllHandlers();
        JSONObject object = new JSONObject();

        if (isDelete) {
            try {
                object.put("type", "del");
                object.put("CfgType", "mac_filter_list");
                String keyId = "";
                boolean isFirst = true;
                // Joins the xMac ids of unchecked rows with commas, skipping rows with no stored
                // MacFilter. Example: unchecked rows holding ids A and B give keyid "A,B", while a
                // single row gives just its id.
                for (int i = 0; i < macFilterClientsList.size(); i++) {
                    Log.i("Connection" + i, "" + !macFilterClientsList.get(i).isChecked());
                    if (!macFilterClientsList.get(i).isChecked()) {
                        MacFilter macFilter = (MacFilter) macFilterClientsList.get(i).getCustomObject();
                        // Rows whose entry had no xMac got no custom object when built, so they
                        // cannot be named in the delete.
                        if (macFilter == null) {
                            continue;
                        }
                        if (isFirst) {
                            keyId += macFilter.getxMac();
                            isFirst = false;
                        } else
                            keyId += ("," + macFilter.getxMac());
                    }
                }
                object.put("keyid", keyId);
                pluginInterface.submitData(this, object, 1021);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                    // Mode 2 when the switch is on and 0 when it is off; only the mode and config
                    // type are sent, with no row data.
                    object.put("mode", macTogglebutton.isChecked() ? 2 : 0);
                object.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
                pluginInterface.submitData(this, object, 1021);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActionbarItemSelected(View item) {
        super.onActionbarItemSelected(item);
        int id = item.getId();
        switch (id) {
            case R.id.right:
                // The delete is only sent when some row is unchecked; otherwise the user is asked
                // to select one.
                if (checkDisable()) {
                    isDelete = true;
                    postData();
                } else {
                    macFilterDialog(getString(R.string.mac_filter_no_select));
                }
                break;

        }
    }

    /**
     * True once any row is unchecked; an empty list or a list with every row checked gives false.
     */
    private boolean checkDisable() {
        for (int i = 0; i < macFilterClientsList.size(); i++) {
            Log.i("IsChecked", "" + macFilterClientsList.get(i).isChecked());
            if (!macFilterClientsList.get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Modal alert with a single OK button; setCancelable(false) means back or outside taps cannot
     * dismiss it.
     */
    private void macFilterDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setTitle(getString(R.string.Alert));
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the loading screen and requests filter data under 1020; the result arrives in
     * objectHandler.
     */
    private void fillData() {
        getData = true;
        mainActivity.startLoadingScreen();

        pluginInterface.getMACFilterData(this, 1020);
    }

    @Override
    public void handleToggleChange(int position, boolean isChecked) {
        macFilterClientsList.get(position).setChecked(isChecked);
    }

    @Override
    public void responseHandler(String result, int identifier) {


    }

    @Override
    public void setAdapter(Spinner adapter, TextView textView) {

    }

    @Override
    public void handleDialog(String message) {

    }

    @Override
    public void objectHandler(Object object, int identifier) {
        switch (identifier) {
            case 1020:

                if (object != null) {
                    try {
                        // Any exception while reading the reply, for example from a null entry
                        // list, is caught below and closes the loading screen.
                        MacFilter tab=(MacFilter) object;
                        ArrayList<MacFilter> dList = tab.getMacFilterList();
                        if (!dList.isEmpty()) {
                            for (int i = 0; i < dList.size(); i++) {
                                no_clients_are_disabled.setVisibility(View.GONE);
                                enabledMacHeading.setVisibility(View.VISIBLE);
                                ListModel model = new ListModel();
                                model.setEdittextVisible(true);
                                model.setEdittextName(dList.get(i).getMacAddress());
                                model.setToggleVisible(true);
                                model.setToggle_enable(true);
                                model.setChecked(true);
                                // Only the xMac id is copied into a new MacFilter, which is all
                                // the delete request reads from it.
                                if (dList.get(i).getxMac() != null) {
                                    MacFilter filter = new MacFilter();
                                    filter.setxMac(dList.get(i).getxMac());
                                    model.setCustomObject(filter);
                                    Log.i(TAG, "MAC--" + dList.get(i).getxMac());
                                }
                                macFilterClientsList.add(model);
                            }
                        } else {
                            // With no entries, the empty-state message is shown and the heading is
                            // hidden.
                            right.setVisibility(View.VISIBLE);
                            no_clients_are_disabled.setVisibility(View.VISIBLE);
                            enabledMacHeading.setVisibility(View.GONE);
                        }

                        // prevBoolean is set before setChecked so the change listener, if it
                        // fires, compares against the new loaded state; the explicit checkMac call
                        // then disables apply even when the switch did not change.
                        if (tab.isMacFilterEnabled()) {
                            prevBoolean = true;
                            macTogglebutton.setChecked(true);
                            checkMac(true);
                            macfilterName.setText(getString(R.string.mac_filter_off));
                            text_mac_enabel_titlle.setText(getString(R.string.enabled_mac_heading));
                            // Row toggles follow the filter state: they are enabled when filtering
                            // is on and disabled when it is off.
                            for (int k = 0; k < macFilterClientsList.size(); k++) {
                                macFilterClientsList.get(k).setToggle_enable(true);
                            }
                            wifiMacClientAdapter.notifyDataSetChanged();
                        } else {
                            prevBoolean = false;
                            macTogglebutton.setChecked(false);
                            checkMac(false);
                            macfilterName.setText(getString(R.string.mac_filter_off));
                            text_mac_enabel_titlle.setText(getString(R.string.enabled_mac_heading_off));
                            for (int k = 0; k < macFilterClientsList.size(); k++) {
                                macFilterClientsList.get(k).setToggle_enable(false);
                            }
                            wifiMacClientAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }

                }
                // Closes the loading screen for every 1020 outcome, including a null reply.
                mainActivity.cancelLoadingScreen();
                break;

            case 1021:
                mainActivity.cancelLoadingScreen();
                // Rows are cleared first because the 1020 handler appends to the list; reloading
                // also resets prevBoolean and greys out apply again.
                macFilterClientsList.clear();
                fillData();
                break;
        }
    }
}
