/*
 * Loads, edits and submits Wi-Fi security settings for one of two radio configurations, chosen by
 * the two band buttons through fill_flag and apply_flag. A load sends request 1045 or 10451
 * through pluginInterface. objectHandler receives the reply, casts it to WifiSecuritySettings or
 * WifiSecuritySettings_5G_2G, and fills the SSID list, protection spinner, cipher row and key
 * fields. Edits return through handleDialog, handleToggleChange and the spinner listeners, which
 * keep the chosen mode in the static security5G and the cipher code in wpa_auth5G. On Apply,
 * onActionbarItemSelected validates the input, then postData builds a wifi_ap JSON object under
 * AP1 or AP2 and submits it as request 1018.
 */
package dlink.wifi_networks.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings_5G_2G;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

/**
 * Serves as its own callback for list taps, list-row events and plugin replies; objectHandler
 * routes every plugin reply by the request code it was sent with.
 */
public class Wifi5GSecuritySettingsFragment  extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator
{
    /**
     * Message panel shown in place of wifiLl5G when a 1045 reply arrives while Globals.wifi_sta is
     * 1.
     */
    RelativeLayout textview_part;
    LinearLayout wifiLl5G;
    TextView text_up;
    TextView text_down;
    /**
     * Id of the control whose text editor is open; handleDialog switches on it to decide where the
     * edited value goes.
     */
    int ListId5G;
    /**
     * Row last tapped in a list; handleDialog writes the edited value into this row of
     * wifiSecurityModels5G.
     */
    int selectedPosition5G;
    String[] wifiSecurityItems5G;
    String[] protectionItems5G;
    String[] protectionsListItems5G;
    ListView wifiSecurityList5G;
    ListView protectionsListview5G;
    ListView protectionsListoptions5G;
    TextView wepPassphrase5G;
    Button generateWEP5G;
    TextView wepPassphraseValue5G;
    TextView protectionValue5G;
    Spinner protectionSpinner5G;
    TextView protectionName5G;
    private Spinner cipherTypeSpinner5G;
    /**
     * Rows of the main settings list: index 0 is the SSID text row, 1 the visibility toggle, and 2
     * the text row that postData reads as the client limit, so clearData must build at least three
     * rows.
     */
    ArrayList<ListModel> wifiSecurityModels5G;
    ArrayList<ListModel> protectionModels5G;
    /**
     * Rows of the cipher list; setAdapter writes the label of the chosen cipher into row 0.
     */
    ArrayList<ListModel> protectionsListModels5G;
    LinearLayout wepProtectionModes5G;
    LinearLayout protectionModes5G;
    View view;
    private EditText pre_shared_key_value5G;
    CustomAsyncTask asyncTask5G;
    BaseAdapter wifiSecurityadapter5G;
    BaseAdapter protectionModeAdapter5G;
    Button newKey5G;
    BaseAdapter protectionsListAdapter5G;
    private TextView cipherTypeValue5G;
    /**
     * Last 1045 or 1046 reply; the Cancel button of securitySettingsDialog reads its protection
     * type to restore the spinner.
     */
    private WifiSecuritySettings wifiSecuritySettings5G_bean;
    /**
     * Last 10451 or 10461 reply, read by securitySettingsDialog when fill_flag is not "5g_5g".
     */
    private WifiSecuritySettings_5G_2G wifiSecuritySettings5G_2_4G;
    /**
     * Chosen protection mode: 1 none, 2 WEP, 3 advanced, as labelled in the spinner cases. Because
     * it is static, every instance of this fragment shares it. It starts at 0 until a reply or a
     * spinner selection sets it.
     */
    private static int security5G;
    private String SSID5G = "";
    /**
     * Cipher code sent as wpa_auth: "5" for cipher position 0 and "4" for position 1. setAdapter
     * and the load replies set it, and it stays empty until one of them runs.
     */
    private String wpa_auth5G = "";
    private String wep_passphrase5G = "";
    /**
     * WEP key index, taken from the tag that the load reply puts on wepPassphraseValue5G.
     */
    private String wep_key_index5G = "";
    /**
     * Guards handleToggleChange. It is set false while the hide-SSID dialog is open, so further
     * toggle events are ignored, and either dialog button sets it true again.
     */
    boolean isSSIDVisisble5G = true;
    /**
     * While false, spinner and toggle changes raise no confirmation dialogs. It is cleared before
     * each load and after each SSID edit, then set true 500 ms after the list refresh, so
     * selections made by code never prompt the user.
     */
    boolean isToEnableDialogs5G = false;
    private static boolean generateWPAKey5G = false;
    private static boolean getData5G = false;
    Button button_2_4g, button_5g;
    private String hidden5G = "";
    private String wpa_passphrase5G = "";
    /**
     * Value sent as hidden: 0 when the SSID is broadcast (toggle checked), 1 when it is hidden.
     */
    private int hiddenSSID5G = 0;

    private String TAG = "WifiSecurity5G";

    /**
     * Chooses which saved reply securitySettingsDialog restores from: "5g_5g" uses the 1045 reply,
     * any other value uses the 10451 reply.
     */
    String fill_flag = "5g_5g";
    /**
     * Chooses the JSON key in postData: "5g_2.4g" sends AP1 and "5g_5g" sends AP2; any other value
     * adds neither key.
     */
    String apply_flag = "5g_5g";

