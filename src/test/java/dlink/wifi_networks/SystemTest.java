/*
 * Runs the system-side screens from login under Robolectric, namely system information, network
 * statistics and data limit, power saving, language, LAN and DHCP, and the admin password. Each
 * test changes a value through the UI and checks what `router` then holds, or shows that a refused
 * input leaves the router unchanged. systemScreen(), statistics() and lanSettings() each log in,
 * open a screen and wait until its values have loaded. rowValue() and spinner() read laid-out list
 * children, while tapRow() builds rows from the adapter. alertMessage() leaves the dialog open, so
 * press() can click its buttons afterwards.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fragments.AdminSettingsFragment;
import dlink.wifi_networks.app.fragments.LanSettingsFragment;
import dlink.wifi_networks.app.fragments.NetworkStatisticsFragment;
import dlink.wifi_networks.app.fragments.PowerSavingFragment;
import dlink.wifi_networks.app.fragments.SystemInformationFragment;
import dlink.wifi_networks.app.fragments.SystemScreenFragment;
import dlink.wifi_networks.app.main.MainActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** System information, statistics and data limit, power saving, language, LAN/DHCP and admin settings. */
public class SystemTest extends AppTestBase {

    @Test
    public void systemInformationShowsTheRouterValues() {
        MainActivity main = systemScreen();
        // Row 0 of the System list opens system information; the wait ends once the IMEI matches
        // the router's.
        tapRow(main, R.id.systemList, 0);
        waitFor("the system information", () -> current(main) instanceof SystemInformationFragment
                && text(main, R.id.sysinfo_imei_tv).equals(router.get("system", "imei")));
        assertEquals("Mobile-Router", text(main, R.id.sysinfo_model_name_tv));
        assertEquals(router.get("system", "fw_ver"), text(main, R.id.sysinfo_fw_version_tv));
        assertEquals(router.get("system", "modem_ver"), text(main, R.id.sysinfo_modem_version_tv));
        // The battery level comes from the router.
        assertEquals("85%", text(main, R.id.sysinfo_battery_tv));
    }

    @Test
    public void networkStatisticsShowUsageQuotaAndAlert() {
        // With IPv4 reported as disconnected, the statistics must still show the stored usage.
        router.set("internet", "ipv4", "Disconnected");
        MainActivity main = statistics();
        // The quota and alert rows come first; in the usage rows, 110 MB is the sum of the next
        // two rows, 10 MB and 100 MB.
        assertEquals("2048", rowValue(main, R.id.notificationsettingsListView, 0));
        assertEquals("80%", rowValue(main, R.id.notificationsettingsListView, 1));
        assertEquals("110 MB", rowValue(main, R.id.datausageListView, 0));
        assertEquals("10 MB", rowValue(main, R.id.datausageListView, 1));
        assertEquals("100 MB", rowValue(main, R.id.datausageListView, 2));
    }

    @Test
    public void dataLimitIsSetOnTheRouter() {
        MainActivity main = statistics();
        editQuota(main, "500");
        click(main, R.id.right);
        waitFor("the saved toast", () -> main.getString(R.string.data_saved_success).equals(ShadowToast.getTextOfLatestToast()));
        // The router stores the limit as typed, without a unit.
        assertEquals("500", router.get("NWSTAT", "quota_limit"));
    }

    @Test
    public void clearStatisticsZeroesTheRouterCounters() {
        MainActivity main = statistics();
        click(main, R.id.clearAllDataButton);
        waitFor("the cleared toast", () -> main.getString(R.string.data_clear_success).equals(ShadowToast.getTextOfLatestToast()));
        // Usage row 2 falls to "0 B", and the router's tx and rx counters sum to zero.
        waitFor("zero usage shown", () -> "0 B".equals(rowValue(main, R.id.datausageListView, 2)));
        assertEquals(0, router.tx + router.rx);
    }

