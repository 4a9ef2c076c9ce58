/*
 * Tests MainActivity after a normal login: the dashboard, its tiles, the slide menu with its back
 * history, and the session, SIM and data-limit checks. Most tests change the router's state, under
 * its lock where the app is already running, and then wait for the app's own polling to show the
 * change. Dialogs are found by their message text with dialog() and confirmed with ok(). The
 * session tests then follow the app back to LoginScreen and check the router's logged-in state.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fota.FwUpgradeShowIOutVersionFragment;
import dlink.wifi_networks.app.fragments.AdminSettingsFragment;
import dlink.wifi_networks.app.fragments.ConnectionSettingsFragment;
import dlink.wifi_networks.app.fragments.DashboardFragment;
import dlink.wifi_networks.app.fragments.HiddenFragment;
import dlink.wifi_networks.app.fragments.InternetFragment;
import dlink.wifi_networks.app.fragments.LanSettingsFragment;
import dlink.wifi_networks.app.fragments.NetworkStatisticsFragment;
import dlink.wifi_networks.app.fragments.PowerSavingFragment;
import dlink.wifi_networks.app.fragments.SIMUnBlockFragment;
import dlink.wifi_networks.app.fragments.SMSFragment;
import dlink.wifi_networks.app.fragments.SystemScreenFragment;
import dlink.wifi_networks.app.fragments.UnLockSimCardFragment;
import dlink.wifi_networks.app.fragments.WiFiScreenFragment;
import dlink.wifi_networks.app.fragments.WifiClientsFragment;
import dlink.wifi_networks.app.main.MainActivity;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import router.RouterStandIn;

/** Dashboard, slide menu and session jobs, from the app's start. */
public class DashboardTest extends AppTestBase {

    @Test
    public void dashboardShowsTheRoutersValuesAndItsPollFollowsThem() {
        MainActivity main = login();
        // The download value is only known to be non-empty, so it is saved below and later
        // compared for change rather than for a value.
        waitFor("the router's values", () -> text(main, R.id.network_name).equals("Example Mobile")
                && text(main, R.id.remaining_battery).equals("85%") && text(main, R.id.connected_clients_num).equals("3")
                && !text(main, R.id.download).isEmpty());
        assertEquals(main.getString(R.string.internet) + " " + main.getString(R.string.connected),
                text(main, R.id.connection_text));
        assertEquals(View.VISIBLE, view(main, R.id.unread_msg).getVisibility());
        String download = text(main, R.id.download);
        // All changes are made under one lock, so a single poll sees them together.
        synchronized (router) {
            router.set("modem", "op_name", "Other Mobile");
            router.set("battery", "capacity", "40");
            router.clients.add(new RouterStandIn.Station("TV", "192.168.0.103", "AA:BB:CC:00:00:04", false));
            // With the only unread message now read, the unread marker should become INVISIBLE.
            router.inbox.get(0).read = true;
            // The test expects a second SIM slot to lead to the SIM-full alert.
            router.simSlots = 2;
        }
        waitFor("the poll", () -> text(main, R.id.network_name).equals("Other Mobile")
                && text(main, R.id.remaining_battery).equals("40%") && text(main, R.id.connected_clients_num).equals("4")
                && view(main, R.id.unread_msg).getVisibility() == View.INVISIBLE
                && !text(main, R.id.download).equals(download));
        waitFor("the SIM-full alert", () -> dialog(main, R.string.sim_card_msg_full) != null);
        snapshot(main, "dashboard-poll");
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = login();
        // tiles and screens are parallel arrays. Clicking tiles[i] must show screens[i].
        int[] tiles = {R.id.BATTERY_STATS, R.id.CARRIER, R.id.CLIENTS_STATS, R.id.INTERNET_STATS, R.id.LAN_SETTINGS,
                R.id.LOGOUT, R.id.MESSAGES_STATS, R.id.NETWORK_STATS};
        Class<?>[] screens = {PowerSavingFragment.class, ConnectionSettingsFragment.class, WifiClientsFragment.class,
                InternetFragment.class, LanSettingsFragment.class, AdminSettingsFragment.class, SMSFragment.class,
                NetworkStatisticsFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            Class<?> screen = screens[i];
            click(main, tiles[i]);
            waitFor(screen.getSimpleName(), () -> screen.isInstance(current(main)));
            // Back must return to the dashboard before the next tile is clicked, or the click
            // would miss.
            main.onBackPressed();
            waitFor("the dashboard", () -> current(main) instanceof DashboardFragment);
        }
        click(main, R.id.ADMIN_SETTINGS);
        // view() asserts the menu list now exists, which shows the ADMIN_SETTINGS tile opened the
        // slide menu.
        view(main, R.id.menu_listview);
    }