    /**
     * Inflates the layout, wires the band buttons and starts the first load; the band buttons
     * reuse the stored view when they rewire the key button.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.wifi5g_securitysettings, container, false);
        // Copies each system UI visibility change into Globals.visible.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });
        // init must run first: clearData sets adapters on the list views that init looks up, and
        // setProtectionSpinnerData needs protectionSpinner5G.
        init(view);
        // Points the new-key button at request code 1046; each band button replaces this listener
        // when pressed.
        init_5G_5G(view);
        button_2_4g = (Button) view.findViewById(R.id.button_2_4g);
        button_5g = (Button) view.findViewById(R.id.button_5g);
        // Order matters. The lists are rebuilt and dialogs disabled before the spinner is reset
        // and the 1045 request is sent, so the reply fills fresh models without raising prompts.
        button_5g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_5g.setBackgroundResource(R.drawable.button_select_blue);
                button_2_4g.setBackgroundResource(R.drawable.button);
                fill_flag = "5g_5g";
                apply_flag = "5g_5g";
                clearData();
                isToEnableDialogs5G = false;
                setProtectionSpinnerData();
                init_5G_5G(view);
                fillData();
            }
        });
        // Same sequence as the other band button, but it rewires the key button to code 10461 and
        // loads with request 10451.
        button_2_4g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_5g.setBackgroundResource(R.drawable.button);
                button_2_4g.setBackgroundResource(R.drawable.button_select_blue);
                fill_flag = "5g_2.4g";
                apply_flag = "5g_2.4g";
                clearData();
                isToEnableDialogs5G = false;
                setProtectionSpinnerData();
                init_5G__2_4G(view);
                fillData_5G_2G();
            }
        });
        clearData(); // clear all the listview before populating them
        setProtectionSpinnerData(); //populate the spinner with security protection modes
        // Shows the action bar's right item as Apply; onActionbarItemSelected handles its taps.
        super.right.setVisibility(View.VISIBLE);
        super.right.setText(R.string.apply_actionbar);
        super.right.setEnabled(true);
        // The first load uses the "5g_2.4g" side, so the first reply is 10451 and Apply sends AP1
        // until a band button is pressed.
        fill_flag = "5g_2.4g";
        apply_flag = "5g_2.4g";
        fillData_5G_2G();
        return view;
    }
    //Method to clear and create the listview
    private void clearData()
    {
        // Each call creates new models and adapters, dropping the values of any earlier load; the
        // band buttons depend on this before they request the other side's data.
        wifiSecurityModels5G = new ArrayList<ListModel>();
        wifiSecurityItems5G = this.getResources().getStringArray(R.array.wifiSecurity5G);
        for(int i=0; i < wifiSecurityItems5G.length; i++)
        {
            ListModel model = new ListModel();
            // Rows 0 and 2 are editable text rows and row 1 is a labelled toggle; any further rows
            // from the array get no visible parts.
            if(i==0||i==2)
            {
                model.setEdittextVisible(true);
                model.setEdittextValueVisible(true);
                model.setEdittextName(wifiSecurityItems5G[i]);
            }
            if(i==1)
            {
                model.setNameVisible(true);
                model.setToggleVisible(true);
                model.setName(wifiSecurityItems5G[i]);
            }
            wifiSecurityModels5G.add(model);
        }
        wifiSecurityadapter5G = new ListAdapter(mainActivity, this, wifiSecurityModels5G);
        // Only row 0 draws a separator line.
        wifiSecurityModels5G.get(0).setAddLine(true);
        wifiSecurityList5G.setAdapter(wifiSecurityadapter5G);
        //populate the protection modes
        protectionModels5G = new ArrayList<ListModel>();
        // Only element 0 of advancedProtectionOptions is used; that single row carries the
        // protection-mode spinner and its value.
        protectionItems5G = this.getResources().getStringArray(R.array.advancedProtectionOptions);
        ListModel model = new ListModel();
        model.setSpinnerVisible(true);
        model.setNameVisible(true);
        model.setName(protectionItems5G[0]);
        model.setAddLine(true);
        model.setValueVisible(true);
        protectionModels5G.add(model);
        protectionModeAdapter5G = new ListAdapter(mainActivity, this, protectionModels5G);
        protectionsListview5G.setAdapter(protectionModeAdapter5G);
        //populate the list
        protectionsListModels5G = new ArrayList<ListModel>();
        // Every cipher row is a text row; setAdapter later writes the chosen cipher label into row
        // 0.
        protectionsListItems5G = this.getResources().getStringArray(R.array.advancedProtectionOptions1);
        for(int i=0; i < protectionsListItems5G.length; i++)
        {
            ListModel model1 = new ListModel();
            model1.setEdittextVisible(true);
            model1.setEdittextValueVisible(true);
            model1.setEdittextName(protectionsListItems5G[i]);
            protectionsListModels5G.add(model1);
        }
        protectionsListAdapter5G = new ListAdapter(mainActivity, this, protectionsListModels5G);
        protectionsListoptions5G.setAdapter(protectionsListAdapter5G);
    }

    //Method to make the request to populate the data
    private void fillData()
    {

        // The loading screen started here is closed by objectHandler under code 1045.
        getData5G = true;
        mainActivity.startLoadingScreen();
        // Request code 1045 makes objectHandler cast the reply to WifiSecuritySettings.
        pluginInterface.getWifiSecuritySettingsData(this, 1045);
    }

    /**
     * Same as fillData, except that request code 10451 makes objectHandler cast the reply to
     * WifiSecuritySettings_5G_2G.
     */
    private void fillData_5G_2G()
    {

        getData5G = true;
        mainActivity.startLoadingScreen();
        pluginInterface.getWifiSecuritySettingsData(this, 10451);
    }