    @Test
    public void quotaChecksRefuseEmptyAndTooLongLimits() {
        // A seven-digit limit is loaded, so saving it unchanged is refused with the too-large
        // message before the empty case is tried.
        router.set("NWSTAT", "quota_limit", "1234567");
        MainActivity main = statistics();
        click(main, R.id.right);
        assertEquals(main.getString(R.string.max_is_more), alertMessage());
        editQuota(main, "");
        click(main, R.id.right);
        assertEquals(main.getString(R.string.enter_limit), alertMessage());
        settle(500);
        // The value is read after settling, so a late write would still show.
        assertEquals("1234567", router.get("NWSTAT", "quota_limit"));
    }

    @Test
    public void powerSavingTimesAreAppliedAndReadBack() {
        MainActivity main = login();
        click(main, R.id.BATTERY_STATS);
        waitFor("the battery level", () -> current(main) instanceof PowerSavingFragment
                && "85%".equals(rowValue(main, R.id.batterycapacityListView, 0)));
        Spinner suspend = spinner(main, R.id.batterycapacityListView, 1);
        // The suspend spinner starts at index 2; index 3 is "5 minutes", which the router stores
        // as "5".
        assertEquals(2, suspend.getSelectedItemPosition());
        suspend.setSelection(3);
        waitFor("5 minutes chosen", () -> "5 minutes".equals(rowValue(main, R.id.batterycapacityListView, 1)));
        // Index 2 of the deep-sleep spinner is "20 minutes", stored as "20".
        spinner(main, R.id.batteryDeepDleepListview, 0).setSelection(2);
        waitFor("20 minutes chosen", () -> "20 minutes".equals(rowValue(main, R.id.batteryDeepDleepListview, 0)));
        click(main, R.id.right);
        waitFor("the saved toast", () -> main.getString(R.string.config_save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", router.get("PWRMGR", "batt_idle_tm"));
        assertEquals("20", router.get("PWRMGR", "deep_sleep_tm"));
        click(main, R.id.back);
        click(main, R.id.BATTERY_STATS);
        // Reopening the screen must load the saved times back into the spinners at indexes 3 and
        // 2.
        waitFor("the times read back", () -> current(main) instanceof PowerSavingFragment
                && "85%".equals(rowValue(main, R.id.batterycapacityListView, 0))
                && spinner(main, R.id.batterycapacityListView, 1).getSelectedItemPosition() == 3
                && spinner(main, R.id.batteryDeepDleepListview, 0).getSelectedItemPosition() == 2);
    }

    @Test
    public void languageIsSentToTheRouterAndTheAppFollows() {
        MainActivity main = systemScreen();
        tapRow(main, R.id.systemList, 3);
        // The language picker is an androidx dialog, so it is found through ShadowDialog rather
        // than ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        // Item 4 is sent to the router as language "4", and the app restarts at a login screen
        // whose button reads "Anmelden".
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        LoginScreen login = follow(LoginScreen.class);
        assertEquals("4", router.get("DEVICE", "language"));
        assertEquals("Anmelden", ((TextView) view(login, R.id.login_button)).getText().toString());
        snapshot(login, "language-german");
    }

    @Test
    public void lanSettingsAreAppliedAndTheClientsListed() {
        MainActivity main = lanSettings();
        // The start address is shown as the LAN address plus one: 100 here, and typing 2 as the
        // last part gives 3.
        assertEquals("192.168.0.", text(main, R.id.ip_front));
        assertEquals("255.255.255.0", text(main, R.id.subnet_mask));
        assertEquals("100", text(main, R.id.startip_behind));
        type(main, R.id.ip_behind, "2");
        assertEquals("3", text(main, R.id.startip_behind));
        type(main, R.id.num, "30");
        type(main, R.id.lease_time, "3600");
        click(main, R.id.right);
        // The change is confirmed by a dialog, while the new values reach the router; pressing OK
        // then leads back to login.
        assertEquals(main.getString(R.string.configuration_changed), alertMessage());
        waitFor("the router's new LAN", () -> "192.168.0.2".equals(router.get("LAN", "ip4_addr")));
        assertEquals("192.168.0.3", router.get("DHCP4S", "start_ip"));
        assertEquals("30", router.get("DHCP4S", "num"));
        assertEquals("3600", router.get("DHCP4S", "inflease"));
        assertEquals("1", router.get("DHCP4S", "enable"));
        press(AlertDialog.BUTTON_POSITIVE);
        follow(LoginScreen.class);
    }

    @Test
    public void dhcpClientListShowsTheRouterLeases() {
        MainActivity main = lanSettings();
        ListView list = view(main, R.id.dhcp_list_lv);
        // One list row per client held by the router; row 1 is checked field by field.
        waitFor("the DHCP clients", () -> list.getAdapter().getCount() == router.clients.size());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Laptop", ((TextView) row.findViewById(R.id.hname_tv)).getText().toString());
        assertEquals("192.168.0.101", ((TextView) row.findViewById(R.id.ip_tv)).getText().toString());
        assertEquals("AA:BB:CC:00:00:02", ((TextView) row.findViewById(R.id.mac_tv)).getText().toString());
    }

    @Test
    public void dhcpOffAsksFirstAndIsSentWithoutThePool() {
        MainActivity main = lanSettings();
        view(main, R.id.dhcp).performClick();
        // Turning DHCP off asks first; the negative button keeps the switch on.
        assertEquals(main.getString(R.string.close_dhcp), alertMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(((Switch) view(main, R.id.dhcp)).isChecked());
        view(main, R.id.dhcp).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // After confirming, the pool fields are hidden.
        assertEquals(View.GONE, view(main, R.id.dhcp_layout).getVisibility());
        click(main, R.id.right);
        waitFor("DHCP off on the router", () -> "0".equals(router.get("DHCP4S", "enable")));
        // With DHCP off, the pool is not sent, so the start address stays at its old value.
        assertEquals("192.168.0.100", router.get("DHCP4S", "start_ip"));
    }

    @Test
    public void lanChecksRefuseEmptyAndZeroFields() {
        MainActivity main = lanSettings();
        type(main, R.id.num, "");
        click(main, R.id.right);
        // Each refusal message joins the field's label and the reason with a space.
        assertEquals(main.getString(R.string.num) + " " + main.getString(R.string.Can_not_be_empty), alertMessage());
        type(main, R.id.num, "0");
        click(main, R.id.right);
        assertEquals(main.getString(R.string.num) + " " + main.getString(R.string.can_not_be_zero), alertMessage());
        type(main, R.id.num, "20");
        type(main, R.id.lease_time, "0");
        click(main, R.id.right);
        assertEquals(main.getString(R.string.lease_time) + " " + main.getString(R.string.can_not_be_zero), alertMessage());
        type(main, R.id.lease_time, "86400");
        click(main, R.id.right);
        // Setting num back to 20 and the lease to 86400 restores the loaded values, so saving only
        // shows the no-change toast.
        assertEquals(main.getString(R.string.no_changed), ShadowToast.getTextOfLatestToast());
        settle(500);
        assertEquals("20", router.get("DHCP4S", "num"));
    }

    @Test
    public void lanAddressOutOfRangeIsCorrectedWhileTyping() {
        MainActivity main = lanSettings();
        type(main, R.id.ip_behind, "254");
        // 254 as the last part is refused and set to 253, with the start at 254; 0 is set to 1,
        // with the start at 2.
        assertEquals(main.getString(R.string.ip_more_than), alertMessage());
        assertEquals("253", text(main, R.id.ip_behind));
        assertEquals("254", text(main, R.id.startip_behind));
        type(main, R.id.ip_behind, "0");
        assertEquals("IP " + main.getString(R.string.can_not_be_zero), alertMessage());
        assertEquals("1", text(main, R.id.ip_behind));
        assertEquals("2", text(main, R.id.startip_behind));
    }

    @Test
    public void lanPoolPastTheSubnetIsShrunkAndNotSent() {
        MainActivity main = lanSettings();
        type(main, R.id.num, "200");
        click(main, R.id.right);
        // From start 100, a pool of 200 would run to 299, past the last host 254, so the field
        // goes back to 20 and nothing is sent.
        assertEquals(main.getString(R.string.num_is_too_large), alertMessage());
        assertEquals("20", text(main, R.id.num));
        settle(500);
        assertEquals("192.168.0.1", router.get("LAN", "ip4_addr"));
    }

    @Test
    public void adminPasswordIsChangedAndTheNewOneLogsIn() {
        MainActivity main = login();
        click(main, R.id.LOGOUT);
        // The LOGOUT tile opens the admin settings, where the user name is loaded from the router.
        waitFor("the admin user name", () -> current(main) instanceof AdminSettingsFragment
                && "admin".equals(text(main, R.id.admin_user_name_tv)));
        type(main, R.id.admin_new_password_et, "s3cret");
        type(main, R.id.admin_confirm_password_et, "s3cret");
        click(main, R.id.right);
        // The confirmation message is two strings joined by a newline.
        String changed = main.getString(R.string.configuration_changed_part1) + "\n"
                + main.getString(R.string.configuration_changed_part2);
        // The null check comes first because alertMessage() expects a dialog to exist.
        waitFor("the changed-configuration dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && changed.equals(alertMessage()));
        // The router already has the new password before the dialog is confirmed; confirming
        // returns to login, where the new password works.
        assertEquals("s3cret", router.password);
        press(AlertDialog.BUTTON_POSITIVE);
        LoginScreen again = follow(LoginScreen.class);
        type(again, R.id.login_username, "admin");
        type(again, R.id.login_password, "s3cret");
        click(again, R.id.login_button);
        follow(MainActivity.class);
        assertTrue(router.isLoggedIn());
    }

    @Test
    public void adminChecksRefuseEmptyAndMismatchedPasswords() {
        MainActivity main = login();
        click(main, R.id.LOGOUT);
        waitFor("the admin user name", () -> "admin".equals(text(main, R.id.admin_user_name_tv)));
        click(main, R.id.right);
        // An empty password is refused before the mismatch check; the router keeps "admin".
        assertEquals(main.getString(R.string.admin_password_empty), alertMessage());
        type(main, R.id.admin_new_password_et, "one");
        type(main, R.id.admin_confirm_password_et, "two");
        click(main, R.id.right);
        assertEquals(main.getString(R.string.admin_password_mismatch), alertMessage());
        settle(500);
        assertEquals("admin", router.password);
    }

    private MainActivity systemScreen() {
        MainActivity main = login();
        click(main, R.id.ADMIN_SETTINGS);
        // Row 4 of the admin menu opens the System screen.
        tapRow(main, R.id.menu_listview, 4);
        waitFor("the System screen", () -> current(main) instanceof SystemScreenFragment);
        return main;
    }

    private MainActivity statistics() {
        MainActivity main = login();
        click(main, R.id.NETWORK_STATS);
        waitFor("the statistics", () -> current(main) instanceof NetworkStatisticsFragment
                && !rowValue(main, R.id.datausageListView, 0).isEmpty());
        return main;
    }

    private MainActivity lanSettings() {
        MainActivity main = login();
        click(main, R.id.LAN_SETTINGS);
        waitFor("the LAN settings", () -> current(main) instanceof LanSettingsFragment
                && text(main, R.id.lease_time).equals(router.get("DHCP4S", "inflease")));
        return main;
    }

    private void editQuota(MainActivity main, String value) {
        // Row 0 of the notification list opens a dialog with an edit field and an OK button;
        // idling lets the save of the new value run.
        tapRow(main, R.id.notificationsettingsListView, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(value);
        dialog.findViewById(R.id.edit_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(MainActivity main, int listId, int position) {
        ListView list = view(main, listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowValue(MainActivity main, int listId, int position) {
        ListView list = view(main, listId);
        // Reads a laid-out child, not an adapter view, and gives "" while the row is not yet laid
        // out, so wait conditions can poll before the list renders.
        View row = list.getChildAt(position);
        return row == null ? "" : ((TextView) row.findViewById(R.id.value)).getText().toString();
    }

    private static Spinner spinner(MainActivity main, int listId, int position) {
        ListView list = view(main, listId);
        // Like rowValue, this takes the on-screen row, so the spinner is the one the screen shows.
        return list.getChildAt(position).findViewById(R.id.spinner);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    /**
     * The dialog is left open, so press() can click its buttons afterwards.
     */
    private static String alertMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private static void press(int button) {
        // Clicks a button of the latest dialog, then idles so its handler runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
