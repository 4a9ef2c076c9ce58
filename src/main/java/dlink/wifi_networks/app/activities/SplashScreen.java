/*
 * A start-up activity: it shows a welcome layout with the app version, saves the screen size, DPI,
 * navigation-bar check, app label and process name into Globals, and asks the plugin for the
 * device language. On every resume it waits 1.5 seconds and checks Wi-Fi. If Wi-Fi is connected
 * and a network is available, it opens LoginScreen with firstLogin set to true and finishes.
 * Otherwise it switches to the connection-failed layout and, when Wi-Fi itself is off, offers the
 * system Wi-Fi settings. The plugin's language reply arrives in objectHandler under request id
 * 1040, and a code from "0" to "6" is sent back through setLanguages with id 1039.
 */
package dlink.wifi_networks.app.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.fileOperations.FileOperations;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.PackageUtil;
import dlink.wifi_networks.app.wifiUtils.WifiHelper;
import dlink.wifi_networks.plugin.dwr932_B1.PluginHelper;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;
import dlink.wifi_networks.pluginInterface.PluginInterface;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implementing PluginCommunicator lets PluginHelper deliver its results to objectHandler, keyed by
 * the request id given with each call.
 */
public class SplashScreen extends Activity implements PluginCommunicator {
    View.OnClickListener click;
    public AlertDialog wifiDialogBuilder;
    View failed_layout;
    View main_layout;
    private final Timer timer;
    private String language;
    private PluginInterface pluginInterface;
    private TextView softwareVversion;
    private ProgressDialog loading;
    private String TAG;
    private TimerTask task;

    /**
     * Same value as the literal delay used in onResume.
     */
    static final int DELAY_TIME = 1500;
    int screenWidth, screenHeight;
    boolean isViewfailed;
    /**
     * isFirst makes sure the search-again listener is attached only once. activityIsShowing is
     * true from onResume until onStop and gates the Wi-Fi dialog.
     */
    boolean isFirst, activityIsShowing;

