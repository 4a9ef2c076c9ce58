/*
 * Builds and keeps current a home screen that shows a router's connection state, carrier, signal,
 * client count, unread SMS, battery and traffic figures. onCreateView inflates a layout chosen by
 * screen size, reads Wi-Fi enable flags over HTTP and starts the first dashboard requests through
 * pluginInterface. Replies come back to objectHandler, where the id passed with each request picks
 * the branch. A successful 998 reply posts m_Runnable five seconds later, which asks for 998 and
 * 999 again, so the screen polls until onPause stops it and onResume restarts it. Firmware-update
 * state is read from and written to Globals, which also carries pause, battery and navigation-bar
 * flags between screens.
 */
package dlink.wifi_networks.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import dlink.wifi_networks.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import dlink.wifi_networks.app.modelClasses.DashBoard;
import dlink.wifi_networks.app.modelClasses.SystemInformation;
import dlink.wifi_networks.app.utils.AppPackageNameUtil;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces, though every reply handled here arrives through
 * objectHandler; responseHandler has an empty body.
 */
public class DashboardFragment extends BaseFragment implements CustomAsyncTask.ServerComm, PluginCommunicator {

    private View view;
    /**
     * Static, like the public view fields below, so each new instance overwrites what an earlier
     * one stored here.
     */
    private static Handler sHandler;
    private CustomAsyncTask asyncTask;
    private DashBoard dashBoard;
    /**
     * Created in onCreateView; onPause, onResume, startRefreshing and onDestroy all post to or
     * clear m_Runnable on it, and onDestroy null-checks it.
     */
    private Handler mHandler;
    private ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
    /**
     * Gate read by m_Runnable and startRefreshing; onPause clears it so a callback already in
     * flight cannot post another refresh.
     */
    boolean allowRefresh = true;
    /**
     * Public and static so other classes can reach these views; each onCreateView rebinds them to
     * the newest layout.
     */
    public static TextView upload, download, clients_con, clinets_stats, remaining_battery, network_stats;

    public static ImageView adminSettings, lanSettings, unread_msg, power, noBattery, message;
    private ImageView signal;
    private ImageView serviceType;
    /**
     * Tile containers whose margins onResume rewrites when a navigation bar is visible.
     */
    public static RelativeLayout msgRl, powerRl;
    private TextView connection_status, op_name;
    private Typeface typeFace;
    /**
     * Holds the storage-full warning so alertDialog can avoid stacking copies and onDestroy can
     * dismiss it.
     */
    private AlertDialog alertDialog;

    private String operatorNetwork;
    private String signalLevel;
    private String servicetype;
    private String clients;
    private String netReg;
    private String SMS;
    private String Batterycapacity;
    private String isSimCardOrDeviceFull;

    private String TAG =  DashboardFragment.class.getSimpleName();

