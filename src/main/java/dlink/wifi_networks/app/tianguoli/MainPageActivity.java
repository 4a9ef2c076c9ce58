/*
 * Drives the dashboard screen: it shows router status, opens the SMS hub and a USSD screen, and
 * logs the session out. Each onResume asks PluginHelper for main page data under code 998.
 * objectHandler then copies the DashBoard reply into Globals.IS_HAS_INTNNET and into the SMS
 * count, battery, signal and connection labels. onClick maps each tile either to a fixed USSD
 * command passed to USSDActivity, to a dialog that offers three more commands, to SMSActivity, or
 * to a logout post to login.cgi. The side drawer opens and closes from the home_tv click handler.
 */
package dlink.wifi_networks.app.tianguoli;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import com.loopj.android.http.AsyncHttpResponseHandler;
import dlink.wifi_networks.app.modelClasses.DashBoard;
import dlink.wifi_networks.app.utils.AppPackageNameUtil;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.plugin.dwr932_B1.PluginHelper;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class MainPageActivity extends AppCompatActivity implements View.OnClickListener, PluginCommunicator {

    private Toolbar toolbar;
    private DrawerLayout drawerlayout;
    private TextView picture_one_tv;
    private TextView picture_two_tv;
    private TextView picture_three_tv;
    private TextView picture_four_tv;
    private TextView picture_five_tv;
    private TextView picture_six_tv;
    private TextView picture_seven_tv;
    private TextView picture_eight_tv;
    private TextView exit_tv;
    private TextView alert_wifi_tv;
    private TextView alert_sms_count_tv;
    private TextView alert_battery_tv;
    private TextView alert_signal_tv;

    // Plugin Interface Object
    private PluginHelper pluginInterface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jazz_activity_main_layout1280x720);
        Log.i("手机宽高", "----宽--" + AppPackageNameUtil.getScreenWidth(this) + "--高--" + AppPackageNameUtil.getScreenHeight(this));
        // initView runs right after setContentView, because findViewById can only find views once
        // the layout is set.
        initView();
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);

        // The toggle gets no toolbar. Opening and closing the drawer are done by the home_tv
        // handler below.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerlayout, null, R.string.open_slide, R.string.close_slide);
        toggle.syncState();
        TextView home_tv = (TextView) findViewById(R.id.home_tv);
        home_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single tap on home_tv checks the start-edge drawer, then closes it if it is
                // open or opens it if it is closed.
                if (drawerlayout.isDrawerOpen(Gravity.START)) {
                    drawerlayout.closeDrawer(Gravity.START);
                } else {
                    drawerlayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * Code 998 tags the request, so objectHandler can pick out its DashBoard reply.
     */
    private void getData() {
        // A new helper is made on each call, so each resume starts a fresh request.
        pluginInterface = new PluginHelper();
        pluginInterface.getMainPageData(this, 998);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling getData here rather than in onCreate refreshes the status every time the screen
        // comes back to the front.
        getData();
    }

    /**
     * 初如化View
     */
    private void initView() {
        // Binds the eight tiles and exit to this activity's onClick, and keeps the four status
        // labels that objectHandler fills.
        picture_one_tv = (TextView) findViewById(R.id.picture_one_tv);
        picture_two_tv = (TextView) findViewById(R.id.picture_two_tv);
        picture_three_tv = (TextView) findViewById(R.id.picture_three_tv);
        picture_four_tv = (TextView) findViewById(R.id.picture_four_tv);
        picture_five_tv = (TextView) findViewById(R.id.picture_five_tv);
        picture_six_tv = (TextView) findViewById(R.id.picture_six_tv);
        picture_seven_tv = (TextView) findViewById(R.id.picture_seven_tv);
        picture_eight_tv = (TextView) findViewById(R.id.picture_eight_tv);
        exit_tv = (TextView) findViewById(R.id.exit_tv);
        picture_one_tv.setOnClickListener(this);
        picture_two_tv.setOnClickListener(this);
        picture_three_tv.setOnClickListener(this);
        picture_four_tv.setOnClickListener(this);
        picture_five_tv.setOnClickListener(this);
        picture_six_tv.setOnClickListener(this);
        picture_seven_tv.setOnClickListener(this);
        picture_eight_tv.setOnClickListener(this);
        exit_tv.setOnClickListener(this);

        alert_wifi_tv = (TextView) findViewById(R.id.alert_wifi_tv);
        alert_sms_count_tv = (TextView) findViewById(R.id.alert_sms_count_tv);
        alert_battery_tv = (TextView) findViewById(R.id.alert_battery_tv);
        alert_signal_tv = (TextView) findViewById(R.id.alert_signal_tv);

    }

    @Override
    public void onClick(View v) {
        // The case is chosen by the id of the clicked view. Each USSD tile passes a fixed command
        // string to sendUssd.
        switch (v.getId()) {
            case R.id.picture_one_tv:
                sendUssd("*111#");
                break;
            case R.id.picture_two_tv:
                sendUssd("*117*30*2#");
                break;
            // A custom layout replaces the dialog's standard body. The dialog is declared final so
            // that the three option listeners can dismiss it.
            case R.id.picture_four_tv:
                // 重新自定义布局
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.ussd_three_layout, null, false);
                TextView ussd_one_tv = (TextView) view.findViewById(R.id.ussd_one_tv);
                TextView ussd_two_tv = (TextView) view.findViewById(R.id.ussd_two_tv);
                TextView ussd_three_tv = (TextView) view.findViewById(R.id.ussd_three_tv);
                ussd_one_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the USSD screen starts, so it is gone
                        // when the user comes back here.
                        alertDialog.dismiss();
                        sendUssd("*117*71#");
                    }
                });
                ussd_two_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        sendUssd("*117*15#");
                    }
                });
                ussd_three_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        sendUssd("*117*16#");
                    }
                });

                alertDialog.setView(view);
                alertDialog.show();
                break;
            case R.id.picture_five_tv:
                sendUssd("*99#");
                break;
            case R.id.picture_six_tv:
                sendUssd("*6363#");
                break;
            case R.id.picture_seven_tv:
                sendUssd("*6363#");
                break;
            case R.id.picture_eight_tv:
                Intent smsIntent = new Intent(this, SMSActivity.class);
                startActivity(smsIntent);
                break;
            case R.id.exit_tv:
                // Builds a JSON body {"logout": session id} from Globals.qSessionId and posts it
                // to login.cgi as application/json through Client.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("logout", Globals.qSessionId);
                    StringEntity entity = new StringEntity(jsonObject.toString(),
                            "UTF-8");
                    entity.setContentType(new BasicHeader("Content-Type",
                            "application/json"));
                    Client.postRequest(MainPageActivity.this, "login.cgi",
                            entity, "application/json",
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, byte[] responseBody) {
                                    // Only status 200 opens LoginScreen. onFailure does nothing,
                                    // so a failed logout leaves the user on this screen.
                                    if (statusCode == 200) {
                                        Intent intent = new Intent(MainPageActivity.this, LoginScreen.class);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers, byte[] responseBody,
                                                      Throwable error) {

                                }
                            });
                } catch (Exception e) {
                    // An error while building the JSON or the entity is caught and printed, and in
                    // that case no request is sent.
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * 打开USSD界面执行指定命令
     *
     * @param command USSD命令
     */
    private void sendUssd(String command) {
        // Every USSD action goes through here. USSDActivity receives the command text under the
        // "command" extra.
        Intent intent = new Intent(this, USSDActivity.class);
        intent.putExtra("command", command);
        startActivity(intent);
    }

    @Override
    public void objectHandler(Object object, int TASK_CODE) {
        switch (TASK_CODE) {
            case 998:
                // A null reply is ignored. A reply that is not a DashBoard throws a
                // ClassCastException, the catch prints it, and the labels keep their previous
                // values.
                if (object != null)
                    try {
                        DashBoard dashBoard = (DashBoard) object;
                        Globals.IS_HAS_INTNNET = dashBoard.getConnectionStatus();
                        // Concatenation turns the SMS count into text before it is passed to
                        // setText.
                        alert_sms_count_tv.setText(dashBoard.getNumberOfSms() + "");
                        alert_battery_tv.setText(dashBoard.getBatteryCapacity());
                        // Level 0 shows the no_sim_card image, levels 1 to 5 show the matching
                        // signal image, and level 6 shows signal_0_tian. For example, level 3 sets
                        // signal_3_tian. Any other value keeps the previous background.
                        switch (dashBoard.getCarrierLevel()) {
                            case 0:
                                alert_signal_tv.setBackgroundResource(R.drawable.no_sim_card);
                                break;
                            case 1:
                                alert_signal_tv.setBackgroundResource(R.drawable.signal_1_tian);
                                break;
                            case 2:
                                alert_signal_tv.setBackgroundResource(R.drawable.signal_2_tian);
                                break;
                            case 3:
                                alert_signal_tv.setBackgroundResource(R.drawable.signal_3_tian);
                                break;
                            case 4:
                                alert_signal_tv.setBackgroundResource(R.drawable.signal_4_tian);
                                break;
                            case 5:
                                alert_signal_tv.setBackgroundResource(R.drawable.signal_5_tian);
                                break;
                            case 6:
                                alert_signal_tv.setBackgroundResource(R.drawable.signal_0_tian);
                                break;
                        }
                        // Type 0 shows "None", and types 2, 3 and 4 show 2G, 3G and 4G. Any other
                        // value, including 1, leaves the previous text in place.
                        switch (dashBoard.getConnectionType()) {
                            case 0:
                                alert_wifi_tv.setText("None");
                                break;
                            case 2:
                                alert_wifi_tv.setText("2G");
                                break;
                            case 3:
                                alert_wifi_tv.setText("3G");
                                break;
                            case 4:
                                alert_wifi_tv.setText("4G");
                                break;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                break;
        }
    }
}