    @Override
    public Resources getResources() {
        // Every resource lookup through this activity first resets a Configuration to its
        // defaults, such as font scale 1, and applies it to the shared Resources. Strings and
        // dimensions are therefore resolved against that default configuration.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public SplashScreen() {
        timer = new Timer();
        isViewfailed = true;
        isFirst = true;
        activityIsShowing = false;
        click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress dialog, reruns the Wi-Fi check synchronously, then dismisses
                // the dialog within the same click.
                if (v.getId() == R.id.search_again) {
                    loadingScreen(getResources().getString(R.string.loading));
                    autoDetectWiFi();
                    cancelLoadingScreen();
                }
            }
        };
        TAG = "SplashScreen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Both layouts are inflated once and swapped with setContentView, so views and listeners
        // on failed_layout stay alive across switches.
        main_layout = inflater.inflate(R.layout.activity_welcome, null);
        failed_layout = inflater.inflate(R.layout.connection_failed, null);

        setMainView();
        // Looked up only after main_layout has become the content view.
        softwareVversion = (TextView) findViewById(R.id.softwareVersion);
        softwareVversion.setText(this.getString(R.string.version) + ": " + getVersion());
        getScreen();
        FileOperations.createLogDirectory();
        Globals.IS_NAVGATION_BAR = checkDeviceHasNavigationBar();
        // Must be created before getLanguage, which sends its request through it.
        pluginInterface = new PluginHelper();
        getLanguage();
        String applicationName = getAppName(this);
        // Globals.APPLICATION_NAME keeps its existing value when the label is null or empty.
        if (applicationName != null && !"".equals(applicationName)) {
            Globals.APPLICATION_NAME = applicationName;
        }
        Globals.PACKAGE_NAME = PackageUtil.getAppProcessName(this);
    }

    /**
     * Reads the label from the package's ApplicationInfo. Any exception is printed and turned into
     * a null return.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = pm.getApplicationLabel(ai).toString();
            name = (String) pm.getApplicationLabel(ai);
            return name;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    private void getLanguage() {
        // The 1040 id is what objectHandler matches to recognise the reply.
        pluginInterface.getLanguages(SplashScreen.this, 1040);

    }

    private void setMainView() {
        setContentView(main_layout);
    }


    private void setFailedView() {
        // Cancels the timer before showing the failed layout. The button lookup works because
        // failed_layout is now the content view.
        timer.cancel();
        setContentView(failed_layout);
        if (isFirst) {
            Button search_again = (Button) findViewById(R.id.search_again);
            search_again.setOnClickListener(click);
            isFirst = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityIsShowing = false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        activityIsShowing = true;

        // A new Handler here binds to the UI thread's looper, so the check runs there 1.5 seconds
        // after each resume. Returning from Wi-Fi settings therefore triggers a fresh check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                autoDetectWiFi();

            }
        }, 1500);

    }

    private void autoDetectWiFi() {

        ConnectivityManager conectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network's state counts; a mobile-data connection still leads to the
        // failed path.
        if (conectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

            checkDWR();

        } else {
            // The failed layout is set first so the dialog appears over it.
            setFailedView();
            showWifiDialog();
        }

    }

    private void showWifiDialog() {
        // The dialog is skipped when the activity has stopped, for example if the delayed check
        // fires after the user has left.
        if (activityIsShowing) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
            builder.setTitle(getString(R.string.Alert));
            builder.setMessage(getString(R.string.wifidisabled));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Opens the system Wi-Fi settings; coming back resumes this activity and
                    // reschedules the check.
                    startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    dialog.dismiss();

                }
            });

            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();

            alert.show();
            // Not cancelable by a touch outside or by Back, so the user must pick one of the two
            // buttons.
            alert.setCanceledOnTouchOutside(false);
            alert.setCancelable(false);
        }
    }

    private void checkDWR() {
        // Wi-Fi being connected is not enough; WifiHelper must also report a usable network.
        // finish() removes the splash from the back stack, so Back from LoginScreen does not
        // return here.
        if (WifiHelper.isNetworkAvailable(getApplicationContext())) {
            Intent intent = new Intent(this, LoginScreen.class);
            intent.putExtra("firstLogin", true);

            startActivity(intent);

            finish();
        } else {
            setFailedView();
        }
    }

    public void loadingScreen(String message) {

        // Only one progress dialog exists at a time; a second call while one is open does not
        // change its message.
        if (loading == null) {
            loading = new ProgressDialog(SplashScreen.this);
            loading.setTitle(getString(R.string.please_wait));
            loading.setMessage(message);
            loading.setCancelable(false);
            loading.setCanceledOnTouchOutside(true);
            loading.show();
        }

    }

    public void cancelLoadingScreen() {

        // Clearing the field lets the next loadingScreen call build a fresh dialog.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            loading = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void getScreen() {
        // Pixel sizes of the default display, published through Globals for other screens.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        Globals.ScreenWidth = screenWidth;
        Globals.ScreenHeight = screenHeight;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Globals.ScreenDPI = metrics.densityDpi;
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getSize(p);
    }

    public String getVersion() {
        try {
            Globals.Version = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            if (Globals.Version != null && !"".equals(Globals.Version)) {
                // The first character of versionName picks the band label. For example, "1.0.3"
                // gives "1" and "2.4G", while "2.1" gives "2" and "5G".
                Globals.Version_sbu = Globals.Version.substring(0, 1);
                if (Globals.Version_sbu.equals("1")) {
                    Globals.Version_sbu_value = "2.4G";
                } else {
                    Globals.Version_sbu_value = "5G";
                }
                if (Globals.Version_sbu.equals("-1")) {
                    Toast.makeText(this, getString(R.string.app_version_null), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.app_version_null), Toast.LENGTH_SHORT).show();
            }
            // On failure, whatever Globals.Version already held is returned.
            return Globals.Version;
        } catch (Exception e) {
            e.printStackTrace();
            return Globals.Version;
        }
    }

    @SuppressLint("NewApi")
    public boolean checkDeviceHasNavigationBar() {
        // Treats a device with neither a permanent menu key nor a hardware Back key as having an
        // on-screen navigation bar.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            // No hardware menu or back key: the device has an on-screen navigation bar
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            resources.getDimensionPixelSize(resourceId);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void objectHandler(Object result, int requestId) {
        // Only the 1040 reply is handled; replies with other ids, including 1039, are ignored.
        if (requestId == 1040) {
            if (result != null) {
                if (result instanceof JSONObject) {
                    JSONObject jsonObject_getLanguage;

                    jsonObject_getLanguage = (JSONObject) result;
                    JSONObject device = jsonObject_getLanguage.optJSONObject("DEVICE");
                    // A missing DEVICE object or language key yields an empty string, and empty
                    // strings match no case, so no language is set.
                    language = device != null ? device.optString("language") : "";

                    // Each code "0" to "6" is passed on as the same number. Any other value is
                    // ignored.
                    switch (language) {
                        case "0":
                            pluginInterface.setLanguages(SplashScreen.this, 0, 1039);
                            break;
                        case "1":
                            pluginInterface.setLanguages(SplashScreen.this, 1, 1039);
                            break;
                        case "2":
                            pluginInterface.setLanguages(SplashScreen.this, 2, 1039);
                            break;
                        case "3":
                            pluginInterface.setLanguages(SplashScreen.this, 3, 1039);
                            break;
                        case "4":
                            pluginInterface.setLanguages(SplashScreen.this, 4, 1039);
                            break;
                        case "5":
                            pluginInterface.setLanguages(SplashScreen.this, 5, 1039);
                            break;
                        case "6":
                            pluginInterface.setLanguages(SplashScreen.this, 6, 1039);
                            break;
                    }
                }
            }
        }
    }
}
