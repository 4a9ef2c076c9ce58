/*
 * Covers the second UI, which the app shows when its process name is dlink.common. home() sets
 * that name, logs in and waits for MainPageActivity's status, and hub() goes on from there to the
 * SMS screen. Each test then acts through the views and checks both what is shown and what the
 * router recorded, such as ussdCode, inbox, drafts, sent and settings. Router lists are changed
 * inside synchronized(router) because the router reads them on its own threads.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.tianguoli.DraftActivity;
import dlink.wifi_networks.app.tianguoli.InboxActivity;
import dlink.wifi_networks.app.tianguoli.MainPageActivity;
import dlink.wifi_networks.app.tianguoli.SMSActivity;
import dlink.wifi_networks.app.tianguoli.SMSSettingActivity;
import dlink.wifi_networks.app.tianguoli.SMSWriteActivity;
import dlink.wifi_networks.app.tianguoli.ShowSMSActivity;
import dlink.wifi_networks.app.tianguoli.USSDActivity;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import router.RouterStandIn;

/** The second UI (process dlink.common): home page, USSD tiles, SMS hub, inbox, write, drafts, settings, log out. */
public class CommonUiTest extends AppTestBase {

    private MainPageActivity home() {
        // Set before the splash screen is built, so the login leads to MainPageActivity rather
        // than MainActivity.
        processName("dlink.common");
        loginScreen(router.password);
        MainPageActivity home = follow(MainPageActivity.class);
        // The status text 4G shows the home page has taken in the router's data.
        waitFor("the home status", () -> text(home, R.id.alert_wifi_tv).equals("4G"));
        return home;
    }

