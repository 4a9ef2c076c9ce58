/*
 * Builds the 5 GHz Wi-Fi menu: a label showing the currently connected SSID and a list whose rows
 * come from a string array, where a tap on row 0, 1 or 2 asks the hosting activity to switch to
 * fragment 28, 29 or 30. If the view is created while Globals.isOperationDone is set, the flag is
 * consumed, a non-cancelable success dialog is shown, Wi-Fi is turned on and the new SSID,
 * password and type held in Globals are added as a network. Confirming the dialog sets rescan
 * flags in Globals and restarts the app at LoginScreen, finishing the current activity.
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

public class WiFi5GScreenFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler {
    ImageView menuImageView;
    private View view;
    String TAG = "WiFiScreenFragment";
    ListView wifiList;
    ArrayList<ListModel> wifiModels;
    String[] wifiItems;
    BaseAdapter adapter;
    CustomAsyncTask asyncTask;
    /**
     * Static, so these flags are shared by every instance and outlive view recreation; they pick
     * the success message and dialog title, and with both false the security message is used.
     */
    static boolean isFromMAC = false;
    static boolean isFromClients = false;
    AlertDialog dialog;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.activity_wifi_5g, container, false);
        // Copies each system UI visibility change into Globals.visible, where other code can read
        // it.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });

        TextView wifiSSID = (TextView) view.findViewById(R.id.wifiscreen_ssid);
        // The label is the connected-to prefix string followed directly by the SSID that WifiSsid
        // reports for this activity.
        wifiSSID.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        wifiSSID.setTextColor(Color.parseColor("#027b98"));

        wifiList = (ListView) view.findViewById(R.id.wifiActivity);
        wifiModels = new ArrayList<ListModel>();
        // One ListModel is added per array entry in array order, so the click position i in
        // onItemClick is the index into this array.
        wifiItems = getResources().getStringArray(R.array.wifiMain5G);
        for (int i = 0; i < wifiItems.length; i++) {
            ListModel model = new ListModel();
            model.setNameVisible(true);
            model.setName(wifiItems[i]);
            wifiModels.add(model);
        }
        adapter = new ListAdapter(mainActivity, this, wifiModels);
        wifiList.setAdapter(adapter);
        wifiList.setOnItemClickListener(this);

        // The flag is cleared first so that a later recreation of this view does not show the
        // dialog or add the network a second time.
        if (Globals.isOperationDone) {
            Globals.isOperationDone = false;
            Globals.isWifiOperationDone = false;
            if (isFromMAC)
                onOperationSucessDialog(getString(R.string.wifi_mac_message));
            else if (isFromClients)
                onOperationSucessDialog(getString(R.string.wifi_clients_message));
            else
                onOperationSucessDialog(getString(R.string.wifi_security_message));

            // show() does not block, so this runs right after the dialog appears, before the user
            // taps OK.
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

        // This runs before the open-dialog check, so the handler is restarted even when no new
        // dialog is shown; router ID 3 skips it.
        if (Globals.routerID != 3)
            mainActivity.restartHandlerForNetworkUnavailability();

        // Keeps at most one success dialog from this fragment on screen.
        if (dialog != null && dialog.isShowing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        // If both flags are true the clients title wins because it is set last; with neither set
        // the dialog has no title.
        if (isFromMAC)
            builder.setTitle(getString(R.string.wifi_mac_title));
        if (isFromClients)
            builder.setTitle(getString(R.string.wifi_clients_title));
        builder.setMessage(message);
        // Not cancelable, so OK is the only way out and the restart below always follows the
        // dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                final Intent intent;

                // These flags are set before startActivity so they are already in place when the
                // next activity starts.
                Globals.reScan = true;
                Globals.delay7 = true;

                if (isFromMAC || isFromClients)
                    intent = new Intent(mainActivity, LoginScreen.class);
                else
                    intent = new Intent(mainActivity, LoginScreen.class);

                // With CLEAR_TOP, if a LoginScreen is already in the task the activities above it
                // are removed rather than a new copy being stacked on top; finish() then closes
                // the current activity too.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.startActivity(intent);
                mainActivity.finish();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * No-op: rows here carry only a visible name, so there is no spinner, toggle or dialog to
     * handle.
     */
    @Override
    public void setAdapter(Spinner listSpinnerView, TextView listTextView) {

    }

    /**
     * No-op for the same reason; this list has no toggles.
     */
    @Override
    public void handleToggleChange(int i, boolean selected) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions map to fragment ids in order, e.g. tapping the third row (i = 2) calls
        // setFragment(30); any other position does nothing.
        switch (i) {
            case 0:
                mainActivity.setFragment(28);
                break;
            case 1:
                mainActivity.setFragment(29);
                break;
            case 2:
                mainActivity.setFragment(30);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing a dialog that is still showing when the fragment is destroyed avoids leaking
        // its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * No-op as well; no row opens a dialog keyed by name.
     */
    @Override
    public void handleDialog(String key) {

    }
}
