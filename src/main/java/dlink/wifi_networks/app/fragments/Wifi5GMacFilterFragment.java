/*
 * Shows the router's MAC filter list on one screen that can switch between the 5G and 2.4G bands,
 * and lets the user turn filtering on or off or remove entries. Fetch requests 1048 (5G) and 10481
 * (2.4G) go through pluginInterface, and objectHandler turns each reply into ListModel rows with
 * every toggle checked. The Apply action in onActionbarItemSelected reads the top switch and which
 * rows are unchecked, then submits a mode change or a delete under request 1049 or 10491. A submit
 * reply triggers a new fetch of the same band, so the list always ends up reloaded from the
 * router. fill_flag and apply_flag keep the band shown, the band that replies are accepted for,
 * and the band that Apply writes to in step.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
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
 * One fragment serves both bands. It receives server replies through objectHandler, row toggle
 * changes through handleToggleChange, and the Apply tap through onActionbarItemSelected.
 */
public class Wifi5GMacFilterFragment extends BaseFragment implements CustomAsyncTask.ServerComm, ListAdapter.ListElementsHandler, PluginCommunicator {

    private View view;
    private static View view_override;
    /**
     * ListView that shows the rows of macFilterClientsList5G for whichever band is selected, not
     * only 5G.
     */
    ListView macFilterClients5G;
    ProgressDialog dialog;
    /**
     * Row models backing the adapter. They are cleared and rebuilt on each accepted fetch reply. A
     * row's checked state is the user's choice: unchecked means "delete this entry on Apply".
     */
    ArrayList<ListModel> macFilterClientsList5G;
    /**
     * ListAdapter bound to macFilterClientsList5G. It must be notified after every change to that
     * list or the ListView shows stale rows.
     */
    BaseAdapter wifiMacClientAdapter5G;
    private RelativeLayout enabledMacHeading5G;
    TextView macfilterApply5G;
    TextView macfilterName;
    TextView text_mac_enabel_titlle;
    private TextView no_clients_are_disabled5G;
    Switch macTogglebutton5G;
    Button button_5g;
    Button button_2_4g;

    boolean MacEable_isChecked = true;

    //默认是开启状态，开
    boolean first_5G_2G_macfuntion = true;
    /**
     * Set from the last 5G fetch: true when the router reported filtering enabled. It chooses
     * which decision table Apply uses for 5G. first_5G_2G_macfuntion does the same for 2.4G.
     */
    boolean first_5G_5G_macfuntion = true;

    boolean enableMacApply5G;
    //默认apply是false
    boolean enableApply5G;
    /**
     * Filtering state the router last reported for the shown band, written alongside the switch in
     * objectHandler.
     */
    boolean prevBoolean5G;
    boolean getData5G = false;
    /**
     * Reset to false in onCreateView and not set true anywhere in the shown code.
     */
    boolean isDelete = false;

    String TAG = "Wifi5GMacFilterFragment";
    /**
     * Band whose fetch replies objectHandler accepts, either "5g_5g" or "5g_2.4g". A reply for the
     * other band is dropped, so a late answer after a tab switch cannot overwrite the list.
     */
    String fill_flag = "5g_5g";
    /**
     * Band that the Apply action writes to. The tab buttons always set it together with fill_flag,
     * so Apply targets the band on screen.
     */
    String apply_flag = "5g_5g";

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs the base setup first; the action bar button `right` and the mainActivity and
        // pluginInterface references used below come from BaseFragment.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.wifi5g_macfilter, container, false);

