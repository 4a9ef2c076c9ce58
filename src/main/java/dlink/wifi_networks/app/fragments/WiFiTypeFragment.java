/*
 * Shows the connected SSID and a menu list built from the 5G layout and the wifiMain5G string
 * array, forwarding a tap on row 0, 1 or 2 to the hosting activity as fragment 28, 29 or 30.
 * Creation only builds the view: no success dialog is shown and no network is added here.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;

import java.util.ArrayList;

public class WiFiTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ImageView menuImageView;
    private View view;
    String TAG = "WiFiScreenFragment";
    ListView wifiList;
    ArrayList<ListModel> wifiModels;
    String[] wifiItems;
    BaseAdapter adapter;
    CustomAsyncTask asyncTask;
    static boolean isFromMAC = false;
    static boolean isFromClients = false;
    AlertDialog dialog;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.activity_wifi_5g, container, false);
        // Each system UI visibility change is copied into Globals.visible so other code can read
        // it.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });

        TextView wifiSSID = (TextView) view.findViewById(R.id.wifiscreen_ssid);
        // The label reads as the connected-to prefix followed directly by the SSID from WifiSsid.
        wifiSSID.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        wifiSSID.setTextColor(Color.parseColor("#027b98"));

        wifiList = (ListView) view.findViewById(R.id.wifiActivity);
        wifiModels = new ArrayList<ListModel>();
        // Entries become ListModels in array order, so the click position in onItemClick is the
        // array index.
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

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rows map to fragment ids in order, e.g. the first row (i = 0) calls setFragment(28);
        // positions beyond 2 do nothing.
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
}
