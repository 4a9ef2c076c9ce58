/*
 * Shows the device's firmware versions and whether a newer one exists. On creation it inflates the
 * layout and fills the current-version text from Globals. It then sends the device's server-check
 * request behind a progress dialog. When the check code is 0, the reply's versions and the
 * availability flags are stored in Globals and the new version is shown. Any other code clears the
 * new version and flags and shows the alternate text instead. startLoadingScreen and
 * cancelLoadingScreen share the single loading field.
 */
package dlink.wifi_networks.app.fota;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.fragments.BaseFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.apache.http.Header;
import org.json.JSONObject;

public class FirmwareUpgradeFragment extends BaseFragment implements PluginCommunicator {

    View view = null;

    private TextView new_version_tv, old_version_tv;
    /**
     * Points to the dialog opened by startLoadingScreen and is reset to null by
     * cancelLoadingScreen, so at most one dialog is referenced at a time.
     */
    private ProgressDialog loading = null;
    private TextView alter_text_tv;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.firmware_upgrade_layout, container, false);
        old_version_tv = (TextView) view.findViewById(R.id.old_version_tv);
        // Shows whatever Globals holds before the network reply arrives, with no prefix; a code 0
        // reply later replaces it with a prefixed version.
        old_version_tv.setText(Globals.FOTE_CURRENT_VERSION);
        new_version_tv = (TextView) view.findViewById(R.id.new_version_tv);
        alter_text_tv = (TextView) view.findViewById(R.id.alter_text_tv);

        // Called only after all three text views are found, because the reply callbacks write to
        // them.
        checkVersion();
        return view;
    }

    private void checkVersion() {
        // Each of the three callbacks below closes this dialog, so a success or either failure
        // form ends the wait.
        startLoadingScreen(getString(R.string.loading));

        /**
         * 发送检查固件版本的命名
         */
        Client.get("data.ria?servercheck=1",null,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.i("检查Fota新版本", response.toString());
                // Closed before the null and status checks, so a non-200 reply still removes the
                // dialog.
                cancelLoadingScreen();
                if (response != null && statusCode == 200) {
                    try {
                        // optInt gives 0 when "check" is missing or not numeric, so a reply
                        // without the key follows the new-version branch.
                        int ok = response.optInt("check");

                        if (ok == 0) {
                            // Written to Globals so FwUpgradeFragment can read the versions and
                            // flags when it builds its view and decides whether an upgrade may
                            // start.
                            Globals.FOTE_NEW_VERSION = response.optString("new_version");
                            Globals.FOTE_CURRENT_VERSION = response.optString("current_version");
                            Globals.ISEXIST_FOTE_NEW_VERSION = true;
                            alter_text_tv.setVisibility(View.GONE);
                            new_version_tv.setVisibility(View.VISIBLE);
                            old_version_tv.setText("Current Version " + response.optString("current_version"));
                            new_version_tv.setText("New Version " + response.optString("new_version"));
                            Globals.ISHas_FOTE_NEW_VERSION = true;
                        } else if (ok ==1){
                            Globals.ISEXIST_FOTE_NEW_VERSION = false;
                            alter_text_tv.setVisibility(View.VISIBLE);
                            new_version_tv.setVisibility(View.GONE);
                            Globals.ISHas_FOTE_NEW_VERSION = false;
                            Globals.FOTE_NEW_VERSION = "";
                        }else{
                            Globals.ISEXIST_FOTE_NEW_VERSION = false;
                            alter_text_tv.setVisibility(View.VISIBLE);
                            new_version_tv.setVisibility(View.GONE);
                            Globals.ISHas_FOTE_NEW_VERSION = false;
                            Globals.FOTE_NEW_VERSION = "";
                        }
                    } catch (Exception ex) {
                        Globals.ISEXIST_FOTE_NEW_VERSION = false;
                        // By now the dialog was already closed and loading set to null, so this
                        // call does nothing.
                        cancelLoadingScreen();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                cancelLoadingScreen();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                cancelLoadingScreen();
            }

        });
    }

    /**
     * Only one dialog exists at a time. A call made while one is showing is ignored and keeps the
     * earlier message. Back can cancel it, but a touch outside cannot.
     */
    public void startLoadingScreen(String message) {
        if (loading == null || !loading.isShowing()) {
            loading = new ProgressDialog(getActivity());
            loading.setTitle(getString(R.string.please_wait));
            loading.setMessage(message);
            loading.setCancelable(true);
            loading.setCanceledOnTouchOutside(false);
            loading.show();
        }
    }

    public void cancelLoadingScreen() {
        if (loading != null) {
            if (loading.isShowing()) loading.dismiss();
            // Clearing the field lets the next startLoadingScreen build a fresh dialog; a dialog
            // closed with Back stays referenced but not showing, which startLoadingScreen also
            // treats as free.
            loading = null;
        }
    }


    /**
     * No plugin results are handled on this screen.
     */
    @Override
    public void objectHandler(Object object, int tagCode) {

    }
}