        // Stores each system UI visibility change in the shared Globals.visible so other code can
        // read the current state.
        view.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {

                        Globals.visible = visibility;
                    }
                });


        // Resets per-view state, because the fragment instance can be reused when its view is
        // recreated; the screen then always opens on the 5G band.
        isDelete = false;
        enableMacApply5G = false;
        enableApply5G = false;
        fill_flag = "5g_5g";
        apply_flag = "5g_5g";
        macfilterName = (TextView) view.findViewById(R.id.macfilterName);
        text_mac_enabel_titlle = (TextView) view.findViewById(R.id.text_mac_enabel_titlle);

        TextView connected_Text = (TextView) view.findViewById(R.id.wifimac_ssid);
        macTogglebutton5G = (Switch) view.findViewById(R.id.macTogglebutton5G);
        enabledMacHeading5G = (RelativeLayout) view.findViewById(R.id.enabledmacs);
        // Heading shows the SSID of the Wi-Fi the phone is connected to, as reported by WifiSsid.
        connected_Text.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        connected_Text.setTextColor(Color.parseColor("#027b98"));
        no_clients_are_disabled5G = (TextView) view.findViewById(R.id.no_clients_are_disabled5G);
        macFilterClients5G = (ListView) view.findViewById(R.id.wifimacfilter);

        //解析返回的数据都在這裡
        macFilterClientsList5G = new ArrayList<ListModel>();
        // The adapter gets this fragment as its element handler, so row toggle changes come back
        // through handleToggleChange and update the same list the adapter displays.
        wifiMacClientAdapter5G = new ListAdapter(mainActivity, this, macFilterClientsList5G);
        macFilterClients5G.setAdapter(wifiMacClientAdapter5G);

        button_2_4g = (Button) view.findViewById(R.id.button_5GMacFilter_2_4g);
        button_5g = (Button) view.findViewById(R.id.button_5GMacFilter_5g);
        // 5G tab: highlights its button, points both band flags at 5G, then fetches with request
        // 1048. Setting fill_flag before fetching is what lets the reply pass the check in
        // objectHandler.
        button_5g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_5g.setBackgroundResource(R.drawable.button_select_blue);
                button_2_4g.setBackgroundResource(R.drawable.button);
                fill_flag = "5g_5g";
                apply_flag = "5g_5g";
                //获取5g的数据，并进行显示
                fillData();
            }
        });

        // 2.4G tab: mirrors the 5G tab but sets both flags to "5g_2.4g" and fetches with request
        // 10481.
        button_2_4g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button_5g.setBackgroundResource(R.drawable.button);
                button_2_4g.setBackgroundResource(R.drawable.button_select_blue);
                fill_flag = "5g_2.4g";
                apply_flag = "5g_2.4g";
                //获取2.4g的数据，并进行显示
                fillData_5G_2G();
            }
        });


        // Shows and enables the action bar Apply button. Its taps arrive in
        // onActionbarItemSelected with id R.id.right.
        right.setVisibility(View.VISIBLE);
        right.setText((R.string.apply_actionbar));
        right.setEnabled(true);

        // Loads the 5G list on first display to match the default flags set above.
        fillData();

        return view;
    }

    /**
     * 根据mac过滤开关是否与上次的状态不同来设置apply的颜色
     */
    private void checkMac(boolean isChecked) {

        if (prevBoolean5G == isChecked) {
            enableMacApply5G = false;
            macfilterApply5G.setTextColor(Color.parseColor("#80000000"));
        } else {
            enableMacApply5G = true;
            macfilterApply5G.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * @return 底部有一个开关是关闭的则返回true
     */
    private boolean checkDisable() {
        //有一个滑动框，没有打开就返回true
        for (int i = 0; i < macFilterClientsList5G.size(); i++) {
            Log.i(TAG, "测试MAC测试--5" + macFilterClientsList5G.get(i).isChecked());
            // Returns true at the first unchecked row, meaning at least one entry is marked for
            // deletion. An empty list returns false, so with no rows Apply behaves as if nothing
            // was selected.
            if (!macFilterClientsList5G.get(i).isChecked())
                return true;
        }
        //若都没有关闭则返回false
        return false;
    }


    private void postData() {
        //在此处拼装并send提交按钮
        mainActivity.startLoadingScreen();
        mainActivity.removeAllHandlers();
        JSONObject postServerData = new JSONObject();
        if (isDelete) {
            try {

                postServerData.put("type", "del");
                postServerData.put("CfgType", "WiFi_5G_MAC_Filter_List");
                //获取被删除的keyid值
                boolean flag = true;
                String delete = "";
                for (int index = 0; index < macFilterClientsList5G.size(); index++) {
                    Log.i("Connection" + index, "" + !macFilterClientsList5G.get(index).isChecked());
                    if (!macFilterClientsList5G.get(index).isChecked()) {
                        MacFilter filter = (MacFilter) macFilterClientsList5G.get(index).getCustomObject();
                        if (flag) {
                            delete = delete + filter.getxMac();
                            flag = false;
                        } else
                            delete = delete + "," + filter.getxMac();
                    }
                }
                postServerData.put("keyid", delete);
                pluginInterface.submitData(this, postServerData, 1049);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                postServerData.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                postServerData.put("CfgType", "WiFi_5G_MAC_Filter_List");
                pluginInterface.submitData(this, postServerData, 1049);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void postData_5G_2G() {
        //在此处拼装并send提交按钮
        mainActivity.startLoadingScreen();
        mainActivity.removeAllHandlers();
        JSONObject postServerData = new JSONObject();
        if (isDelete) {
            try {

                postServerData.put("type", "del");
                postServerData.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
                //获取被删除的keyid值
                boolean flag = true;
                String delete = "";
                for (int i = 0; i < macFilterClientsList5G.size(); i++) {

                    Log.i(TAG, "" + !macFilterClientsList5G.get(i).isChecked());
                    if (!macFilterClientsList5G.get(i).isChecked()) {
                        Log.i(TAG, "测试filter测试--4：" + macFilterClientsList5G.get(i).getCustomObject());
                        MacFilter_5G_2G filter = (MacFilter_5G_2G) macFilterClientsList5G.get(i).getCustomObject();
                        if (flag) {
                            delete += filter.getxMac2();
                            flag = false;
                        } else {
                            delete += "," + filter.getxMac2();
                        }
                    }
                }
                Log.i(TAG, "测试filter测试--9：" + delete);
                postServerData.put("keyid", delete);
                Log.d(TAG, "request--" + postServerData.toString());
                pluginInterface.submitData(this, postServerData, 10491);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                postServerData.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                postServerData.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
                pluginInterface.submitData(this, postServerData, 10491);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Apply handler: the branch taken depends on the band in apply_flag, on whether the router
     * last reported filtering enabled for that band, on the top switch, and on checkDisable().
     * Every branch either shows a dialog without contacting the router, or starts the loading
     * screen and submits. The submit's reply then refetches the band in objectHandler.
     */
    @Override
    public void onActionbarItemSelected(View view) {
        super.onActionbarItemSelected(view);
        //判断当前页面的底部按钮是5g_5g还是5g_2.4g
        if (apply_flag.equals("5g_5g")) {

            Log.i(TAG, "测试filter测试--1：");
            switch (view.getId()) {
                case R.id.right:
                    //拿到第一次打开进入MAC的值---1
                    if (first_5G_5G_macfuntion) {
                        //首次进入获取从server中获取的值是true或false---2
                        Log.i(TAG, "测试MAC测试--99.1：代表：一开始 从server获取的 结果就是： mac功能就是开启着的");

                        // Switch turned off while some rows are unchecked is a conflicting
                        // request. All rows are re-checked locally, the adapter is refreshed and a
                        // dialog explains why, and nothing is sent.
                        if (checkDisable() && !macTogglebutton5G.isChecked()) {//顶部开关关闭且底部有关闭的，则底部全部恢复为开并提示
                            Log.i(TAG, "测试MAC测试--100：");
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                                Log.i(TAG,"测试MAC测试--5" + macFilterClientsList5G.get(i).isChecked());
                                macFilterClientsList5G.get(i).setChecked(true);
                            }
                            wifiMacClientAdapter5G.notifyDataSetChanged();
                            CustomizeDialog_macFilter(getString(R.string.mac_function_disable));

                        } else if(!checkDisable() && !macTogglebutton5G.isChecked()){//顶部开关关闭，提交关闭mac过滤
                            Log.i(TAG, "测试MAC测试--101：");
                            mainActivity.startLoadingScreen();
                            mainActivity.removeAllHandlers();
                            JSONObject postServerData = new JSONObject();
                            try {

                                postServerData.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                                postServerData.put("CfgType", "WiFi_5G_MAC_Filter_List");
                                pluginInterface.submitData(this, postServerData, 1049);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(checkDisable() && macTogglebutton5G.isChecked()){//删除底部关闭的mac
                            Log.i(TAG, "测试MAC测试--102：");
                            mainActivity.startLoadingScreen();
                            mainActivity.removeAllHandlers();
                            JSONObject postServerData = new JSONObject();
                            try {

                                postServerData.put("type", "del");
                                postServerData.put("CfgType", "WiFi_5G_MAC_Filter_List");
                                //获取被删除的keyid值
                                boolean flag = true;
                                // Builds a comma-separated key list; flag keeps a comma from being
                                // placed before the first key. Example: rows with keys k1, k2, k3
                                // where k2 and k3 are unchecked give "k2,k3".
                                String delete = "";
                                for (int i = 0; i < macFilterClientsList5G.size(); i++) {

                                    Log.i(TAG, "" + !macFilterClientsList5G.get(i).isChecked());
                                    if (!macFilterClientsList5G.get(i).isChecked()) {
                                        Log.i(TAG, "测试filter测试--4：" + macFilterClientsList5G.get(i).getCustomObject());
                                        // Both fetch cases store each row's key as a
                                        // MacFilter_5G_2G holding it in xMac2, so this cast and
                                        // getxMac2() apply to 5G rows too.
                                        MacFilter_5G_2G filter = (MacFilter_5G_2G) macFilterClientsList5G.get(i).getCustomObject();
                                        if (flag) {
                                            delete += filter.getxMac2();
                                            flag = false;
                                        } else {
                                            delete += "," + filter.getxMac2();
                                        }
                                    }
                                }
                                Log.i(TAG, "测试filter测试--9：" + delete);
                                postServerData.put("keyid", delete);
                                Log.d(TAG, "request--" + postServerData.toString());
                                pluginInterface.submitData(this, postServerData, 1049);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(!checkDisable() && macTogglebutton5G.isChecked()){//顶部开着但底部一个都没有关闭
                            Log.i(TAG, "测试MAC测试--103：");
                            CustomizeDialog_macFilter(getString(R.string.mac_filter_no_select));
                        }else{
                            Log.i(TAG, "测试MAC测试--104：");

                        }
                    } else {

                        // Router reported 5G filtering disabled. Row toggles were disabled in
                        // objectHandler, so only the top switch can change here.
                        Log.i(TAG, "测试MAC测试--99.2：代表：一开始 从server获取的 结果就是： mac功能就是关闭着的");
                        //对于一开始底部数据都为true的，代表底部功能是关闭状态的。此时顶部的按钮状态有两种可变。
                        if (macTogglebutton5G.isChecked() == true) {
                            //顶部开关打开，提交开启mac过滤
                            Log.i(TAG, "测试MAC测试--110：");
                            mainActivity.startLoadingScreen();
                            mainActivity.removeAllHandlers();
                            JSONObject postServerData = new JSONObject();
                            try {

                                postServerData.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                                postServerData.put("CfgType", "WiFi_5G_MAC_Filter_List");
                                pluginInterface.submitData(this, postServerData, 1049);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            //顶部仍关闭着，提示一个都未选择
                            Log.i(TAG, "测试MAC测试--112：");
                            CustomizeDialog_macFilter(getString(R.string.mac_view_nothing_selected));
                        }

                    }

                    break;
            }
        } else {
            Log.i(TAG, "测试filter测试--2：");
            // 2.4G branch: the same decision table as the 5G one, keyed on first_5G_2G_macfuntion,
            // submitting CfgType WiFi_2.4G_MAC_Filter_List with request 10491 so the reply
            // refetches the 2.4G list.
            switch (view.getId()) {
                case R.id.right:
                    Log.i(TAG, "测试MAC测试--1-checkDisable()："+checkDisable());
                    Log.i(TAG, "测试MAC测试--2-isChecked()   ："+macTogglebutton5G.isChecked());
                    //拿到第一次打开进入MAC的值---1
                    if (first_5G_2G_macfuntion) {
                        //首次进入获取从server中获取的值是true或false---2
                        Log.i(TAG, "测试MAC测试--99.1：代表：一开始 从server获取的 结果就是： mac功能就是开启着的");

                        // Switch off with rows marked: restores every row to checked and warns,
                        // without sending anything.
                        if (checkDisable() && !macTogglebutton5G.isChecked()) {//顶部开关关闭且底部有关闭的，则底部全部恢复为开并提示
                            Log.i(TAG, "测试MAC测试--100：");
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {
                                Log.i(TAG,"测试MAC测试--5" + macFilterClientsList5G.get(i).isChecked());
                                macFilterClientsList5G.get(i).setChecked(true);
                            }
                            wifiMacClientAdapter5G.notifyDataSetChanged();
                            CustomizeDialog_macFilter(getString(R.string.mac_function_disable));

                        } else if(!checkDisable() && !macTogglebutton5G.isChecked()){//顶部开关关闭，提交关闭mac过滤
                            Log.i(TAG, "测试MAC测试--101：");
                            mainActivity.startLoadingScreen();
                            mainActivity.removeAllHandlers();
                            JSONObject postServerData = new JSONObject();
                            try {

                                postServerData.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                                postServerData.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
                                pluginInterface.submitData(this, postServerData, 10491);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(checkDisable() && macTogglebutton5G.isChecked()){//删除底部关闭的mac
                            Log.i(TAG, "测试MAC测试--102：");
                            mainActivity.startLoadingScreen();
                            mainActivity.removeAllHandlers();
                            JSONObject postServerData = new JSONObject();
                            try {

                                postServerData.put("type", "del");
                                postServerData.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
                                //获取被删除的keyid值
                                boolean flag = true;
                                String delete = "";
                                for (int i = 0; i < macFilterClientsList5G.size(); i++) {

                                    Log.i(TAG, "" + !macFilterClientsList5G.get(i).isChecked());
                                    if (!macFilterClientsList5G.get(i).isChecked()) {
                                        Log.i(TAG, "测试filter测试--4：" + macFilterClientsList5G.get(i).getCustomObject());
                                        MacFilter_5G_2G filter = (MacFilter_5G_2G) macFilterClientsList5G.get(i).getCustomObject();
                                        if (flag) {
                                            delete += filter.getxMac2();
                                            flag = false;
                                        } else {
                                            delete += "," + filter.getxMac2();
                                        }
                                    }
                                }
                                Log.i(TAG, "测试filter测试--9：" + delete);
                                // keyid holds the joined keys, for example "k2,k3". It stays ""
                                // only if no row was unchecked, which this branch excludes.
                                postServerData.put("keyid", delete);
                                Log.d(TAG, "request--" + postServerData.toString());
                                pluginInterface.submitData(this, postServerData, 10491);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(!checkDisable() && macTogglebutton5G.isChecked()){//顶部开着但底部一个都没有关闭
                            Log.i(TAG, "测试MAC测试--103：");
                            CustomizeDialog_macFilter(getString(R.string.mac_filter_no_select));
                        }else{
                            Log.i(TAG, "测试MAC测试--104：");

                        }
                    } else {

                        Log.i(TAG, "测试MAC测试--99.2：代表：一开始 从server获取的 结果就是： mac功能就是关闭着的");
                        //对于一开始底部数据都为true的，代表底部功能是关闭状态的。此时顶部的按钮状态有两种可变。
                        if (macTogglebutton5G.isChecked() == true) {
                            //顶部开关打开，提交开启mac过滤
                            Log.i(TAG, "测试MAC测试--110：");
                            mainActivity.startLoadingScreen();
                            mainActivity.removeAllHandlers();
                            JSONObject postServerData = new JSONObject();
                            try {

                                postServerData.put("mode", macTogglebutton5G.isChecked() ? 2 : 0);
                                postServerData.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
                                pluginInterface.submitData(this, postServerData, 10491);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            //顶部仍关闭着，提示一个都未选择
                            Log.i(TAG, "测试MAC测试--112：");
                            CustomizeDialog_macFilter(getString(R.string.mac_view_nothing_selected));
                        }

                    }

                    break;
            }
        }

    }

    /**
     * Shows a modal alert with one OK button. setCancelable(false) means only that button closes
     * it.
     */
    private void CustomizeDialog_macFilter(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(getString(R.string.Alert));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 获取5G的mac过滤数据,请求码1048
     */
    private void fillData() {
        // Starts the loading screen before requesting 5G data (request 1048). objectHandler
        // cancels it on every path of that case, including a dropped stale reply.
        getData5G = true;
        mainActivity.startLoadingScreen();
        pluginInterface.getMACFilterData(this, 1048);
    }

    /**
     * 获取2.4g的mac过滤数据,请求码10481
     */
    private void fillData_5G_2G() {
        // Same as fillData, but requests the 2.4G list with code 10481.
        getData5G = true;
        mainActivity.startLoadingScreen();
        pluginInterface.getMACFilterData(this, 10481);
    }


    @Override
    public void handleToggleChange(int position, boolean isChecked) {
        // Writes the row toggle back into the model so checkDisable and the delete key list see
        // the user's choice on Apply.
        macFilterClientsList5G.get(position).setChecked(isChecked);

    }

    @Override
    public void handleDialog(String message) {

    }


    /**
     * Left empty; this fragment takes its results only through objectHandler.
     */
    @Override
    public void responseHandler(String value, int reqId) {

    }


    @Override
    public void setAdapter(Spinner spinner, TextView textView) {

    }

    @Override
    public void objectHandler(Object response, int reqType) {
        // Dispatches on request code: 1048 and 10481 rebuild the list from a fetch, and 1049 and
        // 10491 are submit replies that trigger a refetch of the same band.
        switch (reqType) {
            case 1048:
                // Drops a 5G reply when the user has since switched to 2.4G, so the other band's
                // rows stay on screen; only the loading screen is closed.
                if (!fill_flag.equals("5g_5g")) {
                    mainActivity.cancelLoadingScreen();
                    break;
                }
                // Clears the old rows before parsing, so a null or failing reply leaves an empty
                // list instead of the previous band's data.
                macFilterClientsList5G.clear();
                wifiMacClientAdapter5G.notifyDataSetChanged();
                if (response != null) {

                    try {
                        MacFilter macFilterData = (MacFilter) response;
                        ArrayList<MacFilter> oneMacFilterListData = macFilterData.getMacFilterList();
                        // An empty list shows the "no clients" text and hides the heading. A
                        // non-empty one does the reverse, applied again for each row.
                        if (!oneMacFilterListData.isEmpty()) {

                            for (int i = 0; i < oneMacFilterListData.size(); i++) {
                                no_clients_are_disabled5G.setVisibility(View.GONE);
                                enabledMacHeading5G.setVisibility(View.VISIBLE);
                                ListModel data = new ListModel();
                                Log.i(TAG, "测试filter测试--1：" + oneMacFilterListData.get(i).getClientName());
                                data.setEdittextVisible(true);
                                data.setEdittextName(oneMacFilterListData.get(i).getClientName());
                                data.setEditTextName1Visible(true);
                                data.setEditextvalue1visible(true);
                                data.setEdittextValue1(getString(R.string.mac) + ": "
                                        + oneMacFilterListData.get(i).getMacAddress());

                                //mac过滤首次进入的开关
                                data.setToggleVisible(true);
                                // Rows start enabled and checked, so nothing is marked for
                                // deletion until the user unchecks a row.
                                data.setToggle_enable(true);

                                data.setChecked(true);

                                //向本地添加mac删除设备的key值
                                if (oneMacFilterListData.get(i).getxMac() != null) {
                                    MacFilter_5G_2G macFilter = new MacFilter_5G_2G();
                                    macFilter.setxMac2(oneMacFilterListData.get(i).getxMac());
                                    data.setCustomObject(macFilter);
                                    Log.i(TAG, "MAC--" + oneMacFilterListData.get(i).getxMac());
                                }

                                macFilterClientsList5G.add(data);

                                wifiMacClientAdapter5G.notifyDataSetChanged();

                            }

                        } else {
                            right.setVisibility(View.VISIBLE);
                            no_clients_are_disabled5G.setVisibility(View.VISIBLE);
                            enabledMacHeading5G.setVisibility(View.GONE);
                        }
                        // The router's filtering flag sets the heading texts, the top switch and
                        // prevBoolean5G. It also enables or disables every row toggle and records
                        // first_5G_5G_macfuntion, which later picks the Apply decision table.
                        if (macFilterData.isMacFilterEnabled()) {
                            macfilterName.setText(getString(R.string.mac_filter));
                            text_mac_enabel_titlle.setText(getString(R.string.enabled_mac_heading));

                            //首次进入获取从server中获取的值是true或false---2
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
                            //首次进入获取从server中获取的值是true或false---2
                            first_5G_5G_macfuntion = false;

                            //mac过滤关闭时底部的开关不可用
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {

                                macFilterClientsList5G.get(i).setToggle_enable(false);
                            }

                            wifiMacClientAdapter5G.notifyDataSetChanged();

                            prevBoolean5G = false;
                            macTogglebutton5G.setChecked(false);

                        }

                    } catch (Exception e) {
                        // A bad reply, such as a failed cast or a null list, is only logged. Any
                        // rows added before the failure stay shown, and the loading screen is
                        // closed.
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                mainActivity.cancelLoadingScreen();
                break;
            // Submit reply for 5G: closes the loading screen, then fillData reopens it and reloads
            // the list so it shows what the router now holds.
            case 1049:
                mainActivity.cancelLoadingScreen();
                fillData();
                break;
            case 10481:
                // Drops a 2.4G reply when the 5G tab is now selected; only the loading screen is
                // closed.
                if (!fill_flag.equals("5g_2.4g")) {
                    mainActivity.cancelLoadingScreen();
                    break;
                }
                macFilterClientsList5G.clear();
                wifiMacClientAdapter5G.notifyDataSetChanged();
                if (response != null) {
                    try {
                        // 2.4G parsing follows the 5G case, but the reply is a MacFilter_5G_2G and
                        // its fields are read through the "2" accessors.
                        MacFilter_5G_2G macFilterData_5G_2_4G = (MacFilter_5G_2G) response;
                        ArrayList<MacFilter_5G_2G> macFilterList_5G_2_4G = macFilterData_5G_2_4G.getMacFilterList2();

                        if (!macFilterList_5G_2_4G.isEmpty()) {
                            Log.i(TAG, "★测试 --1: " + macFilterList_5G_2_4G.size());
                            for (int i = 0; i < macFilterList_5G_2_4G.size(); i++) {
                                no_clients_are_disabled5G.setVisibility(View.GONE);
                                enabledMacHeading5G.setVisibility(View.VISIBLE);
                                ListModel data = new ListModel();
                                data.setEdittextVisible(true);

                                data.setEdittextName(macFilterList_5G_2_4G.get(i).getClientName2());

                                data.setEditTextName1Visible(true);
                                data.setEditextvalue1visible(true);
                                data.setEdittextValue1(getString(R.string.mac) + ": "
                                        + macFilterList_5G_2_4G.get(i).getMacAddress2());

                                //mac过滤首次进入的开关
                                data.setToggleVisible(true);
                                data.setToggle_enable(true);

                                data.setChecked(true);

                                //向本地添加mac删除设备的key值
                                if (macFilterList_5G_2_4G.get(i).getxMac2() != null) {
                                    MacFilter_5G_2G macFilter = new MacFilter_5G_2G();
                                    macFilter.setxMac2(macFilterList_5G_2_4G.get(i).getxMac2());
                                    data.setCustomObject(macFilter);
                                    Log.i(TAG, "MAC--" + macFilterList_5G_2_4G.get(i).getxMac2());
                                }

                                macFilterClientsList5G.add(data);

                                wifiMacClientAdapter5G.notifyDataSetChanged();

                            }

                        } else {
                            Log.i(TAG, "★测试 --2.1:  macFilterData_5G_2_4G实体对象为null");
                            right.setVisibility(View.VISIBLE);
                            no_clients_are_disabled5G.setVisibility(View.VISIBLE);
                            enabledMacHeading5G.setVisibility(View.GONE);
                        }

                        Log.i(TAG,"macfilter测试--1："+macFilterData_5G_2_4G.getIsMacFilterEnabled2());
                        // Sets first_5G_2G_macfuntion from the router's 2.4G flag, which the 2.4G
                        // Apply branch reads, and updates the switch and row toggles as in the 5G
                        // case.
                        if (macFilterData_5G_2_4G.getIsMacFilterEnabled2()) {
                            macfilterName.setText(getString(R.string.mac_filter));
                            text_mac_enabel_titlle.setText(getString(R.string.enabled_mac_heading));

                            //首次进入获取从server中获取的值是true或false---2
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
                            //首次进入获取从server中获取的值是true或false---2
                            first_5G_2G_macfuntion = false;

                            //mac过滤关闭时底部的开关不可用
                            for (int i = 0; i < macFilterClientsList5G.size(); i++) {

                                macFilterClientsList5G.get(i).setToggle_enable(false);
                            }

                            wifiMacClientAdapter5G.notifyDataSetChanged();

                            prevBoolean5G = false;

                            macTogglebutton5G.setChecked(false);

                        }
                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                mainActivity.cancelLoadingScreen();
                break;
            // Submit reply for 2.4G: closes the loading screen and refetches the 2.4G list with
            // request 10481.
            case 10491:
                mainActivity.cancelLoadingScreen();
                fillData_5G_2G();
                break;
        }
    }

}