    /**
     * Method to initialize the layout xml
     * @param view - view for inflater to access
     */
    public void init(View view)
    {
        TextView ssidValue = (TextView)view.findViewById(R.id.wifisecurity_ssid); //Display the connected ssid
        wifiLl5G = (LinearLayout) view.findViewById(R.id.wifiLl5G);

        textview_part = (RelativeLayout) view.findViewById(R.id.textview_part);
        text_up = (TextView) view.findViewById(R.id.text_up);
        text_down = (TextView) view.findViewById(R.id.text_down);

        protectionValue5G = (TextView)view.findViewById(R.id.protectionValue5G);
        protectionName5G = (TextView)view.findViewById(R.id.protectionName5G);
        protectionSpinner5G = (Spinner)view.findViewById(R.id.protectionSpinner5G);
        wepPassphrase5G = (TextView)view.findViewById(R.id.wepPassphrase5G);
        wepPassphraseValue5G = (TextView)view.findViewById(R.id.wepPassphraseValue5G);
        pre_shared_key_value5G = (EditText) view.findViewById(R.id.pre_shared_key_value5G);
        pre_shared_key_value5G.setBackgroundResource(R.drawable.line);
        final CheckBox show_pre_shared_key5G = (CheckBox) view.findViewById(R.id.show_pre_shared_key5G);
        wifiSecurityList5G = (ListView) view.findViewById(R.id.wifiSecuritySettings5G);
        protectionsListview5G = (ListView) view.findViewById(R.id.protectionsListview5G);
        protectionsListoptions5G = (ListView) view.findViewById(R.id.protectionsListoptions5G);
        wepProtectionModes5G = (LinearLayout) view.findViewById(R.id.wepProtectionModes5G);
        protectionModes5G = (LinearLayout) view.findViewById(R.id.protectionModes5G);
        cipherTypeSpinner5G = (Spinner)view.findViewById(R.id.cipherTypeSpinner5G);
        RelativeLayout cipherTypeLayout5G = (RelativeLayout)view.findViewById(R.id.cipherType_layout5G);
        cipherTypeValue5G = (TextView)view.findViewById(R.id.cipherTypeValue5G);
        // All three lists report taps to onItemClick, which acts only on row 0 of the settings
        // list.
        wifiSecurityList5G.setOnItemClickListener(this);
        protectionsListview5G.setOnItemClickListener(this);
        protectionsListoptions5G.setOnItemClickListener(this);
        // Shows the SSID the phone is connected to, read once when the view is created.
        ssidValue.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        ssidValue.setTextColor(Color.parseColor("#027b98"));

        pre_shared_key_value5G.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Marks the key field as the target, so handleDialog copies the edited text back
                // into it.
                ListId5G = R.id.preSharedKey_layout5G;
                CustomDialog.openDialog(mainActivity, Wifi5GSecuritySettingsFragment.this, getResources().getString(R.string.Pre_Shared_Key), pre_shared_key_value5G.getText().toString(), 2,15);
            }
        });
        show_pre_shared_key5G.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 调用显示密码
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                // Checked shows the key as plain text and unchecked masks it; the cursor is moved
                // to the end after each switch.
                if (arg1) {
                    pre_shared_key_value5G.setTransformationMethod(null);
                    pre_shared_key_value5G.setSelection(pre_shared_key_value5G
                            .getText().length());
                } else {
                    pre_shared_key_value5G
                            .setTransformationMethod(new PasswordTransformationMethod());
                    pre_shared_key_value5G.setSelection(pre_shared_key_value5G
                            .getText().length());
                }
            }
        });

        generateWEP5G=(Button) view.findViewById(R.id.generateWEPkeys5G);
        generateWEP5G.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens fragment 18 only when a device SSID is known. Globals.DEVICE_WIFI_SSID is
                // set by the load replies and by SSID edits in handleDialog.
                if(Globals.DEVICE_WIFI_SSID!=null && !Globals.DEVICE_WIFI_SSID.equals(""))
                    mainActivity.setFragment(18);
                else
                    CustomDialog.showAlertDialog(mainActivity.getString(R.string.not_valid_ssid),mainActivity);
            }

        });

    }

    /**
     * Sets the new-key button to request a random key with code 1046, whose reply objectHandler
     * casts to WifiSecuritySettings; each call replaces the button's previous listener.
     */
    public void init_5G_5G(View view){

        newKey5G = (Button) view.findViewById(R.id.generateNewKey5G);
        newKey5G.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                generateWPAKey5G = true;
                // Any exception while building or sending the request is only printed, and the key
                // field stays unchanged.
                JSONObject object = new JSONObject();
                try {
                    object.put("cmd", "random_wpa2key");
                    object.put("CfgType", "wifi_genkey");
                    pluginInterface.getNewWPAKey( Wifi5GSecuritySettingsFragment.this, object, 1046);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the same request as init_5G_5G but with code 10461, so the reply is read as
     * WifiSecuritySettings_5G_2G.
     */
    public void init_5G__2_4G(View view){
        newKey5G = (Button) view.findViewById(R.id.generateNewKey5G);
        newKey5G.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                generateWPAKey5G = true;
                JSONObject object = new JSONObject();
                try {
                    object.put("cmd", "random_wpa2key");
                    object.put("CfgType", "wifi_genkey");
                    pluginInterface.getNewWPAKey( Wifi5GSecuritySettingsFragment.this, object, 10461);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Method to set the data for protection mode spinner
    private void setProtectionSpinnerData()
    {
        String [] items;
        // The WEP entry appears only when Globals.routerID is 4, so spinner positions mean
        // different modes. With routerID 4, position 1 is WEP and 2 is advanced; otherwise
        // position 1 is advanced. Any code that selects positions must follow this mapping.
        if (Globals.routerID != 4) {
            items = new String[] { getString(R.string.No_Protection), getString(R.string.Advanced_Protection)};
        } else {
            items = new String[] { getString(R.string.No_Protection), getString(R.string.Basic_Protection), getString(R.string.Advanced_Protection)};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        protectionSpinner5G.setAdapter(adapter);
        protectionSpinner5G.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The protection row shows the chosen label on an underline background.
                protectionValue5G.setText("");
                protectionValue5G.setBackgroundResource(R.drawable.line);
                protectionValue5G.setText(parent.getItemAtPosition(position).toString());
                if (Globals.routerID != 4) {
                    protectionValue5G.setText("");
                    protectionValue5G.setText(parent.getItemAtPosition(position).toString());
                    switch(position)
                    {
                        case 0: //None
                            // The no-protection warning appears only after loading has finished,
                            // so selections made by the load replies pass without a prompt.
                            if(isToEnableDialogs5G)
                                securitySettingsDialog(getString(R.string.no_protection_confirmation));
                            protectionModes5G.setVisibility(View.GONE);
                            wepProtectionModes5G.setVisibility(View.GONE);
                            // security5G holds the mode that Apply validates and postData sends.
                            security5G = 1;
                            right.setVisibility(View.VISIBLE);
                            break;

                        case 1: // Advanced Protection
                            protectionModes5G.setVisibility(View.VISIBLE);
                            wepProtectionModes5G.setVisibility(View.GONE);
                            security5G = 3;
                            right.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    switch(position)
                    {
                        case 0: //None
                            if(isToEnableDialogs5G)
                                securitySettingsDialog(getString(R.string.no_protection_confirmation));
                            protectionModes5G.setVisibility(View.GONE);
                            wepProtectionModes5G.setVisibility(View.GONE);
                            security5G = 1;
                            right.setVisibility(View.VISIBLE);
                            break;

                        case 1: // BASIC Protection
                            protectionModes5G.setVisibility(View.GONE);
                            // Shows the WEP fields and hides the WPA fields.
                            wepProtectionModes5G.setVisibility(View.VISIBLE);
                            security5G = 2;
                            right.setVisibility(View.VISIBLE);
                            break;


                        case 2: // Advanced Protection
                            protectionModes5G.setVisibility(View.VISIBLE);
                            wepProtectionModes5G.setVisibility(View.GONE);
                            security5G = 3;
                            right.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Runs when the action bar's right item (Apply) is tapped; it validates the screen values for
     * the current mode before anything is sent.
     */
    @Override
    public void onActionbarItemSelected(View view) {
        super.onActionbarItemSelected(view);
        if(view.getId() == R.id.right)
        {
            // Reads the SSID and both keys from the screen, not from the loaded reply, so the
            // user's unsaved edits are what gets validated.
            SSID5G = wifiSecurityModels5G.get(0).getEdittextValue();//ssid
            wpa_passphrase5G = pre_shared_key_value5G.getText().toString();
            wep_passphrase5G = wepPassphraseValue5G.getText().toString();
            // Each mode requires an SSID of 1 to 32 characters; mode 2 also needs a WEP key and
            // mode 3 a key of 8 to 63 characters. For example, a 7-character key in mode 3 shows
            // the length alert and nothing is sent. Any value other than 1, 2 or 3 falls through
            // without sending.
            switch(security5G){
                case 1:
                    if(SSID5G != null && !SSID5G.equals("") && SSID5G.length()<=32)
                    {
                        mainActivity.removeAllHandlers();
                        postData();
                    }
                    else
                        CustomDialog.showAlertDialog(mainActivity.getString(R.string.not_valid_ssid),mainActivity);
                    break;
                case 2:
                    if(SSID5G != null && !SSID5G.equals("") && SSID5G.length()<=32)
                    {
                        if(wepPassphraseValue5G.getText().toString().isEmpty())
                        {
                            CustomDialog.showAlertDialog(getString(R.string.no_wep_passphrase),mainActivity);
                            return;
                        }
                        mainActivity.removeAllHandlers();
                        postData();
                    }
                    else
                        CustomDialog.showAlertDialog(mainActivity.getString(R.string.not_valid_ssid),mainActivity);
                    break;
                case 3:
                    if(SSID5G != null && !SSID5G.equals("") && SSID5G.length()<=32)
                    {
                        // An empty key and a key of the wrong length each get their own message.
                        if(!wpa_passphrase5G.equals(""))
                        {
                            if(wpa_passphrase5G.length()>=8 && wpa_passphrase5G.length()<=63)
                            {
                                mainActivity.removeAllHandlers();
                                postData();
                            }
                            else
                                CustomDialog.showAlertDialog(mainActivity.getString(R.string.pre_shared_key_not_valid_length),mainActivity);

                        }
                        else
                            CustomDialog.showAlertDialog(mainActivity.getString(R.string.pre_shared_key_not_valid),mainActivity);
                    }
                    else
                        CustomDialog.showAlertDialog(mainActivity.getString(R.string.not_valid_ssid),mainActivity);
                    break;
            }
        }
    }

    /**
     * Builds the wifi_ap request from the current screen values for the mode in security5G and
     * submits it.
     */
    private void postData()
    {
        mainActivity.removeAllHandlers(); // 移除所有消息处理

        JSONObject postObject = new JSONObject();
        JSONObject apObject = new JSONObject();
        try {
            // Re-reads the SSID from row 0 rather than using the value read by the caller.
            SSID5G = wifiSecurityModels5G.get(0).getEdittextValue();

            Log.i(TAG, "测试--1--：" + SSID5G);
            Log.i(TAG, "测试--2--：" + security5G);
            // Blanks the fields that do not belong to the chosen mode, so the request carries
            // empty strings for them; each case also assigns security5G its current value.
            switch (security5G){
                case 1:
                    security5G = 1;
                    wpa_passphrase5G = "";
                    wep_passphrase5G = "";
                    wep_key_index5G = "";
                    break;
                case 2:
                    security5G = 2;
                    wpa_passphrase5G = "";
                    // The WEP key index comes from the tag that the load reply set on
                    // wepPassphraseValue5G.
                    wep_key_index5G = (String) wepPassphraseValue5G.getTag();
                    wep_passphrase5G = wepPassphraseValue5G.getText().toString();
                    break;
                case 3:
                    security5G = 3;
                    wpa_passphrase5G = pre_shared_key_value5G.getText().toString();
                    wep_passphrase5G = "";
                    wep_key_index5G = "";
                    Log.i(TAG, "测试--3--：");
                    break;
            }
            Log.i(TAG, "测试--4--：");
            Log.i(TAG, "测试--4.1--：" + wifiSecurityModels5G.get(2).getEdittextValue());
            // The client limit must parse as an integer. Text such as "" or "abc" throws
            // NumberFormatException, which the catch below only logs, so nothing is sent and no
            // message appears. A value of 0 is refused with an alert.
            int maxClients = Integer.parseInt(wifiSecurityModels5G.get(2).getEdittextValue());
            if(maxClients==0)
            {
                CustomDialog.showAlertDialog(getString(R.string.max_clients_number_not_be_zero), mainActivity);
                return;
            }

            Log.i("授权码是", "测试--5--：" + wpa_auth5G);
            Log.i("授权码是", ""+wpa_auth5G);

            apObject.put("ssid", StringEscapeUtils.unescapeJava(SSID5G));
            apObject.put("hidden", hiddenSSID5G);
            apObject.put("security", security5G);
            apObject.put("wpa_auth", wpa_auth5G);
            // Only the WPA key is encoded with encodePwd; the WEP key is sent as typed.
            apObject.put("wpa_passphrase", encodePwd(wpa_passphrase5G));
            apObject.put("wep_key", wep_passphrase5G);
            apObject.put("wep_key_index", wep_key_index5G);
            apObject.put("mfilter_max", maxClients);
            postObject.put("CfgType", "wifi_ap");
            // apply_flag decides whether AP1 or AP2 is added.
            if (apply_flag.equals("5g_2.4g")){
                postObject.put("AP1", apObject);
            }
            if (apply_flag.equals("5g_5g")){
                postObject.put("AP2", apObject);
            }

            Log.i(TAG, "测试--6--：");

            // Stores the new SSID, key and mode in Globals before the request is sent, so they
            // hold these values whatever the reply turns out to be.
            Globals.newWifiSSID = SSID5G;
            Globals.newWifiPassword = wpa_passphrase5G;
            Globals.newWifiPasswordType = security5G;
            mainActivity.startLoadingScreen();
            // Request code 1018 makes objectHandler show the confirmation dialog.
            pluginInterface.submitData(this, postObject, 1018);
        } catch (Exception e) {
            Log.i(TAG, "Exception-" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Every tap sets selectedPosition5G, but only a tap on row 0 of the settings list opens
        // the editor; handleDialog later writes the result into that row.
        selectedPosition5G = position;
        switch(parent.getId())
        {
            case R.id.wifiSecuritySettings5G:
                // ListId5G routes the editor's result to the settings list in handleDialog.
                ListId5G = R.id.wifiSecuritySettings5G;
                if(position ==0) //Edit the name
                {
                    ListModel model = wifiSecurityModels5G.get(position);
                    CustomDialog.openDialog(mainActivity, this, model.getEdittextName(), model.getEdittextValue(),1,32);
                }
                break;
        }
    }

    //To enable the visibility of hiding wifi ssid
    private void hiddenSSIDDialog(String message)
    {
        // The dialog cannot be cancelled, so one of the two buttons always runs and resets
        // isSSIDVisisble5G.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle(getString(R.string.Alert));
        builder.setMessage(message);

        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK confirms hiding: hidden becomes 1 and the toggle stays unchecked.
                        hiddenSSID5G = 1;
                        isSSIDVisisble5G = true;
                        Globals.SSID_VISIBILITY = hiddenSSID5G;
                        wifiSecurityModels5G.get(1).setChecked(false);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel restores broadcast: the toggle is checked again and the list is
                        // redrawn to show it.
                        hiddenSSID5G = 0;
                        isSSIDVisisble5G = true;
                        Globals.SSID_VISIBILITY = hiddenSSID5G;
                        wifiSecurityModels5G.get(1).setChecked(true);
                        wifiSecurityadapter5G.notifyDataSetChanged();
                    }
                });
        builder.show();
    }

    //dialog to change the password type
    private void securitySettingsDialog(String message)
    {
        // OK keeps the new selection; Cancel puts the spinner back to the protection type from the
        // last load reply for the current fill_flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle(getString(R.string.Alert));
        builder.setMessage(message);

        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            int protect_type = 0;
                            // Picks the reply that matches the side that fill_flag marks as
                            // loaded.
                            if (fill_flag.equals("5g_5g")){
                                protect_type = wifiSecuritySettings5G_bean.getProtectionType();
                            }
                            else {
                                protect_type = wifiSecuritySettings5G_2_4G.getProtectionType2();
                            }
                            // Maps the saved type to a spinner position using the routerID rule
                            // from setProtectionSpinnerData; type 2 changes nothing unless
                            // routerID is 4. A new selection fires the spinner listener again,
                            // which also sets security5G back.
                            switch (protect_type) {
                                case 1: //None
                                    protectionSpinner5G.setSelection(0);
                                    break;
                                case 2: //WEP
                                    if (Globals.routerID == 4)
                                        protectionSpinner5G.setSelection(1);
                                    break;
                                case 3: //Advanced Protection
                                    protectionSpinner5G.setSelection(Globals.routerID == 4 ? 2 : 1);
                                    break;
                            }
                            // Restores the cipher position from wpa_auth5G ("5" to 0, "4" to 1).
                            // If wpa_auth5G is empty, parseInt throws and the empty catch skips
                            // the adapter refreshes below.
                            if (Integer.parseInt(wpa_auth5G) == 5) {
                                protectionModels5G.get(0).setSpinnerSelectionPosition(0);
                            }
                            if (Integer.parseInt(wpa_auth5G) == 4) {
                                protectionModels5G.get(0).setSpinnerSelectionPosition(1);
                            }
                            wifiSecurityadapter5G.notifyDataSetChanged();
                            protectionModeAdapter5G.notifyDataSetChanged();
                        }catch (Exception e) {
                        }
                    }
                });
        builder.show();
    }
    /**
     * Fills the spinner and label passed in by the caller with cipher choices, and keeps
     * wpa_auth5G and cipher row 0 in step with each selection.
     */
    @Override
    public void setAdapter(Spinner cipherTypeSpinner, final TextView cipherTypeValue) {

        String [] items;

        // Globals.routerID 3 uses the H1_WPA_Modes labels, but the codes per position stay the
        // same: position 0 sends "5" and position 1 sends "4".
        if ( Globals.routerID != 3 ) {
            items = this.getResources().getStringArray(R.array.wpa_mode);
        } else {
            items = this.getResources().getStringArray(R.array.H1_WPA_Modes);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cipherTypeSpinner.setAdapter(adapter);
        cipherTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                cipherTypeValue.setText("");
                cipherTypeValue.setText(parent.getItemAtPosition(position).toString());
                if ( Globals.routerID != 3 ) {
                    switch(position)
                    {
                        case 0: // AES/TKIP mixed mode
                            wpa_auth5G = "5";
                            // The label is written into the model and appears after the
                            // notifyDataSetChanged call at the end.
                            protectionsListModels5G.get(0).setEdittextValue("AES / TKIP");
                            break;
                        case 1: // AES
                            wpa_auth5G = "4";
                            protectionsListModels5G.get(0).setEdittextValue("AES");
                            break;
                    }
                } else {
                    switch(position)
                    {
                        case 0:
                            wpa_auth5G = "5";
                            protectionsListModels5G.get(0).setEdittextValue(getString(R.string.H1_WPA_Cipher2));
                            break;
                        case 1:
                            wpa_auth5G = "4";
                            protectionsListModels5G.get(0).setEdittextValue(getString(R.string.H1_WPA_CipherMixed));
                            break;
                    }
                }
                protectionsListAdapter5G.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    @Override
    public void handleToggleChange(int listId, boolean isChecked) {

        if(isToEnableDialogs5G&&isSSIDVisisble5G){
            // Unchecking asks for confirmation before hidden is set; checking applies broadcast at
            // once with hidden 0.
            if(!isChecked) {
                isSSIDVisisble5G = false;
                hiddenSSIDDialog(getString(R.string.ssid_visibility_confirmation));
            }
            else {
                wifiSecurityModels5G.get(1).setChecked(true);
                hiddenSSID5G = 0;
                Globals.SSID_VISIBILITY = hiddenSSID5G;
                wifiSecurityadapter5G.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleDialog(String Value) {
        switch(ListId5G)
        {

            case R.id.preSharedKey_layout5G:
                pre_shared_key_value5G.setText(Value);
                break;

            case R.id.wifiSecuritySettings5G:
                // Dialogs are turned off while the edited row is redrawn and turned back on 500 ms
                // later, so the refresh raises no visibility or protection prompts.
                isToEnableDialogs5G = false;
                if (selectedPosition5G == 0)
                    Globals.DEVICE_WIFI_SSID = Value;
                wifiSecurityModels5G.get(selectedPosition5G).setEdittextValue(Value);
                wifiSecurityadapter5G.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(!isToEnableDialogs5G)
                            isToEnableDialogs5G = true;
                    }
                }, 500);
                break;

        }

    }

    @Override
    public void objectHandler(Object object, int whichLoad) {
        switch(whichLoad)
        {
            case 1045:
                if(object != null) // 显示5G的数据的
                {
                    // When Globals.wifi_sta is 1, the settings are hidden and a message is shown
                    // instead; the reply is still copied into the fields.
                    if (Globals.wifi_sta==1){
                        wifiLl5G.setVisibility(View.GONE);
                        textview_part.setVisibility(View.VISIBLE);
                        text_up.setText(getString(R.string.currently_5G));
                        text_down.setText(getString(R.string.need_5G));
                    }
                    else{
                        wifiLl5G.setVisibility(View.VISIBLE);
                        textview_part.setVisibility(View.GONE);
                    }

                    try {
                        this.wifiSecuritySettings5G_bean = (WifiSecuritySettings) object;
                        // The fields are filled only when the reply has a non-empty SSID;
                        // otherwise the screen keeps the empty models from clearData.
                        if(wifiSecuritySettings5G_bean.getSSIDName() != null && !"".equals(wifiSecuritySettings5G_bean.getSSIDName()) ){

                            Log.i(TAG, "测试--4 ：" + wifiSecuritySettings5G_bean.getSSIDName());

                            wifiSecurityModels5G.get(0).setEdittextValue(wifiSecuritySettings5G_bean.getSSIDName());
                            wifiSecurityModels5G.get(0).setEdittextVisible(true);
                            wifiSecurityModels5G.get(0).setEdittextValueVisible(true);

                            wifiSecurityModels5G.get(1).setToggleVisible(true);
                            Log.i(TAG, "测试--94--： " + wifiSecuritySettings5G_bean.getSSIDVisibility());
                            // A visibility of 0 means broadcast: the toggle is checked and hidden
                            // is 0. Any other value unchecks the toggle and sends hidden 1.
                            if(wifiSecuritySettings5G_bean.getSSIDVisibility() == 0) { //SSID is visible to others
                                wifiSecurityModels5G.get(1).setChecked(true);
                                hiddenSSID5G = 0;
                            }
                            else {
                                wifiSecurityModels5G.get(1).setChecked(false);
                                hiddenSSID5G = 1;
                            }
                            Log.i(TAG, "测试--95--");

                            wifiSecurityModels5G.get(2).setEdittextValue(wifiSecuritySettings5G_bean.getMaxClients());
                            wifiSecurityModels5G.get(2).setEdittextVisible(true);
                            wifiSecurityModels5G.get(2).setEdittextValueVisible(true);
                            Log.i(TAG, "测试--96--");

                            Globals.DEVICE_WIFI_SSID = wifiSecuritySettings5G_bean.getSSIDName();
                            Globals.SSID_VISIBILITY = wifiSecuritySettings5G_bean.getSSIDVisibility();
                            Log.i(TAG, "测试--97--");

                            // Selecting the spinner position fires its listener, which sets
                            // security5G again and shows the matching fields. isToEnableDialogs5G
                            // is still false here, so no prompt appears.
                            Wifi5GSecuritySettingsFragment.security5G = wifiSecuritySettings5G_bean.getProtectionType();
                            Log.i(TAG, "测试--98--" + "纯5g的5g部分--从服务器拿到的security5G：" + Wifi5GSecuritySettingsFragment.security5G);
                            // The position mapping depends on routerID, as in
                            // setProtectionSpinnerData; on other routers a type of 2 leaves the
                            // spinner unchanged.
                            if (Globals.routerID != 4) {
                                switch (Wifi5GSecuritySettingsFragment.security5G)
                                {
                                    case 1: //None
                                        protectionSpinner5G.setSelection(0);
                                        break;
                                    case 3: //Advanced Protection
                                        protectionSpinner5G.setSelection(1);
                                        break;
                                }
                            } else {
                                switch (Wifi5GSecuritySettingsFragment.security5G)
                                {
                                    case 1: //None
                                        protectionSpinner5G.setSelection(0);
                                        break;
                                    case 2: //WEP
                                        protectionSpinner5G.setSelection(1);
                                        break;
                                    case 3: //Advanced Protection
                                        protectionSpinner5G.setSelection(2);
                                        break;
                                }
                            }
                            // Mode 4 selects cipher position 1 and mode 5 selects position 0,
                            // matching the codes setAdapter assigns; any other value leaves
                            // wpa_auth5G unchanged.
                            if (wifiSecuritySettings5G_bean.getWpaMode() != null){
                                switch (wifiSecuritySettings5G_bean.getWpaMode()) {
                                    case 4:
                                        wpa_auth5G = "4";
                                        protectionModels5G.get(0).setSpinnerSelectionPosition(1);
                                        break;
                                    case 5:
                                        wpa_auth5G = "5";
                                        protectionModels5G.get(0).setSpinnerSelectionPosition(0);
                                        break;
                                }
                            }
                            Log.i(TAG, "测试--4.3 ：" + wifiSecuritySettings5G_bean.getSSIDName());

                            // The stored key arrives in encoded form and decodePwd turns it back
                            // into text; postData encodes it again on submit.
                            pre_shared_key_value5G.setText(decodePwd(wifiSecuritySettings5G_bean.getPreSharedKey()));
                            wepPassphraseValue5G.setText(wifiSecuritySettings5G_bean.getWepKey());
                            // The WEP key index is kept as the view's tag, where postData reads
                            // it.
                            wepPassphraseValue5G.setTag(wifiSecuritySettings5G_bean.getWepKeyIndex());
                            wifiSecurityadapter5G.notifyDataSetChanged();

                            protectionModeAdapter5G.notifyDataSetChanged();
                            // Turns the dialogs back on 500 ms after the refresh, so spinner and
                            // toggle events raised by the load stay silent.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if(!isToEnableDialogs5G)
                                        isToEnableDialogs5G = true;
                                }
                            }, 500);
                        }
                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                        Log.i(TAG, "wifi5G exception_1:\t" + e.toString());
                    }

                }
                // Closes the loading screen started in fillData, whether the reply was null or
                // not.
                mainActivity.cancelLoadingScreen();
                break;
            // The submit has finished. The dialog has no cancel path, and its OK button resets the
            // WiFiScreenFragment flags, sets Globals.isOperationDone and returns to the previous
            // fragment.
            case 1018:
                mainActivity.cancelLoadingScreen();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(
                        getString(R.string.configuration_changed_part1)
                                + "\n"
                                + getString(R.string.configuration_changed_part2));
                builder.setPositiveButton(getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                Globals.isOperationDone = true;
                                WiFiScreenFragment.isFromClients = false;
                                WiFiScreenFragment.isFromMAC = false;
                                mainActivity.replaceWithPreviousFragment();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);
                break;
            case 1046: // 生成密码
                if(object != null)
                    try {
                        this.wifiSecuritySettings5G_bean = (WifiSecuritySettings) object;
                        // The generated key is shown as received, without decodePwd, unlike the
                        // key in the load replies.
                        pre_shared_key_value5G.setText(wifiSecuritySettings5G_bean.getNewWPAKey());
                        CustomDialog.showToast(mainActivity, getString(R.string.Key_generated_successfully));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
            case 10451:
                if(object != null) // 显示2.4G的数据
                {
                    // Unlike code 1045, this reply always shows the settings, whatever
                    // Globals.wifi_sta holds.
                    wifiLl5G.setVisibility(View.VISIBLE);
                    textview_part.setVisibility(View.GONE);

                    try {
                        // Fills the fields the same way as code 1045, but through the getters of
                        // WifiSecuritySettings_5G_2G whose names end in 2.
                        this.wifiSecuritySettings5G_2_4G = (WifiSecuritySettings_5G_2G) object;
                        if(wifiSecuritySettings5G_2_4G.getSSIDName2() != null && !"".equals(wifiSecuritySettings5G_2_4G.getSSIDName2())){

                            Log.i(TAG, "测试--5 ：" + wifiSecuritySettings5G_2_4G.getSSIDName2());

                            wifiSecurityModels5G.get(0).setEdittextValue(wifiSecuritySettings5G_2_4G.getSSIDName2());
                            wifiSecurityModels5G.get(0).setEdittextVisible(true);
                            wifiSecurityModels5G.get(0).setEdittextValueVisible(true);

                            wifiSecurityModels5G.get(1).setToggleVisible(true);
                            if(wifiSecuritySettings5G_2_4G.getSSIDVisibility2() == 0) { //SSID is visible to others
                                wifiSecurityModels5G.get(1).setChecked(true);
                                hiddenSSID5G = 0;
                            }
                            else {
                                wifiSecurityModels5G.get(1).setChecked(false);
                                hiddenSSID5G = 1;
                            }

                            Log.i(TAG, "测试--100--：" + wifiSecuritySettings5G_2_4G.getMaxClients2());

                            wifiSecurityModels5G.get(2).setEdittextValue(wifiSecuritySettings5G_2_4G.getMaxClients2());
                            wifiSecurityModels5G.get(2).setEdittextVisible(true);
                            wifiSecurityModels5G.get(2).setEdittextValueVisible(true);

                            Globals.DEVICE_WIFI_SSID = wifiSecuritySettings5G_2_4G.getSSIDName2();
                            Globals.SSID_VISIBILITY = wifiSecuritySettings5G_2_4G.getSSIDVisibility2();
                            Wifi5GSecuritySettingsFragment.security5G = wifiSecuritySettings5G_2_4G.getProtectionType2();
                            Log.i(TAG, "测试--99--" + "纯5g的2.4g部分--从服务器拿到的security5G：" + Wifi5GSecuritySettingsFragment.security5G);
                            if (Globals.routerID != 4) {
                                switch (Wifi5GSecuritySettingsFragment.security5G)
                                {
                                    case 1: //None
                                        protectionSpinner5G.setSelection(0);
                                        break;
                                    case 3: //Advanced Protection
                                        protectionSpinner5G.setSelection(1);
                                        break;
                                }
                            } else {
                                switch (Wifi5GSecuritySettingsFragment.security5G)
                                {
                                    case 1: //None
                                        protectionSpinner5G.setSelection(0);
                                        break;
                                    case 2: //WEP
                                        protectionSpinner5G.setSelection(1);
                                        break;
                                    case 3: //Advanced Protection
                                        protectionSpinner5G.setSelection(2);
                                        break;
                                }
                            }

                            if (wifiSecuritySettings5G_2_4G.getWpaMode2() != null){
                                switch (wifiSecuritySettings5G_2_4G.getWpaMode2()) {
                                    case 4:
                                        wpa_auth5G = "4";
                                        protectionModels5G.get(0).setSpinnerSelectionPosition(1);
                                        break;
                                    case 5:
                                        wpa_auth5G = "5";
                                        protectionModels5G.get(0).setSpinnerSelectionPosition(0);
                                        break;
                                }
                            }
                            pre_shared_key_value5G.setText(decodePwd(wifiSecuritySettings5G_2_4G.getPreSharedKey2()));
                            wepPassphraseValue5G.setText(wifiSecuritySettings5G_2_4G.getWepKey2());
                            wepPassphraseValue5G.setTag(wifiSecuritySettings5G_2_4G.getWepKeyIndex2());
                            wifiSecurityadapter5G.notifyDataSetChanged();

                            protectionModeAdapter5G.notifyDataSetChanged();
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if(!isToEnableDialogs5G)
                                        isToEnableDialogs5G = true;
                                }
                            }, 500);
                        }
                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                        Log.i(TAG, "wifi5G exception_2:\t" + e.toString());
                    }

                }
                mainActivity.cancelLoadingScreen();

                break;
            case 10461:
                if(object != null)
                    try {
                        this.wifiSecuritySettings5G_2_4G = (WifiSecuritySettings_5G_2G) object;
                        // As with code 1046, the new key is shown without decoding.
                        pre_shared_key_value5G.setText(wifiSecuritySettings5G_2_4G.getNewWPAKey2());
                        CustomDialog.showToast(mainActivity, getString(R.string.Key_generated_successfully));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;
        }
    }

    @Override
    public void responseHandler(String response, int whichLoad) {
    }

    /**
     * Turns each character into four digits, so the key is sent as digits only: the leading digits
     * of its code point, followed by the character code of its last digit. For example, 'A' (65)
     * gives "06" plus 53, the code of '5', so "0653"; 'z' (122) gives "12" plus 50, so "1250".
     * Code points of four or more digits become "0000".
     */
    private String encodePwd(String password) {
        String password_encode = "";
        // Works on one UTF-16 char at a time; an empty password gives an empty string.
        for (int i = 0; i < password.length(); i+=1) {
            String temp = String.valueOf(password.substring(i, i+1).codePointAt(0));
            if (temp.length() == 1){
                password_encode = password_encode + "00" + temp.codePointAt(Integer.parseInt(temp));
            }
            else if (temp.length() == 2){
                // Two-digit codes are padded with a leading 0, so each character takes four
                // digits.
                password_encode = password_encode + "0" + temp.substring(0,1) + temp.substring(1,2).codePointAt(0);
            }
            else if (temp.length() == 3){
                password_encode = password_encode + temp.substring(0,2) + temp.substring(2,3).codePointAt(0);
            }
            else{
                password_encode = password_encode + "0000";
            }
        }
        return password_encode;
    }

    // Splits the encoded string into groups of four digits and decodes each group into a character
    private String decodePwd(String password) {
        String pwd_decode = "";
        ArrayList<String> mList = new ArrayList<String>();
        // Takes groups of four digits. For a four-digit input, i+1 equals length/4 when i is 0, so
        // the whole string becomes the one group.
        for (int i = 0; i < password.length(); i=i+4) {
            if((i+1) == (password.length()/4)){
                mList.add(password.substring(i));
            }
            else{
                mList.add(password.substring(i,i+4));
            }
        }
        for (int j = 0; j < mList.size(); j++) {
            // Reverses encodePwd: the last two digits give the character of the code point's final
            // digit, which is put back after the first two digits. For example, "0653" gives
            // a2S("53") = "5", then a2S("065") = "A".
            String s2 = a2S(mList.get(j).substring(2, 4));
            String s1 = a2S(mList.get(j).substring(0, 2) + s2);
            pwd_decode = pwd_decode + s1;
        }
        return pwd_decode;
    }

    /**
     * Parses each space-separated token as a decimal character code and keeps only the last
     * resulting char. decodePwd passes strings without spaces, so one token yields one character;
     * a non-numeric token throws NumberFormatException.
     */
    public String a2S(String s) {
        String[] sourceStrArray = s.split(" ");
        String content = "";
        for (int i = 0; i < sourceStrArray.length; i++) {
            char temp = (char) Integer.parseInt(sourceStrArray[i]);
            content = "" + temp;
        }
        return content;
    }

}
