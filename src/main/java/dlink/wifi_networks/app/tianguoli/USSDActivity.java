/*
 * Runs two requests in order. onCreate attaches the headless ReplyFragment and then submits the
 * code. The USSD_SUBMIT reply decides whether the USSD_GET read starts. Both replies end in this
 * activity's objectHandler, the second one relayed through the fragment.
 */
package dlink.wifi_networks.app.tianguoli;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the USSD code given in the "command" extra to the router (USSD_SUBMIT) and, once the
 * router accepts it, shows the router's answer (USSD_GET). The plugin reads the answer only for a
 * Fragment, so a fragment without a view receives it and hands it to this screen.
 */
public class USSDActivity extends BaseActivity implements PluginCommunicator {

    private TextView ussd_reply_tv;
    private ReplyFragment replyFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ussd);
        String command = getIntent().getStringExtra("command");
        ((TextView) findViewById(R.id.ussd_command_tv)).setText(command);
        ussd_reply_tv = (TextView) findViewById(R.id.ussd_reply_tv);

        replyFragment = new ReplyFragment();
        // commitNow attaches the fragment at once, so it is already added when the submit reply
        // calls getUSSD with it. A plain commit would only run later on the main thread.
        getSupportFragmentManager().beginTransaction().add(replyFragment, "ussd_reply").commitNow();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("CfgType", "ussd_action");
            jsonParams.put("ussd_code", command);
            pluginInterface.ApplyData(this, jsonParams, Globals.USSD_SUBMIT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void objectHandler(Object object, int TASK_CODE) {
        switch (TASK_CODE) {
            case Globals.USSD_SUBMIT:
                if (object != null && ((JSONObject) object).optString("cmd_status").equals("success"))
                    pluginInterface.getUSSD(replyFragment, Globals.USSD_GET);
                else
                    ussd_reply_tv.setText(R.string.ussd_send_failure);
                break;
            case Globals.USSD_GET:
                // The instanceof check also rules out null, so a missing reply leaves the text as
                // it is. A reply without ussd_result shows an empty text.
                if (object instanceof JSONObject)
                    ussd_reply_tv.setText(((JSONObject) object).optString("ussd_result"));
                break;
        }
    }

    public static class ReplyFragment extends Fragment implements PluginCommunicator {

        @Override
        public void objectHandler(Object response, int requestCode) {
            // getActivity is null once the fragment is detached, so a late reply is dropped at
            // that point. The cast assumes the host activity is a USSDActivity.
            if (getActivity() != null)
                ((USSDActivity) getActivity()).objectHandler(response, requestCode);
        }
    }
}
