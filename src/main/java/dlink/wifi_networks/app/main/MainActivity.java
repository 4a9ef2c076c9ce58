/*
 * Hosts the router-management screens in one fragment container and swaps them by a numeric
 * position, keeping a stack of earlier positions for the back arrow and restoring that stack after
 * the activity is recreated. Requests go out through the plugin interface with a numeric request
 * id, and replies come back to responseHandler or objectHandler, which switch on the same ids.
 * Those replies drive several self-repeating checks, each on its own Handler: auto-logout expiry,
 * data-quota usage, SIM lock state, a delayed Wi-Fi info refresh and a hidden-screen flag. All of
 * these checks share the isHandlerRunning flag and static Globals state, and finish and onDestroy
 * switch them off. Session expiry, the back-press confirmation and a language change all end in
 * logout, which posts the logout request and, on success, opens the login screen and finishes this
 * activity.
 */
package dlink.wifi_networks.app.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fota.FirmwareUpgradeFragment;
import dlink.wifi_networks.app.fota.FwUpgradeShowIOutVersionFragment;
import dlink.wifi_networks.app.fragments.APNFragmentModify;
import dlink.wifi_networks.app.fragments.AdminSettingsFragment;
import dlink.wifi_networks.app.fragments.BaseFragment;
import dlink.wifi_networks.app.fragments.ComposeNewMessageFragment;
import dlink.wifi_networks.app.fragments.ConnectionSettingsFragment;
import dlink.wifi_networks.app.fragments.DashboardFragment;
import dlink.wifi_networks.app.fragments.DraftsFragment;
import dlink.wifi_networks.app.fragments.HiddenFragment;
import dlink.wifi_networks.app.fragments.InboxFragment;
import dlink.wifi_networks.app.fragments.InternetFragment;
import dlink.wifi_networks.app.fragments.LanSettingsFragment;
import dlink.wifi_networks.app.fragments.NetworkStatisticsFragment;
import dlink.wifi_networks.app.fragments.PowerSavingFragment;
import dlink.wifi_networks.app.fragments.SIMUnBlockFragment;
import dlink.wifi_networks.app.fragments.SMSFragment;
import dlink.wifi_networks.app.fragments.SetupFragment;
import dlink.wifi_networks.app.fragments.ShowMessageFragment;
import dlink.wifi_networks.app.fragments.SimCardLockFragment;
import dlink.wifi_networks.app.fragments.SmbFragment;
import dlink.wifi_networks.app.fragments.SystemInformationFragment;
import dlink.wifi_networks.app.fragments.SystemScreenFragment;
import dlink.wifi_networks.app.fragments.UnLockSimCardFragment;
import dlink.wifi_networks.app.fragments.UnLockSimCard_ChangePINFragment;
import dlink.wifi_networks.app.fragments.WiFi5GScreenFragment;
import dlink.wifi_networks.app.fragments.WiFiScreenFragment;
import dlink.wifi_networks.app.fragments.WiFiTypeFragment;
import dlink.wifi_networks.app.fragments.Wifi5GClientsFragment;
import dlink.wifi_networks.app.fragments.WifiClientsFragment;
import dlink.wifi_networks.app.fragments.WifiLanClientsFragment;
import dlink.wifi_networks.app.fragments.WifiMacFilterFragment;
import dlink.wifi_networks.app.fragments.Wifi_GenerateWEPKeysFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import dlink.wifi_networks.app.modelClasses.NetworkStatistics;
import dlink.wifi_networks.app.modelClasses.SIMCardLock;
import dlink.wifi_networks.app.modify.WiFi5GMacFilterModifyFragment;
import dlink.wifi_networks.app.modify.WifiSecuritySettings5GModifyFragment;
import dlink.wifi_networks.app.modify.WifiSecuritySettingsModifyFragment;
import dlink.wifi_networks.app.utils.CheckForTablet;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.LanguageUtils;
import dlink.wifi_networks.app.utils.SlideMenu;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.plugin.dwr932_B1.PluginHelper;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;
import dlink.wifi_networks.pluginInterface.PluginInterface;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        SlideMenu.SlideMenuAdapter.SlideMenuViews, View.OnClickListener, CustomAsyncTask.ServerComm,
        PluginCommunicator {

    String TAG = "MainActivity";

    /**
     * Carries only mRunnable, the session-expiry dialog; it is posted from the auto-logout replies
     * (id 68) and from restartHandlerForNetworkUnavailability.
     */
    public Handler mHandler;
    /**
     * Carries only mRunnable1, the delayed refresh of the static Wi-Fi manager and connection
     * info.
     */
    public Handler mHandler1;
    /**
     * Reposts dataCheck after the user dismisses the data-limit dialog; restartDataLimit and
     * finish remove callbacks from it.
     */
    public Handler datahandler;
    /**
     * Reposts dataCheck while usage stays under 80% of the quota; it is cleared as soon as the 80%
     * dialog is shown, so only one of the two data handlers is normally pending.
     */
    public Handler datahandler5S;

    /**
     * Used only for the first post of the hidden-screen runnable; every later run reposts on the
     * handler field, which is the one onDestroy clears.
     */
    public Handler checkHiddenPage;
    /**
     * The screen currently in the container. onClick, onRequestPermissionsResult and
     * onSaveInstanceState forward to it without a null check, so it is set in every path through
     * onCreate.
     */
    public BaseFragment fragment;
    public static ImageView logout;
    public ImageView back;
    public ImageView noBattery;
    public TextView title;
    public TextView right;
    public TextView shadow;
    public TextView title_bar_shadow;
    public static ImageView menu;
    /**
     * Positions to go back to, with the most recent last. setFragment pushes the position being
     * left, replaceWithPreviousFragment pops it, and opening a top-level screen from the slide
     * menu clears it.
     */
    public ArrayList<Integer> prevFragmentsId;
    String[] screenTitles;
    public View actionbarView;
    FragmentTransaction fragmentTransaction;
    /**
     * Position of the screen now shown, 0 being the dashboard; setFragment compares against it to
     * tell a new screen from a reselection.
     */
    int currentPosition = 0;
    /**
     * True only while replaceWithPreviousFragment runs, so that setFragment does not push the
     * position it is leaving back onto the history.
     */
    boolean isBack = false;
    /**
     * Auto-logout delay in seconds, taken from the replies to request 68; an int field, so it
     * stays 0 until the first reply arrives.
     */
    int TIME_OUT;
    /**
     * In seconds; startHandlerForSession multiplies it by 1000, so mRunnable1 runs 160 000 ms
     * after each start.
     */
    int SESSION_TIME_OUT = 160;
    /**
     * Already in milliseconds (75 000) and passed straight to postDelayed for the data-usage
     * checks.
     */
    int DATA_CHECK_LIMIT = 75 * 1000;
    private PluginInterface pluginInterface;

    /**
     * Static so other classes can read the Wi-Fi state; refreshed in onCreate and again each time
     * mRunnable1 runs.
     */
    public static WifiManager mainWifi;
    public static WifiInfo wifiInfo;
    /**
     * Each polling runnable checks this first and returns when it is false, so clearing it turns
     * every queued poll into a no-op without removing it.
     */
    private boolean isHandlerRunning;
    private ProgressDialog loading;
    public AlertDialog alertDialog1;
    AlertDialog alertDialog;
    AlertDialog versionDialog;
    /**
     * Shared between the string replies 65 and 66: reply 65 stores the byte total and reply 66
     * compares it against the quota, skipping the check while total is still 0.
     */
    private static int quota_limit;
    private static double total;
    TextView remainingBattery;
    TextView arrowTv;
    PowerManager pm;
    Date unLockDate, lockDate;
    public TextView red_img_tv;
    /**
     * Set in onStop together with lockDate; onRestart uses both to decide whether the session has
     * expired.
     */
    private boolean isScreenLock = false;

    private String language;
    private String packageName;

    public static FrameLayout frameLayout;

    View main;

    private static Handler sHandler;

    AlertDialog simCardLock;
    public Handler simCardLockHandler;

    private CustomAsyncTask asyncTask;
    private SlideMenu slidemenu;

    private float x1;
    private float x2;
    private float y1;
    private float y2;

    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Each call resets the configuration of the returned Resources to the Configuration defaults,
     * keeping the current display metrics, before handing it out; every string and array lookup in
     * this activity goes through it.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return  res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

        // The root view is inflated by hand so the system-UI visibility listener can be attached
        // before setContentView; the listener copies each new visibility bit set into
        // Globals.visible.
        main = inflater.inflate(R.layout.activity_main, null);
        sHandler = new Handler();
        main.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;

            }
        });
        setContentView(main);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width in pixels, published for other screens through Globals.
        Globals.WIDTH = metrics.widthPixels;

        home_layout = (LinearLayout)findViewById(R.id.home_layout);
        frameLayout = (FrameLayout)findViewById(R.id.fragment_container);
        shadow = (TextView)findViewById(R.id.shadow);
        // The running process name, found by pid, is compared below to pick the action bar colour.
        packageName =  getAppProcessName(this);

        actionbarView = (View)findViewById(R.id.current_actionbar_diy);
        title_bar_shadow = (TextView)actionbarView
                .findViewById(R.id.title_bar_shadow);
        logout = (ImageView)findViewById(R.id.LOGOUT);
        menu = (ImageView)actionbarView.findViewById(R.id.menu);
        menu.setOnClickListener(this);
        back = (ImageView)actionbarView.findViewById(R.id.back);
        back.setOnClickListener(this);
        right = (TextView)actionbarView.findViewById(R.id.right);
        right.setOnClickListener(this);
        title = (TextView)actionbarView.findViewById(R.id.titleTv);
        // Read once here so wifiInfo is available before the first delayed refresh by mRunnable1.
        mainWifi = (WifiManager)getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (mainWifi != null) {
            wifiInfo = mainWifi.getConnectionInfo();
        }

        // Phones are fixed to portrait; tablets may rotate, and rotation recreates the activity
        // through the savedInstanceState branch below.
        if (!(CheckForTablet.isTablet(this))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // This layout is shown on top-level screens and hidden on sub-screens by setFragment.
        fote_rl = (RelativeLayout)actionbarView.findViewById(R.id.fote_rl);
        fote_rl.setVisibility(View.VISIBLE);

        red_img_tv = (TextView)actionbarView.findViewById(R.id.red_img_tv);
        red_img_tv.setVisibility(View.GONE);

        // Only when the process name equals this literal does the action bar get the yellow
        // background; otherwise the layout's own background stays.
        if(actionbarView != null && "dlink.dlkey820".equals(packageName)) {

            actionbarView.setBackgroundResource(R.color.yellow);

        }


        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Restores state written by onSaveInstanceState under the same keys; the back and menu
        // visibilities are the raw View visibility ints saved there.
        if (savedInstanceState != null) {
            prevFragmentsId = savedInstanceState
                    .getIntegerArrayList("prevFragmentsId");
            fragment = (BaseFragment)getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
            title.setText(savedInstanceState.getString("prevFragmentTitle"));
            Globals.isFromSlideMenu = savedInstanceState
                    .getBoolean("isFromSlideMenu");
            currentPosition = savedInstanceState.getInt("currentPosition");
            back.setVisibility(savedInstanceState.getInt("backVisible"));
            menu.setVisibility(savedInstanceState.getInt("menuVisible"));
        } else {
            // First start: empty history, the dashboard at position 0 and the app name as title.
            prevFragmentsId = new ArrayList<Integer>();
            fragment = new DashboardFragment();
            title.setText(getString(R.string.app_name));
        }
        // commitAllowingStateLoss commits even if the state has already been saved, instead of
        // throwing.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        slidemenu = new SlideMenu(this, shadow, title_bar_shadow);
        // menuShown is static, so it is reset here for the new activity before checkEnabled and
        // show decide the menu's state.
        SlideMenu.menuShown = false;
        slidemenu.checkEnabled();
        // A landscape tablet keeps the slide menu open; elsewhere the menu icon is hidden whenever
        // the back arrow shows or the dashboard (position 0) is current.
        if (CheckForTablet.isTabletLandscape(this)) {
            if (!SlideMenu.menuShown) {
                slidemenu.show();

            }
         } else {

                if (back.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                } else {
                    if (currentPosition == 0)
                        menu.setVisibility(View.GONE);
                    else {
                        menu.setVisibility(View.VISIBLE);
                    }
                }


        }

        // Must be true before any poll is posted, or every runnable returns at once.
        isHandlerRunning = true;

        pluginInterface = new PluginHelper();

        pm = (PowerManager)getApplicationContext().getSystemService(
                Context.POWER_SERVICE);

        mHandler = new Handler();
        mHandler1 = new Handler();
        datahandler = new Handler();
        datahandler5S = new Handler();
        simCardLockHandler = new Handler();
        checkHiddenPage = new Handler();
        // Starts the hidden-screen check, which then repeats every 100 ms until onDestroy removes
        // it.
        checkHiddenPage.post(runnable);
        // Cleared at once so a second MainActivity started while this one lives does not start a
        // second set of polls. finish() and onDestroy set it back to true, and onDestroy stops
        // this instance's polls, so the next or recreated MainActivity starts them again.
        if (Globals.isToCheckDatalimit) {
            Globals.isToCheckDatalimit = false;
            startHandlerForSession();
            checkDataLimit();
            checkSimCardLock();
        }

    }

    /**
     * Walks the running processes and returns the name of the one whose pid matches this process;
     * if none matches it returns an empty string, which fails the package-name comparison in
     * onCreate.
     */
    public static String getAppProcessName(Context context) {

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
     * Builds a fresh session-expiry runnable, dropping any pending one first, then asks the router
     * for the auto-logout time; the runnable is only posted when that reply arrives (id 68), after
     * TIME_OUT seconds.
     */
    public void checkTimeOut() {
        Log.i("消息情况","-------checkTimeOut");
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        Log.i("shifouyichuleview", "start");
        mRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // Expiry also cancels the pending Wi-Fi refresh; if the expiry dialog is
                    // already on screen, no second one is created.
                    stopHandlerForSession();
                    if (!isFinishing()) {
                        if (alertDialog1 != null && alertDialog1.isShowing()) {
                            return;
                        }
                        Log.i(TAG, "mRunnable--run");
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                MainActivity.this);
                        builder.setTitle(getString(R.string.Alert));
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.login_session_expired));
                        builder.setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // The firmware-check counter is reset before logging out,
                                        // so the next session starts from 0.
                                        Globals.checkFotaCount = 0;
                                        logout(MainActivity.this);
                                    }
                                });
                        alertDialog1 = builder.create();
                        alertDialog1.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        // startHandler does not post mRunnable itself; the reply to request 68 does.
        startHandler();

    }

    /**
     * Called from onStop, so the expiry timer does not run while the activity is stopped; the
     * runnable is dropped and checkTimeOut must build it again.
     */
    public void stopCheckTimeOut() {
        Log.i("消息情况","-------"+mRunnable);

        if (mRunnable != null) {
            Log.i("消息情况","-------stopCheckTimeOut");
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }

    /**
     * Unlike stopHandler this keeps mRunnable, so the next reply to request 68 reposts the same
     * runnable with the delay the router reports.
     */
    public void restartHandler() {
        Log.i("shifouyichuleview", "start");
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        startHandler();

    }

    /**
     * Null whenever no expiry is armed; the reply handlers for id 68 post whatever this field
     * holds at that moment.
     */
    public Runnable mRunnable = null;

    /**
     * Only requests the timeout; posting happens in the reply handler.
     */
    public void startHandler() {
        getTimeOut();

    }

    /**
     * Same effect as stopCheckTimeOut; finish calls it so the expiry dialog cannot appear after
     * the activity has gone.
     */
    public void stopHandler() {
        Log.i("shifouyichuleview", "stop");
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }

    /**
     * Runs once per post and does not repost itself; it only refreshes the static Wi-Fi manager
     * and connection info while the activity is alive.
     */
    Runnable mRunnable1 = new Runnable() {
        @Override
        public void run() {
            if (!isHandlerRunning) {
                return;
            }
            if (!isFinishing()) {
                mainWifi = (WifiManager)getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);

                if (mainWifi != null) {
                    wifiInfo = mainWifi.getConnectionInfo();
                }

            }
        }
    };

    /**
     * Called again when replies 52 or 1022 arrive, each call queuing one more refresh 160 s later.
     */
    public void startHandlerForSession() {
        mHandler1.postDelayed(mRunnable1, SESSION_TIME_OUT * 1000);
    }

    /**
     * Removing first leaves at most one pending refresh on mHandler1.
     */
    public void restartHandlerForSession() {
        mHandler1.removeCallbacks(mRunnable1);
        startHandlerForSession();
    }

    public void stopHandlerForSession() {
        mHandler1.removeCallbacks(mRunnable1);
    }

    /**
     * Posted after each SIM reply that is not final; it sends a new SIM request unless the polls
     * have been switched off.
     */
    Runnable simCardCheck = new Runnable() {

        @Override
        public void run() {
            if (!isHandlerRunning) {
                return;
            }
            checkSimCardLock();
        }
    };

    /**
     * Skipped once the activity is finishing, so no id 68 reply arrives and no expiry is posted
     * for a closing window.
     */
    private void getTimeOut() {
        if (!isFinishing()) {
            pluginInterface.checkAutoLogout(this, 68);

        }
    }

    /**
     * Shared by datahandler and datahandler5S; whichever posts it, a run sends a new usage
     * request.
     */
    Runnable dataCheck = new Runnable() {

        @Override
        public void run() {
            if (!isHandlerRunning) {
                return;
            }
            checkDataLimit();
        }
    };

    /**
     * Request id 65 is the one the reply handlers treat as traffic figures to compare against the
     * quota.
     */
    private void checkDataLimit() {
        pluginInterface.checkDataLimit(MainActivity.this, 65);
    }

    /**
     * Request id 1001 routes the reply to the SIM-lock cases, which either show a dialog or queue
     * the next check in 5 s.
     */
    private void checkSimCardLock() {
        Log.d("Sim request", "Sent");
        pluginInterface.SIMCardLock(MainActivity.this, null,
                1001);
    }

    /**
     * Opens the slide menu when it is closed, except on a landscape tablet where onCreate already
     * keeps it open.
     */
    public void controlSlideMenu() {
        if (!(CheckForTablet.isTabletLandscape(MainActivity.this))) {
            if (!SlideMenu.menuShown) {
                slidemenu.show();
            }
        }
    }

    /**
     * At most one progress dialog exists at a time, and none is opened while the session-expiry
     * dialog is showing. Back can cancel it, but a touch outside cannot.
     */
    public void startLoadingScreen() {
        if (loading == null) {

            if (alertDialog1 != null && alertDialog1.isShowing()) {
                return;
            }
            loading = new ProgressDialog(this);
            loading.setTitle(getString(R.string.please_wait));
            loading.setMessage(getString(R.string.processing_request));
            loading.setCancelable(true);
            loading.setCanceledOnTouchOutside(false);
            loading.show();
        }
    }

    /**
     * Nulling the field lets the next startLoadingScreen build a new dialog.
     */
    public void cancelLoadingScreen() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed on to the current screen, which is the one that asked for
        // them.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        // go back through the fragment history first, otherwise offer to log out or close the slide menu

        if (prevFragmentsId.size() > 0) {
            this.replaceWithPreviousFragment();
        } else if ((SlideMenu.menuShown
                && (CheckForTablet.isTabletLandscape(this)))
                || (!SlideMenu.menuShown)) {
            // Reached when the history is empty and the menu is closed, or open on a landscape
            // tablet where it stays pinned; on a phone with the menu open, back closes the menu
            // instead.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.logout));
            builder.setMessage(getString(R.string.logout_message));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            logout(MainActivity.this);

                        }
                    });
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            slidemenu.hide();
        }
    }

    /**
     * Shows the screen for a position from 0 to 34; the position also indexes the titles array, so
     * it must be a valid index there. Leaving a screen pushes its position onto the history unless
     * a back step is running or the target is a top-level screen opened from the slide menu.
     */
    public void setFragment(final int currentPosition) {
        Log.i(TAG,"重新设置了。。");
        screenTitles = getResources().getStringArray(R.array.titles);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Reselecting the current position skips the transaction and only clears the history and
        // resets the arrow and menu icons (see the else branch).
        if (this.currentPosition != currentPosition) {
            title.setText(screenTitles[currentPosition]);

            // Positions 0 to 4 count as top-level only when opened from the slide menu; opened
            // from the dashboard they get a back arrow and push history like any sub-screen.
            if (isMenuFragment(currentPosition)
                    && Globals.isFromSlideMenu) {

                // just removed stack since previous fragments are not
                // available from menu
                prevFragmentsId.clear();
                if (!(CheckForTablet.isTabletLandscape(this))) {

                    if (currentPosition == 0)
                        menu.setVisibility(View.GONE);
                    else {
                        menu.setVisibility(View.VISIBLE);
                    }

                }

                back.setVisibility(View.GONE);
                fote_rl.setVisibility(View.VISIBLE);

                red_img_tv.setVisibility(View.GONE);

            } else {
                // Example: from the dashboard (0) opening LAN settings (23) pushes 0, so back
                // later returns to 0.
                if (!isBack) {
                    prevFragmentsId.add(this.currentPosition);
                }

                menu.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                fote_rl.setVisibility(View.GONE);
                red_img_tv.setVisibility(View.GONE);

            }
            this.currentPosition = currentPosition;
            // The old fragment is removed and replaced in one transaction. onBackPressed never
            // calls super, so the fragment back stack added here is not what the back key walks;
            // prevFragmentsId is.
            fragmentTransaction.remove(fragment);
            switch (currentPosition) {
                case 0:
                    fragment = new DashboardFragment();
                    break;
                case 1:
                    fragment = new InternetFragment();
                    break;
                case 2:
                    fragment = new WiFiScreenFragment();
                    break;
                case 3:
                    fragment = new SMSFragment();
                    break;
                case 4:
                    fragment = new SystemScreenFragment();
                    break;

                case 5:
                    fragment = new APNFragmentModify();
                    break;
                case 6:
                    fragment = new PowerSavingFragment();

                    break;
                case 7:
                    fragment = new ComposeNewMessageFragment();

                    break;
                case 8:
                    fragment = new ConnectionSettingsFragment();

                    break;
                case 9:
                    fragment = new DraftsFragment();

                    break;
                case 10:
                    fragment = new InboxFragment();

                    break;
                case 11:
                    fragment = new NetworkStatisticsFragment();

                    break;
                case 12:
                    fragment = new SetupFragment();

                    break;
                case 13:
                    fragment = new ShowMessageFragment();

                    break;
                case 14:
                    fragment = new SimCardLockFragment();

                    break;
                case 15:
                    fragment = new SIMUnBlockFragment();
                    break;
                case 16:
                    fragment = new SystemInformationFragment();
                    break;
                case 17:
                    fragment = new UnLockSimCard_ChangePINFragment();
                    break;
                case 18:
                    fragment = new Wifi_GenerateWEPKeysFragment();
                    break;
                case 19:
                    fragment = new WifiClientsFragment();
                    break;

                case 20:
                    fragment = new WifiSecuritySettingsModifyFragment();
                    break;
                case 21:
                    fragment = new WifiMacFilterFragment();
                    break;
                case 22:
                    fragment = new UnLockSimCardFragment();
                    break;

                case 23:
                    fragment = new LanSettingsFragment();
                    break;

                case 24:
                    fragment = new AdminSettingsFragment();
                    break;
                case 25:
                    fragment = new HiddenFragment();
                    break;

                case 26:
                    fragment = new WiFiTypeFragment();
                    break;
                case 27:
                    fragment = new WiFi5GScreenFragment();
                    break;
                case 28:
                    fragment = new Wifi5GClientsFragment();
                    break;
                case 29:
                    fragment = new WifiSecuritySettings5GModifyFragment();
                    break;
                case 30:
                    fragment = new WiFi5GMacFilterModifyFragment();
                    break;
                case 31:
                    fragment = new SmbFragment();
                    break;

                case 32:
                    fragment = new FwUpgradeShowIOutVersionFragment();
                    break;

                case 33:
                    fragment = new FirmwareUpgradeFragment();
                    break;
                case 34:
                    fragment = new WifiLanClientsFragment();
                    break;
                default:
                    break;
            }
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();

            // Runs right after the commit so the new screen can set up the shared action bar view.
            fragment.onCreateActionbar(actionbarView);
        } else {
            // Same position again: history is dropped, so back from here offers logout rather than
            // returning.
            prevFragmentsId.clear();
            if (!(CheckForTablet.isTabletLandscape(this))) {
                if (currentPosition == 0) {
                    menu.setVisibility(View.GONE);
                } else {
                    menu.setVisibility(View.VISIBLE);
                }

            }
            back.setVisibility(View.GONE);

        }
    }

    /**
     * Pops the newest history entry and shows it with isBack set, so the screen being left is not
     * pushed again. Example: history [0, 23] while on 24 becomes [0] and shows 23; a further back
     * shows 0 and leaves the history empty.
     */
    public void replaceWithPreviousFragment() {

        isBack = true;
        if (prevFragmentsId.size() > 0) {
            int id = prevFragmentsId.get(prevFragmentsId.size() - 1);
            prevFragmentsId.remove(prevFragmentsId.size() - 1);
            setFragment(id);
        }
        isBack = false;
    }

    /**
     * Maps dashboard tiles to positions; the admin tile opens the slide menu instead of a screen.
     */
    public void HomeScreenNavigation(View view) {
        switch (view.getId()) {
            case R.id.ADMIN_SETTINGS:
                slidemenu.show();
                break;
            case R.id.BATTERY_STATS:
                setFragment(6);
                break;
            case R.id.CARRIER:
                setFragment(8);
                break;
            case R.id.CLIENTS_STATS:
                Globals.IS_DASHBOARD = true;

                // The clients tile picks position 28 or 19 depending on whether
                // Globals.wifiSupport equals wifiSupport_x, and marks the dashboard as the origin.
                if (Globals.wifiSupport == Globals.wifiSupport_x) {
                    Log.i(TAG,"-测试-1-：");
                    setFragment(28);
                } else{
                    Log.i(TAG,"-测试-2-：");
                    setFragment(19);
                }
                break;
            case R.id.INTERNET_STATS:
                // Clearing the flag makes setFragment treat this top-level position as a
                // sub-screen, giving it a back arrow and a history entry.
                Globals.isFromSlideMenu = false;
                setFragment(1);
                break;
            case R.id.LAN_SETTINGS:
                setFragment(23);
                break;
            case R.id.LOGOUT:
                setFragment(24);
                break;
            case R.id.MESSAGES_STATS:
                Globals.isFromSlideMenu = false;
                setFragment(3);
                break;
            case R.id.NETWORK_STATS:
                setFragment(11);
                break;
        }
    }

    /**
     * Slide-menu selections are remapped before showing: entry 3 becomes position 32 with the
     * firmware-check counter set to 5, and entry 2 becomes 27 when wifiSupport equals
     * wifiSupport_x. Position 32 is not top-level, so it gets a back arrow and pushes history even
     * from the menu.
     */
    @Override
    public void setFragmentForMenu(int id) {
        Globals.isFromSlideMenu = true;
        if (id == 3) {
            id = 32;
            Globals.checkFotaCount = 5;
        }
        if (id == 0) {
            menu.setVisibility(View.GONE);
        }

        if (id == 2) {
            if (Globals.wifiSupport == Globals.wifiSupport_x) {
                id = 27;
            } else {
                id = 2;
            }
        }

        setFragment(id);
        Globals.IS_DASHBOARD = false;
    }

    /**
     * The menu, back and right action bar views all register this listener, and every click is
     * handled by the current screen.
     */
    @Override
    public void onClick(View v) {

        fragment.onActionbarItemSelected(v);

    }

    /**
     * Saves exactly the keys onCreate reads back, including the current fragment through the
     * fragment manager under "mContent".
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("prevFragmentsId", prevFragmentsId);
        outState.putString("prevFragmentTitle", title.getText().toString());
        outState.putInt("currentPosition", currentPosition);
        outState.putInt("backVisible", back.getVisibility());
        outState.putInt("menuVisible", menu.getVisibility());
        outState.putBoolean("isFromSlideMenu", Globals.isFromSlideMenu);
        getSupportFragmentManager().putFragment(outState, "mContent", fragment);
    }

    private LinearLayout home_layout;
    public RelativeLayout fote_rl;
    /**
     * Reposts the hidden-screen runnable every 100 ms; onDestroy removes its callbacks from this
     * handler.
     */
    Handler handler = new Handler();


    /**
     * Handles replies that arrive as JSON text; each case parses its own fields and catches its
     * own parse errors, so a bad reply only skips that case.
     */
    @Override
    public void responseHandler(String response, int id) {

        switch (id) {

            // traffic counters of the router
            case 65:
                // Stores the transmitted plus received counts as a static byte total for reply 66;
                // if parsing fails the previous total is kept.
                try {
                    JSONObject object = new JSONObject(response);
                    String tx = object.getString("tx");
                    String rx = object.getString("rx");
                    total = Double.parseDouble(tx) + Double.parseDouble(rx);
                } catch (Exception e) {

                }
                break;
            // quota limit, warn once 80% of it is used
            case 66:
                // Example: total 943 718 400 bytes is 900 MB and quota_limit 1000 gives per80 800,
                // so 900 >= 800 stops the 75 s poll and shows the dialog; with total 600 MB the
                // poll is queued again.
                try {
                	quota_limit = Integer.valueOf(new JSONObject(response).getJSONObject("NWSTAT")
                			.getString("quota_limit"));
                    boolean is80Per = false;
                    if (quota_limit != 0 && total != 0) {

                        float total1 = convertToMB(total);

                        if (total1 != 0) {
                            double per80 = ((double) 80.0f / 100)
                                    * (double) quota_limit;

                            is80Per = (total1 >= per80) ? true : false;
                            if (is80Per) {
                                datahandler5S.removeCallbacks(dataCheck);
                                dataLimitExceededDialog();
                            }


                        }

                    }
                    // A zero quota or zero total also lands here, so polling continues until both
                    // are known.
                    if (!is80Per)
                        restartDataLimit5Secs();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // auto logout time
            case 68:
                // Reads the router's login timeout in seconds and arms the expiry runnable with
                // it.
                try {
                    JSONObject object = new JSONObject(response);
                    object = object.getJSONObject("DEVICE");
                    TIME_OUT = Integer.valueOf(object.getString("login_timeout"));
                    // Any value under 600 is replaced by 300: 450 becomes 300, while 900 stays
                    // 900.
                    if (TIME_OUT < 600) {
                        TIME_OUT = 300;
                    }
                    Log.i("TIME_OUT", ""+TIME_OUT);
                    mHandler.postDelayed(mRunnable, TIME_OUT * 1000);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        case 1:
        	try {

                JSONObject jObject = new JSONObject(response);

                // Stores the router's language code for other screens; nothing else in this case
                // acts on it.
                int language = jObject.getInt("lang");
                Globals.ROUTER_LANGUAGE = language;
                Log.d("Language"," =  "+Globals.ROUTER_LANGUAGE);
            }

            catch (Exception e) {
                e.printStackTrace();
            }

            break;

        case 52:
            // A reply to request 52 queues another delayed Wi-Fi refresh.
            startHandlerForSession();

            break;

        case 1001:
            // Missing fields stay as empty strings, which never match the final pairs below, so
            // polling continues.
            try {
                JSONObject jObject = new JSONObject(response);
                String pinvalue = "";
                String pukvalue = "";
                String result="";
                if (jObject.has("result")) {
                    result = jObject.getString("result");
                }
                if (jObject.has("status")) {
                    pinvalue = jObject.getString("status");

                }if (jObject.has("sim_stus")) {
                    pukvalue = jObject.getString("sim_stus");

                }
                // keep polling unless the SIM is in a final state
                if (!((pinvalue.equals("2") && pukvalue.equals("2"))
                        || (pinvalue.equals("3") && pukvalue.equals("3")))) {
                    // Example: status "1" with sim_stus "2" is not a final pair, so the next check
                    // is queued in 5 s; both "3" stops polling.
                    simCardLockHandler.postDelayed(simCardCheck, 5 * 1000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

                break;

            default:
                break;

        }
    }

    /**
     * Reposts the expiry with the last known timeout; before any id 68 reply TIME_OUT is 0 and the
     * runnable is posted with no delay.
     */
    public void restartHandlerForNetworkUnavailability() {
        mHandler.postDelayed(mRunnable, TIME_OUT * 1000);
    }

    /**
     * Every 100 ms checks Globals.isShowHiddenPage; when set, it closes the slide menu, shows
     * position 25 and clears the flag so the screen opens only once per request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (Globals.isShowHiddenPage) {
                slidemenu.hide();
                setFragment(25);
                Globals.isShowHiddenPage = false;
            }
            handler.postDelayed(runnable, 100);
        }
    };

    /**
     * Exactly one of the two flags is true per call, choosing the PIN screen (22) or the PUK
     * screen (15). If this dialog is already showing, it returns without queuing another check; on
     * either unlock screen it shows nothing and only queues the next check in 5 s.
     */
    private void showSimCardLockDialog(boolean pinvalue, boolean pukvalue) {

        if (simCardLock != null && simCardLock.isShowing()) {
            return;
        }

        if (currentPosition == 22 || currentPosition == 15) {
            simCardLockHandler.postDelayed(simCardCheck, 5 * 1000);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Alert));
        builder.setMessage(getResources()
                .getString(R.string.sim_lock_message));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Confirming keeps polling so the lock state is rechecked after unlocking,
                        // and opens the matching unlock screen unless it is already current.
                        if (pinvalue) {
                            simCardLockHandler.postDelayed(
                                    simCardCheck, 5 * 1000);
                            if (currentPosition != 22) {
                                setFragment(22);
                            }

                            dialog.dismiss();
                        } else if (pukvalue) {

                            simCardLockHandler.postDelayed(
                                    simCardCheck, 5 * 1000);
                            if (currentPosition != 15) {
                                setFragment(15);

                            }

                            dialog.dismiss();

                        }
                    }

                });
        simCardLock = (AlertDialog) builder.create();
        simCardLock.show();

    }

    /**
     * Shown once per breach; while it is open, further calls return. Confirming restarts the usage
     * checks 75 s later on datahandler.
     */
    public void dataLimitExceededDialog() {

        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Alert));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.data_limit_has_reached));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        datahandler.postDelayed(dataCheck, DATA_CHECK_LIMIT);
                        dialog.dismiss();

                    }
                });

        alertDialog = (AlertDialog) builder.create();
        alertDialog.show();
    }
    /**
     * Shows the device and app version values kept in Globals, one dialog at a time.
     */
    private void versionDialog() {

        if (versionDialog != null && versionDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Alert));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.device_version)+": "+ Globals.pure2_Whether_pure5_value +".\n"+getString(R.string.app_version)+": " +
                "" + Globals.Version_sbu_value +".\n"+
                getString(R.string.version_alter));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        versionDialog = (AlertDialog) builder.create();
        versionDialog.show();
    }

    /**
     * Cancels the pending post-dialog check and asks for usage at once; a check queued on
     * datahandler5S is not removed here.
     */
    public void restartDataLimit() {
        datahandler.removeCallbacks(dataCheck);
        checkDataLimit();

    }

    /**
     * Queues one usage request after 75 s; the reply decides whether to queue again.
     */
    public void restartDataLimit5Secs() {

        datahandler5S.postDelayed(dataCheck, DATA_CHECK_LIMIT);

    }

    /**
     * Only clears the flag; queued callbacks stay on their handlers and return at once when they
     * run.
     */
    public void removeAllHandlers() {
        isHandlerRunning = false;

    }

    /**
     * Restores the flag so the next MainActivity starts its polls, stops this one's polls (also
     * those a late reply re-posts), removes every queued callback and closes open dialogs before
     * the window goes away. Any exception is caught so super.finish
     * always runs.
     */
    @Override
    public void finish() {
        Globals.isToCheckDatalimit = true;
        removeAllHandlers();
        try {
            datahandler.removeCallbacks(dataCheck);
            datahandler5S.removeCallbacks(dataCheck);
            simCardLockHandler.removeCallbacks(simCardCheck);
            stopHandler();
            stopHandlerForSession();

            // The async task's dialogs are static fields, so they are dismissed here before this
            // window closes.
            if (CustomAsyncTask.alertDialog != null
                    && CustomAsyncTask.alertDialog
                    .isShowing()) {
                CustomAsyncTask.alertDialog.dismiss();

            }
            if (CustomAsyncTask.mDialog != null
                    && CustomAsyncTask.mDialog.isShowing()) {

                CustomAsyncTask.mDialog.dismiss();

            }
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }



            if (alertDialog1 != null && alertDialog1.isShowing()) {
                alertDialog1.dismiss();
            }
            if (simCardLock != null && simCardLock.isShowing()) {
                simCardLock.dismiss();
            }
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Handles replies that arrive already parsed into model objects or JSONObjects, keyed by the
     * same request ids as responseHandler.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void objectHandler(Object response, int id) {
        switch (id) {
            // network statistics, warn once 80% of the data limit is used
            case 65:

                // Uploaded plus downloaded bytes are compared in megabytes against 80% of the
                // quota. Example: 300 MB plus 600 MB with quota 1000 gives 900 >= 800, so the
                // dialog shows; a quota of 0 skips the check and polling continues.
                double per80 = 0.0;
                if (response != null) {
                    NetworkStatistics statistics = (NetworkStatistics) response;

                    String disUploadedData = statistics.getUploadedData();
                    String disDownloadData = statistics.getDownloadedData();
                    double total =  Double.parseDouble(disUploadedData)
                            + Double.parseDouble(disDownloadData);
                    Integer quota_limit = Integer.parseInt(statistics.getMaxDataLimit());
					boolean is80Per = false;
					if (quota_limit != 0 && total != 0) {
						float total1 = convertToMB(total);

						if (total1 != 0) {
							per80 = ((double) 80.0f / 100)
									* (double) quota_limit;

							is80Per = (total1 >= per80) ? true : false;
							if (is80Per) {
								datahandler5S.removeCallbacks(dataCheck);
								dataLimitExceededDialog();
							}

						}

					}
					if (!is80Per)
						restartDataLimit5Secs();

				}
                break;

            // language read from the router
            case 1040:

                // Converts the router's language string "0" to "6" into the same number and asks
                // the router to apply it under request 1039; any other string leaves actualValue
                // at -1 and nothing is sent.
                if(response != null && response instanceof JSONObject) {
                    JSONObject jObject = (JSONObject) response;

                    language = jObject.optJSONObject("DEVICE").optString("language");
                    int actualValue = -1;
                    switch (language) {
                        case "0":
                            actualValue = 0;
                            break;
                        case "1":
                            actualValue = 1;
                            break;
                        case "2":
                            actualValue = 2;
                            break;
                        case "3":
                            actualValue = 3;
                            break;
                        case "4":
                            actualValue = 4;
                            break;
                        case "5":
                            actualValue = 5;
                            break;
                        case "6":
                            actualValue = 6;
                            break;
                    }
                    switch (actualValue) {
                        case 0:
                            pluginInterface.setLanguages(MainActivity.this, 0, 1039);
                            break;
                        case 1:
                            pluginInterface.setLanguages(MainActivity.this, 1, 1039);
                            break;
                        case 2:
                            pluginInterface.setLanguages(MainActivity.this, 2, 1039);
                            break;
                        case 3:
                            pluginInterface.setLanguages(MainActivity.this, 3, 1039);
                            break;
                        case 4:
                            pluginInterface.setLanguages(MainActivity.this, 4, 1039);
                            break;
                        case 5:
                            pluginInterface.setLanguages(MainActivity.this, 5, 1039);
                            break;
                        case 6:
                            pluginInterface.setLanguages(MainActivity.this, 6, 1039);
                            break;
                    }

                }

            break;

            // auto logout time
            case 68:

                // Same rule as the string reply: timeouts under 600 s become 300 s before the
                // expiry runnable is posted.
                if (response != null) {
                    TIME_OUT = (Integer) response;
                    if (TIME_OUT < 600) {
                        TIME_OUT = 300;
                    }
                    mHandler.postDelayed(mRunnable, TIME_OUT * 1000);

                    Log.i(TAG, "Auto Log-Out Time = " + TIME_OUT);
                    Log.i(TAG, "Language =  " + Globals.ROUTER_LANGUAGE);
                    Log.i(TAG, "LTE ON =  " + Globals.isLTEOn);

                }
                break;

            // SIM card lock state
            case 1001:

                // The SIM model names the screen to show: 22 for a PIN prompt, 15 for a PUK
                // prompt, -1 or anything else only queues the next check in 5 s.
                if (response != null) {
                    try {
                        SIMCardLock simLock = (SIMCardLock) response;
                        if (simLock.getSimFragmentId() == -1) {
                            simCardLockHandler.postDelayed(
                                    simCardCheck, 5 * 1000);
                            break;
                        }

                        switch (simLock.getSimFragmentId()) {

                            case 22:
                                showSimCardLockDialog(true, false);
                                break;
                            case 15:
                                showSimCardLockDialog(false, true);
                                break;
                            default:
                                simCardLockHandler.postDelayed(
                                        simCardCheck, 5 * 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1022:
                // A reply to request 1022 queues another delayed Wi-Fi refresh.
                startHandlerForSession();
                break;
            // result of changing the router language
            case 1039:
                // On success the count picks the app locale (0 English, 1 traditional Chinese, 2
                // simplified Chinese, 3 French, 4 German, 5 Italian, 6 Spanish) and the session is
                // then logged out; an unknown count still logs out with the locale unchanged.
                if (response != null && response instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) response;
                    String status = jsonObject.optString("status");
                    if ("success".equals(status)) {
                        int count = jsonObject.optInt("count");
                        switch (count) {
                            case 0:
                                LanguageUtils.setLanguage(MainActivity.this, Locale.ENGLISH);
                                break;
                            case 1:
                                LanguageUtils.setLanguage(MainActivity.this, Locale.TRADITIONAL_CHINESE);
                                break;
                            case 2:
                                LanguageUtils.setLanguage(MainActivity.this, Locale.SIMPLIFIED_CHINESE);
                                break;
                            case 3:

                                LanguageUtils.setLanguage(MainActivity.this, Locale.FRANCE);
                                break;
                            case 4:

                                LanguageUtils.setLanguage(MainActivity.this, Locale.GERMANY);
                                break;
                            case 5:

                                LanguageUtils.setLanguage(MainActivity.this, Locale.ITALY);
                                break;
                            case 6:
                                LanguageUtils.setLanguage(MainActivity.this, new Locale("es", "ES"));
                                break;
                            default:
                                break;
                        }
                        logout(MainActivity.this);
                    }
                }
                break;

            default:
                break;

        }

    }

    /**
     * Divides bytes by 1 048 576 and clamps negatives to 0; the multiply and divide by 100 leave
     * the value unchanged. Example: 5 242 880 bytes gives 5.0.
     */
    private float convertToMB(double in) {
        in = (in / (1024 * 1024));
        float ret = (float) (in * 100 / 100);
        ret = (ret > 0) ? ret : 0;
        return ret;
    }

    /**
     * Posts a JSON body with the session id to login.cgi. Only a successful reply opens the login
     * screen and finishes this activity; on failure it only logs and the user stays here.
     */
    public void logout(final Context context){
        Log.i(TAG, "logout");
        // The session id is placed unquoted as the JSON value, so it must already be a valid JSON
        // value for the JSONObject parse to succeed.
        String json  = "{\"logout\":" + Globals.qSessionId + "}";
        try {
            JSONObject jsonParam = new JSONObject(json);

            Client.postRequest(
                    context,
                    "login.cgi",
                    new StringEntity(jsonParam.toString(), "UTF-8"),
                    null,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            Intent intent = new Intent(MainActivity.this, LoginScreen.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                            Log.d(TAG, "Logout--onFailure-" + statusCode + "---" +e.getMessage());
                        }

                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the same logout request as logout but does nothing on success, leaving this activity
     * open.
     */
    public void logoutApp(final Context context){
        Log.i(TAG, "logout");
        String json  = "{\"logout\":" + Globals.qSessionId + "}";
        try {
            JSONObject jsonParam = new JSONObject(json);

            Client.postRequest(
                    context,
                    "login.cgi",
                    new StringEntity(jsonParam.toString(), "UTF-8"),
                    null,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                            Log.d(TAG, "Logout--onFailure-" + statusCode + "---" +e.getMessage());
                        }

                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * No extra work on resume; the expiry timer stopped in onStop is not restarted here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops the hidden-screen poll, which would otherwise keep posting itself after the activity
     * is gone, and turns this instance's other polls into no-ops, so that the next MainActivity
     * (also one recreated after rotation) starts its own.
     */
    @Override
    protected void onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        removeAllHandlers();
        Globals.isToCheckDatalimit = true;
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * Compares the time since onStop with the background limit and, when exceeded, shows a
     * non-cancelable dialog whose only button logs out.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isScreenLock) {
            unLockDate = new Date(System.currentTimeMillis());
            // session is treated as expired after three minutes in the background
            if ((unLockDate.getTime() - lockDate.getTime()) / 1000 > 180) {
                // Example: onStop at 0 ms and onRestart at 185 000 ms gives 185 > 180, so the
                // dialog shows; 180 999 ms truncates to 180 and does not.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.Alert));
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.login_session_expired));
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                logout(MainActivity.this);
                                isScreenLock = false;
                            }
                        });
                alertDialog1 = builder.create();
                alertDialog1.show();
            }
        }
    }

    /**
     * Both branches do the same thing: every stop records the time for onRestart, whether or not
     * the screen is on. The pending expiry is cancelled as well.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!pm.isScreenOn()) {
            isScreenLock = true;
            lockDate = new Date(System.currentTimeMillis());
        } else {
            isScreenLock = true;
            lockDate = new Date(System.currentTimeMillis());
        }
        stopCheckTimeOut();
    }

    /**
     * Tells the user the configuration changed; the dialog cannot be cancelled, and its button
     * logs out and clears Globals.BASE_URL_GET_WIFI.
     */
    public void toLoginScreen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.configuration_changed_part1) + "\n"
                + getString(R.string.configuration_changed_part2));
        builder.setPositiveButton(getString(R.string.OK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout(MainActivity.this);
                        Globals.BASE_URL_GET_WIFI = "";
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Request id 1040 routes the reply to the case that maps the router language and applies it.
     */
    private void getLanguage() {
        pluginInterface.getLanguages(this, 1040);
    }

    /**
     * Positions 0 to 4 are the slide-menu screens; setFragment clears the history for them when
     * they come from the menu.
     */
    private boolean isMenuFragment(int id) {
        if (id == 1 || id == 0 || id == 2 || id == 3 || id == 4) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Adds nothing; every key goes to the default handling, and back still reaches onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On KitKat and later, hides the navigation bar when Globals.IS_NAVGATION_BAR is set and
     * Globals.ScreenDPI equals 640.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    Runnable mHideRunnable = new Runnable() {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Globals.IS_NAVGATION_BAR&&Globals.ScreenDPI==640) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        }
    };


}
