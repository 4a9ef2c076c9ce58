/*
 * Shows the Wi-Fi clients connected to the current network in a pull-to-refresh list and lets the
 * user switch clients off to block them. Client data is requested from the plugin interface with
 * request code 1014, and the reply comes back in objectHandler, which turns each client into a
 * toggled-on ListModel and takes the device's used filter ids into macList. Applying from the
 * action bar sends each toggled-off client's MAC as a filter entry with code 1015. When that reply
 * arrives, the list is cleared and fetched again.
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

@SuppressWarnings({ "deprecation", "unused" })
public class WifiClientsFragment extends BaseFragment implements
        CustomAsyncTask.ServerComm, ListAdapter.ListElementsHandler, PluginCommunicator {

    private View view;
    // Static backing list shared with the adapter; handleToggleChange flips its entries, and the
    // apply path reads their checked flags.
    static ArrayList<ListModel> wifiClientsList;
    ListView wifiClients;
    PullToRefreshListView wifiClients2;
    BaseAdapter wifiClientAdapter;
    ProgressDialog dialog;
    ActionBar mActionBar;
    TextView null_data_textView;
    boolean getData = false;
    CustomAsyncTask asyncTask;
    private JSONArray resp;
    PullToRefresh_Util pullToRefresh_util;
    // Filter-entry ids already in use: replaced by the server's list on each load and grown by
    // getMinimalMacId for every entry posted.
    ArrayList<Integer> macList = new ArrayList<>();
    String TAG = "WifiClientsFragment";

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.wifi_clients, container, false);

        // Records the current system UI visibility flags in a shared global each time they change.
        view.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        Globals.visible = visibility;
                    }

                });
        TextView tv = view.findViewById(R.id.wificlients_ssid);
        tv.setText(getString(R.string.connected_to_colon)
                + WifiSsid.getWIFISSID(getActivity()));
        tv.setTextColor(Color.parseColor("#027b98"));
        wifiClientsList = new ArrayList<>();
        wifiClients = view.findViewById(R.id.wifiClients);
        wifiClients2 = view.findViewById(R.id.wifiClients2);
        null_data_textView = view
                .findViewById(R.id.null_data_textView_wifiList2_4g);
        // The adapter wraps the same list object, so adding to or clearing wifiClientsList
        // followed by notifyDataSetChanged updates the screen.
        wifiClientAdapter = new ListAdapter(mainActivity, this, wifiClientsList);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);

        // The first fetch runs here, while the pull-to-refresh helper below repeats the same
        // getWifiClientsData(this, 1014) call on each pull, so every load lands in objectHandler
        // case 1014.
        fillData();
        pullToRefresh_util = new PullToRefresh_Util();
        pullToRefresh_util.PullToRefresh_ListView_progressBar(wifiClients2,
                this, wifiClientAdapter, pluginInterface, "getWifiClientsData",
                new Class[]{Fragment.class, int.class}, new Object[]{this,
                        1014}, wifiClientsList, mainActivity);
        return view;
    }

    @Override
    public void onActionbarItemSelected(View v) {
        super.onActionbarItemSelected(v);
        switch (v.getId()) {
            case R.id.right:
                // checkDisable is true when at least one client is toggled off, so the apply path
                // only continues when something would be blocked.
                if (checkDisable()) {
                    boolean isSelfBlock = false;
                    for (int i = 0; i < wifiClientsList.size(); i++) {
                        if (!wifiClientsList.get(i).isChecked()) {
                            String str = wifiClientsList.get(i).getEdittextValue();
                            String ip = str.substring(str.indexOf(":") + 1, str.length()).trim();
                            if (Globals.LoginPhoneIp.equals(ip)) {
                                isSelfBlock = true;
                                // Stops at the first toggled-off entry matching the phone's IP,
                                // shows a warning and posts nothing, so the user cannot block
                                // their own connection.
                                wifiClientsDialog(getString(R.string.wifi_clients_avoid_block_self));
                                break;
                            }
                        }
                    }
                    if (!isSelfBlock)
                        postData();
                } else {
                    wifiClientsDialog(getString(R.string.wifi_clients_no_select));
                }
                break;
            default:
                break;
        }
    }

    // Starts the loading screen before the request; objectHandler cancels it when the 1014 reply
    // arrives.
    private void fillData() {
        getData = true;
        mainActivity.startLoadingScreen();
        pluginInterface
                .getWifiClientsData(this, 1014);
    }

    // Returns true as soon as any entry is unchecked and false for an empty list or an all-checked
    // one.
    private boolean checkDisable() {
        for (int i = 0; i < wifiClientsList.size(); i++) {
            Log.i("IsChecked", "" + wifiClientsList.get(i).isChecked());
            if (!wifiClientsList.get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("null")
    private void postData() {
        mainActivity.startLoadingScreen();
        mainActivity.removeAllHandlers();
        JSONObject reqData = new JSONObject();
        int index = 0;
        try {
            reqData.put("type", "clilist_mode");
            reqData.put("CfgType", "mac_filter_list");
            reqData.put("mode", 2);
            Log.d("Size", String.valueOf(wifiClientsList.size()));
            // Keys are numbered by a separate counter over the unchecked entries only; with
            // entries 0 and 2 unchecked, entry 0 gives keyid0/macaddr0 and entry 2 gives
            // keyid1/macaddr1, and num becomes 2.
            for (int i = 0; i < wifiClientsList.size(); i++) {
                if (!wifiClientsList.get(i).isChecked()) {
                    // Each entry reserves a new id, e.g. "x_mac2" when 0 and 1 are taken; ids
                    // reserved here stay in macList even if the submit fails.
                    reqData.put("keyid" + index, "x_mac" + getMinimalMacId());
                    // The custom object holds the raw MAC set in objectHandler, unlike the display
                    // text, which carries a label prefix.
                    reqData.put("macaddr" + index, wifiClientsList.get(i).getCustomObject());
                    index++;
                }
            }
            reqData.put("num", index);
            Log.d(TAG, "request--" + reqData.toString());
            pluginInterface.submitData(this, reqData,
                    1015);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Finds the smallest MAC filter id not yet in use and reserves it.
    private int getMinimalMacId() {

        Log.i(TAG, "★★★检测的重要数据-2】：" + macList.size());
        int i;
        if (macList.size() == 1) {
            Log.i(TAG, "★★★检测的重要数据-2.1】：" + String.valueOf(macList.get(0)));
        } else if (macList.size() == 2) {
            Log.i(TAG, "★★★检测的重要数据-2.1.1】：" + String.valueOf(macList.get(0)));
            Log.i(TAG, "★★★检测的重要数据-2.1.2】：" + String.valueOf(macList.get(1)));
        } else {
            Log.i(TAG, "★★★检测的重要数据-2.2】：macList.size()等于0！！：");
        }
        // Walks upward from 0 until it reaches a value not in the list; with macList [0, 1, 3]
        // this stops at 2, adds it, and a following call returns 4.
        for (i = 0; macList.contains(i); i++)
            ;
        macList.add(i);
        Log.i(TAG, "★★★检测的重要数据-9】：" + i);
        return i;


    }

    // Shows a modal alert that cannot be cancelled by tapping outside it; only its OK button
    // closes it.
    private void wifiClientsDialog(String value) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
        dialog.setTitle(getString(R.string.Alert));
        dialog.setMessage(value);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setAdapter(Spinner wifiStatus, TextView textView) {

    }

    @Override
    public void handleToggleChange(int Position, boolean enable) {
        Log.i("Position", "" + Position);
        // Position indexes wifiClientsList directly, so it relies on the adapter showing the list
        // in the same order.
        wifiClientsList.get(Position).setChecked(enable);
    }

    @Override
    public void handleDialog(String s) {

    }

    @Override
    public void responseHandler(String response, int requestCode) {
    }

    @Override
    public void objectHandler(Object informationObject, int requestCode) {
        Log.i(TAG, "测试-1.0-：" + requestCode);
        switch (requestCode) {
            case 1014:
                if (informationObject != null) {
                    Log.i(TAG, "测试-1.0.1-：");
                    // A non-null object for code 1014 is assumed to be a WifiClients; any other
                    // type would throw a ClassCastException here, outside the try below.
                    WifiClients wifiClients = (WifiClients) informationObject;
                    Log.i(TAG, "测试-1.0.2-：" + wifiClients);
                    Log.i(TAG, "测试-1.0.3-：" + (wifiClients.getClientList() == null ? "null" : wifiClients.getClientList().size()));
                    // A null or empty client list is treated like a null reply: the list is hidden
                    // and the empty-data message is shown.
                    if (wifiClients.getClientList() == null || wifiClients.getClientList().size() <= 0) {
                        Log.i(TAG, "测试-1.2-：");
                        wifiClients2.setVisibility(View.GONE);
                        null_data_textView.setVisibility(View.VISIBLE);
                        null_data_textView.setText(getString(R.string.data_null_2_4G));
                    } else {
                        Log.i(TAG, "测试-1.1-：");
                        wifiClients2.setVisibility(View.VISIBLE);
                        null_data_textView.setVisibility(View.GONE);
                        try {

                            ArrayList<WifiClients> clientsList = wifiClients.getClientList();

                            // New entries are appended to whatever is already in wifiClientsList;
                            // the 1015 path clears it before refetching.
                            for (int i = 0; i < clientsList.size(); i++) {
                                ListModel listModel = new ListModel();
                                listModel.setEdittextVisible(true);
                                listModel.setEdittextName(clientsList.get(i).getClientName());
                                listModel.setEdittextValueVisible(true);
                                listModel.setEdittextValue(getString(R.string.ip) + ": "
                                        + clientsList.get(i).getClientIPAddress());
                                listModel.setEditTextName1Visible(true);
                                listModel.setEditextvalue1visible(true);
                                listModel.setEdittextValue1(getString(R.string.mac) + ": "
                                        + clientsList.get(i).getClientMACAddress());
                                listModel.setToggleVisible(true);
                                // Every client starts toggled on, meaning allowed; only entries
                                // the user turns off are sent for blocking.
                                listModel.setChecked(true);
                                listModel.setCustomObject(clientsList.get(i).getClientMACAddress());
                                wifiClientsList.add(listModel);
                            }
                            wifiClientAdapter.notifyDataSetChanged();
                            // Keeps the previous ids when the reply carries no list, so
                            // getMinimalMacId still avoids them.
                            if (wifiClients.getMacList() != null)
                                macList = wifiClients.getMacList();
                            Log.i(TAG, "★★★检测的重要数据-8】：" + macList.size());
                            if (macList.size() == 1) {
                                Log.i(TAG, "★★★检测的重要数据-8.1】：" + String.valueOf(macList.get(0)));
                            } else if (macList.size() == 2) {
                                Log.i(TAG, "★★★检测的重要数据-8.1.1】：" + String.valueOf(macList.get(0)));
                                Log.i(TAG, "★★★检测的重要数据-8.1.2】：" + String.valueOf(macList.get(1)));
                            } else {
                                Log.i(TAG, "★★★检测的重要数据-8.2】：macList.size()等于0！！：");
                            }
                        } catch (Exception e) {
                            mainActivity.cancelLoadingScreen();
                            e.printStackTrace();
                        }

                    }
                } else {
                    Log.i(TAG, "测试-1.3-：");
                    wifiClients2.setVisibility(View.GONE);
                    null_data_textView.setVisibility(View.VISIBLE);
                    null_data_textView.setText(getString(R.string.data_null_2_4G));
                }
                // Runs for both empty and filled replies, so the loading screen from fillData or a
                // refresh always ends here.
                mainActivity.cancelLoadingScreen();
                break;
            // The submit reply is not inspected: the list is emptied and fetched again so the
            // screen shows the device's state after the change.
            case 1015:
                mainActivity.cancelLoadingScreen();
                wifiClientsList.clear();
                fillData();
                break;
            default:
                break;
        }
    }

}
