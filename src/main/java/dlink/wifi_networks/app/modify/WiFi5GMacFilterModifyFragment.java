/*
 * Shows the MAC filter list of one Wi‑Fi band at a time and submits the user's changes back
 * through the plugin interface. The 2.4G and 5G buttons pick the band and record it in fill_flag
 * and apply_flag. The band's fill method asks the plugin for data, and objectHandler rebuilds the
 * shared row list from the reply and remembers whether filtering was on. The action-bar Apply
 * button reads that flag, the row checkboxes and the switch, then either shows an alert or submits
 * a request. The reply to a submit triggers a fresh load of the same band, which refreshes the
 * screen.
 */
package dlink.wifi_networks.app.modify;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.fragments.BaseFragment;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.MacFilter;
import dlink.wifi_networks.app.modelClasses.MacFilter_5G_2G;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment is its own plugin callback through objectHandler and its own row handler through
 * handleToggleChange. Both 2.4G and 5G data go into the single list and adapter below.
 */
public class WiFi5GMacFilterModifyFragment extends BaseFragment implements CustomAsyncTask.ServerComm, PluginCommunicator, ListAdapter.ListElementsHandler {
    private View view;
    private static View view_override;
    private RelativeLayout enabledMacHeading5G;
    private RelativeLayout content_rl;
    ProgressDialog dialog;
    TextView macfilterApply5G,macfilterName, button_2_4g, button_5g, text_mac_enabel_titlle;
    ListView macFilterClients5G;
    /**
     * Backs the ListView for whichever band is shown. The list is cleared and refilled on every
     * load, and a row's checked state means the entry is kept, so an unchecked row is marked for
     * deletion.
     */
    ArrayList<ListModel> macFilterClientsList5G;
    BaseAdapter wifiMacClientAdapter5G;
    Switch macTogglebutton5G;
    boolean MacEable_isChecked = true;
    boolean enableMacApply5G, enableApply5G;
    /**
     * Per-band copies of the enabled state last loaded from the server. The Apply handler picks
     * its branch from these flags, not from the live switch.
     */
    boolean first_5G_2G_macfuntion = true;
    boolean first_5G_5G_macfuntion = true;
    boolean getData5G = false;
    boolean isDelete = false;
    /**
     * Set to the same value as the switch each time a load finishes.
     */
    boolean prevBoolean5G;
    private TextView no_clients_are_disabled5G;
    private TextView no_wifi5g_tv;
    String TAG = "Wifi5GMacFilterFragment";
    /**
     * Both start as the 2.4G value because the screen first opens on the 2.4G band. apply_flag
     * decides which CfgType and callback type the Apply button uses.
     */
    String fill_flag = "5g_2.4g";
    String apply_flag = "5g_2.4g";
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wifi_5g_mac_filter_modify_layout, container, false);
        final View rootView = view;
        // Stores each system UI visibility change in the shared Globals.visible.
        rootView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        Globals.visible = visibility;
                    }
                });
        // Resets the per-view flags, because onCreateView runs again whenever the view is rebuilt.
        isDelete = false;
        enableMacApply5G = false;
        enableApply5G = false;

        macfilterName = view.findViewById(R.id.macfilterName);
        text_mac_enabel_titlle = view.findViewById(R.id.text_mac_enabel_titlle);

        TextView wiFiMacSsid = view.findViewById(R.id.wifimac_ssid);

        macTogglebutton5G = view.findViewById(R.id.macTogglebutton5G);

        enabledMacHeading5G = view.findViewById(R.id.enabledmacs);

        wiFiMacSsid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        wiFiMacSsid.setTextColor(Color.parseColor("#027b98"));

        no_clients_are_disabled5G = view.findViewById(R.id.no_clients_are_disabled5G);
        macFilterClients5G = view.findViewById(R.id.wifimacfilter);
        macFilterClientsList5G = new ArrayList<>();
        // The adapter gets this fragment as its handler, so toggling a row calls
        // handleToggleChange with that row's position.
        wifiMacClientAdapter5G = new ListAdapter(mainActivity, this, macFilterClientsList5G);
        macFilterClients5G.setAdapter(wifiMacClientAdapter5G);

        no_wifi5g_tv = view.findViewById(R.id.no_wifi5g_tv);
        content_rl = view.findViewById(R.id.content_rl);

        // Content is shown by default. The band checks below hide it and show the not-enabled text
        // when the selected band is off.
        no_wifi5g_tv.setVisibility(View.GONE);
        content_rl.setVisibility(View.VISIBLE);

        button_2_4g = view.findViewById(R.id.button_5GMacFilter_2_4g);
        button_5g = view.findViewById(R.id.button_5GMacFilter_5g);

        // Selects the 5G band. The switch to the 5G flags and the 5G load happen only when the
        // band is enabled.
        button_5g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_5g.setBackgroundResource(R.drawable.button_select_blue);
                button_2_4g.setBackgroundResource(R.drawable.button);
                // The band counts as enabled only when the global holds the string "1". Any other
                // value shows the disabled message.
                if(Globals.IsEnableWifi5.equals("1")){
                    no_wifi5g_tv.setVisibility(View.GONE);
                    content_rl.setVisibility(View.VISIBLE);
                    right.setEnabled(true);
                    enabledMacHeading5G.setVisibility(View.VISIBLE);
                    macFilterClients5G.setVisibility(View.VISIBLE);
                    // Both flags must change before fillData so that the reply and any later Apply
                    // use the 5G request and callback types.
                    fill_flag = "5g_5g";
                    apply_flag = "5g_5g";
                    fillData();
                }else{
                    no_wifi5g_tv.setVisibility(View.VISIBLE);
                    content_rl.setVisibility(View.GONE);
                    no_clients_are_disabled5G.setVisibility(View.GONE);
                    // Disables Apply so that nothing can be submitted for a band that is off.
                    right.setEnabled(false);
                    enabledMacHeading5G.setVisibility(View.GONE);
                    macFilterClients5G.setVisibility(View.GONE);
                    no_wifi5g_tv.setText(getString(R.string.wifi5G_mac_filter_not_enable));
                }
            }
        });
        // Selects the 2.4G band. This mirrors the 5G handler but uses the 2.4G flags,
        // fillData_5G_2G and the 2.4G message.
        button_2_4g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_5g.setBackgroundResource(R.drawable.button);
                button_2_4g.setBackgroundResource(R.drawable.button_select_blue);
                if(Globals.IsEnableWifi2.equals("1")){
                    no_wifi5g_tv.setVisibility(View.GONE);
                    content_rl.setVisibility(View.VISIBLE);
                    right.setEnabled(true);
                    enabledMacHeading5G.setVisibility(View.VISIBLE);
                    macFilterClients5G.setVisibility(View.VISIBLE);
                    fill_flag = "5g_2.4g";
                    apply_flag = "5g_2.4g";
                    fillData_5G_2G();
                }else{
                    no_wifi5g_tv.setVisibility(View.VISIBLE);
                    content_rl.setVisibility(View.GONE);
                    no_clients_are_disabled5G.setVisibility(View.GONE);
                    right.setEnabled(false);
                    enabledMacHeading5G.setVisibility(View.GONE);
                    macFilterClients5G.setVisibility(View.GONE);
                    no_wifi5g_tv.setText(getString(R.string.wifi2G_mac_filter_not_enable));
                }
            }
        });



        // Turns the shared action-bar right button into the Apply button for this screen. Taps on
        // it arrive in onActionbarItemSelected.
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);
        // Highlights the 2.4G button on open, to match the initial flag values.
        button_5g.setBackgroundResource(R.drawable.button);
        button_2_4g.setBackgroundResource(R.drawable.button_select_blue);
        // Runs the first load for the 2.4G band, or shows the disabled state if that band is off.
        if(Globals.IsEnableWifi2.equals("1")){
            fillData_5G_2G();
        }else{
            no_wifi5g_tv.setVisibility(View.VISIBLE);
            content_rl.setVisibility(View.GONE);
            no_clients_are_disabled5G.setVisibility(View.GONE);
            right.setEnabled(false);
            enabledMacHeading5G.setVisibility(View.GONE);
            macFilterClients5G.setVisibility(View.GONE);
            no_wifi5g_tv.setText(getString(R.string.wifi2G_mac_filter_not_enable));
        }

        return view;
    }

    /**
     * Returns true when at least one row is unchecked, meaning a deletion is pending. An empty
     * list returns false, so Apply then behaves as if nothing was selected.
     */
    private boolean checkDisable() {
        for (int i = 0; i < macFilterClientsList5G.size(); i++) {
            Log.i(TAG, "测试MAC测试--5" + macFilterClientsList5G.get(i).isChecked());
            if (!macFilterClientsList5G.get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }



    /**
     * Handles Apply for the current band. When filtering was on at load, the result depends on two
     * things: whether any row is unchecked and whether the switch is still on. When filtering was
     * off at load, only the switch matters. Each submit starts the loading screen and clears
     * pending handlers on the main activity before sending.
     */
    @Override
    public void onActionbarItemSelected(View v) {
        super.onActionbarItemSelected(v);

        // apply_flag picks the band: "5g_5g" sends WiFi_5G_MAC_Filter_List with type 1049, and any
        // other value sends WiFi_2.4G_MAC_Filter_List with type 10491.
        if (apply_flag.equals("5g_5g")){
            if (v.getId() == R.id.right) {
                // True when the last 5G load reported filtering as enabled.
                if (first_5G_5G_macfuntion) {
                    // 默认第一次进入该页面--用获取那边的数据判断ui显示(主页面的ui准备工作) --判断 mac function是ON还是 OFF --5G
                    Log.i(TAG, "测试MAC测试--99.1：代表：一开始 从server获取的 结果就是： mac功能就是开启着的");
                    // The user unchecked rows but also switched filtering off. The two changes are
                    // not sent together: all rows are re-checked, the list is redrawn and an alert
                    // is shown, so nothing is submitted.
                    if (checkDisable() && !macTogglebutton5G.isChecked()) {
                        Log.i(TAG, "测试MAC测试--100：");
                        for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                            Log.i(TAG, "测试MAC测试--5" + macFilterClientsList5G.get(i).isChecked());
                            macFilterClientsList5G.get(i).setChecked(true);
                        }
                        wifiMacClientAdapter5G.notifyDataSetChanged();
                        String msg = getString(R.string.mac_function_disable);
                        CustomizeDialog_macFilter(msg);
                    } else if (!checkDisable() && !macTogglebutton5G.isChecked()) {
                        Log.i(TAG, "测试MAC测试--101：");
                        // The loading screen started here is cancelled in objectHandler when the
                        // 1049 result arrives.
                        mainActivity.startLoadingScreen();
                        mainActivity.removeAllHandlers();
                        JSONObject request = new JSONObject();
                        try {
                            // In this branch the switch is off, so the mode is always 0.
                            request.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                            request.put("CfgType", "WiFi_5G_MAC_Filter_List");
                            // The reply comes back through objectHandler with type 1049, which
                            // reloads the 5G list.
                            pluginInterface.submitData(this, request, 1049);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkDisable() && macTogglebutton5G.isChecked()) {
                        Log.i(TAG, "测试MAC测试--102：");
                        mainActivity.startLoadingScreen();
                        mainActivity.removeAllHandlers();
                        JSONObject request = new JSONObject();
                        try {
                            request.put("type", "del");
                            request.put("CfgType", "WiFi_5G_MAC_Filter_List");

                            // Joins the xMac2 keys of unchecked rows with commas, and flag stops a
                            // comma from going before the first key. With rows A checked, B "b2"
                            // unchecked and C "c3" unchecked, clientList becomes "b2,c3".
                            String clientList = "";
                            boolean flag = true;
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                                Log.i(TAG, "" + !macFilterClientsList5G.get(i).isChecked());
                                if (!macFilterClientsList5G.get(i).isChecked()) {
                                    Log.i(TAG, "测试filter测试--4：" + macFilterClientsList5G.get(i).getCustomObject());
                                    MacFilter_5G_2G macfilter = (MacFilter_5G_2G) macFilterClientsList5G.get(i).getCustomObject();
                                    // Rows loaded without a key have no custom object and are
                                    // skipped. If B above had none, keyid would be just "c3", and
                                    // if every unchecked row lacks one it is empty.
                                    if (macfilter == null) continue;

                                    if (flag) {
                                        clientList = clientList + macfilter.getxMac2();
                                        flag = false;
                                    } else {
                                        clientList = clientList + "," + macfilter.getxMac2();
                                    }
                                }
                            }
                            Log.i(TAG, "测试filter测试--9：" + clientList);
                            request.put("keyid", clientList);
                            Log.d(TAG, "request--" + request.toString());
                            pluginInterface.submitData(this, request, 1049);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!checkDisable() && macTogglebutton5G.isChecked()) {
                        Log.i(TAG, "测试MAC测试--103：");
                        String msg = getString(R.string.mac_filter_no_select);
                        CustomizeDialog_macFilter(msg);
                    }else{
                        Log.i(TAG, "测试MAC测试--104：");
                    }
                } else {
                    // Filtering was off at the last 5G load, so the row checkboxes are ignored and
                    // only turning the switch on causes a submit.
                    Log.i(TAG, "测试MAC测试--99.2：代表：一开始 从server获取的 结果就是： mac功能就是关闭着的");
                    if (macTogglebutton5G.isChecked()) {
                        Log.i(TAG, "测试MAC测试--110：");
                        mainActivity.startLoadingScreen();
                        mainActivity.removeAllHandlers();
                        JSONObject request = new JSONObject();
                        try {
                            // The switch is on here, so the mode is always 2, which turns
                            // filtering on.
                            request.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                            request.put("CfgType", "WiFi_5G_MAC_Filter_List");
                            pluginInterface.submitData(this, request, 1049);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The switch is still off, so nothing changed and only an alert is shown.
                        Log.i(TAG, "测试MAC测试--112：");
                        String msg = getString(R.string.mac_view_nothing_selected);
                        CustomizeDialog_macFilter(msg);
                    }
                }
            }
        }else {
            // The 2.4G branch follows the same decision table as 5G but reads
            // first_5G_2G_macfuntion, uses the 2.4G CfgType and callback type 10491.
            if (v.getId() == R.id.right) {
                if (first_5G_2G_macfuntion) {
                    // Unchecked rows combined with the switch off: the rows are restored and an
                    // alert is shown instead of submitting.
                    if (checkDisable() && !macTogglebutton5G.isChecked()) {
                        for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                            macFilterClientsList5G.get(i).setChecked(true);
                        }
                        wifiMacClientAdapter5G.notifyDataSetChanged();
                        String msg = getString(R.string.mac_function_disable);
                        CustomizeDialog_macFilter(msg);
                    } else if (!checkDisable() && !macTogglebutton5G.isChecked()) {
                        mainActivity.startLoadingScreen();
                        mainActivity.removeAllHandlers();
                        JSONObject request = new JSONObject();
                        try {
                            // The switch is off in this branch, so the mode is 0.
                            request.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                            request.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
                            pluginInterface.submitData(this, request, 10491);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (checkDisable() && macTogglebutton5G.isChecked()) {
                        mainActivity.startLoadingScreen();
                        mainActivity.removeAllHandlers();
                        JSONObject request = new JSONObject();
                        try {
                            request.put("type", "del");
                            request.put("CfgType", "WiFi_2.4G_MAC_Filter_List");

                            // Builds the comma-joined key list in the same way as the 5G delete,
                            // skipping rows without a custom object.
                            String clientList = "";
                            boolean flag = true;
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                                Log.i(TAG, "" + !macFilterClientsList5G.get(i).isChecked());
                                if (!macFilterClientsList5G.get(i).isChecked()) {
                                    Log.i(TAG, "测试filter测试--4：" + macFilterClientsList5G.get(i).getCustomObject());
                                    MacFilter_5G_2G macfilter = (MacFilter_5G_2G) macFilterClientsList5G.get(i).getCustomObject();
                                    if (macfilter == null) continue;

                                    if (flag) {
                                        clientList = clientList + macfilter.getxMac2();
                                        flag = false;
                                    } else {
                                        clientList = clientList + "," + macfilter.getxMac2();
                                    }
                                }
                            }
                            Log.i(TAG, "测试filter测试--9：" + clientList);
                            request.put("keyid", clientList);
                            Log.d(TAG, "request--" + request.toString());
                            // The 10491 reply makes objectHandler reload the 2.4G list.
                            pluginInterface.submitData(this, request, 10491);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!checkDisable() && macTogglebutton5G.isChecked()) {
                        Log.i(TAG, "测试MAC测试--103：");
                        String msg = getString(R.string.mac_filter_no_select);
                        CustomizeDialog_macFilter(msg);
                    }else{
                        Log.i(TAG, "测试MAC测试--104：");
                    }
                } else {
                    Log.i(TAG, "测试MAC测试--99.2：代表：一开始 从server获取的 结果就是： mac功能就是关闭着的");
                    // Filtering was off at the last 2.4G load, so turning the switch on sends mode
                    // 2.
                    if (macTogglebutton5G.isChecked()) {
                        Log.i(TAG, "测试MAC测试--110：");
                        mainActivity.startLoadingScreen();
                        mainActivity.removeAllHandlers();
                        JSONObject request = new JSONObject();
                        try {
                            request.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                            request.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
                            pluginInterface.submitData(this, request, 10491);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.i(TAG, "测试MAC测试--112：");
                        String msg = getString(R.string.mac_view_nothing_selected);
                        CustomizeDialog_macFilter(msg);
                    }
                }
            }
        }
    }

    /**
     * Shows a modal alert whose only button is OK, which closes it. It is used for every case
     * where Apply submits nothing.
     */
    private void CustomizeDialog_macFilter(String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(getString(R.string.Alert));
        builder.setMessage(value);
        // Not cancelable, so the user must press OK to dismiss it.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Loads the 5G list. The loading screen shown here is cancelled when objectHandler handles
     * type 1048.
     */
    private void fillData() {
        getData5G = true;
        mainActivity.startLoadingScreen();
        pluginInterface.getMACFilterData(this, 1048);
    }
    /**
     * Loads the 2.4G list. Its reply arrives in objectHandler as type 10481.
     */
    private void fillData_5G_2G() {
        getData5G = true;
        mainActivity.startLoadingScreen();
        pluginInterface.getMACFilterData(this, 10481);
    }



    /**
     * Called by the adapter when a row's switch changes. It stores the new state in the model that
     * checkDisable and the delete request read later, and position must be a valid index in the
     * current list.
     */
    @Override
    public void handleToggleChange(int position, boolean isChecked) {
        macFilterClientsList5G.get(position).setChecked(isChecked);
    }

    /**
     * Required by ListAdapter.ListElementsHandler. It does nothing here.
     */
    @Override
    public void setAdapter(Spinner spinn, TextView text) {
    }

    /**
     * No dialog callback is handled on this screen.
     */
    @Override
    public void handleDialog(String i) {
    }

    /**
     * String responses are not used. All plugin results arrive through objectHandler.
     */
    @Override
    public void responseHandler(String response, int type) {
    }

    /**
     * Dispatches plugin results by type: 10481 and 1048 are band loads that rebuild the list and
     * switch state, and 10491 and 1049 are submit replies that reload the same band. Unknown types
     * are ignored.
     */
    @Override
    public void objectHandler(Object response, int type) {
        switch (type) {
            // 2.4G load result. The response is expected to be a MacFilter_5G_2G, and a null
            // response leaves the list empty.
            case 10481:
                // Clears the list and redraws before parsing, so the other band's rows never stay
                // on screen even if parsing fails.
                macFilterClientsList5G.clear();
                wifiMacClientAdapter5G.notifyDataSetChanged();
                if (response != null) {
                    try {
                        MacFilter_5G_2G macFilterData_5G_2_4G = (MacFilter_5G_2G) response;
                        ArrayList<MacFilter_5G_2G> MACFILTERList = macFilterData_5G_2_4G.getMacFilterList2();
                        // A non-empty list hides the no-clients text and shows the heading. Each
                        // entry then becomes a row showing its name and address.
                        if (!MACFILTERList.isEmpty()) {
                            Log.i(TAG, "★测试 --1: " + macFilterData_5G_2_4G.getMacFilterList2().size());
                            for (int i = 0; i < MACFILTERList.size(); i++) {
                                no_clients_are_disabled5G.setVisibility(View.GONE);
                                enabledMacHeading5G.setVisibility(View.VISIBLE);
                                ListModel model = new ListModel();
                                model.setEdittextVisible(true);
                                model.setEdittextName(macFilterData_5G_2_4G.getMacFilterList2().get(i).getClientName2());
                                model.setEditTextName1Visible(true);
                                model.setEditextvalue1visible(true);
                                model.setEdittextValue1(getString(R.string.mac) + ": " + macFilterData_5G_2_4G.getMacFilterList2().get(i).getMacAddress2());
                                model.setToggleVisible(true);
                                model.setToggle_enable(true);
                                // Every row starts checked, so unchecking a row is what marks it
                                // for deletion on Apply.
                                model.setChecked(true);

                                // The row's custom object holds only the xMac2 key used by delete
                                // requests. Entries without a key get no object and are skipped on
                                // delete.
                                if ( macFilterData_5G_2_4G.getMacFilterList2().get(i).getxMac2()!= null) {
                                    MacFilter_5G_2G macfilter = new MacFilter_5G_2G();
                                    macfilter.setxMac2 (macFilterData_5G_2_4G.getMacFilterList2().get(i).getxMac2());
                                    model.setCustomObject(macfilter);
                                    Log.i(TAG, "MAC--" + macFilterData_5G_2_4G.getMacFilterList2().get(i).getxMac2());
                                }

                                macFilterClientsList5G.add(model);
                                wifiMacClientAdapter5G.notifyDataSetChanged();
                            }
                        } else {
                            // An empty list shows the no-clients text and hides the heading.
                            Log.i(TAG, "★测试 --2.1:  macFilterData_5G_2_4G实体对象为null");//设置No Client Are Disable 为可见
                            right.setVisibility(View.VISIBLE);
                            no_clients_are_disabled5G.setVisibility(View.VISIBLE);
                            enabledMacHeading5G.setVisibility(View.GONE);
                        }
                        Log.i(TAG, "macfilter测试--1：" + macFilterData_5G_2_4G.getIsMacFilterEnabled2());
                        // Copies the server's enabled state into first_5G_2G_macfuntion and the
                        // switch. The row switches are enabled only while filtering is on, so rows
                        // can be unchecked only in that case.
                        if (macFilterData_5G_2_4G.getIsMacFilterEnabled2()) {
                            macfilterName.setText(getString(R.string.mac_filter_off));
                            text_mac_enabel_titlle.setText(getString(R.string.enabled_mac_heading));

                            first_5G_2G_macfuntion = true;
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                                macFilterClientsList5G.get(i).setToggle_enable(true);
                            }
                            wifiMacClientAdapter5G.notifyDataSetChanged();
                            prevBoolean5G = true;
                            macTogglebutton5G.setChecked(true);
                        } else {
                            macfilterName.setText(getString(R.string.mac_filter_off));
                            text_mac_enabel_titlle.setText(getString(R.string.enabled_mac_heading_off));
                            // With filtering off, the row switches are disabled and Apply takes
                            // the switch-only branch.
                            first_5G_2G_macfuntion = false;
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                                macFilterClientsList5G.get(i).setToggle_enable(false);
                            }
                            wifiMacClientAdapter5G.notifyDataSetChanged();
                            prevBoolean5G = false;
                            macTogglebutton5G.setChecked(false);

                        }
                    } catch (Exception e) {
                        // A cast or parse failure cancels the loading screen. The list stays
                        // cleared.
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                // Cancels the loading screen after every 2.4G load, including a null response.
                mainActivity.cancelLoadingScreen();
                break;
            // 5G load result. It builds the same rows from a MacFilter and sets
            // first_5G_5G_macfuntion instead.
            case 1048:
                macFilterClientsList5G.clear();//先清空
                wifiMacClientAdapter5G.notifyDataSetChanged();
                if (response != null) {
                    try {
                        // The 5G response type differs from the 2.4G one, so casting it to
                        // MacFilter_5G_2G would throw and be caught below.
                        MacFilter macFilterData = (MacFilter) response;     //获得解析后的实体对象
                        ArrayList<MacFilter> MACFILTERList = macFilterData.getMacFilterList();
                        if (!MACFILTERList.isEmpty()) {
                            for (int i = 0; i < MACFILTERList.size(); i++) {
                                no_clients_are_disabled5G.setVisibility(View.GONE);
                                enabledMacHeading5G.setVisibility(View.VISIBLE);
                                ListModel model = new ListModel();
                                Log.i(TAG, "测试filter测试--1：" +macFilterData.getMacFilterList().get(i).getClientName() );
                                //给每一个list的ClientName赋值
                                model.setEdittextVisible(true);
                                model.setEdittextName(macFilterData.getMacFilterList().get(i).getClientName());
                                model.setEditTextName1Visible(true);
                                model.setEditextvalue1visible(true);
                                model.setEdittextValue1(getString(R.string.mac) + ": " + macFilterData.getMacFilterList().get(i).getMacAddress());
                                model.setToggleVisible(true);
                                model.setToggle_enable(true);
                                model.setChecked(true);

                                if (macFilterData.getMacFilterList().get(i).getxMac() != null) {

                                    // The 5G key is wrapped in a MacFilter_5G_2G so that the Apply
                                    // code can read every row's custom object the same way,
                                    // whichever band it came from.
                                    MacFilter_5G_2G macfilter = new MacFilter_5G_2G();
                                    macfilter.setxMac2(macFilterData.getMacFilterList().get(i).getxMac());
                                    model.setCustomObject(macfilter);
                                    Log.i(TAG, "MAC--" + macFilterData.getMacFilterList().get(i).getxMac());
                                }
                                macFilterClientsList5G.add(model);
                                wifiMacClientAdapter5G.notifyDataSetChanged();
                            }
                        } else {
                            right.setVisibility(View.VISIBLE);
                            no_clients_are_disabled5G.setVisibility(View.VISIBLE);
                            enabledMacHeading5G.setVisibility(View.GONE);
                        }
                        // Sets the switch, the row switches and first_5G_5G_macfuntion from the
                        // server's enabled state, in the same way as the 2.4G case.
                        if (macFilterData.isMacFilterEnabled()) {
                            macfilterName.setText(getString(R.string.mac_filter_off));
                            text_mac_enabel_titlle.setText(getString(R.string.enabled_mac_heading));
                            first_5G_5G_macfuntion = true;
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                                macFilterClientsList5G.get(i).setToggle_enable(true);
                            }
                            wifiMacClientAdapter5G.notifyDataSetChanged();
                            prevBoolean5G = true;
                            macTogglebutton5G.setChecked(true);
                        } else {
                            macfilterName.setText(getString(R.string.mac_filter_off));
                            text_mac_enabel_titlle.setText(getString(R.string.enabled_mac_heading_off));
                            first_5G_5G_macfuntion = false;
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                                macFilterClientsList5G.get(i).setToggle_enable(false);
                            }
                            wifiMacClientAdapter5G.notifyDataSetChanged();
                            prevBoolean5G = false;
                            macTogglebutton5G.setChecked(false);

                        }
                    } catch (Exception e) {
                        // On failure the loading screen is still cancelled and the list stays
                        // empty.
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                mainActivity.cancelLoadingScreen();
                break;
            // The 2.4G submit finished, so its loading screen is closed and the list is fetched
            // again, which shows the server's new state.
            case 10491:
                mainActivity.cancelLoadingScreen();
                fillData_5G_2G();
                break;
            // The 5G submit finished, so the 5G list is reloaded and fillData opens a new loading
            // screen for that fetch.
            case 1049:
                mainActivity.cancelLoadingScreen();
                fillData();
                break;
        }
    }
}
