/*
 * Reads the SMS settings through the plugin when the screen is created and fills a text view and a
 * two-button radio group from the SMSSetup reply. The apply button sends the group's state back as
 * a JSON request. Both replies come into objectHandler and are told apart by task code.
 */
package dlink.wifi_networks.app.tianguoli;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.modelClasses.SMSSetup;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMS settings: shows the SMS centre number and where messages are stored (1023), and applies the
 * storage choice (1024).
 */
public class SMSSettingActivity extends BaseActivity implements View.OnClickListener, PluginCommunicator {

    private TextView sms_setting_center_tv;
    private RadioGroup sms_setting_store_rg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_setting);
        sms_setting_center_tv = (TextView) findViewById(R.id.sms_setting_center_tv);
        sms_setting_store_rg = (RadioGroup) findViewById(R.id.sms_setting_store_rg);
        findViewById(R.id.sms_setting_apply_bt).setOnClickListener(this);
        pluginInterface.getMainSetupData(this, Globals.SMS_FRAGMENT_SETUP_INPUT);
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("CfgType", "sms_action");
            // Only the SIM button maps to 1. The device button, or no button checked at all (which
            // gives id -1), sends 0.
            jsonParams.put("sms_into_sim", sms_setting_store_rg.getCheckedRadioButtonId() == R.id.sms_setting_sim_rb ? 1 : 0);
            jsonParams.put("type", "smsc");
            pluginInterface.ApplyData(this, jsonParams, Globals.SMS_FRAGMENT_SETUP_APPLY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void objectHandler(Object object, int TASK_CODE) {
        switch (TASK_CODE) {
            case Globals.SMS_FRAGMENT_SETUP_INPUT:
                if (object != null) {
                    SMSSetup smsSetup = (SMSSetup) object;
                    sms_setting_center_tv.setText(smsSetup.getSmsCenterNumber());
                    // Only the exact string "1" selects the SIM button. Any other value, null
                    // included, selects the device button, which matches the 1/0 mapping that
                    // onClick sends.
                    sms_setting_store_rg.check("1".equals(smsSetup.getStoreSMSTo()) ? R.id.sms_setting_sim_rb : R.id.sms_setting_device_rb);
                }
                break;
            case Globals.SMS_FRAGMENT_SETUP_APPLY:
                // A null reply, a missing cmd_status or any status other than "success" shows the
                // failure toast.
                if (object != null && ((JSONObject) object).optString("cmd_status").equals("success"))
                    CustomDialog.showToast(this, getString(R.string.setup_settings_saved_success));
                else
                    CustomDialog.showToast(this, getString(R.string.setup_settings_saved_failure));
                break;
        }
    }
}
