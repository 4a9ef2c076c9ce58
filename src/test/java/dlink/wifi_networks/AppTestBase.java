/*
 * Sets up each Robolectric test so the phone looks connected over Wi-Fi to a RouterStandIn on
 * HOST. The gateway, network name and process name are set, and the app's static Globals are reset
 * to the values a new process starts with. After each test the router is stopped and any dialog
 * still showing is dismissed. Helper methods then drive the app the way a user would. follow
 * launches whichever activity the app started, waitFor and settle run the main looper while the
 * router answers on its own threads, and login chains the splash, login and dashboard screens.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.activities.SplashScreen;
import dlink.wifi_networks.app.fragments.DashboardFragment;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.utils.Globals;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import router.RouterStandIn;

/** The phone (Wi-Fi connected, gateway 127.0.0.1), the router stand-in, and the way a user starts the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /** This machine's address the phone sees as its Wi-Fi gateway (any 127.x address; 127.0.0.1 unless set). */
    protected static final String HOST = System.getProperty("router.host", "127.0.0.1");
    /**
     * A new one is created for each test, so router data changed by one test never reaches the
     * next.
     */
    protected RouterStandIn router;
    protected Application app;

    @Before
    public void phoneAndRouter() throws Exception {
        // Port 80, because the phone is given only an address as its gateway, with no port.
        router = new RouterStandIn(HOST, 80);
        router.start();
        app = RuntimeEnvironment.getApplication();
        // Marks Wi-Fi as connected before the gateway and network name are set on the WifiManager.
        wifi(true);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] a = java.net.InetAddress.getByName(HOST).getAddress();
        dhcp.gateway = (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connected network's name is the one the router reports for AP1.
        shadowOf(info).setSSID(router.get("AP1", "ssid"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The default process name. A subclass can call processName again before starting the app,
        // as CommonUiTest does with dlink.common.
        processName("dlink.wifi_networks");
        freshProcess();
    }

    /** The app keeps state in Globals' static fields, which outlive a test here: set them as a new process has them. */
    private static void freshProcess() {
        Globals.isToCheckDatalimit = true;
        Globals.isSimcardExists = false;
        Globals.isLTEOn = false;
        Globals.IS_DRAFT = false;
        Globals.IS_REPLY = false;
        Globals.checkFotaCount = 0;
        Globals.ISEXIST_FOTE_NEW_VERSION = false;
        Globals.ISHas_FOTE_NEW_VERSION = false;
        Globals.FOTE_NEW_VERSION = "";
        Globals.FOTE_CURRENT_VERSION = "";
    }

    @After
    public void stopRouter() {
        // Stopping the router frees the port for the next test's router.
        router.stop();
    }

    /** The app keeps some dialogs in static fields and opens no second one while one shows. */
    @After
    public void closeDialogs() {
        // Dismisses every dialog Robolectric recorded as shown, including any kept in a static
        // field by an earlier screen.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    protected void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Sets both the per-type and the active network info, so the app sees the same state
        // whichever it asks for.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    protected void processName(String name) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.processName = name;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Runs the main looper (and its clock) while the router answers on other threads. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // The deadline is in real time. The looper clock below moves separately.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock by 50 ms and runs the tasks due in that time, so the
            // app's delays and timers fire. The condition is checked only after that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // A short real pause gives the router's threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Same loop as waitFor but without a condition. It lets the app keep running for a fixed real
     * time, so a test can then check that nothing more happened.
     */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The controller of the activity that {@link #follow} launched last. */
    protected ActivityController<?> lastController;

    /** Launches the activity that the app last started, as Android would. */
    protected <T extends Activity> T follow(Class<T> expected) {
        // A one-element array, so the lambda can store the intent it found for use after the wait.
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started",
                () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                        && next[0].getComponent() != null
                        && next[0].getComponent().getClassName().equals(expected.getName()));
        // setup() takes the activity through create, start and resume and makes it visible, with
        // the intent the app actually sent.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next[0]).setup();
        lastController = controller;
        return controller.get();
    }

    /** SplashScreen, then LoginScreen with the user and password typed and the login button pressed. */
    protected LoginScreen loginScreen(String password) {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // SplashScreen is expected to start LoginScreen on its own.
        LoginScreen login = follow(LoginScreen.class);
        type(login, R.id.login_username, "admin");
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
        return login;
    }

    /** The way a user starts the app and logs in: the dashboard, once it shows the router's values. */
    protected MainActivity login() {
        // The router's own password, so the login succeeds.
        loginScreen(router.password);
        MainActivity main = follow(MainActivity.class);
        waitFor("the dashboard", () -> current(main) instanceof DashboardFragment);
        return main;
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void type(Activity activity, int id, String text) {
        EditText field = view(activity, id);
        field.setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = view(activity, id);
        // performClick returns true only if a click listener ran, so a view with no listener fails
        // the test. Idling afterwards runs any work the click posted.
        assertEquals(true, v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes what the activity shows to target/screens/NAME.png. */
    protected static void snapshot(Activity activity, String name) {
        try {
            View root = activity.getWindow().getDecorView();
            // createBitmap rejects a width or height of 0, which a view that was never laid out
            // has, so each side is at least 1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static Fragment current(MainActivity main) {
        // Idling first commits pending fragment transactions, so the fragment returned is the one
        // on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
