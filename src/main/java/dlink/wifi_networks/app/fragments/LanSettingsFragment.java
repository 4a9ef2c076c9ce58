/*
 * Shows and edits the router's LAN address, subnet mask and DHCP server settings, and lists
 * current DHCP clients. onCreateView binds the form and then starts two asynchronous GETs through
 * Client: getLanSettingsData fills the form and records the loaded values in fields, and
 * getDHCPData refills the client list. The Apply action button runs onActionbarItemSelected, which
 * validates the inputs and calls postData. postData compares the form against the recorded values,
 * builds a lan_setup JSON payload, submits it through pluginInterface with request id 1122, and
 * shows a dialog that sends the user back to LoginScreen.
 */
package dlink.wifi_networks.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.adapters.DHCPAdapter;
import dlink.wifi_networks.app.adapters.ListAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import dlink.wifi_networks.app.modelClasses.DHCP;
import dlink.wifi_networks.app.modelClasses.LANSettings;
import dlink.wifi_networks.app.utils.BaseRequests;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lan Settings Fragment .
 */
public class LanSettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator, View.OnClickListener {
    /**
     * Static, so it is shared by every instance. fillData sets it, and the next responseHandler
     * call clears it and loads LAN_SETTINGS_DATA instead of requesting a token.
     */
    private static boolean getData;
    private String TAG = "LanSettingsFragment";
    private Activity activityReference;
    private TextView wifiSSID;
    private View view;
    private Handler mHandler = new Handler();
    private EditText lease_timeEt;
    private EditText ip_address_frontEt;
    private EditText ip_address_behindEt;
    private EditText subnet_maskEt;
    private EditText max_numEt;
    private EditText start_ip_frontEt;
    private EditText start_ip_behindEt;
    private LANSettings lanSettings;
    private String ip_address;
    private Switch dhcp_switch;
    /**
     * Holds the server's DHCP "enable" value as 1 or 0. postData sends the switch state but
     * compares against this loaded value.
     */
    private int dhcp_get;//是否开启dhcp标志位
    /**
     * start_ip, max_num, lease_time and subnet_mask hold the values as loaded by
     * getLanSettingsData. postData uses them as the baseline for deciding whether anything
     * changed.
     */
    private String start_ip;
    private int max_num;
    private LinearLayout dhcp_layout;
    private int lease_time, subnet_mask;
    /**
     * Despite the name, postData sets this to true when the form matches the loaded values; in
     * that case nothing is submitted.
     */
    private boolean isChanged;
    private InputMethodManager inputMethodManager;
    /**
     * Stored as a string so the text watcher can compare the typed octet with it; matching it
     * leaves the start IP untouched.
     */
    private String original_ip;//初始的ip
    private View rlayout;
    ListView dhcp_list_lv;
    CustomAsyncTask asyncTask;
    /**
     * getDHCPData clears and refills this same list in place. The adapter is built on it, so only
     * notifyDataSetChanged is needed.
     */
    List<DHCP> dhcp_data = null;
    DHCPAdapter adapter = null;

    /**
     * Constructor
     */
    public LanSettingsFragment() {
    }

