/*
 * Robolectric tests that drive the app from login through the Wi-Fi screens and check both the
 * router's stored values and what the screens show afterwards. Each test logs in, opens a row of
 * the Wi-Fi menu through the slide menu, acts on that screen, then waits for the router and the
 * reloaded list to agree. Globals holds static band flags that freshProcess resets before each
 * test. router.dualBand chooses single-band or dual-band screens, so tests set it, and any router
 * values, before login. A Wi-Fi settings change ends the session, and logInAgain hands back the
 * new MainActivity.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fragments.DashboardFragment;
import dlink.wifi_networks.app.fragments.WiFi5GScreenFragment;
import dlink.wifi_networks.app.fragments.WiFiScreenFragment;
import dlink.wifi_networks.app.fragments.Wifi5GClientsFragment;
import dlink.wifi_networks.app.fragments.WifiClientsFragment;
import dlink.wifi_networks.app.fragments.WifiMacFilterFragment;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.modify.WiFi5GMacFilterModifyFragment;
import dlink.wifi_networks.app.modify.WifiSecuritySettings5GModifyFragment;
import dlink.wifi_networks.app.modify.WifiSecuritySettingsModifyFragment;
import dlink.wifi_networks.app.utils.Globals;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import router.RouterStandIn;

/** Wi-Fi jobs, single band and dual band (router.dualBand), from the app's start; then the checks their screens make. */
public class WifiTest extends AppTestBase {

    /**
     * Globals fields are static, so their values would carry over from one test to the next in the
     * same process; resetting them makes each test start like a fresh launch.
     */
    @Before
    public void freshProcess() {
        // IsEnableWifi2 starts at "0" so the wait in openWifiRow sees the dashboard's own reading.
        // IsEnableWifi5 starts at "1" so the "0" awaited in dualBandScreensShowABandThatIsOff can
        // only come from the app.
        Globals.wifiSupport = -1;
        Globals.IsEnableWifi2 = "0";
        Globals.IsEnableWifi5 = "1";
    }

    /** The slide menu's Wi-Fi row, then the given row of the Wi-Fi menu. */
    private void openWifiRow(MainActivity main, int row, Class<? extends Fragment> screen) {
        // Only passes once the dashboard has replaced the "0" set in freshProcess, so the Wi-Fi
        // menu is opened after the band flags are known.
        waitFor("the band flags from the dashboard", () -> "1".equals(Globals.IsEnableWifi2));
        click(main, R.id.ADMIN_SETTINGS);
        ListView menu = view(main, R.id.menu_listview);
        // The Wi-Fi entry is the third child of the slide menu; getChildAt counts only visible
        // rows, which holds here because the menu is not scrolled.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        // The same flag the test set on the router decides which menu class to wait for.
        Class<?> wifi = router.dualBand ? WiFi5GScreenFragment.class : WiFiScreenFragment.class;
        waitFor("the Wi-Fi menu", () -> wifi.isInstance(current(main)));
        // Rows used by the tests: 0 opens the clients screen, 1 the security settings and 2 the
        // MAC filter.
        ListView rows = current(main).getView().findViewById(R.id.wifiActivity);
        rows.performItemClick(rows.getChildAt(row), row, row);
        waitFor(screen.getSimpleName(), () -> screen.isInstance(current(main)));
    }

    /**
     * Tests that must change the router after login and before opening the screen call the other
     * overload with their own login.
     */
    private MainActivity openWifiRow(int row, Class<? extends Fragment> screen) {
        MainActivity main = login();
        openWifiRow(main, row, screen);
        return main;
    }

