/*
 * Shows and edits the device's connection settings: a two-row mode list, a roaming switch, a
 * manual-connect switch and a preferred-network spinner. onCreateView builds the views and calls
 * fillData, which requests the current settings under command 1005. objectHandler then fills the
 * views from the returned ConnectionSettings. Apply in the action bar runs postData, which submits
 * an apn config under 900 and schedules a connect_btn request 3000 ms later under 1006 or 1007,
 * depending on the checked mode row. Replies come back through objectHandler keyed by command
 * number, and Globals carries the network preference, roaming flag and mode between these steps.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.ConnectionSettings;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receives list clicks, action bar clicks and plugin replies; every server reply, whatever the
 * request, is dispatched by its command number in objectHandler.
 */
public class ConnectionSettingsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator {

	private View view;
	ListView connectionmodeListView;
	/**
	 * Rows of the connection-mode list. Row 0 checked sends auto_conx 1, and row 1 checked marks a
	 * manual request. onItemClick and the 1005 reply clear all rows before checking one, so one
	 * row stays checked.
	 */
	ArrayList<ListModel> autoMode;
    ArrayList<ListModel> modeRoaming;
	BaseAdapter connectionModeAdapter;
	String[] connectionModeItems;
	Switch allowRoamingSwitch;
	Switch manualModeSwitch;
	CustomAsyncTask asyncTask;
    String[] modeRoamingItems;
	BaseAdapter modeRoamingAdapter;
	BaseAdapter manualModeAdapter;
	String[] manualModeItems;
	private String TAG = "ConnectionSettings";
    private TextView connection_ssid;
    private TextView auto_connection_hint;
    private TextView preferredCellularValue;
    public LinearLayout manualModeWrapper;
    /**
     * Set from the 1005 reply and from manualModeSwitch in postData; the 1007 reply reads it to
     * choose which success toast to show.
     */
    private boolean isConnectManual;
	Spinner preferredCellularSpinner;
    /**
     * Static, so its value outlives this fragment instance. It is captured from row 1 at Apply and
     * decides both which connect request postData schedules and whether the 1006 reply shows a
     * toast.
     */
    public static boolean HAS_MANUAL_REQUEST;
    /** Holds the delayed connect request, which a failed config submission drops. */
    private final Handler connectHandler = new Handler();

	/**
	 * Builds the views with list row 0 pre-checked, so the list has a selection before the 1005
	 * reply sets the device's actual mode.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.connection_setting, container, false);

        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Keeps the latest system UI visibility flags in Globals for code outside this
                // fragment.
                Globals.visible = visibility;
            }
        });

        connectionmodeListView = (ListView) view.findViewById(R.id.connectionmodeListView);
        connection_ssid = (TextView) view.findViewById(R.id.connection_ssid);
        auto_connection_hint = (TextView) view.findViewById(R.id.auto_connection_hint);
        preferredCellularValue = (TextView) view.findViewById(R.id.preferredCellularValue);
        preferredCellularSpinner = (Spinner) view.findViewById(R.id.preferredCellularSpinner);
        allowRoamingSwitch = (Switch) view.findViewById(R.id.roamingTogglebutton);
        manualModeSwitch = (Switch) view.findViewById(R.id.manualModeSwitch);

        // The SSID is read once here, so the label is not refreshed if the Wi-Fi network changes
        // while the fragment is shown.
        connection_ssid.setText(getString(R.string.connected_to_colon)+ WifiSsid.getWIFISSID(getActivity()));
        connection_ssid.setTextColor(Color.parseColor("#027b98"));

        manualModeWrapper = (LinearLayout) view.findViewById(R.id.manualModeWrapper);

        autoMode = new ArrayList<ListModel>();

        connectionModeItems = getResources().getStringArray(R.array.connectionMode);

        for(int i=0;i<connectionModeItems.length;i++){
            ListModel listModel = new ListModel();
            listModel.setCheckboxVisible(true);
            listModel.setName(connectionModeItems[i]);
            listModel.setNameVisible(true);
            // The initial check stands only until the 1005 reply, which clears every row and
            // rechecks one from the device's connection mode.
            if(i==0){
                listModel.setChecked(true);
            }
            autoMode.add(listModel);
        }
		connectionModeAdapter = new ListAdapter(mainActivity, this, autoMode);
        connectionmodeListView.setAdapter(connectionModeAdapter);
        connectionmodeListView.setOnItemClickListener(this);


        // Turns the inherited right action bar button into Apply; its clicks reach
        // onActionbarItemSelected with id R.id.right.
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);

        // The spinner gets its adapter before the settings request, so the 1005 reply can call
        // setSelection on a populated spinner.
        setpreferredCellularSpinnerData();
        fillData();
		return view;
	}

    /**
     * Fills the preferred-network spinner from R.array.preferredSelection and writes the chosen
     * entry into Globals.netPref, which postData sends as netpref_value.
     */
    private void setpreferredCellularSpinnerData() {
        String[] preferredSelection = getResources().getStringArray(R.array.preferredSelection);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.simple_spinner_item, preferredSelection);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        preferredCellularSpinner.setAdapter(adapter);

        preferredCellularSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Android also calls this on the spinner's first layout and after setSelection, so
                // Globals.netPref follows the shown entry without a tap.
                preferredCellularValue.setText("");
                preferredCellularValue.setText(parent.getItemAtPosition(pos).toString());

                // Positions map to 0→0, 1→8, 2→7 and 3→6, the reverse of the 1005 mapping. A
                // device value of 7 selects position 2, and that writes 7 back. Any position past
                // 3 leaves Globals.netPref unchanged.
                switch (pos)
                {
                    case 0:
                        Globals.netPref = 0;
                        break;
                    case 1:
                        Globals.netPref = 8;
                        break;
                    case 2:
                        Globals.netPref = 7;
                        break;
                    case 3:
                        Globals.netPref = 6;
                        break;
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * The loading screen started here is closed in the 1005 branch of objectHandler, whether or
     * not the reply carries an object.
     */
    private void fillData() {
        mainActivity.startLoadingScreen();
		pluginInterface.getConnectionModeSettings(this, 1005);
	}


    int count = 0;
    @Override
    public void onActionbarItemSelected(View view) {
        super.onActionbarItemSelected(view);
        switch (view.getId()) {

            // HAS_MANUAL_REQUEST must be set before postData, because postData reads it to pick
            // the connect request and objectHandler reads it for the 1006 reply.
            case R.id.right: /*ActionBar item "Apply".*/
                count = 0;
                HAS_MANUAL_REQUEST = autoMode.get(1).isChecked();
                postData();
                break;
        }
    }

    /**
     * Sends the current form in two steps: the apn config now, then a delayed connect_btn request.
     * Both use values read from the views at this moment.
     */
    private void postData() {
        mainActivity.startLoadingScreen();
        try {
            int autoConnect;
            autoConnect = autoMode.get(0).isChecked() ? 1 : 0;
            if(allowRoamingSwitch.isChecked()) {
                Globals.roamingConnection = 1;
            } else {
                Globals.roamingConnection = 0;
            }

            // If neither row were checked, isConnectionModemanual would keep its previous value,
            // because only the two checks below assign it.
            if(autoMode.get(1).isChecked()) {
                Globals.isConnectionModemanual = true;
            }
            if(autoMode.get(0).isChecked()) {
                Globals.isConnectionModemanual = false;
            }

            // Example: row 0 checked, roaming on and netPref 7 give
            // {"CfgType":"apn","COMMON":{"auto_conx":1,"roaming_conx":1,"netpref_value":"7"}}.
            // netpref_value is sent as a string, and the other two values as numbers.
            String params = "{\"CfgType\":\"apn\",\"COMMON\":{\"auto_conx\":" +autoConnect
                    + ",\"roaming_conx\":" +Globals.roamingConnection+",\"netpref_value\":\"" +Globals.netPref+"\"}}";

            JSONObject object = new JSONObject(params);
            pluginInterface.submitData(this, object, 900);

            // Auto path: always asks to connect on every interface, ignoring manualModeSwitch.
            if (!HAS_MANUAL_REQUEST) {
                final String params2 = "{\"CfgType\":\"connect_btn\",\"ifc\":\""+"all"+"\",\"connect\":" +1+"}";
                final JSONObject autoObject = new JSONObject(params2);

                // The connect command is posted 3000 ms after the config submission, so the two
                // requests do not go out together, and is dropped if the submission fails. The
                // loading screen started above is cancelled by whichever reply arrives first.
                connectHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pluginInterface.submitData(ConnectionSettingsFragment.this, autoObject, 1006);
                    }
                }, 3000);

            }
            else {
                // 0 - disconnect , 1 - Connect
                int manualConnect = manualModeSwitch.isChecked() ? 1 : 0 ;
                // Saved so the 1007 reply can tell a connect from a disconnect when choosing its
                // toast.
                isConnectManual = manualConnect == 1;
                String ifc;
                // HAS_MANUAL_REQUEST was just taken from row 1, so this branch normally sends
                // "lte". For example, with the switch off it gives
                // {"CfgType":"connect_btn","ifc":"lte","connect":0}.
                ifc = autoMode.get(1).isChecked() ? "lte" :"all";

                final String params23="{\"CfgType\":\"connect_btn\",\"ifc\":\""+ifc+"\",\"connect\":" +manualConnect+"}";
                final JSONObject manualObject = new JSONObject(params23);
                connectHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pluginInterface.submitData(ConnectionSettingsFragment.this, manualObject, 1007);
                    }
                }, 3000);
            }
            }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only changes the local selection and which panel is visible; nothing reaches the device
     * until Apply.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		
		case R.id.connectionmodeListView:
			for(ListModel model:autoMode){
				model.setChecked(false);
			}
			autoMode.get(position).setChecked(true);
			connectionModeAdapter.notifyDataSetChanged();
			
			// Row 1 shows the manual-connect controls and row 0 shows the auto hint. Row 1 also
			// drives HAS_MANUAL_REQUEST and ifc at Apply.
			if(position == 1){
				auto_connection_hint.setVisibility(View.GONE);
				manualModeWrapper.setVisibility(View.VISIBLE);
			} else {
                auto_connection_hint.setVisibility(View.VISIBLE);
                manualModeWrapper.setVisibility(View.GONE);
            }
			break;
		}
	}

    @Override
    public void handleToggleChange(int id, boolean isChecked) {

    }

    @Override
    public void responseHandler(String response, int command) {
    }

    @Override
    public void handleDialog(String response) {
    }

    /**
     * Commands are 1005 (settings load), 900 (apn config), 1006 (auto connect) and 1007 (manual
     * connect/disconnect). Each reply closes the loading screen, so it closes on whichever of 900
     * and the connect reply comes first.
     */
    @Override
    public void objectHandler(Object object, int command) {
        switch (command) {
            case 1006:
                mainActivity.cancelLoadingScreen();
                // A 1006 reply only gets a toast when the last Apply took the auto path.
                if(!HAS_MANUAL_REQUEST) {
                    if (object != null) {
                        JSONObject root = (JSONObject) object;
                        try {
                            // getString throws when cmd_status is missing; the catch below prints
                            // the error and no toast is shown.
                            if(root.getString("cmd_status").equals("success")) {
                                CustomDialog.showToast(mainActivity, getString(R.string.connection_settings_auto));
                            }
                            else {
                                CustomDialog.showToast(mainActivity, getString(R.string.conn_settings_saved_failure));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case 1007:
                mainActivity.cancelLoadingScreen();
                 if (object != null) {
                        JSONObject root = (JSONObject) object;
                        try {
                            if(root.getString("cmd_status").equals("success")) {
                                // isConnectManual holds the switch value submitted at Apply.
                                if(!isConnectManual)
                                {
                                    CustomDialog.showToast(mainActivity, getString(R.string.connection_settings_auto));
                                }else {
                                    CustomDialog.showToast(mainActivity, getString(R.string.connection_settings_manual));
                                }
                            }
                            else {
                                CustomDialog.showToast(mainActivity, getString(R.string.conn_settings_saved_failure));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                break;

            // A successful apn submission shows no toast, because the delayed connect reply
            // reports the result.
            case 900:
                mainActivity.cancelLoadingScreen();
                if (object != null) {
                    String strResponse =((JSONObject) object).toString();
                    // optString returns an empty string for a missing key, so a reply without
                    // cmd_status also counts as a failure.
                    if (!"success".equals(((JSONObject) object).optString("cmd_status"))) {
                        // Passing null removes every pending callback on connectHandler, so the
                        // scheduled 1006 or 1007 request is never sent.
                        connectHandler.removeCallbacksAndMessages(null);
                        CustomDialog.showToast(mainActivity, getString(R.string.conn_settings_saved_failure));
                    }
                }
                break;

            // Fills every control from the device's settings, replacing the defaults set in
            // onCreateView.
            case 1005:
                if (object != null) {
                    try {
                        ConnectionSettings connectionSettings = (ConnectionSettings) object;
                        for(ListModel data : autoMode) {
                            data.setChecked(false);
                        }

                        int perferedSelection = connectionSettings.getPreferredSelection();

                        // A device value outside 0, 6, 7 and 8 leaves both the label and the
                        // spinner as they were.
                        switch (perferedSelection) {
                            case 6:
                                preferredCellularValue.setText(getString(R.string.fourgmode));
                                preferredCellularSpinner.setSelection(3);
                                break;
                            case 7:
                                preferredCellularValue.setText(getString(R.string.threegmode));
                                preferredCellularSpinner.setSelection(2);
                                break;
                            case 8:
                                preferredCellularValue.setText(getString(R.string.twogmode));
                                preferredCellularSpinner.setSelection(1);
                                break;
                            case 0:
                                preferredCellularValue.setText(getString(R.string.auto));
                                preferredCellularSpinner.setSelection(0);
                                break;
                            default:
                                break;
                        }

                        // Any roaming value other than "0" turns the switch on.
                        if(connectionSettings.getDataRoaming().equals("0")) {
                            allowRoamingSwitch.setChecked(false);
                        }
                        else {
                            allowRoamingSwitch.setChecked(true);
                        }

                        // Only "1" selects the auto row; any other mode string selects the manual
                        // row and shows the manual controls.
                        if (connectionSettings.getConnectionMode().equals("1")) {
                            autoMode.get(0).setChecked(true);
                            auto_connection_hint.setVisibility(View.VISIBLE);
                            manualModeWrapper.setVisibility(View.GONE);
                            autoMode.get(1).setChecked(false);
                            Globals.isConnectionModemanual = false;
                        } else {
                            autoMode.get(1).setChecked(true);
                            auto_connection_hint.setVisibility(View.GONE);
                            manualModeWrapper.setVisibility(View.VISIBLE);
                            autoMode.get(0).setChecked(false);
                            Globals.isConnectionModemanual = true;
                        }
                        connectionModeAdapter.notifyDataSetChanged();

                        // The switch and isConnectManual are updated only for mode "0"; for other
                        // non-"1" modes they keep their previous values.
                        if(connectionSettings.getConnectionMode().equals("0")) {
                            if(connectionSettings.getIsConnectManual()) {
                                manualModeSwitch.setChecked(true);
                                isConnectManual = true;
                            }
                            else {
                                manualModeSwitch.setChecked(false);
                                isConnectManual = false;
                            }
                        }
                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }

                }
                // Runs even when the reply object is null, so the loading screen from fillData
                // always closes here.
                mainActivity.cancelLoadingScreen();
                break;
        }
    }

    @Override
    public void setAdapter(Spinner spinner, TextView textView) {

    }
}