    private SMSActivity hub() {
        click(home(), R.id.picture_eight_tv);
        return follow(SMSActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The hub's inbox and draft counts, as "inbox drafts". */
    private static String counts(SMSActivity hub) {
        // For example, "2/100 1/100" is the inbox text, a space, then the draft text.
        return text(hub, R.id.sms_inbox_count_tv) + " " + text(hub, R.id.sms_draft_count_tv);
    }

    private static ListModel row(ListView list, int position) {
        return (ListModel) list.getAdapter().getItem(position);
    }

    @Test
    public void homeShowsNetworkSmsBatteryAndSignal() {
        MainPageActivity home = home();
        snapshot(home, "common-home");
        assertEquals("1", text(home, R.id.alert_sms_count_tv));
        assertEquals("85%", text(home, R.id.alert_battery_tv));
    }

    @Test
    public void ussdTileSendsItsCodeAndShowsTheReply() {
        click(home(), R.id.picture_five_tv);
        USSDActivity ussd = follow(USSDActivity.class);
        waitFor("the USSD reply", () -> text(ussd, R.id.ussd_reply_tv).equals("Your number is " + router.ownNumber));
        // router.ussdCode holds the last code the router received, so the tile's code is checked
        // at the router as well as on screen.
        assertEquals("*99#", router.ussdCode);
        assertEquals("*99#", text(ussd, R.id.ussd_command_tv));
    }

    @Test
    public void smsHubShowsInboxAndDraftCountsPastOnePageAndAfterChanges() {
        SMSActivity hub = hub();
        // The counts the router starts with before any messages are added.
        waitFor("the counts", () -> counts(hub).equals("2/100 1/100"));
        ActivityController<?> screen = lastController;
        // The router's threads may be reading these lists, so they are changed under its lock.
        synchronized (router) {
            for (int i = 0; i < 11; i++) {
                // Eleven more of each give 13 inbox and 12 drafts. Draft ids are a number and a
                // date joined by a dot.
                router.inbox.add(new RouterStandIn.Sms("" + (100 + i), "+1555010" + i, "Hi " + i, "24/05/03 10:00:00", true, "sim"));
                router.drafts.add(new RouterStandIn.Sms((200 + i) + ".24/05/03 10:00:00", "+1555020" + i, "Note " + i, null, false, "local"));
            }
        }
        // A full stop and resume of the SMS screen, so it reads the counts again.
        screen.pause().stop().restart().start().resume();
        waitFor("the counts past one page", () -> counts(hub).equals("13/100 12/100"));
        synchronized (router) {
            // Removing one of each should give 12 and 11.
            router.inbox.remove(0);
            router.drafts.remove(0);
        }
        screen.pause().stop().restart().start().resume();
        waitFor("the counts after a delete", () -> counts(hub).equals("12/100 11/100"));
        // router.boxPages counts page requests. It must not change over two seconds once the
        // counts are shown, so the screen is not fetching again and again.
        int pages = router.boxPages;
        settle(2000);
        assertEquals(pages, router.boxPages);
    }

    @Test
    public void inboxListsSearchesReadsAndDeletes() {
        // Marks the second message unread, so opening it has something to change.
        router.inbox.get(1).read = false;
        SMSActivity hub = hub();
        click(hub, R.id.sms_inbox_rl);
        InboxActivity inbox = follow(InboxActivity.class);
        ListView list = view(inbox, R.id.messagesList);
        waitFor("the inbox", () -> list.getAdapter().getCount() == 2);
        // The search leaves one row, the top-up message, which is inbox entry 1.
        type(inbox, R.id.search, "top-up");
        assertEquals(1, list.getAdapter().getCount());
        // Clicks position 0 with no row view, which the list's click handler has to accept.
        list.performItemClick(null, 0, 0);
        ShowSMSActivity shown = follow(ShowSMSActivity.class);
        assertEquals("Top-up done", text(shown, R.id.show_sms_content_tv));
        assertEquals("+15550002", text(shown, R.id.show_sms_phone_tv));
        // Opening the message should make the app tell the router it has been read.
        waitFor("the message marked read", () -> router.inbox.get(1).read);
        // The long-click listener is called directly at position 0. Deleting the one matching
        // message leaves one in the router's inbox.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        waitFor("the message deleted", () -> router.inbox.size() == 1);
        // Clearing the search brings back the full list, which should now hold only the other
        // message.
        type(inbox, R.id.search, "");
        waitFor("the list without it", () -> list.getAdapter().getCount() == 1);
        assertEquals("+15550001", row(list, 0).getEdittextName());
    }

    @Test
    public void writeAndSendAnSms() {
        SMSActivity hub = hub();
        click(hub, R.id.sms_write_tv);
        SMSWriteActivity write = follow(SMSWriteActivity.class);
        type(write, R.id.sms_write_phone_et, "+15550009");
        type(write, R.id.sms_write_content_et, "See you at five");
        click(write, R.id.sms_write_send_bt);
        // The screen finishing is the sign that the send has completed.
        waitFor("the send result", write::isFinishing);
        assertEquals(write.getString(R.string.compose_send_success), ShadowToast.getTextOfLatestToast());
        // The last entry in router.sent is the message this test sent.
        RouterStandIn.Sms last = router.sent.get(router.sent.size() - 1);
        assertEquals("+15550009", last.phone);
        assertEquals("See you at five", last.msg);
    }

    @Test
    public void saveADraftAndSeeItAmongTheDrafts() {
        SMSActivity hub = hub();
        click(hub, R.id.sms_write_tv);
        SMSWriteActivity write = follow(SMSWriteActivity.class);
        type(write, R.id.sms_write_phone_et, "+15550010");
        type(write, R.id.sms_write_content_et, "Later");
        click(write, R.id.sms_write_save_bt);
        waitFor("the draft saved", write::isFinishing);
        // The router started with one draft, so the saved one makes two.
        assertEquals(2, router.drafts.size());
        click(hub, R.id.sms_draft_rl);
        DraftActivity drafts = follow(DraftActivity.class);
        ListView list = view(drafts, R.id.draft_list_lv);
        waitFor("both drafts", () -> list.getAdapter().getCount() == 2);
        // The new draft is listed second, after the existing one.
        assertEquals("+15550010", row(list, 1).getEdittextName());
        assertEquals("Later", row(list, 1).getEdittextValue());
    }

    @Test
    public void smsSettingsAreReadAndApplied() {
        SMSActivity hub = hub();
        click(hub, R.id.sms_setting_tv);
        SMSSettingActivity settings = follow(SMSSettingActivity.class);
        waitFor("the SMS centre", () -> text(settings, R.id.sms_setting_center_tv).equals("+10000000000"));
        // The router starts with SIM storage selected.
        assertEquals(R.id.sms_setting_sim_rb, ((RadioGroup) view(settings, R.id.sms_setting_store_rg)).getCheckedRadioButtonId());
        view(settings, R.id.sms_setting_device_rb).performClick();
        click(settings, R.id.sms_setting_apply_bt);
        waitFor("the settings saved", () -> settings.getString(R.string.setup_settings_saved_success).equals(ShadowToast.getTextOfLatestToast()));
        // After device storage is chosen and applied, the router's SMSC setting sms_into_sim is
        // "0".
        assertEquals("0", router.settings.get("SMSC").get("sms_into_sim"));
    }

    @Test
    public void logOutReturnsToLogin() {
        MainPageActivity home = home();
        // Checks the session exists first, so the assertion after the exit button shows the log
        // out reached the router.
        assertTrue(router.isLoggedIn());
        click(home, R.id.exit_tv);
        follow(LoginScreen.class);
        assertFalse(router.isLoggedIn());
    }
}
