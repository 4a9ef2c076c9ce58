/*
 * Fetches the router's network statistics through the plugin interface and shows them in two
 * lists: notification settings (the maximum data limit and the alert percentage) and data usage
 * (total, uploaded and downloaded). The user can edit the limit through a dialog and submit it
 * with the action bar's right button, or reset the usage counters with the clear button. Each
 * request carries a numeric code (1034 fetch, 1035 save, 1036 reset, 65 limit check), and
 * objectHandler dispatches the reply on that code. The isMaxDataLimitAvailable flag comes from the
 * 1034 reply and gates both editing and saving.
 */
package dlink.wifi_networks.app.fragments;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.NetworkStatistics;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h>NetworkStatisticsFragment</h>
 * <p/>
 * <p/>
 * Shows network statistics and the data usage notification settings.
 * </p>
 *
 */

public class NetworkStatisticsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator {
    private View view;
    ListView notificationSettingsListView, dataUsageListView;
    BaseAdapter notificationSettingsAdapter, dataUsageAdapter;
    ArrayList<ListModel> notificationSettingsMode, dataUsageMode;
    String[] notificationSettingsItems, dataUsageItems;
    TextView clear;
    CustomAsyncTask asynctask, asyncTask;
    Handler mHandler;
    ActionBar mActionBar;
    /**
     * Records which list opened the edit dialog, so handleDialog knows which model to write the
     * entered value into; only the notification settings list ever sets it.
     */
    int listId;
    int selectedPosition;
    boolean isClear = false;
    private RelativeLayout maxPacketDataLayout;
    private String TAG = "NetworkStatisticsFragment";
    /**
     * Stays false until a 1034 reply reports otherwise, so list clicks and the Apply button do
     * nothing before statistics arrive.
     */
    private boolean isMaxDataLimitAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_system_network_statistics, container, false);
        // Copies every system UI visibility change into the shared Globals.visible value.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });
        clear = (TextView) view.findViewById(R.id.clearAllDataButton);
        TextView textView = (TextView) view.findViewById(R.id.networkstats_ssid);
        String ssid = WifiSsid.getWIFISSID(getActivity());
        textView.setText(getString(R.string.connected_to_colon) + ssid);
        textView.setTextColor(Color.parseColor("#027b98"));
        notificationSettingsListView = (ListView) view.findViewById(R.id.notificationsettingsListView);
        dataUsageListView = (ListView) view.findViewById(R.id.datausageListView);
        maxPacketDataLayout = (RelativeLayout) view.findViewById(R.id.notificationsettings_header);

        // Builds one row per string in the notificationsettingsMode array; objectHandler later
        // treats index 0 as the max data limit and index 1 as the alert percentage, so the array
        // needs at least two entries.
        notificationSettingsMode = new ArrayList<>();
        notificationSettingsItems = getResources().getStringArray(R.array.notificationsettingsMode);
        getResources().getStringArray(R.array.max_hint);
        for (int i = 0; i < notificationSettingsItems.length; i++) {
            ListModel models = new ListModel();
            if (i == notificationSettingsItems.length - 1) {
                models.setNameVisible(true);
                models.setValueVisible(true);
            } else {
                models.setNameVisible(true);
                models.setValueVisible(true);
            }
            models.setName(notificationSettingsItems[i]);
            notificationSettingsMode.add(models);
        }
        notificationSettingsAdapter = new ListAdapter(mainActivity, this, notificationSettingsMode);
        notificationSettingsListView.setAdapter(notificationSettingsAdapter);
        notificationSettingsListView.setOnItemClickListener(this);

        // Data usage rows start with names only; objectHandler fills index 0 with the total, 1
        // with uploaded and 2 with downloaded, so three entries are needed.
        dataUsageMode = new ArrayList<ListModel>();
        dataUsageItems = getResources().getStringArray(R.array.datausageMode);
        for (int i = 0; i < dataUsageItems.length; i++) {
            ListModel models = new ListModel();
            models.setNameVisible(true);

            models.setName(dataUsageItems[i]);
            dataUsageMode.add(models);
        }
        dataUsageAdapter = new ListAdapter(mainActivity, this, dataUsageMode);
        dataUsageListView.setAdapter(dataUsageAdapter);
        dataUsageListView.setOnItemClickListener(this);
        mHandler = new Handler();
        // Shows the Apply button up front; it is hidden again if the 1034 reply says no data limit
        // is available.
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);
        // fillData starts the asynchronous fetch, while onClearAllDataButtonClick only attaches
        // the click listener and sends nothing yet.
        fillData();
        onClearAllDataButtonClick();
        // When Globals.routerID is 4 the clear-all button is hidden, so no reset request can be
        // sent from this screen.
        if (Globals.routerID == 4) {
            clear.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActionbarItemSelected(View view) {
        super.onActionbarItemSelected(view);
        // Apply needs a non-empty limit of at most six characters, for example "999999" is posted
        // while "1000000" (seven characters) triggers the max_is_more alert; an empty value shows
        // enter_limit instead.
        if (view.getId() == R.id.right) {
            if (isMaxDataLimitAvailable) {
                if (notificationSettingsMode.get(0).getValue() != null && !notificationSettingsMode.get(0).getValue().equals("")) {
                    if (notificationSettingsMode.get(0).getValue().length() > 6) {
                        CustomDialog.showAlertDialog(getString(R.string.max_is_more), mainActivity);
                    } else {
                        postData();
                    }
                } else {
                    CustomDialog.showAlertDialog(getString(R.string.enter_limit), mainActivity);
                }
            }
        }
    }

    /**
     * Sends the limit under NWSTAT.quota_limit with FileID 16 and request code 1035; the result
     * comes back in objectHandler, which hides the loading screen.
     */
    private void postData() {
        mainActivity.startLoadingScreen();
        String data = notificationSettingsMode.get(0).getValue() != null ? notificationSettingsMode.get(0).getValue() : "";
        try {
            JSONObject sendData = new JSONObject();
            JSONObject requestData = new JSONObject();
            // On Lollipop and newer the payload is built by string concatenation, so "500" becomes
            // the JSON number 500, while the older path stores it as the string "500".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String jsonData = "{FileID:16,NWSTAT:{\"quota_limit\":" + data + "}}";
                sendData = new JSONObject(jsonData);
            } else {
                requestData.put("quota_limit", data);
                sendData.put("NWSTAT", requestData);
                sendData.put("FileID", 16);
            }

            pluginInterface.submitData(NetworkStatisticsFragment.this, sendData, 1035);
        } catch (Exception e) {
            // If building or submitting fails, the loading screen is closed here because no 1035
            // reply will arrive to close it.
            mainActivity.cancelLoadingScreen();
            e.printStackTrace();
        }
    }

    /**
     * Only wires the listener; a click sends CfgType reset_netstat with code 1036, and case 1036
     * of objectHandler closes the loading screen.
     */
    public void onClearAllDataButtonClick() {
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClear = true;
                JSONObject sendData = new JSONObject();
                try {
                    sendData.put("CfgType", "reset_netstat");
                    mainActivity.startLoadingScreen();
                    pluginInterface.submitData(NetworkStatisticsFragment.this, sendData, 1036);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the loading screen and requests statistics with code 1034; case 1034 of objectHandler
     * closes it again, whether or not the reply is usable.
     */
    private void fillData() {
        mainActivity.startLoadingScreen();
        pluginInterface.getNetworkStatistics(this, 1034);
    }

    /**
     * Picks the largest 1024-based unit whose whole part is at least one. For example, 1572864
     * bytes gives 0.0015 GB (whole part 0), then 1.5 MB, so the result is "1.5 MB". The pattern
     * keeps at most two decimals and drops trailing zeros, and 0 gives "0 B".
     */
    private String bytesConversion(double bytes) {
        double gigabytes = (bytes / 1073741824);
        if ((int) gigabytes > 0) {
            return String.valueOf(new DecimalFormat("##.##").format(gigabytes) + " GB");
        }
        double megabytes = (bytes / 1048576);
        if ((int) megabytes > 0) {
            return String.valueOf(new DecimalFormat("##.##").format(megabytes) + " MB");
        }
        double kilobytes = (bytes / 1024);
        if ((int) kilobytes > 0) {
            return String.valueOf(new DecimalFormat("##.##").format(kilobytes) + " KB");
        }
        return String.valueOf(new DecimalFormat("##.##").format(bytes) + " B");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only row 0 of the notification list, the max limit, opens an edit dialog, and only once
        // the limit is known to be available; the entered text comes back through handleDialog.
        selectedPosition = position;
        switch (parent.getId()) {
            case R.id.notificationsettingsListView:
                if (isMaxDataLimitAvailable) {
                    listId = R.id.notificationsettingsListView;
                    if (position == 0) {
                        ListModel item = notificationSettingsMode.get(position);
                        CustomDialog.openDialog(mainActivity, NetworkStatisticsFragment.this, item.getName(), item.getValue(), 3, 6);
                    }
                }
                break;
        }
    }

    @Override
    public void handleToggleChange(int buttonId, boolean isChecked) {
    }

    @Override
    public void handleDialog(String string) {
        switch (listId) {
            case R.id.notificationsettingsListView:
                // Stores the dialog text unchecked into row 0; length and emptiness are validated
                // only when Apply is pressed.
                notificationSettingsMode.get(0).setValue(string.equals("") ? "" : string);
                notificationSettingsAdapter.notifyDataSetChanged();

                break;
        }
    }
    @Override
    public void setAdapter(Spinner spinnerDropDown, TextView textView) {
    }

    @Override
    public void responseHandler(String response, int requestHandler) {

    }

    @Override
    public void objectHandler(Object object, int requestHandler) {
        // Dispatches on the request code given when each plugin call was made.
        switch (requestHandler) {
            case 1034:
                if (object != null) {
                    try {
                        // The 1034 reply is cast to NetworkStatistics. Upload and download arrive
                        // as strings and are parsed as doubles, and the total shown is their sum
                        // before unit conversion. A parse failure or null field is caught, so rows
                        // may be left partly filled.
                        NetworkStatistics statistics = (NetworkStatistics) (object);
                        isMaxDataLimitAvailable = statistics.getIsMaxDataLimitAvailable();
                        notificationSettingsMode.get(0).setValue(statistics.getMaxDataLimit().equals("") ? "" : statistics.getMaxDataLimit());
                        notificationSettingsMode.get(0).isAddLine();
                        notificationSettingsMode.get(0).setValueVisible(true);
                        notificationSettingsMode.get(0).setAddLine(true);
                        notificationSettingsMode.get(1).setValue(statistics.getDataAlertValue() + "%");
                        notificationSettingsMode.get(1).setValueVisible(true);

                        double uploadedData = Double.parseDouble(statistics.getUploadedData());
                        double downloadedData = Double.parseDouble(statistics.getDownloadedData());
                        dataUsageMode.get(0).setValue(bytesConversion(uploadedData + downloadedData));
                        dataUsageMode.get(0).setValueVisible(true);
                        dataUsageMode.get(1).setValue(bytesConversion(uploadedData));
                        dataUsageMode.get(1).setValueVisible(true);
                        dataUsageMode.get(2).setValue(bytesConversion(downloadedData));
                        dataUsageMode.get(2).setValueVisible(true);

                        notificationSettingsAdapter.notifyDataSetChanged();
                        dataUsageAdapter.notifyDataSetChanged();
                        // Without a data limit, the Apply button, the notification list and its
                        // header are all hidden, leaving only usage figures.
                        if(!isMaxDataLimitAvailable)
                        {
                            right.setVisibility(View.GONE);
                            right.setEnabled(false);
                            notificationSettingsListView.setVisibility(View.GONE);
                            maxPacketDataLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                mainActivity.cancelLoadingScreen();
                break;
            case 1035:
                mainActivity.cancelLoadingScreen();
                if (object != null) {
                    try {
                        // A reply without cmd_status throws JSONException, which is only printed,
                        // so no toast appears. On success the plugin is asked to check the limit
                        // with code 65, which returns to the case 65 branch below.
                        JSONObject responseJson = new JSONObject(object.toString());
                        if (responseJson.getString("cmd_status").equals("success")) {
                            CustomDialog.showToast(mainActivity, getString(R.string.data_saved_success));
                            pluginInterface.checkDataLimit(getActivity(), 65);
                        } else {
                            CustomDialog.showToast(mainActivity, getString(R.string.data_saving_failure));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1036:
                mainActivity.cancelLoadingScreen();
                if (object != null) {
                    try {
                        JSONObject responseJson = new JSONObject(object.toString());
                        if (responseJson.getString("cmd_status").equals("success")) {
                            CustomDialog.showToast(mainActivity, getString(R.string.data_clear_success));
                            // After a successful reset, the usage rows are set to "0 B" locally
                            // rather than fetched again.
                            for (int i = 0; i < dataUsageMode.size(); i++) {
                                dataUsageMode.get(i).setValue("0 B");
                            }
                            dataUsageAdapter.notifyDataSetChanged();
                        } else {
                            CustomDialog.showToast(mainActivity, getString(R.string.data_clear_failure));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Usage is converted to megabytes and compared against the limit, so the limit is
            // handled as a megabyte figure. For example, with a limit of 1000, total usage of
            // 838860800 bytes is 800 MB, which is at least 800, so the dialog opens.
            case 65:
                if (object != null) {
                    NetworkStatistics statistics = (NetworkStatistics) (object);
                    String uploadedData = statistics.getUploadedData();
                    String downloadedData = statistics.getDownloadedData();
                    double totalData = Double.parseDouble(uploadedData) + Double.parseDouble(downloadedData);
                    Integer dataLimt = Integer.parseInt(statistics.getMaxDataLimit());
                    // A zero limit or zero usage skips the check entirely.
                    if (dataLimt != 0 && totalData != 0) {
                        float totaldDatalInGb = convertToMB(totalData);
                        if (totaldDatalInGb != 0) {
                            // Warn once usage reaches 80% of the configured limit
                            if (totaldDatalInGb >= (0.8 * dataLimt)) {
                                mainActivity.dataLimitExceededDialog();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Divides by 1048576 to get megabytes as a float, so 524288 bytes gives 0.5; the times-100,
     * divide-by-100 step leaves the value as it is, and zero or negative input returns 0.
     */
    private float convertToMB(double bytes) {
        float megabytes = (float) (((bytes / 1048576) * 100) / 100);
        if (megabytes > 0) {
            return megabytes;
        }
        return 0;
    }
}
