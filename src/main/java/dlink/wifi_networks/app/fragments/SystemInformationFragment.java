/*
 * Fills a read-only page of router details from one plugin request started in onCreateView.
 * objectHandler copies each field of the returned SystemInformation into its TextView and appends
 * "%" to the battery capacity, so "80" shows as "80%". It hides the battery row when there is no
 * capacity and formats the uptime. The loading screen is cancelled whether or not a result came.
 */
package dlink.wifi_networks.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.modelClasses.SystemInformation;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

/**
 * Read-only router information, loaded with request 1033 (about_sys, then up_5s for the battery
 * and the up time).
 */
public class SystemInformationFragment extends BaseFragment implements PluginCommunicator {

    private View view;
    /**
     * Looked up each time the view is created and written only by objectHandler.
     */
    TextView modelNameTv, fwVersionTv, hwVersionTv, modemVersionTv, imeiTv, imsiTv, batteryTv, uptimeTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.system_information, container, false);

        modelNameTv = (TextView) view.findViewById(R.id.sysinfo_model_name_tv);
        fwVersionTv = (TextView) view.findViewById(R.id.sysinfo_fw_version_tv);
        hwVersionTv = (TextView) view.findViewById(R.id.sysinfo_hw_version_tv);
        modemVersionTv = (TextView) view.findViewById(R.id.sysinfo_modem_version_tv);
        imeiTv = (TextView) view.findViewById(R.id.sysinfo_imei_tv);
        imsiTv = (TextView) view.findViewById(R.id.sysinfo_imsi_tv);
        batteryTv = (TextView) view.findViewById(R.id.sysinfo_battery_tv);
        uptimeTv = (TextView) view.findViewById(R.id.sysinfo_uptime_tv);

        fillData();
        return view;
    }

    private void fillData() {
        mainActivity.startLoadingScreen();
        pluginInterface.getSystemInformation(this, Globals.SYSTEM_INFORMATION_FRAGMENT_INPUT);
    }

    @Override
    public void objectHandler(Object result, int requestId) {
        switch (requestId) {
            case Globals.SYSTEM_INFORMATION_FRAGMENT_INPUT:
                // With a null result every field keeps the text from the layout.
                if (result != null) {
                    SystemInformation info = (SystemInformation) result;
                    modelNameTv.setText(info.getModelName());
                    fwVersionTv.setText(info.getFwVersion());
                    hwVersionTv.setText(info.getHardwareVersion());
                    modemVersionTv.setText(info.getModemVersion());
                    imeiTv.setText(info.getImei());
                    imsiTv.setText(info.getSimIMSI());
                    // The plugin fills the capacity only for routers with a battery.
                    if (info.getBatteryCapacity() != null)
                        batteryTv.setText(info.getBatteryCapacity() + "%");
                    else
                        view.findViewById(R.id.sysinfo_battery_row).setVisibility(View.GONE);
                    try {
                        // If DashboardFragment.splitToComponentTimes throws for any reason, the
                        // raw uptime string is shown instead.
                        uptimeTv.setText(DashboardFragment.splitToComponentTimes(info.getSystemUptime()));
                    } catch (Exception e) {
                        uptimeTv.setText(info.getSystemUptime());
                    }
                }
                // Cancelled on every reply with this id, including a null one.
                mainActivity.cancelLoadingScreen();
                break;
        }
    }
}