    private static ListView list(MainActivity main, int id) {
        View v = view(main, id);
        // PullToRefreshListView wraps the real list, and the rows live in its refreshable view.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** What a view shows: the text of each visible text view in it. */
    private static String text(View v) {
        // A hidden view adds nothing, and recursion stops there, so text inside a hidden parent is
        // never matched.
        if (v.getVisibility() != View.VISIBLE) return "";
        // The trailing space keeps neighbouring texts apart in the joined string.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        // The instanceof test in the loop condition makes a view that is neither text nor group
        // yield an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static String field(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    /** The row of the list that shows the text, or null. */
    private static View row(ListView list, String shown) {
        // Only rows currently laid out are searched, so a row scrolled out of view also yields
        // null.
        settle(100);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i)).contains(shown)) return list.getChildAt(i);
        return null;
    }

    private static void switchOff(ListView list, String shown) {
        View row = row(list, shown);
        // Fails when no row shows the text, naming the text that was looked for.
        assertTrue("row " + shown, row != null);
        // performClick returns true only when a click listener ran, so this also checks that the
        // row's switch has one.
        assertTrue(row.findViewById(R.id.togglebutton).performClick());
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string while no dialog is showing, so the wait in applyExpecting keeps
        // polling instead of failing on null.
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getMessage().toString();
    }

    /** Apply, expecting the dialog with the given message, which is then closed with OK. */
    private static void applyExpecting(MainActivity main, int message) {
        click(main, R.id.right);
        // startsWith allows the dialog to add text after the expected message.
        waitFor(main.getString(message), () -> dialogMessage().startsWith(main.getString(message)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK button posts to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a switch (which has no click listener of its own). */
    private static void tap(MainActivity main, int id) {
        // The switch toggles itself, and idling the looper lets the screen react to the change
        // before the next step.
        view(main, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After a Wi-Fi change: the app's dialog, OK, and a new login to the dashboard. */
    private MainActivity logInAgain(MainActivity main) {
        // The dialog must be closed with OK before the activity finishes, which is why isFinishing
        // is checked only afterwards.
        applyExpecting(main, R.string.configuration_changed_part1);
        assertTrue(main.isFinishing());
        LoginScreen login = follow(LoginScreen.class);
        type(login, R.id.login_username, "admin");
        type(login, R.id.login_password, router.password);
        click(login, R.id.login_button);
        MainActivity next = follow(MainActivity.class);
        // Later steps must use the returned activity, because the one passed in is finishing.
        waitFor("the dashboard", () -> current(next) instanceof DashboardFragment);
        return next;
    }

    @Test
    public void singleBandClientsBlockOne() {
        MainActivity main = openWifiRow(0, WifiClientsFragment.class);
        ListView list = list(main, R.id.wifiClients2);
        waitFor("the clients", () -> row(list, "Laptop") != null);
        switchOff(list, "Laptop");
        click(main, R.id.right);
        waitFor("Laptop in the filter", () -> router.filter24.slots.containsKey(1)
                && router.filter24.slots.get(1)[0].equals("AA:BB:CC:00:00:02"));
        waitFor("the list without Laptop", () -> row(list, "Phone-A") != null && row(list, "Laptop") == null);
        assertEquals("AA:BB:CC:00:00:09", router.filter24.slots.get(0)[0]);
    }

    @Test
    public void singleBandSettingsChangeAndLogInAgain() {
        MainActivity main = openWifiRow(1, WifiSecuritySettingsModifyFragment.class);
        waitFor("the settings", () -> field(main, R.id.ssid_et).equals("Router-2G")
                && field(main, R.id.pre_password_et).equals("12345678"));
        type(main, R.id.ssid_et, "Home Net");
        tap(main, R.id.ssid_visibale_swich);
        type(main, R.id.max_client_count_et, "5");
        click(main, R.id.wpa_mode_tv);
        // The WPA mode picker opens as a dialog, and wpa_auth_tv is the choice stored as wpa_auth
        // "5".
        ShadowDialog.getLatestDialog().findViewById(R.id.wpa_auth_tv).performClick();
        type(main, R.id.pre_password_et, "new-pass-1");
        MainActivity again = logInAgain(main);
        assertEquals("Home Net", router.get("AP1", "ssid"));
        assertEquals("1", router.get("AP1", "hidden"));
        assertEquals("5", router.get("META", "mfilter_max"));
        assertEquals("5", router.get("AP1", "wpa_auth"));
        assertEquals(RouterStandIn.encodePwd("new-pass-1"), router.get("AP1", "wpa_passphrase"));
        openWifiRow(again, 1, WifiSecuritySettingsModifyFragment.class);
        waitFor("the new settings", () -> field(again, R.id.ssid_et).equals("Home Net")
                && field(again, R.id.pre_password_et).equals("new-pass-1"));
    }

    /**
     * wpa_auth "3" is not among the screen's choices, yet saving only the SSID leaves it
     * unchanged.
     */
    @Test
    public void settingsKeepAWpaModeTheScreenDoesNotOffer() {
        router.set("AP1", "wpa_auth", "3");
        MainActivity main = openWifiRow(1, WifiSecuritySettingsModifyFragment.class);
        waitFor("the settings", () -> field(main, R.id.pre_password_et).equals("12345678"));
        type(main, R.id.ssid_et, "Home Net");
        logInAgain(main);
        assertEquals("Home Net", router.get("AP1", "ssid"));
        assertEquals("3", router.get("AP1", "wpa_auth"));
    }

    @Test
    public void newWpaKeyFillsTheKeyField() {
        MainActivity main = openWifiRow(1, WifiSecuritySettingsModifyFragment.class);
        waitFor("the settings", () -> field(main, R.id.pre_password_et).equals("12345678"));
        click(main, R.id.new_key_tv);
        // The generated key comes from the router's pendingKey and fills the field.
        waitFor("the new key", () -> router.pendingKey != null && field(main, R.id.pre_password_et).equals(router.pendingKey));
        assertEquals(main.getString(R.string.Key_generated_successfully), ShadowToast.getTextOfLatestToast());
        // Generating a key does not save it: the stored passphrase is still the old one.
        assertEquals(RouterStandIn.encodePwd("12345678"), router.get("AP1", "wpa_passphrase"));
    }

    @Test
    public void singleBandMacFilterRemoveEntryAndTurnOffAndOn() {
        MainActivity main = openWifiRow(2, WifiMacFilterFragment.class);
        ListView list = list(main, R.id.wifimacfilter);
        waitFor("the filter entries", () -> row(list, "AA:BB:CC:00:00:09") != null);
        switchOff(list, "AA:BB:CC:00:00:09");
        click(main, R.id.right);
        // Removing the only entry empties the filter, and the reloaded screen shows its empty-list
        // text.
        waitFor("the entry removed", () -> router.filter24.slots.isEmpty());
        waitFor("the empty list", () -> view(main, R.id.no_clients_are_disabled).getVisibility() == View.VISIBLE);
        // The single-band screen applies the on/off switch with its own macfilterApply button, so
        // a plain click works here; the dual-band screen uses tap and the right button.
        click(main, R.id.macTogglebutton);
        click(main, R.id.macfilterApply);
        waitFor("the filter off", () -> router.filter24.mode.equals("0"));
        waitFor("the switch reloaded off", () -> field(main, R.id.text_mac_enabel_titlle)
                .equals(main.getString(R.string.enabled_mac_heading_off)));
        click(main, R.id.macTogglebutton);
        click(main, R.id.macfilterApply);
        waitFor("the filter on", () -> router.filter24.mode.equals("2"));
    }

    @Test
    public void dualBandClientsBlockOnePerBand() {
        router.dualBand = true;
        MainActivity main = openWifiRow(0, Wifi5GClientsFragment.class);
        ListView list = list(main, R.id.wifiClients2);
        waitFor("the 2.4G clients", () -> row(list, "Laptop") != null);
        // Tablet is a 5G client, so the 2.4G tab must not list it.
        assertTrue(row(list, "Tablet") == null);
        switchOff(list, "Laptop");
        click(main, R.id.right);
        waitFor("Laptop in the 2.4G filter", () -> router.filter24.slots.size() == 2);
        assertEquals("AA:BB:CC:00:00:09", router.filter24.slots.get(0)[0]);
        assertEquals("AA:BB:CC:00:00:02", router.filter24.slots.get(1)[0]);
        waitFor("the 2.4G list without Laptop", () -> row(list, "Phone-A") != null && row(list, "Laptop") == null);
        click(main, R.id.button_5GClients_5g);
        waitFor("the 5G clients", () -> row(list, "Tablet") != null && row(list, "Phone-A") == null);
        switchOff(list, "Tablet");
        click(main, R.id.right);
        // The 5G filter already had one entry, so Tablet takes slot 1 in the separate 5G filter.
        waitFor("Tablet in the 5G filter", () -> router.filter5.slots.size() == 2
                && router.filter5.slots.get(1)[0].equals("AA:BB:CC:00:00:03"));
        waitFor("the 5G list without Tablet", () -> row(list, "Tablet") == null);
    }

    @Test
    public void dualBandSettingsChangePerBand() {
        router.dualBand = true;
        MainActivity main = openWifiRow(1, WifiSecuritySettings5GModifyFragment.class);
        waitFor("the 2.4G settings", () -> field(main, R.id.ssid_et).equals("Router-2G")
                && field(main, R.id.pre_password_et).equals("12345678"));
        type(main, R.id.ssid_et, "Home 2G");
        type(main, R.id.pre_password_et, "two-pass-2");
        MainActivity second = logInAgain(main);
        assertEquals("Home 2G", router.get("AP1", "ssid"));
        assertEquals(RouterStandIn.encodePwd("two-pass-2"), router.get("AP1", "wpa_passphrase"));
        openWifiRow(second, 1, WifiSecuritySettings5GModifyFragment.class);
        waitFor("the 2.4G tab", () -> field(second, R.id.ssid_et).equals("Home 2G"));
        // The same SSID and key fields now load the 5G values from AP2.
        click(second, R.id.button_5g);
        waitFor("the 5G settings", () -> field(second, R.id.ssid_et).equals("Router-5G")
                && field(second, R.id.pre_password_et).equals("87654321"));
        type(second, R.id.ssid_et, "Home 5G");
        click(second, R.id.projection_none_tv);
        logInAgain(second);
        assertEquals("Home 5G", router.get("AP2", "ssid"));
        assertEquals("1", router.get("AP2", "security"));
        assertEquals("Home 2G", router.get("AP1", "ssid"));
    }

    @Test
    public void dualBandMacFilterPerBand() {
        router.dualBand = true;
        MainActivity main = openWifiRow(2, WiFi5GMacFilterModifyFragment.class);
        ListView list = list(main, R.id.wifimacfilter);
        waitFor("the 2.4G entries", () -> row(list, "Old-Phone") != null);
        click(main, R.id.button_5GMacFilter_5g);
        waitFor("the 5G entries", () -> row(list, "Old-Tablet") != null && row(list, "Old-Phone") == null);
        switchOff(list, "Old-Tablet");
        click(main, R.id.right);
        waitFor("the 5G entry removed", () -> router.filter5.slots.isEmpty());
        waitFor("the 5G list reloaded", () -> view(main, R.id.no_clients_are_disabled5G).getVisibility() == View.VISIBLE);
        // The 2.4G entry stays out of the list while the 5G tab is shown.
        assertTrue(row(list, "Old-Phone") == null);
        // The switch has no click listener, so it is tapped and the change is sent with the right
        // button.
        tap(main, R.id.macTogglebutton5G);
        click(main, R.id.right);
        waitFor("the 5G filter off", () -> router.filter5.mode.equals("0"));
        waitFor("the 5G switch reloaded off", () -> field(main, R.id.text_mac_enabel_titlle)
                .equals(main.getString(R.string.enabled_mac_heading_off)));
        tap(main, R.id.macTogglebutton5G);
        click(main, R.id.right);
        waitFor("the 5G filter on", () -> router.filter5.mode.equals("2"));
        waitFor("the 5G switch reloaded on", () -> field(main, R.id.text_mac_enabel_titlle)
                .equals(main.getString(R.string.enabled_mac_heading)));
        // Both 5G mode changes left the 2.4G filter on.
        assertEquals("2", router.filter24.mode);
        click(main, R.id.button_5GMacFilter_2_4g);
        waitFor("the 2.4G entries", () -> row(list, "Old-Phone") != null);
        switchOff(list, "Old-Phone");
        click(main, R.id.right);
        waitFor("the 2.4G entry removed", () -> router.filter24.slots.isEmpty());
    }

    @Test
    public void settingsChecksRefuseBadInput() {
        MainActivity main = openWifiRow(1, WifiSecuritySettingsModifyFragment.class);
        waitFor("the settings", () -> field(main, R.id.ssid_et).equals("Router-2G"));
        // A name of only spaces gets the same length message as the 33-character name below.
        type(main, R.id.ssid_et, "  ");
        applyExpecting(main, R.string.valid_ssid_length);
        type(main, R.id.ssid_et, "123456789012345678901234567890123");
        applyExpecting(main, R.string.valid_ssid_length);
        type(main, R.id.ssid_et, "Home");
        type(main, R.id.pre_password_et, "");
        applyExpecting(main, R.string.pre_shared_key_not_valid);
        type(main, R.id.pre_password_et, "1234567");
        applyExpecting(main, R.string.pre_shared_key_not_valid_length);
        type(main, R.id.pre_password_et, "12345678");
        type(main, R.id.max_client_count_et, "0");
        applyExpecting(main, R.string.max_clients_number_not_be_zero);
        type(main, R.id.max_client_count_et, "");
        applyExpecting(main, R.string.max_clients_number_not_valid);
        type(main, R.id.max_client_count_et, "5");
        type(main, R.id.pre_password_et, "12345678901234567890123456789012345678901234567890123456789012345");
        click(main, R.id.projection_none_tv);
        click(main, R.id.right);
        assertEquals(main.getString(R.string.pre_shared_key_not_valid_length), ShadowToast.getTextOfLatestToast());
        assertEquals("Router-2G", router.get("AP1", "ssid"));
    }

    @Test
    public void clientChecksRefuseNoChoiceAndBlockingThePhone() {
        MainActivity main = login();
        // The station uses the phone's own login IP, which the clients screen refuses to block; it
        // is added before the clients screen opens so the first load lists it.
        router.clients.add(new RouterStandIn.Station("This-Phone", Globals.LoginPhoneIp, "AA:BB:CC:00:00:07", false));
        openWifiRow(main, 0, WifiClientsFragment.class);
        ListView list = list(main, R.id.wifiClients2);
        waitFor("the clients", () -> row(list, "This-Phone") != null);
        // Applying with no switch turned off is refused first.
        applyExpecting(main, R.string.wifi_clients_no_select);
        switchOff(list, "This-Phone");
        applyExpecting(main, R.string.wifi_clients_avoid_block_self);
        // Both refusals leave the 2.4G filter with its single entry.
        assertEquals(1, router.filter24.slots.size());
    }

    @Test
    public void macFilterChecksRefuseNothingChosen() {
        MainActivity main = openWifiRow(2, WifiMacFilterFragment.class);
        waitFor("the filter entries", () -> row(list(main, R.id.wifimacfilter), "AA:BB:CC:00:00:09") != null);
        // Applying without turning off any entry is refused and leaves the filter unchanged.
        applyExpecting(main, R.string.mac_filter_no_select);
        assertEquals(1, router.filter24.slots.size());
    }

    @Test
    public void dualBandMacFilterChecks() {
        router.dualBand = true;
        router.filter5.mode = "0";
        MainActivity main = openWifiRow(2, WiFi5GMacFilterModifyFragment.class);
        ListView list = list(main, R.id.wifimacfilter);
        waitFor("the 2.4G entries", () -> row(list, "Old-Phone") != null);
        // The 5G filter switch, tapped on the 2.4G tab, is then combined with an entry change;
        // applying the two together is refused.
        tap(main, R.id.macTogglebutton5G);
        switchOff(list, "Old-Phone");
        applyExpecting(main, R.string.mac_function_disable);
        // After the refusal the entry's switch, which switchOff had turned off, is checked again.
        assertTrue(((Switch) row(list, "Old-Phone").findViewById(R.id.togglebutton)).isChecked());
        click(main, R.id.button_5GMacFilter_5g);
        waitFor("the 5G entries, filter off", () -> row(list, "Old-Tablet") != null
                && !((Switch) view(main, R.id.macTogglebutton5G)).isChecked());
        applyExpecting(main, R.string.mac_view_nothing_selected);
        assertEquals("2", router.filter24.mode);
        assertEquals("0", router.filter5.mode);
    }

    @Test
    public void dualBandScreensShowABandThatIsOff() {
        router.dualBand = true;
        router.set("AP2", "enable", "0");
        MainActivity main = openWifiRow(0, Wifi5GClientsFragment.class);
        // Waits until the app has read that AP2 is off before opening the 5G tab.
        waitFor("5G off known", () -> "0".equals(Globals.IsEnableWifi5));
        click(main, R.id.button_5GClients_5g);
        assertEquals(main.getString(R.string.wifi5G_not_enable), field(main, R.id.null_data_textView_wifiList));
        // With the band off, the tab shows the not-enabled text and the apply button is disabled.
        assertFalse(view(main, R.id.right).isEnabled());
    }
}
