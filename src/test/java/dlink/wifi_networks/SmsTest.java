/*
 * Runs the app's SMS screens from login under Robolectric and compares what they show with the
 * inbox, drafts and sent lists and SMSC settings held by `router`. sms() logs in and waits on the
 * SMS overview. open() then taps one of its rows, which the tests use as 0 settings, 1 compose, 2
 * inbox and 3 drafts, and waits for the matching fragment. rowText() and box() both turn a message
 * into "phone text", so list rows and router contents compare as plain strings. Tests that add
 * messages do so under the router's lock before the app loads them, and box() copies under the
 * same lock.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import dlink.wifi_networks.app.fragments.ComposeNewMessageFragment;
import dlink.wifi_networks.app.fragments.DraftsFragment;
import dlink.wifi_networks.app.fragments.InboxFragment;
import dlink.wifi_networks.app.fragments.SMSFragment;
import dlink.wifi_networks.app.fragments.SetupFragment;
import dlink.wifi_networks.app.fragments.ShowMessageFragment;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.utils.Globals;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import router.RouterStandIn;

/** SMS overview and settings, inbox, compose (send, reply, drafts) and drafts, from the app's start. */
public class SmsTest extends AppTestBase {

    /** Login, then the dashboard's messages tile: the SMS screen once it shows the counts. */
    private MainActivity sms() {
        MainActivity main = login();
        click(main, R.id.MESSAGES_STATS);
        // The fragment type alone is not enough: the drafts row gains its " (" count only once the
        // data has loaded, so waiting for it keeps callers from reading bare labels.
        waitFor("the SMS counts", () -> current(main) instanceof SMSFragment
                && rowText(list(main, R.id.applicationListView), 3).startsWith(main.getString(R.string.drafts) + " ("));
        return main;
    }

    /**
     * A negative rows skips the count check, as the compose screen has no messages list to count.
     */
    private MainActivity open(int row, Class<?> screen, int rows) {
        MainActivity main = sms();
        // Without a SIM, tapping row 1 shows a no-SIM alert instead of opening compose, so the tap
        // must wait until the app has seen the SIM.
        if (row == 1) waitFor("the SIM state", () -> Globals.isSimcardExists);
        tap(list(main, R.id.applicationListView), row);
        waitFor(screen.getSimpleName(), () -> screen.isInstance(current(main))
                && (rows < 0 || list(main, R.id.messagesList).getAdapter().getCount() == rows));
        return main;
    }

    private static ListView list(MainActivity main, int id) {
        return view(main, id);
    }

