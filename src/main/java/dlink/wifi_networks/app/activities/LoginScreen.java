/*
 * Drives the router login screen: it shows the connected Wi‑Fi SSID, takes a user name and
 * password, and signs in to the device. A login starts with a "whoami" POST to login.cgi, which
 * fills device and Wi‑Fi band details into Globals. Only after that answers is the credential
 * check sent through the plugin, with the result coming back in objectHandler under code 995. A
 * one-thread watchdog and the `handler` messages 1000 and 2000 retry a stalled login over plain
 * HTTP or abort it. The shared flags is_Logined, hasFirstLogin and whoAmI_count tie these steps
 * together across callbacks.
 */
package dlink.wifi_networks.app.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.RxPermissions;

import dlink.wifi_networks.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.miscellaneous.Miscellaneous;
import dlink.wifi_networks.app.tianguoli.MainPageActivity;
import dlink.wifi_networks.app.utils.AppPackageNameUtil;
import dlink.wifi_networks.app.utils.CheckForTablet;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.CustomEditText;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.HttpUtils;
import dlink.wifi_networks.app.utils.LanguageUtils;
import dlink.wifi_networks.app.utils.ToastUtil;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.app.wifiUtils.WifiHelper;
import dlink.wifi_networks.plugin.client.CheckForRouter;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.plugin.dwr932_B1.PluginHelper;
import dlink.wifi_networks.plugin.dwr932_B1.URL;
import dlink.wifi_networks.pluginInterface.LoginFailInterface;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;
import dlink.wifi_networks.pluginInterface.PluginInterface;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives plugin results through PluginCommunicator.objectHandler, keyboard back events from
 * CustomEditText, button clicks, and LoginFailInterface.loginFail, all on the UI thread.
 */