    @Test
    public void firmwareIconOpensTheUpgradeScreen() {
        MainActivity main = login();
        click(main, R.id.fote_rl);
        waitFor("the upgrade screen", () -> current(main) instanceof FwUpgradeShowIOutVersionFragment);
    }

    @Test
    public void slideMenuOpensFromTileAndMenuButtonAndBackArrowWalksTheHistory() {
        MainActivity main = login();
        click(main, R.id.ADMIN_SETTINGS);
        // Menu rows used here: 0 Home, 1 Internet, 2 Wi-Fi, 3 firmware, 4 System.
        menuRow(main, 1);
        waitFor("Internet", () -> current(main) instanceof InternetFragment);
        tapVisible(main, R.id.menu);
        menuRow(main, 4);
        waitFor("System", () -> current(main) instanceof SystemScreenFragment);
        tapVisible(main, R.id.menu);
        menuRow(main, 2);
        waitFor("Wi-Fi", () -> current(main) instanceof WiFiScreenFragment);
        tapVisible(main, R.id.menu);
        menuRow(main, 3);
        waitFor("firmware", () -> current(main) instanceof FwUpgradeShowIOutVersionFragment);
        // The back arrow goes to the previous screen, Wi-Fi, rather than to the dashboard.
        tapVisible(main, R.id.back);
        waitFor("back to Wi-Fi", () -> current(main) instanceof WiFiScreenFragment);
        tapVisible(main, R.id.menu);
        menuRow(main, 0);
        waitFor("Home", () -> current(main) instanceof DashboardFragment);

        click(main, R.id.INTERNET_STATS);
        waitFor("Internet", () -> current(main) instanceof InternetFragment);
        ListView rows = view(main, R.id.internetList);
        // getView builds the row's view for position 1, and clicking it opens the connection
        // settings.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        waitFor("connection settings", () -> current(main) instanceof ConnectionSettingsFragment);
        // Two back taps walk the history in reverse: connection settings, then Internet, then the
        // dashboard.
        tapVisible(main, R.id.back);
        waitFor("back to Internet", () -> current(main) instanceof InternetFragment);
        tapVisible(main, R.id.back);
        waitFor("back to the dashboard", () -> current(main) instanceof DashboardFragment);
    }

    @Test
    public void backWithNoHistoryLogsOutAtTheRouter() {
        MainActivity main = login();
        // With nothing in the history, back asks to log out, and confirming logs out at the
        // router.
        main.onBackPressed();
        ok(dialog(main, R.string.logout_message));
        follow(LoginScreen.class);
        assertFalse(router.isLoggedIn());
    }