    /**
     * To initialize the UI elements
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.lan_settings, container, false);
        // Records each system UI visibility change in the shared Globals.visible.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });
        wifiSSID = (TextView) view.findViewById(R.id.wifi_ssid);
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        rlayout = view.findViewById(R.id.set_lan_data);
        ip_address_frontEt = (EditText) view.findViewById(R.id.ip_front);
        ip_address_behindEt = (EditText) view.findViewById(R.id.ip_behind);
        subnet_maskEt = (EditText) view.findViewById(R.id.subnet_mask);
        dhcp_switch = (Switch) view.findViewById(R.id.dhcp);
        start_ip_frontEt = (EditText) view.findViewById(R.id.startip_front);
        start_ip_behindEt = (EditText) view.findViewById(R.id.startip_behind);
        max_numEt = (EditText) view.findViewById(R.id.num);
        lease_timeEt = (EditText) view.findViewById(R.id.lease_time);
        lease_timeEt.setOnClickListener(this);
        dhcp_layout = (LinearLayout) view.findViewById(R.id.dhcp_layout);
        // Fires on every real change of checked state, including setChecked calls in
        // getLanSettingsData and the Cancel button in alertDialog. Unchecking asks for
        // confirmation before the DHCP fields are hidden.
        dhcp_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * 判断dhcp的switch开关状态
             */
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    alertDialog();
                } else {
                    dhcp_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        // right is the action bar button from BaseFragment; taps on it reach
        // onActionbarItemSelected as Apply.
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);
        // Keeps the last octet of the LAN IP within 1..253 and proposes a DHCP start octet right
        // after it. The setText calls inside afterTextChanged re-enter this watcher with the
        // corrected value.
        ip_address_behindEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end, so corrections made by setText leave it after the
                // last digit.
                ip_address_behindEt.setSelection(ip_address_behindEt.getText().toString().trim().length());
                String ip_last_str = ip_address_behindEt.getText().toString().trim();
                if (ip_last_str != null && !ip_last_str.equals("")) {
                    int ip_last_int = Integer.parseInt(ip_last_str);
                    // Example: typing 300 shows an alert, and setText("253") re-enters the
                    // watcher, which sets the start octet to 254. Back in this call, the start
                    // octet is set to 254 again, since "300" differs from original_ip.
                    if (ip_last_int >= 254) {
                        alert(getString(R.string.ip_more_than));
                        ip_address_behindEt.setText("253");
                        if (!ip_last_str.equals(original_ip)) {
                            start_ip_behindEt.setText("" + 254);
                        }
                    } else if (ip_last_int > 0 && ip_last_int < 254) {
                        if (!ip_last_str.equals(original_ip)) {
                            start_ip_behindEt.setText("" + (ip_last_int + 1));
                        }
                    } else if (ip_last_int == 0) {
                        alert("IP " + getString(R.string.can_not_be_zero));
                        ip_address_behindEt.setText("1");
                        if (!ip_last_str.equals(original_ip)) {
                            start_ip_behindEt.setText("" + (ip_last_int + 2));
                        }
                    }
                }
            }
        });
        wifiSSID.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        wifiSSID.setTextColor(Color.parseColor("#027b98"));
        // Walks the whole inflated tree so touching outside an EditText hides the keyboard.
        setupUI(view);
        // Returns at once; the form is filled when the response arrives, using the views already
        // bound above.
        getLanSettingsData();
        // The list and adapter are created before getDHCPData, because its callback writes to
        // dhcp_data and adapter.
        dhcp_list_lv = (ListView)view.findViewById(R.id.dhcp_list_lv);
        dhcp_data = new ArrayList<DHCP>();
        adapter = new DHCPAdapter(getActivity(),dhcp_data);
        dhcp_list_lv.setAdapter(adapter);
        getDHCPData();
        return view;
    }

    /**
     * 获取dhcp列表的数据
     */
    public void getDHCPData(){
        // GETs the DHCP client table. Each element of "clilist" becomes one DHCP row holding its
        // ip, mac, hname and leasetm strings.
        Client.get("data.ria?CfgType=get_dhcp_client",null, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Clears the old rows so a repeated call does not duplicate entries.
                if (dhcp_data.size() > 0) {
                    dhcp_data.clear();
                }
                if (response != null) {
                    if (response != null && response.has("clilist")) {
                        JSONArray jsonArray = response.optJSONArray("clilist");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json_obj = jsonArray.optJSONObject(i);
                            DHCP dhcpObj = new DHCP();
                            dhcpObj.setIp(json_obj.optString("ip"));
                            dhcpObj.setMac(json_obj.optString("mac"));
                            dhcpObj.setHname(json_obj.optString("hname"));
                            dhcpObj.setLeasetm(json_obj.optString("leasetm"));
                            dhcp_data.add(dhcpObj);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure only the status and body are logged; the list keeps whatever it held.
                Log.d("GET FAILURE", "\t" + statusCode + "\t" + errorResponse);
            }
        });
    }

    /**
     * Arms getData and shows the loading screen; the data load itself happens in responseHandler
     * on the next callback.
     */
    private void fillData() {
        getData = true;
        mainActivity.startLoadingScreen();
        Log.i(TAG, "进入pluginInterface.getLanSettingsData方法");
    }

    /**
     * Confirms switching DHCP off. OK hides the DHCP fields. Cancel re-checks the switch, whose
     * listener then makes the fields visible again.
     */
    private void alertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.Alert));
        alertDialogBuilder.setMessage(getString(R.string.close_dhcp));
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dhcp_layout.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dhcp_switch.setChecked(true);
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Touching outside or pressing Back cannot dismiss the dialog, so the switch and the
        // layout never end up out of step.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    @Override
    public void objectHandler(Object result, int id) {
        // 1122 is the request id postData passes to submitData, so a result for that submission
        // shows the re-login dialog.
        if (id == 1122) {
            showDialog();
        }
    }

    @Override
    public void responseHandler(String response, int id) {
        // The flag is cleared before the task starts, so only one load follows each fillData call;
        // the task uses request id 1120.
        if (getData) {
            getData = false;

            asyncTask =  new CustomAsyncTask(mainActivity, this, 2,1120, false);
            asyncTask.execute(new String[]{Globals.LAN_SETTINGS_DATA});
        } else
            BaseRequests.requestForToken(mainActivity, this);
    }

    /**
     * Each check shows an alert and returns on the first failure, so postData runs only when all
     * of them pass. Empty checks come first, so the later parseInt calls never see "".
     */
    public void onActionbarItemSelected(View v) {
        super.onActionbarItemSelected(v);
        if (v == right) {
            String max_num_str = max_numEt.getText().toString().trim();
            String ip_address_last = ip_address_behindEt.getText().toString().trim();
            String start_ip_behind = start_ip_behindEt.getText().toString().trim();
            String lease_time = lease_timeEt.getText().toString().trim();
            if (ip_address_last == null || ip_address_last.equals("")) {
                alert(getString(R.string.ip) + " " + getString(R.string.Can_not_be_empty));
                return;
            }
            if (max_num_str == null || max_num_str.equals("")) {
                alert(getString(R.string.num) + " " + getString(R.string.Can_not_be_empty));
                return;
            }
            if (lease_time == null || lease_time.equals("")) {
                alert(getString(R.string.lease_time) + " " + getString(R.string.Can_not_be_empty));
                return;
            }
            // Together with the next check, this limits the last octet of the LAN IP to 1..253.
            if (Integer.parseInt(ip_address_last) == 0) {
                alert(getString(R.string.ip) + " " + getString(R.string.can_not_be_zero));
                return;
            }
            if (Integer.parseInt(ip_address_last) >= 254) {
                alert(getString(R.string.ip_is_too_large));
                return;
            }
            if (Integer.parseInt(max_num_str) == 0) {
                alert(getString(R.string.num) + " " + getString(R.string.can_not_be_zero));
                return;
            }
            // The pool size is capped at 254, and a corrected value is written back. It is 1 when
            // the start octet is 254, 20 when more than 20 addresses remain below 254, and
            // otherwise 255 - start. Example: start 100 gives 20; start 240 gives 254 - 240 = 14,
            // so 255 - 240 = 15.
            if (Integer.parseInt(max_num_str) > 254) {
                alert(getString(R.string.num_is_too_large));
                if (Integer.parseInt(start_ip_behind) == 254) {
                    max_numEt.setText("" + 1);
                } else {
                    if (254 - Integer.parseInt(start_ip_behind) > 20) {
                        max_numEt.setText("" + 20);
                    } else {
                        max_numEt.setText("" + (255 - Integer.parseInt(start_ip_behind)));
                    }
                }
                return;
            }
            // The start octet plus the pool size may not exceed 255. Example: start 200 with 60
            // gives 260, which is rejected, and 20 is suggested. Start 250 with 10 also gives 260,
            // and 5 is suggested.
            if (Integer.parseInt(max_num_str) + Integer.parseInt(start_ip_behindEt.getText().toString().trim()) > 255) {
                alert(getString(R.string.num_is_too_large));
                if (Integer.parseInt(start_ip_behind) == 254) {
                    max_numEt.setText("" + 1);
                } else {
                    if (254 - Integer.parseInt(start_ip_behind) > 20) {
                        max_numEt.setText("" + 20);
                    } else {
                        max_numEt.setText("" + (255 - Integer.parseInt(start_ip_behind)));
                    }
                }
                return;
            }
            if (Integer.parseInt(lease_time) == 0) {
                alert(getString(R.string.lease_time) + " " + getString(R.string.can_not_be_zero));
                return;
            }
            postData();
        }
    }

    /**
     * The loading screen is cancelled on both success and failure. The response must hold lan.LAN
     * and lan.DHCP4S objects; these fill the form and set the baseline fields.
     */
    public void getLanSettingsData() {
        mainActivity.startLoadingScreen();
        Client.get("data.ria?CfgType=get_cfg&filetype=lan", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mainActivity.cancelLoadingScreen();
                Log.i("lan设置的数据",String.valueOf(response));
                if (response != null) {
                    try {
                        JSONObject lanObj = response.getJSONObject("lan").getJSONObject("LAN");
                        JSONObject lanDHCPObj = response.getJSONObject("lan").getJSONObject("DHCP4S");
                        ip_address = lanObj.getString("ip4_addr");
                        String lanSubnetMask = lanObj.getString("ip4_subnet_mask");
                        dhcp_get = Integer.parseInt(lanDHCPObj.getString("enable"));
                        start_ip = lanDHCPObj.getString("start_ip");
                        max_num = Integer.parseInt(lanDHCPObj.getString("num"));
                        lease_time = lanDHCPObj.getInt("inflease");
                        subnet_mask = Integer.parseInt(lanSubnetMask);
                        if (subnet_mask == 24) {
                            subnet_maskEt.setText("255.255.255.0");
                        }
                        if (dhcp_get == 1) {
                            dhcp_switch.setChecked(true);
                        }
                        if (dhcp_get == 0) {
                            dhcp_switch.setChecked(false);
                            dhcp_layout.setVisibility(View.GONE);
                        }
                        String lanIPAddrs[] = ip_address.split("\\.");
                        String ip_address_front_str = lanIPAddrs[0] + "." + lanIPAddrs[1] + "." + lanIPAddrs[2] + ".";
                        String ip_address_behind_str = lanIPAddrs[3];
                        ip_address_frontEt.setText(ip_address_front_str);
                        ip_address_behindEt.setText(ip_address_behind_str);
                        // Assigned after the field is filled, so the text watcher runs with the
                        // previous original_ip (null on the first load) and may overwrite the
                        // start octet. The start fields are set below, which replaces that with
                        // the server's value.
                        original_ip = ip_address_behind_str;

                        String startIPAddrs[] = start_ip.split("\\.");
                        String start_ip_front_str = startIPAddrs[0] + "." + startIPAddrs[1] + "." + startIPAddrs[2] + ".";
                        String start_ip_behind_str = startIPAddrs[3];
                        start_ip_frontEt.setText(start_ip_front_str);
                        start_ip_behindEt.setText(start_ip_behind_str);
                        max_numEt.setText("" + max_num);
                        lease_timeEt.setText("" + lease_time);
                    } catch (Exception e) {
                        Log.i("getLanSettingsFragment","进入Exception方法---" + e);
                        e.printStackTrace();
                    }
                } else {
                    Log.i("getLanSettingsFragment","response为空");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mainActivity.cancelLoadingScreen();
                Log.i("getLanSettingsFragment","---\t" + statusCode + "---\t" + errorResponse+"进入onFail方法" );
            }
        });
    }

    @Override
    public void handleToggleChange(int index, boolean isChecked) {

    }

    private void postData() {
        String wifi_list;
        String ip_address_current = ip_address_frontEt.getText().toString().trim() + ip_address_behindEt.getText().toString().trim();
        String subnet_mask_current = subnet_maskEt.getText().toString().trim();
        int dhcp_get_current = dhcp_get;
        String start_ip_current = start_ip_frontEt.getText().toString().trim() + start_ip_behindEt.getText().toString().trim();
        // Defaults to the loaded prefix length and becomes 24 only when the field reads
        // 255.255.255.0.
        int subnet_mask_int = subnet_mask;
        int max_num_current = Integer.parseInt(max_numEt.getText().toString().trim());
        int lease_time_current = Integer.parseInt(lease_timeEt.getText().toString().trim());
        if (subnet_mask_current.equals("255.255.255.0")) {
            subnet_mask_int = 24;
        }
        //子网掩码是255.255.255.0,1个8位二进制数为1的个数累加起来就是24
        if (dhcp_switch.isChecked()) {
            wifi_list = "{\"CfgType\":\"lan_setup\",\"ip4_addr\":\"" + ip_address_current + "\",\"ip4_subnet_mask\":" + subnet_mask_int + ",\"enable\":1,\"start_ip\":\"" + start_ip_current + "\",\"num\":" + max_num_current + ",\"inflease\":" + lease_time_current + "}";
            // No change is found only when the IP, start IP, pool size and lease time all equal
            // the loaded values and DHCP was already on.
            if (ip_address_current.equals(ip_address) && 1 == dhcp_get && start_ip_current.equals(start_ip) && max_num_current == max_num && lease_time_current == lease_time)
                isChanged = true;
            else isChanged = false;
        } else {
            // With DHCP off, only the address, the mask and enable 0 are sent; the pool fields are
            // omitted.
            wifi_list = "{\"CfgType\":\"lan_setup\",\"ip4_addr\":\"" + ip_address_current + "\",\"ip4_subnet_mask\":" + subnet_mask_int + ",\"enable\":0}";
            // No change is found only when the IP is unchanged and DHCP was already off when
            // loaded.
            if (ip_address_current.equals(ip_address) && dhcp_get_current == 0 )
                isChanged = true;
            else isChanged = false;
        }
        // When the form matches, a toast is shown and no request is sent.
        if (isChanged) {
            Toast.makeText(getActivity(), getString(R.string.no_changed), Toast.LENGTH_SHORT).show();
        } else {
            try {
                mainActivity.startLoadingScreen();
                // The hand-built string is parsed into a JSONObject here. A JSONException is only
                // printed, so nothing is submitted in that case.
                JSONObject mJsonObject = new JSONObject(wifi_list);
                pluginInterface.submitData(this, mJsonObject, 1122);
                // Shown right after submitting; showDialog also cancels the loading screen started
                // just above.
                showDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-cancelable, so OK is the only way out. It opens LoginScreen, finishes the host activity
     * and clears Globals.BASE_URL_GET_WIFI, so the session starts over from login.
     */
    private void showDialog() {
        mainActivity.cancelLoadingScreen();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.Alert));
        alertDialogBuilder.setMessage(getString(R.string.configuration_changed));
        alertDialogBuilder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                Intent intent = new Intent(getActivity(), LoginScreen.class);
                startActivity(intent);
                dialog.dismiss();
                getActivity().finish();
                Globals.BASE_URL_GET_WIFI = "";
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    @Override
    public void handleDialog(String psw) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void setAdapter(Spinner spinner, TextView spinnerText) {

    }
    //点击其他地方键盘消失
    public void setupUI(View view) {
        // Every view except an EditText gets the keyboard-hiding listener, and it clears focus
        // from the three numeric fields. Returning false lets the touch go on to the view's normal
        // handling.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        ip_address_behindEt.clearFocus();
                        max_numEt.clearFocus();
                        lease_timeEt.clearFocus();
                    }
                    return false;
                }
            });
        }
        // Recurses into each child, so nested layouts are covered too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Shows a message with a single OK button; it cannot be dismissed by Back or by touching
     * outside.
     */
    private void alert(String content) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.Alert));
        alertDialogBuilder.setMessage(content);
        alertDialogBuilder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == lease_timeEt) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);
        }
    }

    //关闭软键盘
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Uses the root view's window token; the keyboard is hidden only if the input method
        // reports itself active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
