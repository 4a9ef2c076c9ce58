/*
 * Hub screen for SMS: it shows the inbox and draft counts and opens the settings, compose, inbox
 * and draft screens. On each onResume, fillData requests both totals from PluginHelper.
 * objectHandler then writes each reply into its count label as a number over 100.
 */
package dlink.wifi_networks.app.tianguoli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.modelClasses.Drafts;
import dlink.wifi_networks.app.modelClasses.Inbox;
import dlink.wifi_networks.plugin.dwr932_B1.PluginHelper;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

public class SMSActivity extends BaseActivity implements View.OnClickListener, PluginCommunicator {

    private TextView sms_setting_tv;
    private TextView sms_write_tv;
    private RelativeLayout sms_inbox_rl;
    private RelativeLayout sms_draft_rl;
    private TextView sms_inbox_count_tv;
    private TextView sms_draft_count_tv;
    private String phoneNum = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing in onResume updates both counts after the user returns from the inbox or
        // draft screens, where messages may have been deleted.
        fillData();
    }

    private void fillData() {
        // The two requests are independent. Their replies arrive in objectHandler under 1030 and
        // 1033, in either order. Each load pages with a new plugin, from the first message.
        pluginInterface = new PluginHelper();
        pluginInterface.getMainInboxFragmentData(SMSActivity.this, 1030);
        pluginInterface.getMainDraftTotle(SMSActivity.this, 1033);
    }

    private void initView() {
        sms_setting_tv = (TextView) findViewById(R.id.sms_setting_tv);
        sms_write_tv = (TextView) findViewById(R.id.sms_write_tv);
        sms_inbox_rl = (RelativeLayout) findViewById(R.id.sms_inbox_rl);

        sms_draft_rl = (RelativeLayout) findViewById(R.id.sms_draft_rl);
        sms_inbox_count_tv = (TextView) findViewById(R.id.sms_inbox_count_tv);

        sms_draft_count_tv = (TextView) findViewById(R.id.sms_draft_count_tv);

        // Both text views and both rows send their clicks to onClick below, which tells them apart
        // by view id.
        sms_setting_tv.setOnClickListener(this);
        sms_write_tv.setOnClickListener(this);
        sms_inbox_rl.setOnClickListener(this);
        sms_draft_rl.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each view opens its screen as a new activity while this one stays underneath, so coming
        // back runs onResume and the count refresh again.
        switch (v.getId()) {
            case R.id.sms_setting_tv:
                Intent settingIntent = new Intent(this, SMSSettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.sms_write_tv:
                Intent writeIntent = new Intent(this, SMSWriteActivity.class);
                startActivity(writeIntent);
                break;
            case R.id.sms_inbox_rl:
                Intent smsInboxIntent = new Intent(this, InboxActivity.class);
                startActivity(smsInboxIntent);
                break;
            case R.id.sms_draft_rl:
                Intent smsDraftIntent = new Intent(this, DraftActivity.class);
                startActivity(smsDraftIntent);
                break;
        }

    }

    @Override
    public void objectHandler(Object object, int TASK_CODE) {
        switch (TASK_CODE) {
            case 1030:
                if (object != null) {
                    Inbox inbox = (Inbox) object;
                    // The total is shown against a fixed 100; for example, 12 inbox messages
                    // display as "12/100". A null reply leaves the label unchanged.
                    sms_inbox_count_tv.setText(inbox.getTotalInboxMessages().intValue() + "/100");
                }
                break;
            case 1033:
                if (object != null) {
                    // The draft reply is cast to Drafts and shown in the same way, so 3 drafts
                    // display as "3/100".
                    Drafts transmitted = (Drafts) object;
                    sms_draft_count_tv.setText(transmitted.getTotalDraftMessages().intValue() + "/100");
                }
                break;
        }
    }
}
