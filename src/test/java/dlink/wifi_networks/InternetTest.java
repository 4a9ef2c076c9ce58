/*
 * Robolectric tests of the Internet screen's jobs run MainActivity from login against the
 * simulated router. They cover the data status, connection settings (manual mode, roaming,
 * preferred network), APN editing and validation, and the SIM PIN lock, change, unlock and PUK
 * unblock. Each test sets router fields first. It then navigates with helpers that tap list rows
 * and fill the app's text dialogs, and waits with until or loaded. Finally it checks both the
 * values the router stored and the text the current fragment shows.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import dlink.wifi_networks.app.fragments.APNFragmentModify;
import dlink.wifi_networks.app.fragments.ConnectionSettingsFragment;
import dlink.wifi_networks.app.fragments.InternetFragment;
import dlink.wifi_networks.app.fragments.SIMUnBlockFragment;
import dlink.wifi_networks.app.fragments.SimCardLockFragment;
import dlink.wifi_networks.app.fragments.UnLockSimCardFragment;
import dlink.wifi_networks.app.fragments.UnLockSimCard_ChangePINFragment;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.utils.Globals;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Internet screen, connection settings, APN and SIM PIN jobs, from the app's start. */
public class InternetTest extends AppTestBase {

    @Test
    public void internetScreenShowsTheRoutersDataStatus() {
        // With ipv4 set to Disconnected before login, the screen must show the
        // ipv4_status_disconnected text somewhere in the current fragment's visible views.
        router.set("internet", "ipv4", "Disconnected");
        MainActivity main = internet();
        until("the status", () -> shows(main, main.getString(R.string.ipv4_status_disconnected)));
    }

    @Test
    public void connectionSettingsApplyManualModeRoaming3GAndDisconnect() {
        // auto_conx 0 makes the screen load with the manual mode switch on, as asserted below.
        router.set("COMMON", "auto_conx", "0");
        MainActivity main = internet();
        row(main, R.id.internetList, 1);
        loaded(main, ConnectionSettingsFragment.class);
        assertTrue(((Switch) view(main, R.id.manualModeSwitch)).isChecked());
        // Roaming on, row 2 of the preferred network spinner, then manual mode off; the saved
        // values are read from the router, and the screen is reopened to check that it loads them
        // back.
        view(main, R.id.roamingTogglebutton).performClick();
        ((Spinner) view(main, R.id.preferredCellularSpinner)).setSelection(2);
        view(main, R.id.manualModeSwitch).performClick();
        click(main, R.id.right);
        // netpref_value is the value waited on; the other keys are checked only once it has been
        // written.
        until("the settings saved", () -> "7".equals(router.get("COMMON", "netpref_value")));
        assertEquals("0", router.get("COMMON", "auto_conx"));
        assertEquals("1", router.get("COMMON", "roaming_conx"));
        // Three simulated seconds let the delayed steps after the save run: the
        // connection_settings_auto toast and ipv4 going to Disconnected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until("the toast", () -> main.getString(R.string.connection_settings_auto).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Disconnected", router.get("internet", "ipv4"));
        main.onBackPressed();
        loaded(main, InternetFragment.class);
        row(main, R.id.internetList, 1);
        loaded(main, ConnectionSettingsFragment.class);
        assertTrue(((Switch) view(main, R.id.roamingTogglebutton)).isChecked());
        assertFalse(((Switch) view(main, R.id.manualModeSwitch)).isChecked());
        assertEquals(main.getString(R.string.threegmode), ((TextView) view(main, R.id.preferredCellularValue)).getText().toString());
    }

