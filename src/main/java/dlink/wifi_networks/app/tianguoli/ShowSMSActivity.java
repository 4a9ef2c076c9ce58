package dlink.wifi_networks.app.tianguoli;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import dlink.wifi_networks.R;

/**
 * Shows one inbox message: the sender, date and text that InboxActivity passes in the extras
 * "phone", "date" and "content".
 */
public class ShowSMSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sms);
        ((TextView) findViewById(R.id.show_sms_phone_tv)).setText(getIntent().getStringExtra("phone"));
        ((TextView) findViewById(R.id.show_sms_date_tv)).setText(getIntent().getStringExtra("date"));
        ((TextView) findViewById(R.id.show_sms_content_tv)).setText(getIntent().getStringExtra("content"));
    }
}