    /**
     * Setup runs in a fixed order: the layout must be inflated before findViewById, and every view
     * must be bound before getData, whose replies write into those views.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tapping the firmware row opens screen 32; setting checkFotaCount to a nonzero value
        // makes onResume skip the update check on return.
        mainActivity.fote_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mainActivity.setFragment(32);
                Globals.checkFotaCount =5;
            }
        });
        // Layout is picked by Globals.ScreenWidth; any width not listed falls to the default
        // layout, and width 1440 is split further by ScreenDPI.
        switch (Globals.ScreenWidth) {
            case 600:
                view = inflater.inflate(R.layout.activity_home_1024x600, container, false);
                Log.i(TAG, "activity_home_1024x600");
                break;
            case 720:
                view = inflater.inflate(R.layout.activity_home_1280x720, container, false);
                break;
            case 800:
                view = inflater.inflate(R.layout.activity_home_1280x800, container, false);
                break;
            case 1080:
                view = inflater.inflate(R.layout.activity_home_1920x1080, container, false);
                break;
            case 1200:
                view = inflater.inflate(R.layout.activity_home_1920x1200, container, false);
                break;
            case 1440:
                if (Globals.ScreenDPI == 640) {
                    view = inflater.inflate(R.layout.activity_home_2560x1400_640dpi, container, false);
                } else if (Globals.ScreenDPI == 560) {
                    view = inflater.inflate(R.layout.test, container, false);
                } else if (Globals.ScreenDPI == 480) {
                    view = inflater.inflate(R.layout.test, container, false);
                } else {
                    view = inflater.inflate(R.layout.activity_home, container, false);
                }
                break;
            case 1536:
                view = inflater.inflate(R.layout.activity_home_2048x1536, container, false);
                break;
            case 1600:
                view = inflater.inflate(R.layout.activity_home_2560x1600, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.activity_home, container, false);
                break;
        }
        // Fires asynchronously; its result only updates Globals and does not touch this screen's
        // views.
        getWifiConfigInfo();
        sHandler = new Handler();
        msgRl = (RelativeLayout) view.findViewById(R.id.msgRl);
        powerRl = (RelativeLayout) view.findViewById(R.id.powerRl);
        adminSettings = (ImageView) view.findViewById(R.id.ADMIN_SETTINGS);
        lanSettings = (ImageView) view.findViewById(R.id.LAN_SETTINGS);
        serviceType = (ImageView) view.findViewById(R.id.INTERNET_STATS);
        signal = (ImageView) view.findViewById(R.id.CARRIER);
        unread_msg = ((ImageView) view.
                findViewById(R.id.unread_msg));
        upload = ((TextView) view.
                findViewById(R.id.upload));
        download = ((TextView) view.
                findViewById(R.id.download));
        clients_con = ((TextView) view.
                findViewById(R.id.connected_clients_num));
        op_name = (TextView) view.
                findViewById(R.id.network_name);
        connection_status = (TextView) view.
                findViewById(R.id.connection_text);
        network_stats = (TextView) view.
                findViewById(R.id.network_stats);
        clinets_stats = (TextView) view.
                findViewById(R.id.clinets_stats);
        remaining_battery = ((TextView) view.
                findViewById(R.id.remaining_battery));
        noBattery = (ImageView) view.findViewById(R.id.BATTERY_STATS);

        // Tri-state flag: 0 disables the battery icon and moves the flag to 2, 2 keeps it
        // disabled, any other value enables it.
        if (Globals.IS_HAS_BATTERY == 0) {
            noBattery.setEnabled(false);
            Globals.IS_HAS_BATTERY = 2;
        } else if (Globals.IS_HAS_BATTERY == 2) {
            noBattery.setEnabled(false);
        } else {
            noBattery.setEnabled(true);
        }
        // For one specific package name the flag is reset to 0, so the next onCreateView takes the
        // first branch again.
        if ("dlink.dlkey820".equals(AppPackageNameUtil.getAppPackageName(getContext()))) {
            Globals.IS_HAS_BATTERY = 0;
        }
        // The font is loaded at most once per instance; if the asset cannot be read the error is
        // logged and the labels keep the default typeface.
        if (typeFace == null) {
            try {
                typeFace = Typeface.createFromAsset(this.getActivity().getBaseContext()
                        .getAssets(), "fonts/helveticaneuelt.ttf");
                op_name.setTypeface(typeFace);
                connection_status
                        .setTypeface(typeFace);
                network_stats
                        .setTypeface(typeFace);
                clinets_stats
                        .setTypeface(typeFace);
            } catch (Exception e) {
                Log.i(TAG, "" + e.toString());
            }
        }

        Globals.isFromSlideMenu = true;
        // Toolbar buttons are hidden on this screen; when the inherited reference is null the
        // activity's own view is hidden instead.
        if (menu == null) {
            mainActivity.menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.GONE);
        }
        if (back == null) {
            mainActivity.back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.GONE);
        }
        if (right == null) {
            mainActivity.right.setVisibility(View.GONE);
        } else {
            right.setVisibility(View.GONE);
        }
        mHandler = new Handler();
        getData();
        return view;
    }

    /**
     * Requests the Wi-Fi configuration and copies the enable values of wifi.AP1 and wifi.AP2 into
     * Globals.IsEnableWifi2 and Globals.IsEnableWifi5. Missing keys leave the old values in place,
     * a non-object value ends in the catch, and failures are ignored.
     */
    private void getWifiConfigInfo() {
        String url = "data.ria?CfgType=get_wifi_cfg";
        Client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("wifi的数据是", String.valueOf(response) + "\n");
                if (response != null) {
                    try {
                        if (response.has("wifi")) {
                            JSONObject wifi = response.optJSONObject("wifi");
                            if (wifi.has("AP1")) {
                                JSONObject AP1 = wifi.optJSONObject("AP1");
                                if (AP1.has("enable")) {
                                    Globals.IsEnableWifi2 = AP1.optString("enable");
                                    Log.i("wifi的数据是", Globals.IsEnableWifi2 + "\n");
                                }
                            }
                            if (wifi.has("AP2")) {
                                JSONObject AP2 = wifi.optJSONObject("AP2");
                                if (AP2.has("enable")) {
                                    Globals.IsEnableWifi5 = AP2.optString("enable");
                                    Log.i("wifi的数据是", Globals.IsEnableWifi5);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void checkFotaNewVersion() {
        String url = "data.ria?servercheck=1";
        Client.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("检查Fota新版本", String.valueOf(response));
                if (response != null && statusCode == 200) {
                    try {
                        int results = response.optInt("check");
                        if (results == 0) {
                            // The runtime class name matches only when the instance is exactly
                            // this class, so a subclass would not show the badge here.
                            if (DashboardFragment.this.getClass().getName().equals("dlink.wifi_networks.app.fragments.DashboardFragment")) {
                                mainActivity.fote_rl.setVisibility(View.VISIBLE);
                                mainActivity.red_img_tv.setVisibility(View.VISIBLE);
                            }
                            Globals.FOTE_NEW_VERSION = response.optString("new_version");
                            Globals.FOTE_CURRENT_VERSION = response.optString("current_version");
                            Globals.ISEXIST_FOTE_NEW_VERSION = true;
                            Globals.ISHas_FOTE_NEW_VERSION = true;
                            CustomDialog.showAlertDialog(getString(R.string.new_version_notice), getString(R.string.new_version), getActivity());

                        } else if (results == 1) {
                            if (DashboardFragment.this.getClass().getName().equals("dlink.wifi_networks.app.fragments.DashboardFragment")) {
                                mainActivity.fote_rl.setVisibility(View.VISIBLE);
                                mainActivity.red_img_tv.setVisibility(View.GONE);
                            } else {
                                mainActivity.fote_rl.setVisibility(View.VISIBLE);
                                mainActivity.red_img_tv.setVisibility(View.GONE);
                            }
                            Globals.ISEXIST_FOTE_NEW_VERSION = false;
                            Globals.ISHas_FOTE_NEW_VERSION = false;
                            pluginInterface.getSystemInformation(DashboardFragment.this, 1033);
                        } else {
                            if (DashboardFragment.this.getClass().getName().equals("dlink.wifi_networks.app.fragments.DashboardFragment")) {
                                mainActivity.fote_rl.setVisibility(View.VISIBLE);
                                mainActivity.red_img_tv.setVisibility(View.GONE);
                            } else {
                                mainActivity.fote_rl.setVisibility(View.VISIBLE);
                                mainActivity.red_img_tv.setVisibility(View.GONE);
                            }
                            Globals.ISEXIST_FOTE_NEW_VERSION = false;
                            Globals.ISHas_FOTE_NEW_VERSION = false;
                            pluginInterface.getSystemInformation(DashboardFragment.this, 1033);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed check only dismisses the loading screen; the Globals update flags keep
                // their previous values.
                mainActivity.cancelLoadingScreen();
            }
        });
    }

    /**
     * One polling step that asks for both dashboard data (998) and network data (999). It does not
     * reschedule itself: the next post comes from startRefreshing after a 998 reply.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            if (allowRefresh) {
                try {
                    pluginInterface.getDashboardData(DashboardFragment.this, 998);
                    pluginInterface.getDashboardNetworkData(DashboardFragment.this, 999);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Stops polling and records the pause in Globals.IS_ONPAUSE so onResume knows it has to
     * restart the loop.
     */
    public void onPause() {
        super.onPause();
        allowRefresh = false;
        mHandler.removeCallbacks(m_Runnable);
        Globals.IS_ONPAUSE = 1;
    }

    /**
     * Refreshes the firmware badge and restarts polling. A known new version shows the red marker,
     * a checkFotaCount of 0 starts a new server check, and any other count shows the row without
     * the marker.
     */
    public void onResume() {
        super.onResume();
        mainActivity.checkTimeOut();
        if (Globals.ISEXIST_FOTE_NEW_VERSION) {
            mainActivity.fote_rl.setVisibility(View.VISIBLE);
            mainActivity.red_img_tv.setVisibility(View.VISIBLE);
        } else if (Globals.checkFotaCount == 0) {
            checkFotaNewVersion();
        } else {
            mainActivity.fote_rl.setVisibility(View.VISIBLE);
            mainActivity.red_img_tv.setVisibility(View.GONE);
        }
        allowRefresh = true;
        // Polling restarts one second after a resume that follows a pause; on the first resume
        // after creation the flag is normally still 0, and getData's replies start the loop
        // instead.
        if (Globals.IS_ONPAUSE == 1) {
            mHandler.postDelayed(m_Runnable, 1000);
            Globals.IS_ONPAUSE = 0;
        }
        //管理首页重新适配按钮
        if (((Globals.visible & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) && Globals.IS_NAVGATION_BAR) {
            switch (Globals.ScreenWidth) {
                case 1440://2560*1400
                    if (Globals.ScreenWidth == 1440) {
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        if (Globals.ScreenWidth == 1080) {
                            lp2.setMargins(35, 255, 10, 25);
                        } else {
                            lp2.setMargins(35, 220, 10, 25);
                        }
                        adminSettings.setLayoutParams(lp2);
                        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        lp3.setMargins(25, 135, 25, 110);
                        lanSettings.setLayoutParams(lp3);

                        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        lp4.setMargins(25, 140, 20, 110);
                        msgRl.setLayoutParams(lp4);
                        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        if (Globals.ScreenWidth == 1080) {
                            lp5.setMargins(10, 255, 30, 25);
                        } else {
                            lp5.setMargins(10, 220, 30, 25);
                        }
                        powerRl.setLayoutParams(lp5);

                        upload.setTextSize(18);
                        download.setTextSize(18);
                        clients_con.setTextSize(45);
                    }
                    break;
            }
        }
    }

    /**
     * Shows the loading screen that the 998 and 999 branches of objectHandler dismiss, sends both
     * first requests and then pushes the phone's clock to the device.
     */
    private void getData() {
        try {
            mainActivity.startLoadingScreen();
            pluginInterface.getDashboardData(this, 998);
            pluginInterface.getDashboardNetworkData(this, 999);

            setTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current instant as UTC wall-clock text in the form yyyy-MM-dd HH:mm:ss. The
     * formatter's time zone is set to GMT so the text does not depend on the phone's local zone.
     */
    public String getGmtSecond() {
        Date nowTime1 = new Date();
        TimeZone zero = TimeZone.getTimeZone("GMT");//时区定义并进行时间获取
        Date nowTime = new GregorianCalendar(zero).getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(zero);
        String timeStr = formatter.format(nowTime);
        return timeStr;
    }

    /**
     * Sends a set_date request carrying the current GMT time with id 1111; objectHandler's switch
     * has no case for 1111, so any reply is passed over.
     */
    private void setTime() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("CfgType", "set_date");
            obj.put("date", getGmtSecond());
            pluginInterface.submitData(this, obj, 1111);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a count of seconds, which may contain thousands commas, into zero-padded HH:MM:SS
     * text. Example: "3,725" becomes 3725, giving 1 hour, 2 minutes and 5 seconds, so the result
     * is "01:02:05". Fractional seconds are cut off by longValue, and hours above 99 print with
     * more digits.
     */
    public static String splitToComponentTimes(String seconds) {

        // Commas are removed first because BigDecimal cannot parse grouped digits; any other
        // non-numeric text throws NumberFormatException.
        BigDecimal longVal = new BigDecimal(seconds.replaceAll(",", ""));
        int theTime = (int) longVal.longValue();// 秒
        int theTime2 = theTime / 3600;// 小时
        theTime = theTime - theTime2 * 3600;
        int theTime1 = theTime / 60;// 分
        theTime = theTime - theTime1 * 60;

        String result = "";

        String[] result1 = {theTime2 < 10 ? "0" + String.valueOf(theTime2) : String.valueOf(theTime2),
                theTime1 < 10 ? "0" + String.valueOf(theTime1) : String.valueOf(theTime1),
                theTime < 10 ? "0" + String.valueOf(theTime) : String.valueOf(theTime)};

        for (String rs : result1) {
            result += rs + ":";
        }

        // Drops the ":" left after the final seconds field.
        return result.substring(0, result.length() - 1);

    }

    /**
     * Divides by 1048576 (2^20) and formats with at most one decimal place, using DecimalFormat's
     * default half-even rounding. Example: 1572864 gives "1.5", and 2097152 gives "2" because a
     * zero decimal is not printed.
     */
    private String bytesConversion(double netWorkSpeed) {
        String mbSpeed = null;
        double mbbyte = netWorkSpeed / 1048576;
        DecimalFormat df2 = new DecimalFormat("##.#");
        mbSpeed = String.valueOf(df2.format(mbbyte));
        return mbSpeed;
    }

    private void setDoughnutChart(double upBytesPerSecond, double downBytesPerSecond) {
        double[] value = new double[]{upBytesPerSecond, downBytesPerSecond};
        int[] mColors = new int[]{Color.parseColor("#AEE3D7"), Color.parseColor
                ("#0CBC9F")};
        double total = upBytesPerSecond + downBytesPerSecond;
        String doughnutText = bytesConversion(total);
    }

    /**
     * Schedules the next poll five seconds out; it is called only from the end of a fully
     * successful 998 reply, so an exception earlier in that branch leaves no further poll
     * scheduled.
     */
    private void startRefreshing() {
        if (allowRefresh) {
            mHandler.postDelayed(m_Runnable, 5000);
        }
    }

    /**
     * Removes any pending poll so the handler does not run after destruction, and closes an open
     * warning dialog so it is not left showing.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) mHandler.removeCallbacks(m_Runnable);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A nonzero count makes the next onResume skip the firmware server check.
        Globals.checkFotaCount = 5;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with checkTimeOut in onResume.
        mainActivity.stopCheckTimeOut();
    }

    @Override
    public void responseHandler(String response, int id) {

    }

    @Override
    public void objectHandler(Object object, int id) {

        switch (id) {
            case 998:
                if (object != null) {
                    try {
                        dashBoard = (DashBoard) object;
                        String connections = dashBoard.getConnectionStatus();
                        // The raw status is written first and then replaced by a localized label;
                        // any value other than exactly "Connected" counts as disconnected.
                        connection_status.setText(getString(R.string.internet) + " " + dashBoard.getConnectionStatus());
                        if (connections.equals("Connected")) {
                            connection_status.setText(getString(R.string.internet) + " " + getString(R.string.connected));
                        } else {
                            connection_status.setText(getString(R.string.internet) + " " + getString(R.string.disConnected));
                        }
                        // Stores the raw status string, not the localized label, for use by other
                        // screens.
                        Globals.IS_HAS_INTNNET = connections;
                        clients_con.setText(dashBoard.getConnectedClients().toString());
                        String opName = dashBoard.getCarrierName();
                        op_name.setText(opName);
                        signal.setImageResource(dashBoard.getCarrierLevel());
                        if (dashBoard.getConnectionType() != null) {
                            serviceType.setImageResource(dashBoard.getConnectionType());
                        }
                        // Zero unread messages hides the badge, 1 to 9 pick the matching drawable,
                        // and more than 9 share one drawable; a negative count keeps the old
                        // background but still makes the badge visible.
                        if (dashBoard.getNumberOfSms() == 0) {
                            unread_msg.setVisibility(View.INVISIBLE);
                        } else {
                            if (dashBoard.getNumberOfSms() == 1) {
                                unread_msg.setBackgroundResource(R.drawable.sms1);
                            } else if (dashBoard.getNumberOfSms() == 2) {
                                unread_msg.setBackgroundResource(R.drawable.sms2);
                            } else if (dashBoard.getNumberOfSms() == 3) {
                                unread_msg.setBackgroundResource(R.drawable.sms3);
                            } else if (dashBoard.getNumberOfSms() == 4) {
                                unread_msg.setBackgroundResource(R.drawable.sms4);
                            } else if (dashBoard.getNumberOfSms() == 5) {
                                unread_msg.setBackgroundResource(R.drawable.sms5);
                            } else if (dashBoard.getNumberOfSms() == 6) {
                                unread_msg.setBackgroundResource(R.drawable.sms6);
                            } else if (dashBoard.getNumberOfSms() == 7) {
                                unread_msg.setBackgroundResource(R.drawable.sms7);
                            } else if (dashBoard.getNumberOfSms() == 8) {
                                unread_msg.setBackgroundResource(R.drawable.sms8);
                            } else if (dashBoard.getNumberOfSms() == 9) {
                                unread_msg.setBackgroundResource(R.drawable.sms9);
                            } else if (dashBoard.getNumberOfSms() > 9) {
                                unread_msg.setBackgroundResource(R.drawable.sms10);
                            }
                            unread_msg.setVisibility(View.VISIBLE);
                        }
                        // Codes 1, 2 and 3 each raise a storage-full warning; since this branch
                        // runs on every five-second poll, alertDialog skips showing it again while
                        // a copy is still open.
                        if (Globals.isSimcardExists) {
                            if (dashBoard.getSimCardOrDeviceStore() == 1) {
                                alertDialog(getString(R.string.sim_card_msg_full));
                            } else if (dashBoard.getSimCardOrDeviceStore() == 2) {
                                alertDialog(getString(R.string.local_msg_full));
                            } else if (dashBoard.getSimCardOrDeviceStore() == 3) {
                                alertDialog(getString(R.string.sim_card_and_local_msg_full));
                            }
                        }
                        if (Globals.batterySupport == 0) {
                            remaining_battery.setText(getString(R.string.na));
                        } else {
                            String batCapacity = dashBoard.getBatteryCapacity();
                            remaining_battery.setText(batCapacity);
                            // Drops the last character before parsing, so a value such as "85%"
                            // stores 85; a value that is not a number after that throws, and the
                            // catch stops this cycle's reschedule.
                            Globals.remain_battary = Integer.valueOf(batCapacity.substring(0, batCapacity.length() - 1));
                        }
                        startRefreshing();
                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }

                }
                mainActivity.cancelLoadingScreen();
                break;

            case 999:
                if (object != null) {
                    try {
                        dashBoard = (DashBoard) object;
                        // Both figures arrive as strings; text that is not a number throws
                        // NumberFormatException, which leaves the labels unchanged.
                        double upDates = Double.parseDouble(dashBoard.getDataUploaded());
                        double downDates = Double.parseDouble(dashBoard.getDataDownloaded());
                        upload.setText("" + bytesConversion(upDates));
                        download.setText("" + bytesConversion(downDates));
                        setDoughnutChart(upDates, downDates);
                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                mainActivity.cancelLoadingScreen();
                break;
            case 1033:
                if (object != null) {
                    // Only the firmware version is kept; a null object leaves the previous value.
                    Globals.FOTE_CURRENT_VERSION = ((SystemInformation) object).getFwVersion();
                }
                break;
        }
    }

    /**
     * Shows a single-button warning unless one is already on screen. The local builder shares the
     * field's name, so the field is assigned through this, which is what lets the guard and
     * onDestroy find the dialog later.
     */
    private void alertDialog(String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setTitle(getString(R.string.Alert));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        this.alertDialog = alertDialog.create();
        this.alertDialog.show();
    }

}