    private static void tap(ListView list, int position) {
        // The row view comes fresh from the adapter rather than from the laid-out children, so any
        // position works; idling runs the click handler and any fragment change it posts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-press on a row, then the context menu's item: 0 deletes the row, 1 deletes all. */
    private static void longPressMenu(ListView list, int position, int item) {
        // Idling first lets the list lay out, so the child looked up below exists.
        shadowOf(Looper.getMainLooper()).idle();
        // showContextMenuForChild needs an on-screen child, so the adapter position is turned into
        // a child index, e.g. position 1 with the first visible at 0 is child 1; the assertion
        // fails the test if no menu opens.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition())));
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu is shown as the latest AlertDialog, and its items are that dialog's
        // list rows.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView list, int position) {
        ListModel model = (ListModel) list.getAdapter().getItem(position);
        // Overview rows carry a name, for example the drafts label with its count; message rows
        // have no name, so the two edit-text fields are joined with a space, e.g. "+15550002
        // Top-up done".
        return model.getName() != null ? model.getName() : model.getEdittextName() + " " + model.getEdittextValue();
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(rowText(list, i));
        return texts;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private static String alertMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" when no dialog is showing, so a wrong expectation fails as a string mismatch
        // instead of a null dereference.
        String message = dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "";
        // Dismissing means a later call returns "" unless a new dialog has opened.
        if (dialog != null) dialog.dismiss();
        return message;
    }

    private void toast(MainActivity main, int message) {
        // Compares against the latest toast until it matches, so the test goes on only after the
        // app has reported the outcome.
        waitFor(main.getString(message), () -> main.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    private List<String> box(List<RouterStandIn.Sms> box) {
        List<String> texts = new ArrayList<>();
        synchronized (router) {
            // Uses the same "phone text" shape as rowText, so a router list and a screen list can
            // be compared directly.
            for (RouterStandIn.Sms s : box) texts.add(s.phone + " " + s.msg);
        }
        return texts;
    }

    private MainActivity compose(MainActivity main, String phone, String message) {
        waitFor("the compose screen", () -> current(main) instanceof ComposeNewMessageFragment);
        // A null phone leaves the number field as the app filled it, as when replying or opening a
        // draft.
        if (phone != null) type(main, R.id.compose_phone_et, phone);
        type(main, R.id.compose_message_et, message);
        return main;
    }

    @Test
    public void overviewShowsInboxAndDraftCounts() {
        MainActivity main = sms();
        // The router starts with two inbox messages and one draft, which later tests also rely on
        // when they pass 2 and 1 to open().
        assertEquals(main.getString(R.string.inbox) + " (2)", rowText(list(main, R.id.applicationListView), 2));
        assertEquals(main.getString(R.string.drafts) + " (1)", rowText(list(main, R.id.applicationListView), 3));
        snapshot(main, "sms");
    }

    @Test
    public void settingsShowCentreNumberAndStoreOnDevice() {
        MainActivity main = sms();
        tap(list(main, R.id.applicationListView), 0);
        waitFor("the SMS centre", () -> current(main) instanceof SetupFragment
                && text(main, R.id.phone_num_tv).equals("+10000000000"));
        // The settings screen shows a count of "3" next to the centre number.
        assertEquals("3", text(main, R.id.sms_count_tv));
        // Row 0 of the storage list starts checked; tapping row 1 and saving must write "0" to
        // SMSC/sms_into_sim.
        assertTrue(((ListModel) list(main, R.id.storeSmsToListview).getAdapter().getItem(0)).isChecked());
        tap(list(main, R.id.storeSmsToListview), 1);
        click(main, R.id.right);
        toast(main, R.string.setup_settings_saved_success);
        assertEquals("0", router.get("SMSC", "sms_into_sim"));
    }

    @Test
    public void inboxListsNewestFirstAndSearches() {
        MainActivity main = open(2, InboxFragment.class, 2);
        ListView list = list(main, R.id.messagesList);
        // The first message holds a real line break in the row text.
        assertEquals(List.of("+15550001 Hello\nsecond line", "+15550002 Top-up done"), rows(list));
        View unread = list.getAdapter().getView(0, null, list);
        // Row 0 is still unread, and unread rows are drawn in bold.
        assertEquals(Typeface.BOLD, ((TextView) unread.findViewById(R.id.fieldValue)).getTypeface().getStyle());
        snapshot(main, "sms-inbox");
        // Lower-case "top-up" matches "Top-up", so the search ignores case.
        type(main, R.id.search, "top-up");
        assertEquals(List.of("+15550002 Top-up done"), rows(list(main, R.id.messagesList)));
        // The date text also matches, so the search covers more than number and message.
        type(main, R.id.search, "2024/05/01");
        assertEquals(List.of("+15550001 Hello\nsecond line"), rows(list(main, R.id.messagesList)));
    }

    @Test
    public void readingAMessageShowsItAndMarksItRead() {
        MainActivity main = open(2, InboxFragment.class, 2);
        tap(list(main, R.id.messagesList), 0);
        waitFor("the message", () -> current(main) instanceof ShowMessageFragment);
        assertEquals("+15550001", text(main, R.id.titleTv));
        assertEquals("Hello\nsecond line", text(main, R.id.textMessage));
        assertEquals("2024/05/01 10:00:00", text(main, R.id.messageDateTime));
        // Marking as read reaches the router after the screen opens, so the flag is polled under
        // the router's lock.
        waitFor("the message read on the router", () -> {
            synchronized (router) {
                return router.inbox.get(0).read;
            }
        });
    }

    @Test
    public void deleteOneInboxMessage() {
        MainActivity main = open(2, InboxFragment.class, 2);
        // Position 1 is the second row, the top-up message, so only the first message should
        // remain.
        longPressMenu(list(main, R.id.messagesList), 1, 0);
        toast(main, R.string.inbox_delete_message_success);
        assertEquals(List.of("+15550001 Hello\nsecond line"), rows(list(main, R.id.messagesList)));
        // The router keeps the line break as "&#x0a;", while the row shows a newline.
        assertEquals(List.of("+15550001 Hello&#x0a;second line"), box(router.inbox));
    }

    @Test
    public void deleteAllInboxMessagesOnSimAndDevice() {
        synchronized (router) {
            // A third inbox message is added with storage "local", beside the other inbox
            // messages.
            router.inbox.add(new RouterStandIn.Sms("9", "+15550009", "Kept on the device", "24/05/02 09:00:00", true, "local"));
        }
        MainActivity main = open(2, InboxFragment.class, 3);
        // The search narrows the list to one row, yet the delete-all must still empty the whole
        // inbox, not only the filtered rows.
        type(main, R.id.search, "Kept");
        longPressMenu(list(main, R.id.messagesList), 0, 1);
        waitFor("the empty inbox", () -> list(main, R.id.messagesList).getAdapter().getCount() == 0
                && box(router.inbox).isEmpty());
        // The draft count stays at one, so delete-all in the inbox leaves the drafts alone.
        assertEquals(1, box(router.drafts).size());
    }

    @Test
    public void deletingASearchResultDeletesThatMessage() {
        synchronized (router) {
            // A second draft is added so the drafts list holds two when it is opened later.
            router.drafts.add(new RouterStandIn.Sms("40.24/05/03 11:00:00", "+15550004", "Buy milk", null, false, "local"));
        }
        MainActivity main = open(2, InboxFragment.class, 2);
        type(main, R.id.search, "top-up");
        // Position 0 of the filtered list is the top-up message, while position 0 of the full list
        // is the other one; the router must lose the top-up message.
        longPressMenu(list(main, R.id.messagesList), 0, 0);
        toast(main, R.string.inbox_delete_message_success);
        assertEquals(List.of(), rows(list(main, R.id.messagesList)));
        assertEquals(List.of("+15550001 Hello&#x0a;second line"), box(router.inbox));
        click(main, R.id.back);
        waitFor("the SMS screen", () -> current(main) instanceof SMSFragment);
        tap(list(main, R.id.applicationListView), 3);
        waitFor("the drafts", () -> current(main) instanceof DraftsFragment
                && list(main, R.id.messagesList).getAdapter().getCount() == 2);
        // The same check for drafts: deleting the filtered "call" row must leave only the added
        // draft.
        type(main, R.id.search, "call");
        longPressMenu(list(main, R.id.messagesList), 0, 0);
        waitFor("the draft deleted", () -> box(router.drafts).equals(List.of("+15550004 Buy milk")));
        waitFor("the row removed", () -> rows(list(main, R.id.messagesList)).isEmpty());
    }

    @Test
    public void listsOfMoreThanTenShowEachMessageOnce() {
        synchronized (router) {
            for (int i = 10; i < 22; i++) {
                // Twelve extra messages go into each box, giving 14 inbox messages and 13 drafts.
                router.inbox.add(new RouterStandIn.Sms("t" + i, "+155500" + i, "Message " + i, "24/04/" + i + " 08:00:00", true, "sim"));
                router.drafts.add(new RouterStandIn.Sms(i + ".24/03/" + i + " 08:00:00", "+155500" + i, "Draft " + i, null, false, "local"));
            }
        }
        MainActivity main = open(2, InboxFragment.class, -1);
        // Waiting for at least 14 rather than exactly 14 means a list that overshoots still stops
        // the wait and then fails the size check.
        waitFor("the whole inbox", () -> list(main, R.id.messagesList).getAdapter().getCount() >= 14);
        List<String> shown = rows(list(main, R.id.messagesList));
        assertEquals(14, shown.size());
        // Equal distinct and total counts show that no message appears twice.
        assertEquals(14, shown.stream().distinct().count());
        click(main, R.id.back);
        waitFor("the SMS screen", () -> current(main) instanceof SMSFragment);
        tap(list(main, R.id.applicationListView), 3);
        waitFor("the drafts", () -> current(main) instanceof DraftsFragment
                && list(main, R.id.messagesList).getAdapter().getCount() >= 13);
        shown = rows(list(main, R.id.messagesList));
        assertEquals(13, shown.size());
        assertEquals(13, shown.stream().distinct().count());
    }

    @Test
    public void sendANewMessage() {
        MainActivity main = compose(open(1, ComposeNewMessageFragment.class, -1), "+15559999", "See you at 8");
        snapshot(main, "sms-compose");
        click(main, R.id.right);
        toast(main, R.string.compose_send_success);
        // After a send the app returns to the SMS overview.
        waitFor("the SMS screen again", () -> current(main) instanceof SMSFragment);
        assertEquals(List.of("+15559999 See you at 8"), box(router.sent));
    }

    @Test
    public void replyGoesToTheSender() {
        MainActivity main = open(2, InboxFragment.class, 2);
        tap(list(main, R.id.messagesList), 1);
        waitFor("the message", () -> current(main) instanceof ShowMessageFragment);
        waitFor("the mobile network state", () -> Globals.isLTEOn);
        // On the message screen the right button opens compose with the sender's number already
        // filled in, which the assertion below checks.
        click(main, R.id.right);
        compose(main, null, "Thanks");
        assertEquals("+15550002", text(main, R.id.compose_phone_et));
        click(main, R.id.right);
        toast(main, R.string.compose_send_success);
        assertEquals(List.of("+15550002 Thanks"), box(router.sent));
    }

    @Test
    public void savedDraftShowsInTheDrafts() {
        MainActivity main = compose(open(1, ComposeNewMessageFragment.class, -1), "+15558888", "Later");
        click(main, R.id.compose_save_draft_bt);
        toast(main, R.string.compose_draft_saved);
        // The overview's drafts count goes from 1 to 2 once the new draft is stored.
        waitFor("the SMS screen again", () -> current(main) instanceof SMSFragment
                && rowText(list(main, R.id.applicationListView), 3).equals(main.getString(R.string.drafts) + " (2)"));
        tap(list(main, R.id.applicationListView), 3);
        waitFor("the drafts", () -> current(main) instanceof DraftsFragment
                && list(main, R.id.messagesList).getAdapter().getCount() == 2);
        assertTrue(rows(list(main, R.id.messagesList)).contains("+15558888 Later"));
        assertTrue(box(router.drafts).contains("+15558888 Later"));
    }

    @Test
    public void draftsListAndSearch() {
        synchronized (router) {
            router.drafts.add(new RouterStandIn.Sms("40.24/05/03 11:00:00", "+15550004", "Buy milk", null, false, "local"));
        }
        MainActivity main = open(3, DraftsFragment.class, 2);
        // The added draft is listed before the existing one.
        assertEquals(List.of("+15550004 Buy milk", "+15550003 Call me"), rows(list(main, R.id.messagesList)));
        // The right-hand text shows the date with a four-digit year.
        assertEquals("2024/05/03 11:00:00", ((ListModel) list(main, R.id.messagesList).getAdapter().getItem(0)).getEdittextRightName());
        snapshot(main, "sms-drafts");
        type(main, R.id.search, "call");
        assertEquals(List.of("+15550003 Call me"), rows(list(main, R.id.messagesList)));
    }

    @Test
    public void openedDraftIsEditedAndSaved() {
        MainActivity main = open(3, DraftsFragment.class, 1);
        tap(list(main, R.id.messagesList), 0);
        compose(main, null, "Call me tonight");
        assertEquals("+15550003", text(main, R.id.compose_phone_et));
        click(main, R.id.compose_save_draft_bt);
        toast(main, R.string.compose_draft_saved);
        waitFor("the drafts again", () -> current(main) instanceof DraftsFragment
                && rows(list(main, R.id.messagesList)).equals(List.of("+15550003 Call me tonight")));
        // The edited draft replaces the old one, so the router still holds a single draft.
        assertEquals(List.of("+15550003 Call me tonight"), box(router.drafts));
    }

    @Test
    public void openedDraftIsSentAndLeavesTheDrafts() {
        MainActivity main = open(3, DraftsFragment.class, 1);
        tap(list(main, R.id.messagesList), 0);
        compose(main, null, "Call me");
        click(main, R.id.right);
        toast(main, R.string.compose_send_success);
        waitFor("the empty drafts", () -> current(main) instanceof DraftsFragment
                && list(main, R.id.messagesList).getAdapter().getCount() == 0);
        assertEquals(List.of("+15550003 Call me"), box(router.sent));
        // Sending an opened draft removes it from the drafts and clears Globals.IS_DRAFT.
        assertEquals(List.of(), box(router.drafts));
        assertTrue(!Globals.IS_DRAFT);
    }

    @Test
    public void deleteOneDraft() {
        MainActivity main = open(3, DraftsFragment.class, 1);
        longPressMenu(list(main, R.id.messagesList), 0, 0);
        toast(main, R.string.inbox_delete_message_success);
        assertEquals(0, list(main, R.id.messagesList).getAdapter().getCount());
        assertEquals(List.of(), box(router.drafts));
    }

    @Test
    public void deleteAllDraftsLeavesTheInbox() {
        MainActivity main = open(3, DraftsFragment.class, 1);
        longPressMenu(list(main, R.id.messagesList), 0, 1);
        waitFor("the empty drafts", () -> list(main, R.id.messagesList).getAdapter().getCount() == 0);
        assertEquals(List.of(), box(router.drafts));
        // Deleting all drafts leaves both inbox messages.
        assertEquals(2, box(router.inbox).size());
    }

    @Test
    public void composeRefusesAnEmptyNumber() {
        MainActivity main = compose(open(1, ComposeNewMessageFragment.class, -1), "", "Hi");
        click(main, R.id.right);
        assertEquals(main.getString(R.string.compose_enter_number), alertMessage());
        // The empty number is refused before anything reaches the router.
        assertEquals(List.of(), box(router.sent));
    }

    @Test
    public void composeRefusesANumberThatIsNotOne() {
        MainActivity main = compose(open(1, ComposeNewMessageFragment.class, -1), "+1555,12a", "Hi");
        click(main, R.id.compose_save_draft_bt);
        assertEquals(main.getString(R.string.compose_number_not_valid), alertMessage());
        // Saving with an invalid number adds no draft, so only the first draft remains.
        assertEquals(1, box(router.drafts).size());
    }

    @Test
    public void composeRefusesAnEmptyMessage() {
        // A message of spaces counts as empty.
        MainActivity main = compose(open(1, ComposeNewMessageFragment.class, -1), "+15559999", "  ");
        click(main, R.id.right);
        assertEquals(main.getString(R.string.compose_enter_message), alertMessage());
        assertEquals(List.of(), box(router.sent));
    }

    @Test
    public void newMessageWithoutASimIsRefused() {
        // Set before login, so the app sees no SIM from the start; open() cannot be used here,
        // because it would wait for a SIM that never appears.
        router.simInserted = false;
        MainActivity main = sms();
        tap(list(main, R.id.applicationListView), 1);
        assertEquals(main.getString(R.string.no_sim_card), alertMessage());
        // The refused tap leaves the app on the SMS overview.
        assertTrue(current(main) instanceof SMSFragment);
    }
}
