/*
 * Lists the devices currently on the Wi-Fi network, each with a toggle, and lets the user send the
 * unchecked ones to the router as a MAC filter list. onCreateView builds the list and adapter and
 * calls fillData, which asks the plugin for client data under identifier 1014. objectHandler turns
 * that reply into rows and keeps the router's used MAC slot ids in macList. The action-bar apply
 * button checks the selection, then postData submits the request under identifier 1015, and the
 * reply to that clears the rows and loads them again. Rows live in the static wifiClientsList,
 * which the adapter, the toggle callback and the request builder all use.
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.WifiClients;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.PullToRefresh_Util;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiLanClientsFragment extends BaseFragment implements CustomAsyncTask.ServerComm, ListAdapter.ListElementsHandler, PluginCommunicator {

    PullToRefresh_Util pullToRefresh_util;
    TextView null_data_textView;
    private View view;
    ProgressDialog dialog;
    ListView wifiClients;
    PullToRefreshListView wifiClients2;
    ActionBar mActionBar;
    BaseAdapter wifiClientAdapter;
    /**
     * Static, so it is shared across instances of this fragment; onCreateView replaces it with a
     * fresh list each time the view is built, and both the adapter and the pull-to-refresh helper
     * are given that new list.
     */
    static ArrayList<ListModel> wifiClientsList;
    CustomAsyncTask asyncTask;
    boolean getData = false;
    private JSONArray resp;
    /**
     * Slot numbers already taken on the router, replaced from the 1014 reply when it carries one;
     * getMinimalMacId picks free numbers from it and appends each one it hands out, so ids given
     * within one postData call never repeat.
     */
    ArrayList<Integer> macList=new ArrayList<>();
    String TAG = "WifiClientsFragment";

    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.wifi_clients, container, false);
        // Records the system UI visibility flags in the shared Globals.visible whenever they
        // change.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });
        final TextView ssidTextView = (TextView) view.findViewById(R.id.wificlients_ssid);
        ssidTextView.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        ssidTextView.setTextColor(Color.parseColor("#027b98"));
        wifiClientsList = new ArrayList<ListModel>();
        wifiClients = (ListView) view.findViewById(R.id.wifiClients);
        wifiClients2 = (PullToRefreshListView) view.findViewById(R.id.wifiClients2);
        null_data_textView = (TextView) view.findViewById(R.id.null_data_textView_wifiList2_4g);
        // The adapter reports row toggle changes back to this fragment through handleToggleChange.
        wifiClientAdapter = new ListAdapter(mainActivity, this, wifiClientsList);
        // right is the action-bar button from the base fragment; here it becomes the apply button
        // handled in onActionbarItemSelected.
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);
        // Loads the first data set; the loading screen it starts is closed in objectHandler.
        fillData();
        pullToRefresh_util = new PullToRefresh_Util();
        // The helper is given the same plugin method name, parameter types and arguments (this
        // fragment and identifier 1014) that fillData uses, plus the list and adapter it works on.
        pullToRefresh_util.PullToRefresh_ListView_progressBar(wifiClients2, this,
                wifiClientAdapter,

                pluginInterface,"getWifiClientsData",
                new Class[]{Fragment.class,int.class},new Object[]{this,1014},
                wifiClientsList, mainActivity);

        return view;
    }

    @Override
    public void onActionbarItemSelected(View item) {
        super.onActionbarItemSelected(item);
        int id = item.getId();
        switch (id) {
            case R.id.right:
                // Set when the user's own device is among the unchecked rows, which cancels the
                // submit.
                boolean dialog = false;
                // checkDisable is true when at least one row is unchecked; if every row is checked
                // there is nothing to submit, so the user is asked to select one.
                if (checkDisable()) {
                    for (int i = 0; i < wifiClientsList.size(); i++) {
                        if (!wifiClientsList.get(i).isChecked()) {
                            String ip = wifiClientsList.get(i).getEdittextValue();
                            int position = ip.indexOf(":");
                            ip = ip.substring(position + 1, ip.length()).trim();
                            // Compared with the IP the phone logged in from; a match shows a
                            // warning and stops before postData.
                            if (Globals.LoginPhoneIp.equals(ip)) {
                                wifiClientsDialog(getString(R.string.wifi_clients_avoid_block_self));
                                dialog = true;
                                break;
                            }
                        }
                    }
                    if (!dialog)
                        postData();
                } else {
                    wifiClientsDialog(getString(R.string.wifi_clients_no_select));
                }
        }
    }

    /**
     * Sets getData, shows the loading screen and requests client data under 1014; the reply
     * arrives in objectHandler.
     */
    private void fillData(){
        getData = true;
        mainActivity.startLoadingScreen();
        pluginInterface.getWifiClientsData(this, 1014);
    }

    /**
     * Returns true as soon as one row is unchecked, and false for an empty list or one where every
     * row is checked.
     */
    private boolean checkDisable() {
        for (int i = 0; i < wifiClientsList.size(); i++) {
            Log.i("IsChecked", "" + wifiClientsList.get(i).isChecked());
            if (!wifiClientsList.get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one request listing every unchecked row: for the n-th such row it writes keyidN as
     * x_mac plus a free slot id and macaddrN as the row's MAC (its custom object), then num as the
     * count.
     */
    private void postData() {
        mainActivity.startLoadingScreen();
        // Handlers are removed before the submit; the reply comes back through objectHandler under
        // 1015.
        mainActivity.removeAllHandlers();
        JSONObject object = new JSONObject();
        int k=0,minId;
        try {
           object.put("type", "clilist_mode");
            object.put("CfgType", "mac_filter_list");
               object.put("mode",2);
            Log.d("Size", String.valueOf(wifiClientsList.size()));
            for (int i = 0; i < wifiClientsList.size(); i++) {

                if (!wifiClientsList.get(i).isChecked()) {
                    // Example: with macList [0, 2] and two unchecked rows, the first gets x_mac1
                    // and the second x_mac3, because each id returned is added to macList.
                    minId=getMinimalMacId();
                    object.put("keyid"+k, "x_mac"+minId);
                    object.put("macaddr"+k, wifiClientsList.get(i).getCustomObject());
                    k++;
                }

            }
            // num equals the number of keyid/macaddr pairs written, so the keys run from 0 to num
            // - 1.
            object.put("num",k);
            Log.d(TAG, "request--" + object.toString());
            pluginInterface.submitData(this, object, 1015);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the smallest non-negative integer not in macList and records it there. Example: [0,
     * 1, 3] returns 2 and becomes [0, 1, 3, 2], so the next call returns 4. An empty list returns
     * 0.
     */
    private int getMinimalMacId(){
        int macId=0;
        // These logging branches only print up to the first two entries; they do not affect the
        // result.
        Log.i(TAG, "★★★检测的重要数据-2】：" + String.valueOf(macList.size()));
        if(macList.size()==1){
            Log.i(TAG, "★★★检测的重要数据-2.1】：" + String.valueOf(macList.get(0)));
        }else if(macList.size()==2){
            Log.i(TAG, "★★★检测的重要数据-2.1.1】：" +  String.valueOf(macList.get(0)));
            Log.i(TAG, "★★★检测的重要数据-2.1.2】：" + String.valueOf(macList.get(1)));
        }
        else{
            Log.i(TAG, "★★★检测的重要数据-2.2】：macList.size()等于0！！：");
        }
        // smallest id not yet in use
        while(macList.contains(macId)){
            macId++;
        }
        // Adding the id here reserves it, so the next call in the same postData loop skips it.
        macList.add(macId);
        Log.i(TAG, "★★★检测的重要数据-9】：" + macId);
        return macId;
    }

    /**
     * Shows a modal alert with a single OK button; setCancelable(false) means only that button
     * closes it.
     */
    private void wifiClientsDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setTitle(getString(R.string.Alert));
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void handleToggleChange(int position, boolean isChecked) {
        Log.i("Position", "" + position);
        wifiClientsList.get(position).setChecked(isChecked);
    }

    @Override
    public void responseHandler(String result, int identifier) {

    }

    @Override
    public void setAdapter(Spinner config, TextView mainTextView) {

    }

    @Override
    public void handleDialog(String message) {

    }

    @Override
    public void objectHandler(Object object, int identifier) {
        Log.i(TAG,"测试-1.0-："+identifier);
        switch(identifier) {
            case 1014:
                if (object!= null) {
                    Log.i(TAG,"测试-1.0.1-：");
                    WifiClients wifi= (WifiClients) object;
                    Log.i(TAG,"测试-1.0.2-："+wifi);
                    Log.i(TAG,"测试-1.0.3-："+(wifi.getClientList() == null ? null : wifi.getClientList().size()));
                    // A missing or empty client list hides the list and shows the empty-data
                    // message instead.
                    if (wifi.getClientList() == null || wifi.getClientList().size() <= 0) {
                        Log.i(TAG,"测试-1.2-：");
                        wifiClients2.setVisibility(View.GONE);
                        null_data_textView.setVisibility(View.VISIBLE);
                        null_data_textView.setText(getString(R.string.data_null_2_4G));
                    } else {
                        Log.i(TAG,"测试-1.1-：");
                        wifiClients2.setVisibility(View.VISIBLE);
                        null_data_textView.setVisibility(View.GONE);

                        try {
                            // Each client becomes one row with its name, an IP line and a MAC
                            // line, toggled on by default; the raw MAC is kept as the custom
                            // object that postData sends.
                            ArrayList<WifiClients> wifiClients= wifi.getClientList();
                            for (int i = 0; i < wifiClients.size(); i++) {
                                ListModel model = new ListModel();
                                model.setEdittextVisible(true);
                                model.setEdittextName(wifiClients.get(i).getClientName());
                                model.setEdittextValueVisible(true);
                                model.setEdittextValue(getString(R.string.ip) + ": " + wifiClients.get(i).getClientIPAddress());
                                model.setEditTextName1Visible(true);
                                model.setEditextvalue1visible(true);
                                model.setEdittextValue1(getString(R.string.mac) + ": " + wifiClients.get(i).getClientMACAddress());
                                model.setToggleVisible(true);
                                model.setChecked(true);
                                model.setCustomObject(wifiClients.get(i).getClientMACAddress());
                                wifiClientsList.add(model);
                            }
                            wifiClientAdapter.notifyDataSetChanged();

                            // macList keeps its previous contents when the reply has no slot list.
                            if(wifi.getMacList()!=null){
                                macList=wifi.getMacList();
                            }
                            Log.i(TAG, "★★★检测的重要数据-8】：" + macList.size());
                            if(macList.size()==1){
                                Log.i(TAG, "★★★检测的重要数据-8.1】：" + String.valueOf(macList.get(0)));
                            }else if(macList.size()==2){
                                Log.i(TAG, "★★★检测的重要数据-8.1.1】：" + String.valueOf(macList.get(0)));
                                Log.i(TAG, "★★★检测的重要数据-8.1.2】：" + String.valueOf(macList.get(1)));
                            }
                            else{
                                Log.i(TAG, "★★★检测的重要数据-8.2】：macList.size()等于0！！：");
                            }
                        } catch (Exception e) {
                            mainActivity.cancelLoadingScreen();
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.i(TAG,"测试-1.3-：");
                    wifiClients2.setVisibility(View.GONE);
                    null_data_textView.setVisibility(View.VISIBLE);
                    null_data_textView.setText(getString(R.string.data_null_2_4G));
                }
                // Runs for every 1014 outcome, including null and empty replies, closing the
                // screen opened in fillData.
                mainActivity.cancelLoadingScreen();
                break;

            case 1015:
                mainActivity.cancelLoadingScreen();
                // Rows are cleared before fillData because the 1014 handler appends to the list
                // rather than replacing it; without this, every client would appear twice.
                wifiClientsList.clear();
                fillData();
                break;
        }


    }
}