public class LoginScreen extends Activity implements
        PluginCommunicator,
        CustomEditText.KeyboardHandler, View.OnClickListener,
        LoginFailInterface {
    /**
     * Plugin entry point used for the credential check (result code 995) and for language get/set
     * (codes 1040 and 1039).
     */
    private PluginInterface pluginInterface;
    /**
     * adjustable variables
     */
    private int whoAmI_count = 0;

    /**
     * Set in onCreate; the value "dlink.common" sends a successful login to MainPageActivity
     * instead of MainActivity, and "dlink.dlkey820" keeps the SSID label from being forced
     * visible.
     */
    private String packageName;
    /**
     * max login count
     */
    private int LOGIN_CHANCES = 3;
    /**
     * Starts equal to LOGIN_CHANCES, so both hold 3 when the screen opens.
     */
    private int count = LOGIN_CHANCES;
    /**
     * login count limit wait time 6 s
     */
    private Long WAIT_TIME = 6000l;


    /**
     * check variables
     */
    private ProgressDialog loading;
    /**
     * Supplies the Wi‑Fi info URL that login() stores in Globals.BASE_URL_GET_WIFI.
     */
    private CheckForRouter checkForRouter;
    private String TAG = "LoginScreen";
    /**
     * False for the first credential attempt, which sends an MD5 password; set true once a 401
     * triggers the retry with the encodePwd form, so a second 401 counts as wrong credentials.
     */
    private boolean hasFirstLogin = false;
    /**
     * Set true as soon as the whoami request succeeds; the watchdog in login() reads it on its
     * last pass to decide whether to restart the attempt.
     */
    private boolean is_Logined = false;

    /**
     * view variables
     */
    private TextView login_username_et;
    private TextView login_password_et;
    private View login_page_wrapper;
    private LinearLayout hidden_layout;
    private View view;
    /**
     * Runs the 5‑second SSID refresh loop on the main thread; created in onCreate, so onPause and
     * finish can remove its callbacks.
     */
    private Handler ssidHandler;
    private TextView connectedTo;
    private CheckBox rememberUserCB;
    /**
     * Preferences file "userInfo" holding the "remember_user" flag and the last saved "USER_NAME".
     */
    private SharedPreferences sp;

    /**
     * Wifi Manager
     */
    private static WifiManager mainWifi;
    /**
     * Static and filled once in onCreate; read there to show the SSID with its surrounding quotes
     * removed.
     */
    private static WifiInfo wifiInfo;

    /**
     * login page ui
     */
    private CustomEditText unameEditText;
    private CustomEditText passEditText;
    private Button loginButton;


    /**
     * Static so MiFiModelDialog can see whether a model dialog is already on screen and avoid
     * stacking a second one.
     */
    private static AlertDialog alertDialog;
    /**
     * Last language code read from the device in the 1040 callback, kept as a string such as "3".
     */
    private String language;


    /**
     * Main-thread handler for the login watchdog. Message 1000 means about 19 seconds passed with
     * no whoami answer: pending requests are cancelled, a fresh client is built, the default URL
     * is switched to HTTP and whoami is retried. Message 2000 means whoami failed with status 0:
     * the watchdog is stopped and a "not valid" toast is shown.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message mes) {
            switch (mes.what) {
                // Runs on the main thread, so cancelling requests and rebuilding Client.client
                // here does not race with the response callbacks.
                case 1000:
                    cancelLoadingScreen();
                    Client.client.cancelAllRequests(true);
                    Client.client = Client.getClient();
                    URL.DefaultIsHttpUrl = true;
                    getWhoAmI();
                    break;
                // Stops the watchdog first so it cannot later post 1000 and start another retry
                // after the user was told the attempt failed.
                case 2000:
                    cancelLoadingScreen();
                    service.shutdownNow();
                    ToastUtil.showToast(LoginScreen.this, getString(R.string.not_valid_B1));
                    break;
            }

        }

        ;
    };

    /**
     * Stops the watchdog thread when the screen leaves view, so it cannot post 1000 and restart a
     * login in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ToastUtil.cancelToast();
        if (service != null) {
            service.shutdownNow();
        }
    }

    /**
     * Each call rebuilds the resource configuration from Configuration.setToDefaults(), so values
     * such as the system font scale are replaced by defaults for every resource lookup in this
     * activity.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        this.view = LayoutInflater.from(this).inflate(R.layout.activity_login_screen, null);
        view.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        Globals.visible = visibility;
                    }
                });
        setContentView(view);
        // The package name chooses between the two login paths later on, so it must be read before
        // any login can start.
        packageName = AppPackageNameUtil.getAppPackageName(this);
        if (!"".equals(packageName)) {
            packageName.equals("dlink.common");
        }
        pluginInterface = new PluginHelper();
        checkForRouter = new CheckForRouter();
        this.login_page_wrapper = this.findViewById(R.id.login_page_wrapper);
        hidden_layout = (LinearLayout) findViewById(R.id.hidden_layout);
        this.connectedTo = (TextView) findViewById(R.id.current_ssid);
        this.loginButton = (Button) findViewById(R.id.login_button);
        rememberUserCB = (CheckBox) findViewById(R.id.remember_user);
        // A checkbox hidden by the layout is treated as absent; every later remember-me step
        // checks for null and so skips entirely.
        if (rememberUserCB != null && rememberUserCB.getVisibility() != View.VISIBLE) {
            rememberUserCB = null;
        }
        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // From Android 10 the SSID can only be read with fine location granted, so the label is
        // filled again once the permission result arrives. A refusal only shows a toast and leaves
        // the label as set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RxPermissions rxPermissions = new RxPermissions(LoginScreen.this);
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (!aBoolean) {
                        Toast.makeText(LoginScreen.this, getString(R.string.open_location_perssion), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!WifiHelper.getConnectedSSID().equals("")) {
                            // The connection info wraps the SSID in double quotes; the regex
                            // removes one leading and one trailing quote, so "\"Home\"" becomes
                            // "Home".
                            String ssid = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replaceAll("^\"|\"$", "");
                            connectedTo.setText("SSID : " + ssid);
                        } else {
                            connectedTo.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        mainWifi = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (mainWifi != null) {
            wifiInfo = mainWifi.getConnectionInfo();
        }

        // Fills the label right away from the cached wifiInfo, without waiting for the permission
        // result; an empty SSID hides the label instead.
        if (!WifiHelper.getConnectedSSID().equals("")) {
            String ssid = wifiInfo.getSSID().replaceAll("^\"|\"$", "");

            connectedTo.setText("SSID : " + ssid);
        } else {
            connectedTo.setVisibility(View.GONE);
        }
        // Binds unameEditText and passEditText. It must run before the remember-me block below,
        // which writes the saved user name into unameEditText.
        onFieldFocusChange();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Globals.WIDTH = displaymetrics.widthPixels;
        // Phones are locked to portrait; tablets keep free rotation.
        if (!CheckForTablet.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (CheckForTablet.isTablet(this)) {
            new LinearLayout.LayoutParams((int) (Globals.WIDTH * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        CustomEditText customEt = new CustomEditText(this);
        hidden_layout.requestFocus();
        // Created before onResume first calls updateSSID, which posts to this handler.
        ssidHandler = new Handler();
        loginButton.setOnClickListener(this);
        // With "remember_user" stored as true, the checkbox is ticked and the saved name is filled
        // in. The name itself is written only after a successful login in objectHandler.
        if (rememberUserCB != null && sp != null) {
            boolean isremember = sp.getBoolean("remember_user", false);
            String userName = sp.getString("USER_NAME", "");
            if (isremember == true) {
                rememberUserCB.setChecked(true);
                unameEditText.setText(userName);
            }
            // Only the flag is stored on each toggle; unticking does not remove a previously saved
            // USER_NAME.
            rememberUserCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("remember_user", b);
                    editor.commit();
                }
            });

        }

    }

    /**
     * Starts router model detection with result code 122 when a network is available; otherwise it
     * only shows the no-network dialog.
     */
    private void autoDetectDevice() {

        if (WifiHelper.isNetworkAvailable(this)) {
            new CheckForRouter().detectRouterModel(this, 122);
        } else {

            CustomDialog.showAlertDialog(LoginScreen.this.getString(R.string.no_network_message), LoginScreen.this);

        }
    }

    /**
     * 显示当前ssid，并每5秒重新获取一次
     */
    private void updateSSID() {
        // Skipped once the activity is finishing, so a callback already queued does not reschedule
        // itself after finish() removed the loop.
        if (!isFinishing()) {
            // For the dlkey820 package the label keeps whatever visibility onCreate gave it,
            // including GONE when no SSID was found.
            if (!"dlink.dlkey820".equals(packageName)) {
                connectedTo.setVisibility(View.VISIBLE);
            }
            String ssid = getString(R.string.connected_to) + ": " + WifiSsid.getWIFISSID(this);
            connectedTo.setText(ssid);
            // Reschedules itself through updatedSSID, so the label is refreshed every 5 seconds
            // until onPause or finish removes the callback.
            ssidHandler.postDelayed(updatedSSID, 5000);
        }

    }

    /**
     * Loop body for the SSID refresh; each run calls updateSSID, which posts this runnable again.
     */
    private Runnable updatedSSID = new Runnable() {
        @Override
        public void run() {
            updateSSID();
        }
    };

    /**
     * Removes the pending SSID refresh so the loop does not outlive the activity.
     */
    @Override
    public void finish() {
        ssidHandler.removeCallbacks(updatedSSID);
        super.finish();
    }

    /**
     * Only one progress dialog exists at a time. A call while one is showing keeps the old dialog
     * and its old message, so the new tips are not shown.
     */
    public void startLoadingScreen(String tips) {
        // cancelLoadingScreen sets loading to null, which lets the next call build a fresh dialog.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setTitle(this.getString(R.string.please_wait));
            loading.setMessage(tips);
            loading.setCancelable(true);
            loading.setCanceledOnTouchOutside(false);
            loading.show();
        }
    }

    /**
     * Safe to call more than once; the dialog reference is cleared so startLoadingScreen can
     * create a new one.
     */
    public void cancelLoadingScreen() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Flags Globals.reScan before closing, so the screen opened next can tell the user backed
        // out of login.
        Globals.reScan = true;

        finish();
    }

    /**
     * Binds both input fields and their handlers. While a field has focus, the form wrapper gets
     * bottom padding the height of R.dimen.keyboard_height so the inputs stay above the soft
     * keyboard, and the hint is cleared while typing.
     */
    private void onFieldFocusChange() {
        unameEditText = (CustomEditText) findViewById(R.id.login_username);
        unameEditText.setHintTextColor(Color.GRAY);
        passEditText = (CustomEditText) findViewById(R.id.login_password);
        passEditText.setHintTextColor(Color.GRAY);
        login_username_et = unameEditText;
        login_password_et = passEditText;
        unameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean focusState) {
                if (focusState) {
                    // Padding is removed again only by the Done/Enter handlers, handleBackKey or
                    // setDefaultScreenState, not by losing focus.
                    login_page_wrapper.setPadding(0, 0, 0, Miscellaneous.getDimenAsXml(getResources(), R.dimen.keyboard_height));
                    unameEditText.setHint("");
                } else {
                    unameEditText.setHint(R.string.username_hint);
                    unameEditText.setHintTextColor(Color.GRAY);
                }
            }
        });

        unameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Matches both a hardware Enter key and the soft keyboard's Done action; moving
                // focus to the hidden layout takes focus off the field without focusing the
                // password box.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {

                    hidden_layout.requestFocus();
                    login_page_wrapper.setPadding(0, 0, 0, 0);
                }
                // Returning false leaves the event unconsumed, so the default editor action also
                // runs.
                return false;
            }
        });

        // Registers this activity with the field; the helper takes the activity as
        // CustomEditText.KeyboardHandler, whose handleBackKey is implemented below.
        unameEditText.addTextChangedListenerDiy(this, unameEditText);

        passEditText.addTextChangedListenerDiy(this, passEditText);
        passEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFoucs) {
                if (hasFoucs) {
                    login_page_wrapper.setPadding(0, 0, 0, Miscellaneous.getDimenAsXml(getResources(), R.dimen.keyboard_height));
                    passEditText.setHint("");
                } else {
                    passEditText.setHint(R.string.password_hint);
                    passEditText.setHintTextColor(Color.GRAY);
                }
            }
        });

        passEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the password field also hides the soft keyboard, unlike Done on the
                    // user name field.
                    setDefaultScreenState(v);
                }
                return false;
            }
        });
    }

    /**
     * Stops the SSID refresh loop while the screen is not in the foreground; onResume starts it
     * again.
     */
    @Override
    protected void onPause() {
        ssidHandler.removeCallbacks(updatedSSID);
        super.onPause();
    }

    /**
     * Refreshes the SSID label and Globals.ssidName on each return to the screen, then asks the
     * refresh handler to redraw the system bars.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSSID();

        Log.i("手机版本", "=======" + WifiSsid.getWIFISSID(this));
        // Stored globally so other screens can read the SSID seen at login time.
        Globals.ssidName = WifiSsid.getWIFISSID(this);
        Message msg = new Message();
        msg.what = 1;
        refresh.sendMessage(msg);
    }

    /**
     * Returns the form to its resting state: focus to the hidden layout, no keyboard padding, and
     * the soft keyboard hidden using the given view's window token.
     */
    private void setDefaultScreenState(View v) {
        hidden_layout.requestFocus();
        login_page_wrapper.setPadding(0, 0, 0, 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Called by CustomEditText when the back key closes the keyboard, so the padding added on
     * focus is removed and focus leaves the field.
     */
    @Override
    public void handleBackKey() {
        login_page_wrapper.setPadding(0, 0, 0, 0);
        hidden_layout.requestFocus();
    }

    /**
     * 刷新界面
     */
    Handler refresh = new Handler() {
        // Hides the navigation bar, then after 15 ms restores normal system UI visibility;
        // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE. The sleep runs on the main
        // thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            try {
                Thread.sleep(15);
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Single callback for every plugin result, chosen by msgWhat: 995 is the login check, 1040 the
     * device language read, 1039 the language write; -1 and any unknown code show the model
     * dialog. Globals.routerID is set to 1 on every call, whichever code arrives.
     */
    @Override
    public void objectHandler(Object obj, int msgWhat) {
        Globals.routerID = 1;
        JSONObject json;

        switch (msgWhat) {
            // The model dialog is shown before the progress dialog is dismissed; both are reached
            // for -1 and for unknown codes.
            case -1:
                MiFiModelDialog(getString(R.string.mifi_model_scan_failed_title), getString(R.string.not_valid_mifi_model),
                        LoginScreen.this);
                cancelLoadingScreen();
                break;
            // login result callback
            case 995:
                // The progress dialog is closed before the status is examined; the 401 retry below
                // opens a new one.
                this.cancelLoadingScreen();
                if (obj != null) {
                    try {
                        int status = (Integer) obj;
                        switch (status) {
                            case 200:
                                try {
                                    // Scans every interface and address; each non-loopback address
                                    // that passes the IP regex overwrites Globals.LoginPhoneIp, so
                                    // the last match found is kept. A SocketException leaves the
                                    // previous value and login still goes on.
                                    Enumeration<NetworkInterface> nis = NetworkInterface
                                            .getNetworkInterfaces();
                                    while (nis.hasMoreElements()) {
                                        NetworkInterface ni = nis.nextElement();
                                        Enumeration<InetAddress> ias = ni
                                                .getInetAddresses();
                                        while (ias.hasMoreElements()) {
                                            InetAddress ia = ias.nextElement();

                                            if (!ia.isLoopbackAddress()) {
                                                String LanIp = ia.getHostAddress().toString();
                                                if (HttpUtils.isIPAddressByRegex(LanIp)) {
                                                    Globals.LoginPhoneIp = LanIp;
                                                }

                                            }


                                        }
                                    }
                                } catch (SocketException e) {
                                }

                                // The dlink.common path opens MainPageActivity and does not save
                                // the user name; the other path saves it when remember-me is
                                // ticked and opens MainActivity.
                                if (!"".equals(packageName) && packageName.equals("dlink.common")) {
                                    Intent tianguoliIntent = new Intent(LoginScreen.this, MainPageActivity.class);
                                    startActivity(tianguoliIntent);
                                    finish();
                                } else {
                                    // Writes the name typed in this attempt only when the checkbox
                                    // exists and is ticked; the "remember_user" flag itself was
                                    // stored when the box was toggled.
                                    if (rememberUserCB != null && rememberUserCB.isChecked()) {

                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("USER_NAME", unameEditText.getText().toString());
                                        editor.commit();
                                    }
                                    Intent intent = new Intent(LoginScreen.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            case 401:
                                // First 401: the same credentials are retried with the encodePwd
                                // form of the password. The flag is set first, so a 401 on that
                                // retry falls to the wrong-credentials dialog and the password
                                // field is cleared.
                                if (!hasFirstLogin) {
                                    startLoadingScreen(getString(R.string.processing_request));
                                    hasFirstLogin = true;
                                    toEncodeLogin();
                                } else {
                                    CustomDialog.showAlertDialog(LoginScreen.this.getString(R.string.wrong_username_or_password), LoginScreen.this);
                                    passEditText.setText("");

                                }

                                break;
                            default:
                                CustomDialog.showAlertDialog(LoginScreen.this.getString(R.string.not_valid_B1), LoginScreen.this);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Language write result: a "success" status maps "count" 0–6 to English, Traditional
            // Chinese, Simplified Chinese, French, German, Italian or Spanish (es‑ES), then opens
            // MainActivity. Any other count still opens MainActivity without changing the
            // language, and any other status does nothing.
            case 1039:
                if (obj instanceof JSONObject) {
                    json = (JSONObject) obj;
                    if (json.optString("status").equals("success")) {
                        switch (json.optInt("count")) {
                            case 0:
                                LanguageUtils.setLanguage(LoginScreen.this, Locale.ENGLISH);
                                break;
                            case 1:
                                LanguageUtils.setLanguage(LoginScreen.this, Locale.TRADITIONAL_CHINESE);
                                break;
                            case 2:
                                LanguageUtils.setLanguage(LoginScreen.this, Locale.SIMPLIFIED_CHINESE);
                                break;
                            case 3:
                                LanguageUtils.setLanguage(LoginScreen.this, Locale.FRANCE);
                                break;
                            case 4:
                                LanguageUtils.setLanguage(LoginScreen.this, Locale.GERMANY);
                                break;
                            case 5:
                                LanguageUtils.setLanguage(LoginScreen.this, Locale.ITALY);
                                break;
                            case 6:
                                LanguageUtils.setLanguage(LoginScreen.this, new Locale("es", "ES"));
                                break;
                        }
                        startActivity(new Intent(LoginScreen.this, MainActivity.class));
                        finish();
                    }
                }
                break;
            // Language read result: the "language" value under "DEVICE" is sent back through
            // setLanguages with result code 1039, so the app follows the device's setting; a value
            // outside "0"–"6" ends the chain here.
            case 1040:
                if (obj != null) {
                    if (obj instanceof JSONObject) {
                        json = (JSONObject) obj;
                        JSONObject json1 = json.optJSONObject("DEVICE");
                        language = json1.optString("language");
                        switch (language) {
                            case "0":
                                pluginInterface.setLanguages(LoginScreen.this, 0, 1039);
                                break;
                            case "1":
                                pluginInterface.setLanguages(LoginScreen.this, 1, 1039);
                                break;
                            case "2":
                                pluginInterface.setLanguages(LoginScreen.this, 2, 1039);
                                break;
                            case "3":
                                pluginInterface.setLanguages(LoginScreen.this, 3, 1039);
                                break;
                            case "4":
                                pluginInterface.setLanguages(LoginScreen.this, 4, 1039);
                                break;
                            case "5":
                                pluginInterface.setLanguages(LoginScreen.this, 5, 1039);
                                break;
                            case "6":
                                pluginInterface.setLanguages(LoginScreen.this, 6, 1039);
                                break;
                        }
                    }
                }
                break;
            // Any result code not handled above is treated like the -1 case.
            default:
                MiFiModelDialog(getString(R.string.mifi_model_scan_failed_title), getString(R.string.not_valid_mifi_model),
                        LoginScreen.this);
                cancelLoadingScreen();

                break;
        }
    }

    /**
     * reset state
     */
    @Override
    public void loginFail() {

        // Called through LoginFailInterface; closes the progress dialog and shows the repeat-login
        // message.
        this.cancelLoadingScreen();
        CustomDialog.showAlertDialog(this.getString(R.string.repeat_login), LoginScreen.this);
    }

    /**
     * Only the login button is wired to this listener; other view ids fall through without effect.
     */
    @Override
    public void onClick(View v) {
        JSONObject jsonObject = new JSONObject();
        switch (v.getId()) {
            case R.id.login_button:

                login();
                break;
        }
    }

    /**
     * Starts one login attempt. Before the first request it sets Globals.pure2_Whether_pure5 to 5,
     * refreshes the Wi‑Fi info URL, builds a new client and sets URL.DefaultIsHttpUrl to false,
     * and resets both attempt flags. The watchdog must be running before getWhoAmI, because a
     * successful whoami stops it through service.
     */
    private void login() {
        Globals.pure2_Whether_pure5 = 5;
        Globals.BASE_URL_GET_WIFI = checkForRouter.getWifiInfo(this);
        Client.client = Client.getClient();
        // This attempt first uses the non-default URL form; the watchdog timeout and every
        // non-zero whoami failure switch it to true, the HTTP default.
        URL.DefaultIsHttpUrl = false;
        start_time = System.currentTimeMillis();
        startLoadingScreen(this.getString(R.string.processing_request));
        is_Logined = false;
        hasFirstLogin = false;
        // Watchdog: it sleeps one second for each of i = 0..18, then at i = 19 posts 1000 if no
        // whoami answer has arrived, so a stalled attempt is retried after about 19 seconds.
        // shutdownNow interrupts the sleep and the run simply returns.
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    if (i == 19 && !is_Logined) {
                        Message msg = new Message();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        // A previous watchdog is stopped so two timers never post 1000 for the same attempt.
        if (service != null) {
            service.shutdownNow();
        }
        service = Executors.newSingleThreadExecutor();
        service.execute(thread);
        getWhoAmI();

    }

    /**
     * Single-thread executor holding the current watchdog; replaced on each login() and shut down
     * on whoami success, on final failure, on message 2000 and in onStop.
     */
    ExecutorService service = null;
    /**
     * Set when login() starts; the whoami failure path logs end_time minus start_time as the
     * elapsed time of the attempt.
     */
    long start_time = 0;
    long end_time = 0;

    /**
     * Requests the device's language through the plugin; the answer arrives in objectHandler with
     * code 1040.
     */
    private void getLanguage() {
        //获取
        pluginInterface.getLanguages(this, 1040);
    }

    /**
     * Shows a non-cancelable dialog with one OK button. When the stored dialog is still showing,
     * the call returns without building a new one, so repeated failures do not stack dialogs.
     */
    public void MiFiModelDialog(String title, String msg, Context context) {
        if (alertDialog == null) {

        } else if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * First step of a login: POSTs "whoami" to login.cgi, stores device and Wi‑Fi band details in
     * Globals, then sends the credentials with result code 995. Failures with a non-zero status
     * are retried over HTTP until whoAmI_count reaches 2.
     */
    private void getWhoAmI() {
        // Counts calls since the last success: the first call makes it 1 and a retry makes it 2,
        // which is where the failure branch gives up.
        whoAmI_count++;
        /**
         * 获取设备信息后再提交登录
         */

        RequestParams params = new RequestParams();
        params.put("whoami", "");
        // A missing device_name, hardware_version or sw_version_num makes getString throw, which
        // ends up in the JSONException branch: toast, progress dialog closed, no credential check.
        Client.post("login.cgi", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    // Reset on any answer so a later attempt starts counting from zero again.
                    whoAmI_count = 0;
                    Log.i("网络协议", response.toString());
                    // 获取版本信息
                    String device_name = response.getString("device_name");
                    String hardware_version = response
                            .getString("hardware_version");
                    String sw_version_num = response.getString("sw_version_num");

                    // Only present fields change the Globals; absent fields keep the values
                    // already there, such as the 5 set at the start of login().
                    if (response.has("system_support")) {
                        JSONObject jsonObject = response.getJSONObject("system_support");
                        if (jsonObject.has("battery_support")) {
                            Globals.batterySupport = jsonObject.getInt("battery_support");
                            // 判断电池是否存在
                            if (jsonObject.optInt("battery_support") == 0) {
                                Globals.IS_HAS_BATTERY = 0;
                            } else {
                                Globals.IS_HAS_BATTERY = 1;
                            }

                        }
                        /**
                         * 2.4G 与 5G 功能是否锁定
                         */
                        if (jsonObject.has("wifi_support_5G")) {
                            // When the device also reports "wifi_support", the block below runs
                            // after this one and overrides pure2_Whether_pure5 to 2, the label to
                            // "2.4G" and wifiSupport, while bm_wlan_band keeps the value set here.
                            Globals.pure2_Whether_pure5_value = "5G";
                            Globals.wifiSupport = jsonObject.getInt("wifi_support_5G");
                            if (Globals.wifiSupport == 1) {
                                Globals.pure2_Whether_pure5 = 5;
                                Globals.bm_wlan_band = 2;
                            } else {
                                Globals.pure2_Whether_pure5 = 2;
                                Globals.bm_wlan_band = 1;
                            }
                        }
                        // A "wifi_support" field makes the device count as 2.4G whatever its
                        // value.
                        if (jsonObject.has("wifi_support")) {
                            Globals.pure2_Whether_pure5 = 2;
                            Globals.pure2_Whether_pure5_value = "2.4G";
                            Globals.wifiSupport = jsonObject.getInt("wifi_support");
                        }
                    }

                    // Globals.WhoAmI joins the two strings with no separator, so "DWR" and "B1"
                    // become "DWRB1".
                    Globals.WhoAmI = device_name + hardware_version;
                    // Marks that the device answered, so the watchdog will not post its 1000
                    // retry; the watchdog is also stopped right away.
                    is_Logined = true;
                    service.shutdownNow();
                    String userName = "";
                    String psw = "";
                    // Both branches read the same two fields, since login_username_et and
                    // login_password_et are assigned the same views as unameEditText and
                    // passEditText.
                    if (!"".equals(packageName) && packageName.equals("dlink.common")) {
                        userName = login_username_et.getText().toString();
                        psw = login_password_et.getText().toString();
                    } else {
                        userName = unameEditText.getText().toString();
                        psw = passEditText.getText().toString();
                    }
                    RequestParams params = new RequestParams();
                    params.put("uname", userName);
                    // A fresh attempt sends the MD5 hex of the password; after a 401 has set
                    // hasFirstLogin, a whoami retry sends the encodePwd form instead.
                    if (!hasFirstLogin) {
                        params.put("passwd", pwdToMd5(psw));
                    } else {
                        params.put("passwd", encodePwd(psw));
                    }
                    // The credential result comes back through objectHandler with code 995.
                    pluginInterface.loginCheck(LoginScreen.this, params, 995);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("网络协议", "----获取whoamI--异常---");
                    ToastUtil.showToast(LoginScreen.this, e.getMessage());
                    cancelLoadingScreen();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable e, JSONObject errorResponse) {
                // Status 0 is passed to the main-thread handler as message 2000, which stops the
                // watchdog and shows a toast; no retry is made for it.
                if (statusCode == 0) {
                    handler.sendEmptyMessage(2000);
                } else {
                    Log.i("网络协议", "------获取whoAmI失败---" + statusCode);
                    end_time = System.currentTimeMillis();
                    Log.i("网络协议", "------http访问---" + (end_time - start_time));
                    // Each non-zero failure rebuilds the client and switches to the HTTP default
                    // URL before the count check, so the retry below goes over HTTP.
                    Client.client = Client.getClient();
                    URL.DefaultIsHttpUrl = true;
                    // With two failures the attempt ends: watchdog stopped, toast shown, progress
                    // dialog closed. On the first failure the count is 1, so the call below
                    // retries once.
                    if (whoAmI_count == 2) {
                        whoAmI_count = 0;
                        service.shutdownNow();
                        Log.i("网络协议", "------我进来了1---");
                        ToastUtil.showToast(LoginScreen.this, getString(R.string.login_regain_fail));
                        cancelLoadingScreen();
                        return;
                    }
                    Log.i("网络协议", "------我进来了2---");
                    // Recursive retry; it increments whoAmI_count again, which is why the limit is
                    // reached on the second failure.
                    getWhoAmI();
                }
            }

        });
    }

    ;

    /**
     * login
     */
    public void toLogin() {
        // Sends the credentials straight away with an MD5 password, without a whoami step first;
        // the result arrives in objectHandler as 995.
        whoAmI_count++;
        String userName = unameEditText.getText().toString();
        String psw = passEditText.getText().toString();

        RequestParams params = new RequestParams();
        params.put("uname", userName);
        params.put("passwd", pwdToMd5(psw));

        pluginInterface.loginCheck(this, params, 995);
    }

    ;

    /**
     * login
     */
    public void toEncodeLogin() {
        // Retry path after the first 401: it reopens the progress dialog (a no-op if one is
        // already showing) and sends the encodePwd form of the password, again with result code
        // 995.
        startLoadingScreen(this.getString(R.string.processing_request));
        String userName = unameEditText.getText().toString();
        String psw = passEditText.getText().toString();
        RequestParams params = new RequestParams();
        params.put("uname", userName);

        params.put("passwd", encodePwd(psw));
        pluginInterface.loginCheck(this, params, 995);
    }

    ;

    /**
     * getWhoAmI
     */
    public void toGetWhoAmI() {

        // Same whoami request and Globals updates as getWhoAmI, but it sends no credentials, does
        // not touch the watchdog and logs failures only.
        RequestParams params = new RequestParams();
        params.put("whoami", "");
        Client.post("login.cgi", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    Log.i("网络协议", response.toString());
                    // 获取版本信息
                    String device_name = response.getString("device_name");
                    String hardware_version = response
                            .getString("hardware_version");
                    String sw_version_num = response.getString("sw_version_num");

                    if (response.has("system_support")) {
                        JSONObject jsonObject = response.getJSONObject("system_support");
                        // Here battery_support is read with getInt before the has() check, so a
                        // "system_support" object without it throws; the catch below closes the
                        // progress dialog and the band fields are not updated.
                        Globals.batterySupport = jsonObject.getInt("battery_support");
                        if (jsonObject.has("battery_support")) {
                            // 判断电池是否存在
                            if (jsonObject.optInt("battery_support") == 0) {
                                Globals.IS_HAS_BATTERY = 0;
                            } else {
                                Globals.IS_HAS_BATTERY = 1;
                            }

                        }
                        /**
                         * 2.4G 与 5G 功能是否锁定
                         */
                        if (jsonObject.has("wifi_support_5G")) {
                            Globals.pure2_Whether_pure5_value = "5G";
                            Globals.wifiSupport = jsonObject.getInt("wifi_support_5G");
                            if (Globals.wifiSupport == 1) {
                                Globals.pure2_Whether_pure5 = 5;
                                Globals.bm_wlan_band = 2;
                            } else {
                                Globals.pure2_Whether_pure5 = 2;
                                Globals.bm_wlan_band = 1;
                            }
                        }
                        if (jsonObject.has("wifi_support")) {
                            Globals.pure2_Whether_pure5 = 2;
                            Globals.pure2_Whether_pure5_value = "2.4G";
                            Globals.wifiSupport = jsonObject.getInt("wifi_support");
                        }
                    }

                    Globals.WhoAmI = device_name + hardware_version;
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelLoadingScreen();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable e, JSONObject errorResponse) {
                Log.i("网络协议", "------状态码---" + statusCode + "------"
                        + errorResponse);

            }

        });
    }

    ;

    /**
     * 单向MD5加密
     *
     * @param src String
     * @return String
     */
    public String pwdToMd5(String src) {
        // Returns the MD5 digest of the UTF‑8 bytes as 32 lowercase hex characters, two per byte.
        byte[] bt;
        try {
            MessageDigest md = null;
            md = MessageDigest.getInstance("MD5");
            bt = md.digest(src.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Each byte is masked to 0–255 and padded to two digits: byte 0x0A gives v = 10, below
        // 0x10, so "0" then "a" makes "0a"; byte -1 gives v = 255 and "ff".
        StringBuilder sb = new StringBuilder(bt.length * 2);
        for (int i = 0; i < bt.length; i++) {
            int v = bt[i] & 0xFF;
            if (v < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(v));
        }

        return sb.toString();
    }

    private String encodePwd(String password) {
        // Builds a digit string with four characters per input character, computed from that
        // character's decimal code point.
        String newPassWord = "";
        for (int i = 0; i < password.length(); i++) {
            // temp is the code point written in decimal, so 'A' gives "65" and 'z' gives "122".
            String temp = "" + password.substring(i, i + 1).codePointAt(0);
            if (temp.length() == 1) {
                newPassWord += "00" + temp.codePointAt(Integer.parseInt(temp));
            } else if (temp.length() == 2) {
                // Two-digit code points: "0", the first digit, then the numeric character code of
                // the last digit. For 'A', "65" becomes "0" + "6" + 53 (the code of '5'), giving
                // "0653".
                newPassWord += "0" + temp.substring(0, 1)
                        + temp.substring(1, 2).codePointAt(0);
            } else if (temp.length() == 3) {
                // Three-digit code points: the first two digits, then the character code of the
                // last digit. For 'z', "122" becomes "12" + 50 (the code of '2'), giving "1250".
                newPassWord += temp.substring(0, 2)
                        + temp.substring(2, 3).codePointAt(0);
            } else {
                // Code points of four or more decimal digits, such as most CJK characters, are
                // each replaced by "0000".
                newPassWord += "0000";
            }
        }
        return newPassWord;
    }

    /**
     * 根据进程的pid查找对应应用程序的进程名
     *
     * @param context
     * @return 返回进程名
     */
    public static String getAppProcessName(Context context) {
        // Finds this process by matching its pid against the running app processes; returns ""
        // when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * Clears the whoami failure count when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        whoAmI_count = 0;
    }

    /**
     * Countdown that locks the login form: each tick disables the button and both fields and shows
     * the whole seconds left on the button; onFinish re-enables them and restores the login label.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            loginButton.setEnabled(false);
            unameEditText.setEnabled(false);
            passEditText.setEnabled(false);
            // Integer division drops the remainder, so 5400 ms left shows "5" and 900 ms shows
            // "0".
            loginButton.setText("" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            loginButton.setEnabled(true);
            unameEditText.setEnabled(true);
            passEditText.setEnabled(true);
            loginButton.setText(getString(R.string.login));
        }
    }

}