    @Test
    public void sessionEndedByTheRouterLeadsToLoginScreen() {
        MainActivity main = login();
        // Ends the session at the router's side only. The app must notice it by itself.
        router.expireSessions();
        waitFor("the session-expired alert", () -> dialog(main, R.string.login_session_expired) != null);
        ok(dialog(main, R.string.login_session_expired));
        follow(LoginScreen.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterMoreThanThreeMinutesAwayLogsOut() throws Exception {
        MainActivity main = login();
        ActivityController<?> controller = lastController;
        // A quick pause and resume must not count as a long absence.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(main, R.string.login_session_expired));
        controller.pause().stop();
        // The private lockDate field holds the stop time. Moving it back 181000 ms (3 min 1 s)
        // makes the absence just over three minutes without waiting.
        java.lang.reflect.Field stopped = MainActivity.class.getDeclaredField("lockDate");
        stopped.setAccessible(true);
        stopped.set(main, new java.util.Date(((java.util.Date) stopped.get(main)).getTime() - 181000));
        controller.restart().start().resume();
        ok(dialog(main, R.string.login_session_expired));
        follow(LoginScreen.class);
        assertFalse(router.isLoggedIn());
    }

    @Test
    public void idleDashboardLogsOutAtTheRoutersLoginTimeout() {
        MainActivity main = login();
        waitFor("the time-out alert", () -> {
            // Each check moves the looper clock 10 s, so the app's time-out fires in little real
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return dialog(main, R.string.login_session_expired) != null;
        });
        // Still logged in until the alert is confirmed, so the log out below comes from the app.
        assertTrue(router.isLoggedIn());
        ok(dialog(main, R.string.login_session_expired));
        follow(LoginScreen.class);
        assertFalse(router.isLoggedIn());
    }

    @Test
    public void dataLimitWarningAtTheRoutersQuota() {
        // Set before login, so the first data check already sees the quota.
        router.set("NWSTAT", "quota_limit", "100");
        MainActivity main = login();
        waitFor("the data-limit warning", () -> dialog(main, R.string.data_limit_has_reached) != null);
    }

    @Test
    public void lockedSimLeadsToThePinScreenAndBlockedSimToThePukScreen() {
        // PIN enabled but not entered puts the SIM in the locked state.
        router.pinEnabled = true;
        router.pinVerified = false;
        MainActivity main = login();
        waitFor("the SIM-lock warning", () -> dialog(main, R.string.sim_lock_message) != null);
        ok(dialog(main, R.string.sim_lock_message));
        waitFor("the PIN screen", () -> current(main) instanceof UnLockSimCardFragment);
        // Leaves the PIN screen. With no PIN retries left, the next check must lead to the PUK
        // screen instead.
        main.onBackPressed();
        synchronized (router) {
            router.pinRetry = 0;
        }
        waitFor("the SIM-lock warning", () -> dialog(main, R.string.sim_lock_message) != null);
        ok(dialog(main, R.string.sim_lock_message));
        waitFor("the PUK screen", () -> current(main) instanceof SIMUnBlockFragment);
    }

    @Test
    public void afterRotationTheNewScreenKeepsCheckingTheSim() {
        login();
        // recreate() stands for a rotation. The SIM is locked only afterwards, so only the new
        // activity's checks can raise the warning.
        MainActivity main = (MainActivity) lastController.recreate().get();
        synchronized (router) {
            router.pinEnabled = true;
            router.pinVerified = false;
        }
        waitFor("the SIM-lock warning on the new screen", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == main
                        && main.getString(R.string.sim_lock_message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
    }

    @Test
    public void dashboardSendsThePhoneClockToTheRouter() throws Exception {
        // The router's date has whole seconds only, so the lower bound has one second of slack.
        long before = System.currentTimeMillis() - 1000;
        login();
        waitFor("the router's date", () -> router.get("system", "date") != null);
        // The date is read as GMT, so the comparison does not depend on the test machine's time
        // zone.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        long sent = gmt.parse(router.get("system", "date")).getTime();
        assertTrue(sent >= before && sent <= System.currentTimeMillis());
    }

    @Test
    public void eightQuickTapsOnTheMenuOpenTheHiddenPage() {
        MainActivity main = login();
        click(main, R.id.ADMIN_SETTINGS);
        // Eight taps without advancing the looper clock, which keeps them quick in the app's time.
        for (int i = 0; i < 8; i++) {
            click(main, R.id.hidden_page);
        }
        waitFor("the hidden page", () -> current(main) instanceof HiddenFragment);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void tapVisible(MainActivity main, int id) {
        // Fails if the view is hidden, since performClick would work on a view the user cannot
        // see.
        assertTrue(view(main, id).isShown());
        click(main, id);
    }

    private static void menuRow(MainActivity main, int position) {
        ListView rows = view(main, R.id.menu_listview);
        // Clicks the row's freshly built view and then idles, so any menu action posted by the
        // click runs.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(Activity activity, int message) {
        // Returns the first showing AlertDialog whose message matches the string, or null.
        // String.valueOf turns a null message into "null", so it never matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && activity.getString(message)
                    .equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void ok(AlertDialog dialog) {
        // Presses the positive button and runs what it posted, such as a log out or a screen
        // change.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
