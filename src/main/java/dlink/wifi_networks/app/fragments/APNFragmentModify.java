/*
 * Shows and edits a router's APN settings, then sends changes back through the plugin interface.
 * onCreateView builds three row lists (connection-mode choice, settings rows, auto-APN rows) and
 * calls fillData, which asks for APN data under launch code 1003. objectHandler receives the APN
 * object, fills the fields, picks the checked mode and records whether editing is allowed.
 * Pressing the action-bar apply button checks the input and calls postData, which submits a JSON
 * config under code 1004; a "success" reply triggers a reload. The shared auth field is set by the
 * method dialog, by spinner selection and by loaded data, and is sent with every submit.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
 * Receives clicks from its list views, ListAdapter row callbacks (spinner setup, edit-dialog
 * results, toggles) and plugin results, all on this one instance.
 */
public class APNFragmentModify extends BaseFragment implements AdapterView.OnItemClickListener,
        ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator {
    ActionBar mActionBar;
    /**
     * settingsAdapterAuto and settingsAdapterAutoSpinner are only created in objectHandler once
     * data arrives, so they are null until the first load succeeds.
     */
    BaseAdapter preferredSelectionAdapter, settingsAdapter, settingsAdapterAuto, settingsAdapterAutoSpinner;


    /*
     * Declarations for Preferred selection
     */
    ListView preferredSelectionListView;
    /**
     * Works like a radio group: every click clears all rows and checks one. Row 0 checked makes
     * postData send type 0, and any other state sends type 1.
     */
    ArrayList<ListModel> preferredSelection;
    String[] preferredSelectionItems;

    /*
     * Declarations for settings
     */
    ListView settingsListview, settingsListviewAuto, settingsListviewAutoSpinner;
    LinearLayout settingsWrapper, apnName_ll, password_ll, username_ll, apnMethod_ll;
    TextView connectionmode_textView, line_tv, apn_method_tv;
    EditText apnName_et, password_et, username_et;
    /**
     * One row per settings_modify entry. Code below reads rows 0 to 3 by index, with row 2 treated
     * as the password row and row 3 as the spinner row.
     */
    ArrayList<ListModel> settings;
    /**
     * Holds at most one edit-text row, built from the first settings item.
     */
    ArrayList<ListModel> settingsAuto;
    /**
     * Holds a single spinner row whose selection is set to the index of the matching auto APN
     * entry.
     */
    ArrayList<ListModel> settingsAutoSpinner;
    String[] settingsItems;
    String[] apnAuto;
    Spinner apnMethod_sp;
    CustomAsyncTask asyncTask;
    /**
     * Authentication code sent as "auth": 3 for the auto label, 1 for PAP, 2 for CHAP and 0 for
     * none. It starts at 3, which matches the auto option.
     */
    int auth = 3;
    /**
     * Set on every list click and read later by handleDialog, so it must still name the settings
     * row that opened the edit dialog.
     */
    int selectedPosition;
    /**
     * These values persist across submits. A type-0 submit clears uname and pass but resends
     * whatever apn last held.
     */
    String apn = "", uname = "", pass = "";
    ArrayList<APNList> apnList = new ArrayList<APNList>();
    private View view;
    /**
     * Taken from the loaded APN data. When false, settings-row clicks open no dialog and dialog
     * results are ignored.
     */
    private boolean isManualAPNAvailable;
    String TAG ="APNFragment";


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_apn_modify, container, false);
        // Records each system UI visibility change in a shared global for other code to read.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;

            }
        });

        TextView ssid = (TextView) view.findViewById(R.id.apn_ssid);
        // Labels the screen with the currently connected Wi-Fi SSID.
        ssid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        ssid.setTextColor(Color.parseColor("#027b98"));
        apnName_ll = (LinearLayout) view.findViewById(R.id.apnName_ll);
        password_ll = (LinearLayout) view.findViewById(R.id.password_ll);
        username_ll = (LinearLayout) view.findViewById(R.id.username_ll);
        apnMethod_ll = (LinearLayout) view.findViewById(R.id.apnMethod_ll);
        connectionmode_textView = (TextView) view.findViewById(R.id.connectionmode_textView);
        line_tv = (TextView) view.findViewById(R.id.line_tv);
        apnName_et = (EditText) view.findViewById(R.id.apnName_et);
        username_et = (EditText) view.findViewById(R.id.username_et);
        password_et = (EditText) view.findViewById(R.id.password_et);
        apn_method_tv = (TextView) view.findViewById(R.id.apn_method_tv);

        // Opens a four-option picker. Each option closes the dialog, shows its label and sets auth
        // to that option's code, so the next submit carries it.
        apn_method_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog;
               dialog = new Dialog(getActivity(), R.style.Dialog);
                View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.apn_method_layout, null,
                        false);
                TextView auto_apn = (TextView) rootView.findViewById(R.id.auto_apn_tv);
                auto_apn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        apn_method_tv.setText(getString(R.string.auto_options));
                        auth = 3;

                    }
                });
                TextView pap_apn = (TextView) rootView.findViewById(R.id.pap_apn_tv);
                pap_apn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        apn_method_tv.setText(getString(R.string.pap));
                        auth = 1;

                    }
                });
                TextView chap_apn = (TextView) rootView.findViewById(R.id.chap_apn_tv);
                chap_apn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        apn_method_tv.setText(getString(R.string.chap));
                        auth = 2;
                    }
                });
                TextView none_apn = (TextView) rootView.findViewById(R.id.none_apn_tv);
                none_apn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        apn_method_tv.setText(getString(R.string.none));
                        auth = 0;
                    }
                });
                dialog.setContentView(rootView);
                dialog.show();


            }
        });

        // Start of Preferred selection
        preferredSelectionListView = (ListView) view.findViewById(R.id.preferredSelectionListView);
        settingsListview = (ListView) view.findViewById(R.id.settingsListview);
        settingsListviewAuto = (ListView) view.findViewById(R.id.settingsListviewAuto);
        settingsListviewAutoSpinner = (ListView) view.findViewById(R.id.settingsListviewAutoSpinner);
        settingsWrapper = (LinearLayout) view.findViewById(R.id.settingsWrapper);

        // PreferredSelection
        preferredSelection = new ArrayList<ListModel>();
        // One checkbox row per connectionMode entry. The first row is checked up front so postData
        // has a mode before the server data arrives.
        preferredSelectionItems = getResources().getStringArray(R.array.connectionMode);

        for (int i = 0; i < preferredSelectionItems.length; i++) {
            ListModel model = new ListModel();
            model.setCheckboxVisible(true);
            model.setNameVisible(true);
            model.setName(preferredSelectionItems[i]);

            if (i == 0)
                model.setChecked(true);

            preferredSelection.add(model);
        }

        preferredSelectionAdapter = new ListAdapter(mainActivity, this, preferredSelection);
        preferredSelectionListView.setAdapter(preferredSelectionAdapter);
        preferredSelectionListView.setOnItemClickListener(this);
        // End - PreferredSelection

        // Start - Settings

        settings = new ArrayList<ListModel>();
        settingsAuto = new ArrayList<ListModel>();
        settingsAutoSpinner = new ArrayList<ListModel>();
        settingsItems = getResources().getStringArray(R.array.settings_modify);
        String[] settingsHint = getResources().getStringArray(R.array.settings_hint);

        // The last settings item becomes a spinner row and every other item becomes an edit-text
        // row. The hint comes from settings_hint at the same index, so that array needs at least
        // length minus one entries.
        for (int i = 0; i < settingsItems.length; i++) {
            ListModel model = new ListModel();

            if (i == settingsItems.length - 1) {
                model.setSpinnerVisible(true);
                model.setName(settingsItems[i]);
                model.setNameVisible(true);
                model.setValueVisible(true);
            }

            else {
                model.setEdittextVisible(true);
                model.setEdittextValueVisible(true);
                model.setEdittextName(settingsItems[i]);
                model.setEditTextValueHint(settingsHint[i]);
            }

            settings.add(model);
        }

        settingsAdapter = new ListAdapter(mainActivity, this, settings);
        settingsListview.setAdapter(settingsAdapter);
        settingsListview.setOnItemClickListener(this);
        // Only the i == 0 pass adds a row, so settingsAuto ends up with just the first item's
        // edit-text row.
        for(int i =0; i<settingsItems.length-1; i++)
        {
            if(i==0){
            ListModel model1 = new ListModel();
                model1.setEdittextVisible(true);
                model1.setEdittextValueVisible(true);
                model1.setEdittextName(settingsItems[i]);
            settingsAuto.add(model1);}
        }
        // The spinner row reuses the first item's name but hides both name and value, so only the
        // spinner shows.
        ListModel model21 = new ListModel();
        model21.setSpinnerVisible(true);
        model21.setName(settingsItems[0]);
        model21.setNameVisible(false);
        model21.setValueVisible(false);

        settingsAutoSpinner.add(model21);
        // Shows and enables the inherited right-hand action-bar view as the apply button. Taps on
        // it reach onActionbarItemSelected.
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);

        // Starts the first load; the result arrives later in objectHandler under code 1003.
        fillData();
        return view;
    }

    private void fillData() {
        // The loading screen is closed in objectHandler's 1003 branch on both the success and the
        // failure path.
        mainActivity.startLoadingScreen();
        pluginInterface.getAPNData(this, 1003);
    }

    private void loadDataAfterApply() {

        // No loading screen is started here because it follows a 1004 reply that has already
        // closed one. The 1003 branch still calls cancelLoadingScreen when the data returns.
        pluginInterface.getAPNData(this, 1003);

    }

    @Override
    public void onActionbarItemSelected(View v) {
        super.onActionbarItemSelected(v);

        switch (v.getId()) {

            case R.id.right:
                // Manual mode (row 1) validates the trimmed APN name before posting, and only
                // router IDs 1 and 3 act. For example, "  my.apn  " trims to 6 characters and is
                // posted, a 65-character name shows the maximum-length alert, and a blank name
                // shows the invalid-APN alert.
                if (preferredSelection.get(1).isChecked()) {

                    switch (Globals.routerID) {
                        case 1:
                            String apnname = apnName_et.getText()
                                    .toString().trim();
                            if (apnname.length() > 0)
                            {
                                if(apnname.length()<=64)
                                {
                                    postData();
                                }
                                else
                                {
                                    CustomDialog.showAlertDialog(mainActivity.getString(R.string.b1_apn_name_max_characters), mainActivity);
                                }
                            }
                            else if(apnname.length()==0 )
                            {
                                CustomDialog.showAlertDialog(mainActivity.getString(R.string.please_enter_valid_apn), mainActivity);
                            }

                            break;
                        // Router 3 runs the same checks as router 1.
                        case 3:
                            String apnname1 = apnName_et.getText()
                                    .toString().trim();
                            if (apnname1.length() > 0)
                            {
                                if(apnname1.length()<=64)
                                {
                                    postData();
                                }
                                else
                                {
                                    CustomDialog.showAlertDialog(mainActivity.getString(R.string.b1_apn_name_max_characters), mainActivity);
                                }
                            }
                            else if(apnname1.length()==0)
                            {
                                CustomDialog.showAlertDialog(mainActivity.getString(R.string.please_enter_valid_apn), mainActivity);
                            }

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
                break;
        }
    }

    private void postData() {

        JSONObject parent = new JSONObject();
        JSONObject child = new JSONObject();

        int type;

        // type is 0 only when the first mode row is checked; any other state, including no row
        // checked, gives 1.
        if (preferredSelection.get(0).isChecked()) {
            type = 0;
        } else {
            type = 1;
        }

        // Type 0 (first preferred-selection row) sends empty user name and password and resets the
        // shared pdp_type to 0. It leaves apn holding whatever the field last held, which is ""
        // until a manual submit has run. Type 1 trims the APN name as the apply check does, and
        // reads the user name and password untrimmed.
        if (type != 0) {
            apn = apnName_et.getEditableText().toString().trim();
            uname = username_et.getEditableText().toString();
            pass = password_et.getEditableText().toString();
        } else {
            uname = "";
            pass = "";
            Globals.pdp_type =0;

        }

        try {
            // Builds {"CfgType":"apn","APN_0":{type, apn, uname, passwd, re_passwd, auth,
            // pdp_type}}, with re_passwd repeating the password.
            parent.put("CfgType", "apn");
            child.put("type", type);
            child.put("apn", apn);
            child.put("uname", uname);
            child.put("passwd", pass);
            child.put("re_passwd", pass);
            child.put("auth", auth);
            child.put("pdp_type", Globals.pdp_type);
            parent.put("APN_0", child);
            // The loading screen opened here is closed when the 1004 reply reaches objectHandler.
            mainActivity.startLoadingScreen();
            pluginInterface.submitData(this,parent,1004);
            Log.i(TAG, "request" + parent.optString("CfgType"));



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void responseHandler(String data, int tag) {

    }

    @Override
    public void objectHandler(Object data, int launchCode) {
        // Two launch codes arrive here: 1003 carries an APN object from a load, and 1004 carries
        // the submit reply.
        switch (launchCode) {
            case 1003:
                if (data != null) {

                        try {
                            APN apnModel = (APN) data;
                            // Replaces the stored auto-APN list on every load.
                            apnList = apnModel.getApnAutoList();
                            // Find the auto APN entry matching the current settings; first entry if none matches
                            boolean flag = false;
                            int m;
                            // Finds the first auto entry whose name, user name and password all
                            // equal the current settings. For example, if only entry 2 matches, m
                            // is 2. With no match, or an empty list, the loop leaves m at the list
                            // size and the check below resets it to 0.
                            for(m=0;m<apnList.size();m++)
                            {
                                if(apnModel.getApnName().equals(apnList.get(m).getApnName())&& apnModel.getApnUserName().equals(apnList.get(m).getUserName())
                                        && apnModel.getApnPassword().equals(apnList.get(m).getPassword()))
                                {
                                    flag = true;
                                    break;
                                }
                            }

                           if(!flag)
                           {    m = 0;

                           }


                            // Fills the manual fields from the router's current values, so a later
                            // manual submit resends them unless the user edits them.
                            apnName_et.setText(apnModel.getApnName());
                            username_et.setText(apnModel.getApnUserName());
                            password_et.setText(apnModel.getApnPassword());
                            // Maps the router's method code to its label and to auth. Any value
                            // other than 0 to 3 leaves both the label and the previous auth in
                            // place.
                            switch (apnModel.getApnMethod()) {
                                case 0:
                                    apn_method_tv.setText(getString(R.string.none));
                                    auth = 0;
                                    break;
                                case 1:
                                    apn_method_tv.setText(getString(R.string.pap));
                                    auth = 1;
                                    break;
                                case 2:
                                    apn_method_tv.setText(getString(R.string.chap));
                                    auth = 2;
                                    break;
                                case 3:
                                    apn_method_tv.setText(getString(R.string.auto_options));
                                    auth = 3;
                                    break;

                            }
                           settingsAutoSpinner.get(0).setSpinnerSelectionPosition(m);
                            // Adapters for the auto lists are rebuilt on every load, so each
                            // reload shows the refreshed spinner position.
                            settingsAdapterAuto = new ListAdapter(mainActivity, this, settingsAuto);
                            settingsListviewAuto.setAdapter(settingsAdapterAuto);
                            settingsListviewAuto.setOnItemClickListener(this);
                            settingsAdapterAutoSpinner = new ListAdapter(mainActivity, this, settingsAutoSpinner);
                            settingsListviewAutoSpinner.setAdapter(settingsAdapterAutoSpinner);
                            settingsListviewAutoSpinner.setOnItemClickListener(this);

                            int i;
                            // Clears every mode row before checking the one the router reports. A
                            // selection mode other than 0 or 1 leaves no row checked, so a later
                            // apply sends nothing.
                            for (i = 0; i < preferredSelection.size(); i++) {
                                preferredSelection.get(i).setChecked(false);
                            }
                            settingsListview.setVisibility(View.GONE);
                            settingsListviewAuto.setVisibility(View.GONE);
                            settingsListviewAutoSpinner.setVisibility(View.GONE);
                            // Mode 0 hides the manual entry fields and mode 1 shows them, which
                            // mirrors what onItemClick does for user clicks.
                            switch (apnModel.getApnSelectionMode()) {
                                case 0:
                                    preferredSelection.get(0).setChecked(true);
                                    connectionmode_textView.setVisibility(View.GONE);
                                    line_tv.setVisibility(View.VISIBLE);
                                    apnName_ll.setVisibility(View.GONE);
                                    password_ll.setVisibility(View.GONE);
                                    username_ll.setVisibility(View.GONE);
                                    apnMethod_ll.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    preferredSelection.get(1).setChecked(true);
                                    settingsListview.setVisibility(View.GONE);
                                    settingsListviewAutoSpinner.setVisibility(View.GONE);
                                    connectionmode_textView.setVisibility(View.VISIBLE);
                                    line_tv.setVisibility(View.GONE);
                                    apnName_ll.setVisibility(View.VISIBLE);
                                    password_ll.setVisibility(View.VISIBLE);
                                    username_ll.setVisibility(View.VISIBLE);
                                    apnMethod_ll.setVisibility(View.VISIBLE);
                                    break;

                            }
                            // When editing is allowed, only the auto spinner is enabled here. Row
                            // 3's spinner is disabled in the other branch but is not re-enabled in
                            // this one.
                            isManualAPNAvailable = apnModel.getIsSpinnerAvailable();
                            if (isManualAPNAvailable )
                            {
                                settingsAutoSpinner.get(0).setIsSpinnerEnabled(true);
                            }
                            else
                            {
                                settingsAutoSpinner.get(0).setIsSpinnerEnabled(false);
                                settings.get(3).setIsSpinnerEnabled(false);
                            }


                            preferredSelectionAdapter.notifyDataSetChanged();
                            // Rows 0 and 1 get value type 1 and row 2 gets type 2, the same type
                            // handleDialog keeps for row 2.
                            settings.get(0).setEdittextValue(apnModel.getApnName());
                            settings.get(0).setEdittextValueType(1);
                            settings.get(1).setEdittextValue(apnModel.getApnUserName());
                            settings.get(1).setEdittextValueType(1);
                            settings.get(2).setEdittextValue(apnModel.getApnPassword());
                            settings.get(2).setEdittextValueType(2);
                            settings.get(0).setAddLine(true);
                            settings.get(1).setAddLine(true);
                            settings.get(2).setAddLine(true);
                            settings.get(3).setAddLine(true);
                            // Inverse of the position-to-auth mapping in setAdapter. For example,
                            // method 0 (none) selects position 3, which setAdapter maps back to
                            // auth 0.
                            switch (apnModel.getApnMethod()) {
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
                            // Any failure while reading or showing the data closes the loading
                            // screen and leaves the fields as they were.
                            mainActivity.cancelLoadingScreen();
                            e.printStackTrace();
                        }


                }
                mainActivity.cancelLoadingScreen();
                break;

            case 1004:
                // Closes the submit's loading screen before parsing, so it closes even when the
                // reply is null or cannot be parsed.
                mainActivity.cancelLoadingScreen();
                if (data != null) {
                    try {
                        // The reply is parsed from its string form. A missing "cmd_status" key
                        // throws, and the catch drops it without showing a toast.
                        JSONObject json = new JSONObject(data.toString());
                        String cmd_status = json.getString("cmd_status");
                        // Only an exact "success" reloads the data from the router; any other
                        // status shows the failure toast.
                        if (cmd_status.equals("success")) {
                            loadDataAfterApply();
                            CustomDialog.showToast(mainActivity,
                                    getString(R.string.apn_settings_saved_success));
                        } else {
                            CustomDialog.showToast(mainActivity,
                                    getString(R.string.apn_settings_saved_failure));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Stored for every list, including the mode list, so handleDialog trusts that no other
        // click came between opening the dialog and its result.
        selectedPosition = position;

        switch (parent.getId()) {
            case R.id.preferredSelectionListView:
                // Unchecks all rows and then checks the clicked one, so exactly one mode is
                // checked after any click.
                for (ListModel data : preferredSelection) {
                    data.setChecked(false);
                }

                preferredSelection.get(position).setChecked(true);
                preferredSelectionAdapter.notifyDataSetChanged();
                // All three settings list views stay hidden in both modes; only the manual field
                // layouts are switched.
                settingsListview.setVisibility(View.GONE);
                settingsListviewAuto.setVisibility(View.GONE);
                settingsListviewAutoSpinner.setVisibility(View.GONE);
                 // manual
                 if(position==1)  {
                    settingsListview.setVisibility(View.GONE);
                    settingsListviewAutoSpinner.setVisibility(View.GONE);
                    connectionmode_textView.setVisibility(View.VISIBLE);
                    line_tv.setVisibility(View.GONE);
                    apnName_ll.setVisibility(View.VISIBLE);
                    password_ll.setVisibility(View.VISIBLE);
                    username_ll.setVisibility(View.VISIBLE);
                    apnMethod_ll.setVisibility(View.VISIBLE);
                    settingsAdapter.notifyDataSetChanged();
                }
                else
                 {
                     // Any row other than 1 counts as automatic and hides the manual entry fields.
                     connectionmode_textView.setVisibility(View.GONE);
                     line_tv.setVisibility(View.VISIBLE);
                     apnName_ll.setVisibility(View.GONE);
                     password_ll.setVisibility(View.GONE);
                     username_ll.setVisibility(View.GONE);
                     apnMethod_ll.setVisibility(View.GONE);
                 }
                break;

            case R.id.settingsListview:

                // Edits open only when the loaded data allows them, the click is not on the last
                // (spinner) row and manual mode is checked.
                if (isManualAPNAvailable && selectedPosition != settingsItems.length - 1) {
                    if (preferredSelection.get(1).isChecked()) {

                        int length = 0;

                        // Row 2 passes 2 as the length argument, while the other rows pass 0.
                        if (selectedPosition == 2) {
                            length = 2;
                        }

                        // Opens an edit dialog with the row's name and current value; the entered
                        // text comes back through handleDialog.
                        CustomDialog.openDialog(mainActivity, this, settings.get(selectedPosition)
                                .getEdittextName(), settings.get(selectedPosition).getEdittextValue(), length,
                                32);
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * Called by ListAdapter to set up a spinner row. Every spinner set up here shares the same
     * auth field, so a selection in any of them changes what the next submit sends.
     */
    @Override
    public void setAdapter(Spinner spinner, final TextView value) {

        // Position order in apnMethod must match the switch below: position 0 gives auth 3, 1
        // gives 1, 2 gives 2 and 3 gives 0.
        String[] apnMethod = getResources().getStringArray(R.array.apnMethod);
        ArrayAdapter<String> adapterOps = new ArrayAdapter<String>(mainActivity, R.layout.simple_spinner_item,
                apnMethod);
        spinner.setPrompt(getString(R.string.preferredSelection));
        adapterOps.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterOps);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id){

                value.setText("");
                // Shows the chosen entry's text in the row's value view.
                value.setText(adapterView.getItemAtPosition(position).toString());

                // Android also calls this for a spinner's first selection when it is laid out, so
                // loading a row can set auth without a tap.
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the apply menu before passing on to the superclass.
        inflater.inflate(R.menu.actionbar_apply, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void handleDialog(String value) {
        // Writes the dialog result into the row that opened it and refreshes the list, but only
        // when editing is allowed.
        if (isManualAPNAvailable) {
            settings.get(selectedPosition).setEdittextValue(value);
            // Row 2 is set back to value type 2 after each edit, the same type objectHandler gives
            // it on load.
            if (selectedPosition == 2) settings.get(selectedPosition).setEdittextValueType(2);
            settingsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void handleToggleChange(int toggleID, boolean isChecked) {

    }

}
