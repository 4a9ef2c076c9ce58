/*
 * Both buttons go down one path. onClick picks the message type, an optional cmd and a request
 * code. postData checks the fields and sends an sms_action JSON through the plugin. objectHandler
 * passes the reply for that code to showResult, which toasts the outcome and closes the screen
 * only on success.
 */
package dlink.wifi_networks.app.tianguoli;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.fragments.ComposeNewMessageFragment;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a new SMS. Send goes out as 1025 and save as draft as 1027; on success the screen closes,
 * on failure the text stays for another try.
 */
public class SMSWriteActivity extends BaseActivity implements View.OnClickListener, PluginCommunicator {

    private EditText sms_write_phone_et;
    private EditText sms_write_content_et;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_write);
        sms_write_phone_et = (EditText) findViewById(R.id.sms_write_phone_et);
        sms_write_content_et = (EditText) findViewById(R.id.sms_write_content_et);
        findViewById(R.id.sms_write_send_bt).setOnClickListener(this);
        findViewById(R.id.sms_write_save_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_write_send_bt:
                // Sending passes a null cmd, so postData leaves the cmd key out of the request
                // entirely.
                postData(Globals.COMPOSE_TYPE, null, Globals.COMPOSE_FRAGMENT_SEND_NEW);
                break;
            case R.id.sms_write_save_bt:
                postData(Globals.DRAFT_TYPE, Globals.DRAFTS_SAVE_CMD, Globals.COMPOSE_FRAGMENT_SAVE_NEW_DRAFT);
                break;
        }
    }

    /**
     * Validation comes first; when isValid fails nothing is sent and no reply follows. The phone
     * list is trimmed, but the message text is sent exactly as typed.
     */
    private void postData(String type, String cmd, int requestId) {
        if (!ComposeNewMessageFragment.isValid(this, sms_write_phone_et, sms_write_content_et))
            return;
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("CfgType", "sms_action");
            jsonParams.put("type", type);
            if (cmd != null)
                jsonParams.put("cmd", cmd);
            jsonParams.put("phone_list", sms_write_phone_et.getText().toString().trim());
            jsonParams.put("msg", sms_write_content_et.getText().toString());
            // objectHandler switches on the same request codes, which is how a send reply and a
            // draft-save reply are told apart.
            pluginInterface.ApplyData(this, jsonParams, requestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void objectHandler(Object object, int TASK_CODE) {
        switch (TASK_CODE) {
            case Globals.COMPOSE_FRAGMENT_SEND_NEW:
                showResult(object, R.string.compose_send_success, R.string.compose_send_failure);
                break;
            case Globals.COMPOSE_FRAGMENT_SAVE_NEW_DRAFT:
                showResult(object, R.string.compose_draft_saved, R.string.compose_draft_save_failure);
                break;
        }
    }

    /**
     * Success needs a non-null reply whose cmd_status is exactly "success". Any other case,
     * including a missing key, shows failureMessage and keeps the screen open.
     */
    private void showResult(Object object, int successMessage, int failureMessage) {
        if (object != null && ((JSONObject) object).optString("cmd_status").equals("success")) {
            CustomDialog.showToast(this, getString(successMessage));
            finish();
        } else {
            CustomDialog.showToast(this, getString(failureMessage));
        }
    }
}