    @Test
    public void connectionSettingsRefusedByTheRouterShowFailureAndDoNotConnect() {
        router.set("internet", "ipv4", "Disconnected");
        // refused = "apn" makes the router reject the save; ipv4 starts Disconnected so any
        // connect after the failure would show.
        router.refused = "apn";
        MainActivity main = internet();
        row(main, R.id.internetList, 1);
        loaded(main, ConnectionSettingsFragment.class);
        click(main, R.id.right);
        until("the failure", () -> main.getString(R.string.conn_settings_saved_failure).equals(ShadowToast.getTextOfLatestToast()));
        // Three simulated seconds plus a real second give any delayed connect or later toast time
        // to appear; the failure must still be the latest toast and ipv4 unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle(1000);
        assertEquals(main.getString(R.string.conn_settings_saved_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("Disconnected", router.get("internet", "ipv4"));
    }

    @Test
    public void apnManualNameUserPasswordAndPapAreSavedAndShown() {
        MainActivity main = apn();
        // Row 1 of the selection list picks the manual APN, which shows the name, user and
        // password fields.
        row(main, R.id.preferredSelectionListView, 1);
        type(main, R.id.apnName_et, "my.apn");
        type(main, R.id.username_et, "joe");
        type(main, R.id.password_et, "secret");
        click(main, R.id.apn_method_tv);
        // The method field opens a dialog; pap_apn_tv picks PAP, which the router stores as auth
        // 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.pap_apn_tv).performClick();
        click(main, R.id.right);
        until("the toast", () -> main.getString(R.string.apn_settings_saved_success).equals(ShadowToast.getTextOfLatestToast()));
        // Manual (row 1) is stored as type 1, while the auto test's row 0 stores type 0.
        assertEquals("1", router.get("APN_0", "type"));
        assertEquals("my.apn", router.get("APN_0", "apn"));
        assertEquals("joe", router.get("APN_0", "uname"));
        assertEquals("secret", router.get("APN_0", "passwd"));
        assertEquals("1", router.get("APN_0", "auth"));
        // The APN screen is reopened from the Internet list to check that the saved name and PAP
        // are read back.
        main.onBackPressed();
        loaded(main, InternetFragment.class);
        row(main, R.id.internetList, 2);
        loaded(main, APNFragmentModify.class);
        assertEquals("my.apn", ((TextView) view(main, R.id.apnName_et)).getText().toString());
        assertTrue(shows(main, main.getString(R.string.pap)));
        // The reset means the wait below can only match a toast from the second save.
        ShadowToast.reset();
        type(main, R.id.username_et, "ann");
        click(main, R.id.right);
        until("the toast", () -> main.getString(R.string.apn_settings_saved_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann", router.get("APN_0", "uname"));
        // Changing only the user keeps auth at 1, so the chosen method survives an edit.
        assertEquals("1", router.get("APN_0", "auth"));
    }

    @Test
    public void apnAutoTakesTheRoutersProfile() {
        // The router's first profile offers operator.apn while APN_0 holds a manual old.apn;
        // choosing auto must store type 0 with the profile's name and hide the name field.
        router.apnProfiles.get(0).put("apn", "operator.apn");
        router.set("APN_0", "type", "1");
        router.set("APN_0", "apn", "old.apn");
        MainActivity main = apn();
        row(main, R.id.preferredSelectionListView, 0);
        click(main, R.id.right);
        until("the toast", () -> main.getString(R.string.apn_settings_saved_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", router.get("APN_0", "type"));
        assertEquals("operator.apn", router.get("APN_0", "apn"));
        assertEquals(View.GONE, view(main, R.id.apnName_ll).getVisibility());
    }

    @Test
    public void apnNameEmptyOrLongerThan64IsRefused() {
        MainActivity main = apn();
        row(main, R.id.preferredSelectionListView, 1);
        // A name of spaces only counts as empty and gets please_enter_valid_apn.
        type(main, R.id.apnName_et, "  ");
        click(main, R.id.right);
        assertEquals(main.getString(R.string.please_enter_valid_apn), alert());
        // 65 characters, one over the 64 limit, gets b1_apn_name_max_characters.
        type(main, R.id.apnName_et, "a".repeat(65));
        click(main, R.id.right);
        assertEquals(main.getString(R.string.b1_apn_name_max_characters), alert());
        // After half a second nothing has been sent, so APN_0 still holds the router's starting
        // name, internet.
        settle(500);
        assertEquals("internet", router.get("APN_0", "apn"));
    }

    @Test
    public void simPinLockIsEnabledWithThePin() {
        MainActivity main = internet();
        // Row 3 of the Internet list opens SimCardLockFragment while the PIN lock is off, and
        // UnLockSimCard_ChangePINFragment when router.pinEnabled is true (see pinScreen).
        row(main, R.id.internetList, 3);
        loaded(main, SimCardLockFragment.class);
        row(main, R.id.sim_card_lock_list, 1);
        // 1234 is the PIN the router accepts; enabling the lock moves to the change-PIN screen
        // with the success text.
        enter("1234");
        click(main, R.id.right);
        loaded(main, UnLockSimCard_ChangePINFragment.class);
        assertTrue(router.pinEnabled);
        assertTrue(shows(main, main.getString(R.string.sim_enable_lock_success)));
    }

    @Test
    public void simPinLockIsDisabledWithThePin() {
        router.pinEnabled = true;
        MainActivity main = pinScreen();
        // Row 0 of simPinListView1 turns the lock off with the PIN, and the app goes back to
        // SimCardLockFragment.
        row(main, R.id.simPinListView1, 0);
        enter("1234");
        click(main, R.id.right);
        loaded(main, SimCardLockFragment.class);
        assertFalse(router.pinEnabled);
        assertTrue(shows(main, main.getString(R.string.sim_disable_lock_success)));
    }

    @Test
    public void simPinIsChanged() {
        router.pinEnabled = true;
        MainActivity main = pinScreen();
        // Row 1 of simPinListView opens simPinListView2, whose rows 0 to 2 take the old PIN, the
        // new one and its confirmation.
        row(main, R.id.simPinListView, 1);
        row(main, R.id.simPinListView2, 0);
        enter("1234");
        row(main, R.id.simPinListView2, 1);
        // Six digits are accepted here, where the 3-digit PIN in
        // pinOfWrongLengthIsRefusedAndNotSent is refused.
        enter("567890");
        row(main, R.id.simPinListView2, 2);
        enter("567890");
        click(main, R.id.right);
        until("the PIN changed", () -> shows(main, main.getString(R.string.sim_change_code_success)));
        assertEquals("567890", router.pin);
        assertEquals(View.VISIBLE, view(main, R.id.simPinLinearLayout1).getVisibility());
    }

    @Test
    public void simIsUnlockedWithThePin() {
        // A PIN lock that is on but unverified makes the dashboard's SIM check raise the
        // sim_lock_message dialog.
        router.pinEnabled = true;
        router.pinVerified = false;
        MainActivity main = simLockDialog(UnLockSimCardFragment.class);
        row(main, R.id.unlock_sim_card, 1);
        enter("1234");
        click(main, R.id.right);
        loaded(main, UnLockSimCard_ChangePINFragment.class);
        assertTrue(router.pinVerified);
        assertTrue(shows(main, main.getString(R.string.sim_unlock_success)));
    }

    @Test
    public void simIsUnblockedWithThePukAndANewPin() {
        router.pinEnabled = true;
        router.pinVerified = false;
        // pinRetry 0 makes the same dialog lead to SIMUnBlockFragment; rows 1 to 3 take the PUK,
        // the new PIN and its confirmation.
        router.pinRetry = 0;
        MainActivity main = simLockDialog(SIMUnBlockFragment.class);
        row(main, R.id.sim_unBlock_ListView, 1);
        enter("12345678");
        row(main, R.id.sim_unBlock_ListView, 2);
        enter("4321");
        row(main, R.id.sim_unBlock_ListView, 3);
        enter("4321");
        click(main, R.id.right);
        loaded(main, UnLockSimCard_ChangePINFragment.class);
        assertEquals("4321", router.pin);
        // A successful unblock sets the new PIN and restores pinRetry to 3.
        assertEquals(3, router.pinRetry);
        assertTrue(shows(main, main.getString(R.string.sim_unblock_success)));
    }

    @Test
    public void pinOfWrongLengthIsRefusedAndNotSent() {
        router.pinEnabled = true;
        MainActivity main = pinScreen();
        row(main, R.id.simPinListView1, 0);
        // A 3-digit PIN is rejected inside the app.
        enter("123");
        click(main, R.id.right);
        assertEquals(main.getString(R.string.pin_code_not_valid_length), alert());
        settle(500);
        // The lock still on and pinRetry still 3 show that no request reached the router.
        assertTrue(router.pinEnabled);
        assertEquals(3, router.pinRetry);
    }

    @Test
    public void wrongPinsCountDownTheRetriesThenAskForThePuk() {
        router.pinEnabled = true;
        router.pinVerified = false;
        MainActivity main = simLockDialog(UnLockSimCardFragment.class);
        // Starting from 3 retries, each wrong PIN counts down; the loop checks that 2, then 1, is
        // shown with sim_unlock_fail and stored by the router.
        for (int left = 2; left >= 1; left--) {
            row(main, R.id.unlock_sim_card, 1);
            enter("9999");
            click(main, R.id.right);
            // Copied into a String because the lambda can only capture effectively final locals,
            // and left changes each pass.
            String retries = String.valueOf(left);
            until(left + " retries shown", () -> shows(main, retries) && shows(main, main.getString(R.string.sim_unlock_fail)));
            assertEquals(left, router.pinRetry);
        }
        // The third wrong PIN uses the last retry, and the app moves to SIMUnBlockFragment, which
        // must show the text 10.
        row(main, R.id.unlock_sim_card, 1);
        enter("9999");
        click(main, R.id.right);
        loaded(main, SIMUnBlockFragment.class);
        assertTrue(shows(main, "10"));
    }

    private MainActivity apn() {
        MainActivity main = internet();
        row(main, R.id.internetList, 2);
        loaded(main, APNFragmentModify.class);
        return main;
    }

    private MainActivity pinScreen() {
        MainActivity main = internet();
        row(main, R.id.internetList, 3);
        loaded(main, UnLockSimCard_ChangePINFragment.class);
        return main;
    }

    /** The dashboard's SIM check finds the SIM locked; its dialog's OK opens the screen. */
    private MainActivity simLockDialog(Class<? extends Fragment> screen) {
        MainActivity main = login();
        // alert(message) gives null until a shown alert has that message, so until keeps running
        // the looper; the dialog's positive button then opens the given screen.
        until("the SIM lock dialog", () -> alert(main.getString(R.string.sim_lock_message)) != null);
        alert(main.getString(R.string.sim_lock_message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(main, screen);
        return main;
    }

    /** Waits until the screen is shown and its loading dialog is closed. */
    private static void loaded(MainActivity main, Class<? extends Fragment> screen) {
        // A screen counts as loaded only when it is the current fragment and no ProgressDialog is
        // still showing.
        until(screen.getSimpleName(), () -> screen.isInstance(current(main)) && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Runs what is due on the main looper, its clock standing still, until the router's replies give the condition. */
    private static void until(String what, BooleanSupplier done) {
        // Each pass checks the condition, fails once 15 s of real time have passed, runs the
        // looper's due tasks and sleeps 10 ms so replies can arrive. A condition that is never met
        // fails with "timed out waiting for " plus the given text.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked so that tests calling until need no throws
                // clause.
                throw new RuntimeException(e);
            }
        }
    }

    private static AlertDialog alert(String message) {
        // Scans every shown dialog for a showing AlertDialog whose message equals the given text;
        // String.valueOf turns a null message into the text null rather than failing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                return (AlertDialog) d;
        return null;
    }

    /**
     * Returns the latest alert's message and closes the alert with its positive button, so the
     * next validation error opens a fresh alert.
     */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return message;
    }

    private MainActivity internet() {
        MainActivity main = login();
        // The Internet tile is opened only after the app has found a SIM.
        waitFor("the SIM state", () -> Globals.isSimcardExists);
        click(main, R.id.INTERNET_STATS);
        loaded(main, InternetFragment.class);
        return main;
    }

    private static void row(MainActivity main, int list, int position) {
        ListView listView = view(main, list);
        // getChildAt counts from the first visible row, so the position is shifted: row 3 with row
        // 1 first visible taps child 2. The item id passed is 0.
        listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enter(String text) {
        // Fills the name field of the latest dialog, presses its edit_ok and idles the looper so
        // the entry's handler runs before the next step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(text);
        dialog.findViewById(R.id.edit_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(MainActivity main, String text) {
        // Searches the current fragment's view tree.
        return shows(current(main).getView(), text);
    }

    private static boolean shows(View v, String text) {
        // Depth-first search for a visible TextView whose whole text equals the given text; a
        // hidden view ends the search along its branch, so its children are never matched.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
