/*
 * Robolectric tests drive MainActivity from login against the simulated router to check the
 * firmware flows. The dashboard's check marks the firmware tile with a red dot and shows an alert.
 * The check screen, opened from the admin slide menu, lists the current and new versions. The
 * update runs the download to 100, then after 90 simulated seconds reboots the router into the new
 * version and returns to login. Tests set router.newVersion before login or between screens, since
 * each check reads it when it runs.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fota.FirmwareUpgradeFragment;
import dlink.wifi_networks.app.fota.FwUpgradeShowIOutVersionFragment;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.utils.CustomProgressBar;
import dlink.wifi_networks.app.utils.Globals;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 51-52: the firmware check on the dashboard and the check screen, and the upgrade with reboot. */
public class FirmwareTest extends AppTestBase {

    @Test
    public void dashboardCheckMarksTheFirmwareIcon() {
        MainActivity main = login();
        // With router.newVersion left as the router starts, the dashboard's check finds an
        // upgrade, shows the red dot and raises an alert whose message must be the new_version
        // string.
        waitFor("the red dot", () -> main.red_img_tv.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.new_version),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        snapshot(main, "firmware-01-dashboard-dot");
    }

    @Test
    public void checkScreenShowsCurrentAndNewVersions() {
        // An empty newVersion means no upgrade is offered, so the dashboard's check must leave the
        // red dot hidden.
        router.newVersion = "";
        MainActivity main = login();
        // Waiting until the current version has been read means the dashboard's check is done
        // before newVersion changes; changing it earlier could let the dashboard see 1.1.0 and
        // show the dot.
        waitFor("the dashboard's check", () -> Globals.FOTE_CURRENT_VERSION.equals("1.0.0"));
        assertEquals(View.GONE, main.red_img_tv.getVisibility());
        // Set only now, so only the check screen's own request sees 1.1.0.
        router.newVersion = "1.1.0";
        View check = openCheckFromMenu(main);
        // The check button is enabled after a dashboard check that found nothing, unlike the
        // update test below, where it is asserted disabled.
        assertTrue(check.isEnabled());
        click(main, R.id.check_tv);
        TextView newVersion = view(main, R.id.new_version_tv);
        waitFor("the new version", () -> newVersion.getVisibility() == View.VISIBLE);
        assertEquals("Current Version 1.0.0", ((TextView) view(main, R.id.old_version_tv)).getText().toString());
        assertEquals("New Version 1.1.0", newVersion.getText().toString());
    }

    @Test
    public void checkScreenWithNoNewVersionSaysSo() {
        router.newVersion = "";
        MainActivity main = login();
        openCheckFromMenu(main);
        click(main, R.id.check_tv);
        // Tapping check switches to FirmwareUpgradeFragment even when there is nothing to offer;
        // that screen then reports no_new_version and keeps new_version_tv hidden.
        assertTrue(current(main) instanceof FirmwareUpgradeFragment);
        TextView alter = view(main, R.id.alter_text_tv);
        waitFor("the up-to-date text", () -> alter.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_new_version), alter.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.new_version_tv).getVisibility());
    }

    @Test
    public void updateDownloadsThenRebootsIntoTheNewVersionAndReturnsToLogin() {
        MainActivity main = login();
        TextView internet = main.findViewById(R.id.connection_text);
        // Both conditions must hold together: the dot from the dashboard's check and the connected
        // internet text, before the update flow starts.
        waitFor("the red dot and the internet state", () -> main.red_img_tv.getVisibility() == View.VISIBLE
                && internet.getText().toString().endsWith(main.getString(R.string.connected)));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        click(main, R.id.fote_rl);
        assertTrue(current(main) instanceof FwUpgradeShowIOutVersionFragment);
        TextView current = view(main, R.id.old_version_tv);
        waitFor("the current version", () -> current.getText().toString().equals("1.0.0"));
        // With a new version already known, the check button is disabled while update stays
        // usable.
        assertFalse(view(main, R.id.check_tv).isEnabled());
        click(main, R.id.update_tv);
        // The update's progress dialog is taken as the latest dialog right after the tap, and the
        // CustomProgressBar is read from it.
        Dialog progress = ShadowDialog.getLatestDialog();
        CustomProgressBar bar = progress.findViewById(R.id.custom_progress);
        waitFor("the download at 100", () -> bar.getProgress() == 100);
        // The router's own fotaPercent must reach 100 as well as the bar.
        assertEquals(100, router.fotaPercent);
        snapshot(main, "firmware-03-downloaded");
        // Moves the main looper's clock 90 s ahead so the delayed reboot steps run with no real
        // wait; LoginScreen is expected to start after them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        follow(LoginScreen.class);
        assertEquals(main.getString(R.string.device_reboot), ShadowToast.getTextOfLatestToast());
        // After the reboot the router reports fw_ver 1.1.0, offers no newer version and has ended
        // the session.
        assertEquals("1.1.0", router.get("system", "fw_ver"));
        assertEquals("", router.newVersion);
        assertFalse(router.isLoggedIn());
    }

    /**
     * Opens the admin slide menu and taps row 3. The main looper is idled so the fragment
     * transaction commits before the screen is checked. Returns the check button for the caller.
     */
    private View openCheckFromMenu(MainActivity main) {
        click(main, R.id.ADMIN_SETTINGS);
        ListView menu = view(main, R.id.menu_listview);
        // getChildAt counts from the first visible row, so this relies on row 3 being laid out
        // without scrolling.
        menu.performItemClick(menu.getChildAt(3), 3, menu.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof FwUpgradeShowIOutVersionFragment);
        return view(main, R.id.check_tv);
    }
}
