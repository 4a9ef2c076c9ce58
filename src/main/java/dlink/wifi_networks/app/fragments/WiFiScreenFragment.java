/*
 * Builds the main Wi-Fi menu: a label with the currently connected SSID and a list filled from a
 * string array, where a tap on row 0, 1 or 2 asks the hosting activity to switch to fragment 19,
 * 20 or 21. When the view is created while Globals.isOperationDone is set, that flag is consumed,
 * a non-cancelable success dialog appears, Wi-Fi is switched on and a network built from the new
 * SSID, password and type in Globals is added. Pressing OK sets rescan flags in Globals and
 * restarts the app at LoginScreen, finishing the current activity.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiAdmin;
import dlink.wifi_networks.app.utils.WifiSsid;

import java.util.ArrayList;

public class WiFiScreenFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler {
    ImageView menuImageView;
    private View view;
    String TAG = "WiFiScreenFragment";
    ListView wifiList;
    ArrayList<ListModel> wifiModels;
    String[] wifiItems;
    BaseAdapter adapter;
    CustomAsyncTask asyncTask;
    /**
     * Static fields, so their values are shared across instances and survive recreation; they
     * choose the message and title of the success dialog, falling back to the security message
     * when both are false.
     */
    static boolean isFromMAC = false;
    static boolean isFromClients = false;
    AlertDialog dialog;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.activity_wifi, container, false);
        // Stores every system UI visibility change in Globals.visible for other code to read.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });

        TextView wifiSSID = (TextView) view.findViewById(R.id.wifiscreen_ssid);
        // Shows the connected-to prefix string immediately followed by the SSID that WifiSsid
        // reports.
        wifiSSID.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        wifiSSID.setTextColor(Color.parseColor("#027b98"));

        wifiList = (ListView) view.findViewById(R.id.wifiActivity);
        wifiModels = new ArrayList<ListModel>();
        // Each array entry becomes one ListModel in the same order, so a row's click position
        // equals its array index.
        wifiItems = getResources().getStringArray(R.array.wifiMain);
        for (int i = 0; i < wifiItems.length; i++) {
            ListModel model = new ListModel();
            model.setNameVisible(true);
            model.setName(wifiItems[i]);
            wifiModels.add(model);
        }
        adapter = new ListAdapter(mainActivity, this, wifiModels);
        wifiList.setAdapter(adapter);

        wifiList.setOnItemClickListener(this);

        // Clearing the flag before acting keeps a later recreation of this view from repeating the
        // dialog and network setup.
        if (Globals.isOperationDone) {
            Globals.isOperationDone = false;
            Globals.isWifiOperationDone = false;
            if (isFromMAC)
                onOperationSucessDialog(getString(R.string.wifi_mac_message));
            else if (isFromClients)
                onOperationSucessDialog(getString(R.string.wifi_clients_message));
            else
                onOperationSucessDialog(getString(R.string.wifi_security_message));

            // Because show() returns at once, this setup runs right after the dialog appears,
            // whether or not the user has tapped OK yet.
            WifiAdmin wifiAdmin = new WifiAdmin(getActivity());
            wifiAdmin.openWifi();
            wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
                    Globals.newWifiSSID,
                    Globals.newWifiPassword,
                    Globals.newWifiPasswordType));
        }

        return view;
    }

    private void onOperationSucessDialog(String message) {

        // Done before the open-dialog check, so the restart happens even if the dialog is
        // suppressed; skipped for router ID 3.
        if (Globals.routerID != 3)
            mainActivity.restartHandlerForNetworkUnavailability();

        // Stops a second success dialog from stacking over one already showing.
        if (dialog != null && dialog.isShowing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        // The clients title overrides the MAC title when both flags are true since it is set
        // later; with neither flag the dialog has no title.
        if (isFromMAC)
            builder.setTitle(getString(R.string.wifi_mac_title));
        if (isFromClients)
            builder.setTitle(getString(R.string.wifi_clients_title));
        builder.setMessage(message);
        // Back and outside taps cannot close it, so the restart in the OK handler is the only way
        // out.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                final Intent intent;

                // Set before the new activity is started so the values are in place when it runs.
                Globals.reScan = true;
                Globals.delay7 = true;

                if (isFromMAC || isFromClients)
                    intent = new Intent(mainActivity, LoginScreen.class);
                else
                    intent = new Intent(mainActivity, LoginScreen.class);

                // CLEAR_TOP removes any activities above an existing LoginScreen in the task
                // instead of pushing another copy; finish() also closes this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.startActivity(intent);
                mainActivity.finish();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Left empty: list rows show only a name, so there is no spinner to fill.
     */
    @Override
    public void setAdapter(Spinner listSpinnerView, TextView listTextView) {

    }

    /**
     * Left empty: no row in this list has a toggle.
     */
    @Override
    public void handleToggleChange(int i, boolean selected) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows map in order to fragment ids, e.g. a tap on the second row (i = 1) calls
        // setFragment(20); other positions are ignored.
        switch (i) {
            case 0:
                mainActivity.setFragment(19);
                break;
            case 1:
                mainActivity.setFragment(20);
                break;
            case 2:
                mainActivity.setFragment(21);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the fragment is destroyed is dismissed so its window is not
        // leaked.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Left empty: no row opens a keyed dialog.
     */
    @Override
    public void handleDialog(String key) {

    }
}
