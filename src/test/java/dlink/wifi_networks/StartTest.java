/*
 * Runs the start-up path under Robolectric, from the splash through the login screen to the
 * dashboard, and checks how wrong passwords, a missing Wi-Fi connection and a remembered user name
 * are handled. Snapshots of each screen are written along the way.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.TextView;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.activities.SplashScreen;
import dlink.wifi_networks.app.main.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start: SplashScreen, login against the router stand-in, the dashboard. Writes target/screens/*.png. */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensLoginAndLoginOpensDashboard() {
        // setup() takes the splash through creation, start and resume, which starts its connection
        // check.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        snapshot(splash, "01-splash");
        LoginScreen login = follow(LoginScreen.class);
        snapshot(login, "02-login");
        type(login, R.id.login_username, "admin");
        type(login, R.id.login_password, router.password);
        click(login, R.id.login_button);
        MainActivity main = follow(MainActivity.class);
        waitFor("the dashboard", () -> current(main) != null && main.findViewById(R.id.connected_clients_num) != null);
        settle(3000);
        snapshot(main, "03-dashboard");
        // The router records the session only after a successful login.
        assertTrue(router.isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsDialogAndClearsPassword() {
        LoginScreen login = loginScreen("wrong");
        // The dialog text is compared with the localised wrong-credentials string.
        waitFor("the wrong-credentials dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .equals(login.getString(R.string.wrong_username_or_password)));
        // The password field is emptied after the failed attempt, and the router has no session.
        assertEquals("", ((TextView) view(login, R.id.login_password)).getText().toString());
        assertTrue(!router.isLoggedIn());
    }

    @Test
    public void withoutWifiSplashShowsFailedViewAndSearchAgainRetries() {
        wifi(false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor("the connection-failed view", () -> splash.findViewById(R.id.search_again) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // With Wi-Fi off, the splash shows the failed view and a Wi-Fi-disabled dialog.
        assertEquals(splash.getString(R.string.wifidisabled), shadowOf(dialog).getMessage().toString());
        wifi(true);
        // The active network is set to a disconnected mobile link, so the first retry finds no
        // router and the failed view stays open.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.DISCONNECTED));
        click(splash, R.id.search_again);
        assertFalse("Wi-Fi without the router keeps the failed view open", splash.isFinishing());
        // Calling wifi(true) again before the second retry lets the splash go on to the login
        // screen.
        wifi(true);
        click(splash, R.id.search_again);
        follow(LoginScreen.class);
    }

    @Test
    public void rememberUserKeepsTheNameForTheNextStart() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        LoginScreen login = follow(LoginScreen.class);
        ((CheckBox) view(login, R.id.remember_user)).setChecked(true);
        type(login, R.id.login_username, "admin");
        type(login, R.id.login_password, router.password);
        click(login, R.id.login_button);
        follow(MainActivity.class);
        // A new login screen opens with the remembered name already filled in.
        LoginScreen again = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals("admin", ((TextView) view(again, R.id.login_username)).getText().toString());
    }
}
