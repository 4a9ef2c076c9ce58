/*
 * Shows the router admin user name and lets the user set a new password for that account.
 * onCreateView inflates the form, turns the action bar's right button into Apply and starts the
 * load. objectHandler takes both the load reply and the apply reply and tells them apart by
 * request id. The userName field joins the two requests: the load fills it, and the apply sends it
 * back unchanged with the new password, so it stays "" if the load returned null.
 */
package dlink.wifi_networks.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.modelClasses.AdminSettings;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.json.JSONObject;

/**
 * Router administrator account. Request 1321 loads the user name; request 1322 sets a new
 * password, after which the session is closed and the user logs in again.
 */
public class AdminSettingsFragment extends BaseFragment implements PluginCommunicator {

    private View view;
    TextView userNameTv;
    EditText newPasswordEt, confirmPasswordEt;
    String userName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call runs first so that right and the other action bar views exist before this
        // method uses them; for a screen not opened through setFragment they are only set there.
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.admin_settings, container, false);

        userNameTv = (TextView) view.findViewById(R.id.admin_user_name_tv);
        newPasswordEt = (EditText) view.findViewById(R.id.admin_new_password_et);
        confirmPasswordEt = (EditText) view.findViewById(R.id.admin_confirm_password_et);

        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);

        // The load is asynchronous, so the name appears only when objectHandler gets the INPUT
        // reply.
        fillData();
        return view;
    }

    private void fillData() {
        mainActivity.startLoadingScreen();
        pluginInterface.getAdminSettingsData(this, Globals.ADMIN_SETTINGS_FRAGMENT_INPUT);
    }

    @Override
    public void onActionbarItemSelected(View view) {
        super.onActionbarItemSelected(view);
        switch (view.getId()) {
            case R.id.right:
                String newPassword = newPasswordEt.getText().toString();
                // The test is exact, so a password made only of spaces passes it.
                if (newPassword.equals("")) {
                    CustomDialog.showAlertDialog(getString(R.string.admin_password_empty), mainActivity);
                    return;
                }
                if (!newPassword.equals(confirmPasswordEt.getText().toString())) {
                    CustomDialog.showAlertDialog(getString(R.string.admin_password_mismatch), mainActivity);
                    return;
                }
                // Reaching this line needs a non-empty password and an identical confirmation;
                // neither field is cleared afterwards.
                postData(newPassword);
                break;
        }
    }

    private void postData(String newPassword) {
        mainActivity.startLoadingScreen();
        JSONObject data = new JSONObject();
        try {
            data.put("CfgType", "admin_settings");
            data.put("uname", userName);
            data.put("passwd", newPassword);
            pluginInterface.submitData(this, data, Globals.ADMIN_SETTINGS_FRAGMENT_APPLY);
        } catch (Exception e) {
            // If building or submitting the request throws, the loading screen started above is
            // taken down so the form stays usable.
            mainActivity.cancelLoadingScreen();
            e.printStackTrace();
        }
    }

    @Override
    public void objectHandler(Object result, int requestId) {
        switch (requestId) {
            case Globals.ADMIN_SETTINGS_FRAGMENT_INPUT:
                // A null result keeps the previous userName, "" at first, and the loading screen
                // is cancelled either way.
                if (result != null) {
                    userName = ((AdminSettings) result).getUserName();
                    userNameTv.setText(userName);
                }
                mainActivity.cancelLoadingScreen();
                break;
            case Globals.ADMIN_SETTINGS_FRAGMENT_APPLY:
                mainActivity.cancelLoadingScreen();
                // A reply that is null, not a JSONObject or missing cmd_status throws here and
                // ends in the same failure dialog as a status other than "success".
                try {
                    // The old session ends with the old password: the dialog logs out and opens
                    // the login screen.
                    if (((JSONObject) result).getString("cmd_status").equals("success"))
                        mainActivity.toLoginScreen();
                    else
                        CustomDialog.showAlertDialog(getString(R.string.admin_settings_saved_failure), mainActivity);
                } catch (Exception e) {
                    CustomDialog.showAlertDialog(getString(R.string.admin_settings_saved_failure), mainActivity);
                }
                break;
        }
    }
}
