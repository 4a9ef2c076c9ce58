/*
 * Robolectric tests of the app's SMB file browser run against real Samba daemons started once for
 * the class. startSamba writes smb.conf into a temporary directory, starts nmbd and smbd, and
 * waits until port 445 on HOST accepts connections. stopSamba kills them through their pid files
 * and deletes the directory. Before each test freshShare rebuilds the share folder and clears the
 * app's copy/cut buffer. Tests reach the list through systemScreen and share, act with tap,
 * longPress and ok, and check both the rows shown and the files on disk.
 */
package dlink.wifi_networks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import dlink.wifi_networks.app.fragments.SmbFragment;
import dlink.wifi_networks.app.fragments.SystemScreenFragment;
import dlink.wifi_networks.app.interationUtils.wirelessstore.IconifiedText;
import dlink.wifi_networks.app.interationUtils.wirelessstore.SmbOpApi;
import dlink.wifi_networks.app.main.MainActivity;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The router's SD card share (jobs 47-50): Debian's smbd serves a share folder on router.host. */
public class SmbTest extends AppTestBase {
    /**
     * Root of the Samba setup: the share plus the run, lock, state, cache, private and log
     * directories that smb.conf points to.
     */
    private static File dir;
    /**
     * The folder served as [share]; tests write and read it directly to set up and check what the
     * app did.
     */
    private static File share;

    @BeforeClass
    public static void startSamba() throws Exception {
        dir = Files.createTempDirectory("smb").toFile();
        // Execute for all users lets the guest account, nobody, pass through the temporary
        // directory to reach the share.
        dir.setExecutable(true, false);
        share = new File(dir, "share");
        for (String name : new String[] {"share", "run", "lock", "state", "cache", "private", "log"}) {
            new File(dir, name).mkdirs();
        }
        // Writable by everyone, because guest writes are done as nobody.
        share.setWritable(true, false);
        // Binds only to HOST's interface on port 445 and allows NT1 and NTLMv1, with bad passwords
        // mapped to guest, so a client with no account is served as guest. All daemon state lives
        // under dir.
        String conf = String.join("\n", "[global]",
                "interfaces = " + HOST + "/8", "bind interfaces only = yes", "smb ports = 445",
                "server min protocol = NT1", "map to guest = Bad Password", "guest account = nobody",
                "ntlm auth = ntlmv1-permitted", "restrict anonymous = 0", "server role = standalone server",
                "load printers = no", "printing = bsd", "printcap name = /dev/null",
                "pid directory = " + dir + "/run", "lock directory = " + dir + "/lock",
                "state directory = " + dir + "/state", "cache directory = " + dir + "/cache",
                "private dir = " + dir + "/private", "ncalrpc dir = " + dir + "/run/ncalrpc",
                "log file = " + dir + "/log/log.%m",
                "[share]", "path = " + share, "guest ok = yes", "read only = no",
                "create mask = 0666", "directory mask = 0777", "");
        File file = new File(dir, "smb.conf");
        Files.write(file.toPath(), conf.getBytes(StandardCharsets.UTF_8));
        for (String daemon : new String[] {"nmbd", "smbd"}) {
            // -D puts each daemon in the background; the launching process must exit with 0 or the
            // class fails before any test.
            assertEquals(0, new ProcessBuilder(daemon, "-D", "-s", file.getPath()).inheritIO().start().waitFor());
        }
        // Polls every 100 ms for up to 15 s until a TCP connection to port 445 succeeds; on
        // timeout the last connection error is thrown.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try (Socket socket = new Socket(HOST, 445)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopSamba() throws Exception {
        // Each pid file that was written holds the process id as text; samba-dcerpcd's file is
        // checked too, in case that daemon was started.
        for (String name : new String[] {"smbd.pid", "nmbd.pid", "samba-dcerpcd.pid"}) {
            File pid = new File(dir, "run/" + name);
            if (pid.exists()) {
                ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(pid.toPath())).trim()))
                        .ifPresent(ProcessHandle::destroy);
            }
        }
        delete(dir);
    }

    /** A fresh SD card: docs/inner.txt, a.txt, b.txt; and a fresh app process with nothing copied. */
    @Before
    public void freshShare() throws Exception {
        // Every entry in the share is removed, then a.txt, b.txt and docs/inner.txt are written
        // world-writable so the guest account can rename, delete and move them.
        for (File file : share.listFiles()) {
            delete(file);
        }
        write(new File(share, "a.txt"), "hello");
        write(new File(share, "b.txt"), "bye");
        File docs = new File(share, "docs");
        docs.mkdir();
        docs.setWritable(true, false);
        write(new File(docs, "inner.txt"), "inside");
        // The buffer is static and would otherwise carry a copy or cut from an earlier test into
        // paste.
        SmbOpApi.CopyorCut_buffer = null;
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a non-empty directory; listFiles gives
        // null for a plain file, which ends the recursion.
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file.setWritable(true, false);
    }

    /** Login, the slide menu from the dashboard's settings tile, row 4 (System), the router's Samba state shown. */
    private MainActivity systemScreen() {
        MainActivity main = login();
        click(main, R.id.ADMIN_SETTINGS);
        ListView menu = view(main, R.id.menu_listview);
        // No row view is passed; the menu's handler gets position 4 and id 4 directly.
        menu.performItemClick(null, 4, 4);
        waitFor("the System screen", () -> current(main) instanceof SystemScreenFragment);
        // The switch loads its state from the router's storage settings, which start with Samba
        // on.
        waitFor("the Samba switch on", () -> ((Switch) view(main, R.id.smb_switch)).isChecked());
        // The slide menu's 250 ms slide-out ends (snapshot's draw does not advance animations).
        ((ViewGroup) main.findViewById(android.R.id.content).getParent().getParent()).clearDisappearingChildren();
        return main;
    }

    /** The SD card text on the System screen, storage allowed, then the share row tapped. */
    private MainActivity share() {
        MainActivity main = systemScreen();
        click(main, R.id.smb_tv);
        // Tapping the SD card text asks for storage permission; the test grants what was asked in
        // the shadow application and delivers the result itself, with every permission granted.
        waitFor("the storage permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, granted);
        // Rows of folders end in a slash, as share/ does in the list of the server's shares.
        waitFor("the share list", () -> current(main) instanceof SmbFragment && rows(main).contains("share/"));
        tap(main, "share/");
        waitFor("the share's folder", () -> rows(main).contains("docs/"));
        return main;
    }

    private static List<String> rows(MainActivity main) {
        // Each adapter item is read as IconifiedText; a missing list or adapter gives an empty
        // list, so waits can poll before the screen exists.
        ListView list = main.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((IconifiedText) list.getAdapter().getItem(i)).getText());
        }
        return rows;
    }

    private static void tap(MainActivity main, String row) {
        ListView list = view(main, R.id.list);
        int position = rows(main).indexOf(row);
        // The row's view is built by the adapter instead of being taken from the ListView's
        // children, so rows that are not laid out can still be tapped; the position also serves as
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** A long press on the row, then the context menu's item. */
    private static void longPress(MainActivity main, String row, int item) {
        ListView list = view(main, R.id.list);
        View child = list.getChildAt(rows(main).indexOf(row) - list.getFirstVisiblePosition());
        // The test takes the latest AlertDialog as the context menu and picks the first item whose
        // text equals the label.
        assertTrue(list.showContextMenuForChild(child));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        String label = main.getString(item);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(label)) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A label missing from the menu fails the test.
        throw new AssertionError("no menu item " + label);
    }

    /** Types the text into the open dialog (if given) and presses OK. */
    private static void ok(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // foldername is the edit field used for both rename and new folder; null presses OK on a
        // confirm-only dialog without typing.
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.foldername)).setText(text);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean noLoadingDialog() {
        // True once no ProgressDialog is showing, which the tests read as the app's loading having
        // ended.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sambaSwitchTurnsSharingOffAndOn() {
        MainActivity main = systemScreen();
        snapshot(main, "smb-system");
        ((Switch) view(main, R.id.smb_switch)).performClick();
        // Both the router's bm_samba_enable and the app's own toast text must change; the second
        // click turns sharing back on the same way.
        waitFor("samba off", () -> "0".equals(router.get("storage", "bm_samba_enable")) && "samba已关闭".equals(toast()));
        ((Switch) view(main, R.id.smb_switch)).performClick();
        waitFor("samba on", () -> "1".equals(router.get("storage", "bm_samba_enable")) && "samba已打开".equals(toast()));
    }

    @Test
    public void shareListsFoldersFirstOpensAFolderAndGoesBack() {
        MainActivity main = share();
        List<String> rows = rows(main);
        // Row 0 is back_to_previous, and the folder docs/ comes before the files; the order of the
        // files is not checked.
        assertEquals(main.getString(R.string.back_to_previous), rows.get(0));
        assertEquals("docs/", rows.get(1));
        assertTrue(rows.containsAll(List.of("a.txt", "b.txt")));
        waitFor("the free space", () -> ((TextView) view(main, R.id.volume_tip)).getText().length() > 0);
        snapshot(main, "smb-share");
        tap(main, "docs/");
        tap(main, "docs/");
        waitFor("docs listed", () -> rows(main).contains("inner.txt"));
        // The loading dialog must close before going back, so the back tap acts on the loaded docs
        // list.
        waitFor("no loading dialog left", SmbTest::noLoadingDialog);
        tap(main, main.getString(R.string.back_to_previous));
        waitFor("back in the share", () -> rows(main).contains("docs/") && rows(main).contains("a.txt"));
    }

    @Test
    public void tappingAFileDownloadsItAndHandsItToAViewer() throws Exception {
        MainActivity main = share();
        tap(main, "a.txt");
        // A one-element array lets the lambda keep the intent it found, since captured locals must
        // be effectively final.
        Intent[] view = new Intent[1];
        // Each poll takes the next started activity off the queue; the wait ends at the first
        // ACTION_VIEW intent.
        waitFor("a viewer started", () -> (view[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()));
        // The viewer gets a URI from the app's FileProvider authority, and the downloaded copy in
        // SmbOpApi.fileStorageDir holds a.txt's text.
        assertEquals("dlink.wifi_networks.fileprovider", view[0].getData().getAuthority());
        assertEquals("hello", new String(Files.readAllBytes(new File(SmbOpApi.fileStorageDir, "a.txt").toPath())));
    }

    @Test
    public void renameKeepsTheExtension() {
        MainActivity main = share();
        longPress(main, "a.txt", R.string.file_rename);
        // Typing notes gives notes.txt, since the rename keeps a.txt's extension.
        ok("notes");
        waitFor("notes.txt listed", () -> rows(main).contains("notes.txt") && !rows(main).contains("a.txt"));
        assertTrue(new File(share, "notes.txt").exists());
        assertFalse(new File(share, "a.txt").exists());
    }

    @Test
    public void deleteAfterConfirming() {
        MainActivity main = share();
        longPress(main, "b.txt", R.string.file_delete);
        // Delete asks for confirmation, and ok(null) confirms without typing.
        ok(null);
        waitFor("b.txt gone", () -> !rows(main).contains("b.txt"));
        assertFalse(new File(share, "b.txt").exists());
    }

    @Test
    public void copyThenCutAndPaste() {
        MainActivity main = share();
        // Copy leaves a.txt in place and adds docs/a.txt; the cut of docs/inner.txt then moves it
        // up to the share root and removes the source.
        longPress(main, "a.txt", R.string.file_copy);
        tap(main, "docs/");
        waitFor("docs listed", () -> rows(main).contains("inner.txt"));
        click(main, R.id.paste);
        waitFor("the copy listed", () -> rows(main).contains("a.txt"));
        assertTrue(new File(share, "docs/a.txt").exists() && new File(share, "a.txt").exists());
        longPress(main, "inner.txt", R.string.file_cut);
        tap(main, main.getString(R.string.back_to_previous));
        waitFor("back in the share", () -> rows(main).contains("docs/"));
        click(main, R.id.paste);
        waitFor("the moved file listed", () -> rows(main).contains("inner.txt"));
        assertTrue(new File(share, "inner.txt").exists());
        assertFalse(new File(share, "docs/inner.txt").exists());
    }

    @Test
    public void newFolderIsCreated() {
        MainActivity main = share();
        click(main, R.id.new_folder);
        ok("photos");
        // The success toast is checked as a literal text rather than a resource string.
        waitFor("photos listed", () -> rows(main).contains("photos/") && "Folder created.".equals(toast()));
        assertTrue(new File(share, "photos").isDirectory());
    }

    @Test
    public void uploadSendsAPhoneFile() throws Exception {
        // With external storage deleted, the first upload finds no phone files; once loading ends,
        // its dialog is closed with the negative button.
        delete(Environment.getExternalStorageDirectory());
        MainActivity main = share();
        click(main, R.id.upload);
        waitFor("no storage, no files, the loading dialog closed", SmbTest::noLoadingDialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        File phone = new File(Environment.getExternalStorageDirectory(), "phone.txt");
        // mkdirs recreates the storage directory too, so phone.txt and an empty Music folder can
        // be written.
        new File(phone.getParentFile(), "Music").mkdirs();
        Files.write(phone.toPath(), "from the phone".getBytes(StandardCharsets.UTF_8));
        click(main, R.id.upload);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView files = picker.findViewById(R.id.dialog_list);
        waitFor("the phone's files", () -> indexOf(files, "Music") >= 0);
        files.performItemClick(null, indexOf(files, "Music"), indexOf(files, "Music"));
        // Inside the empty Music folder the list has a single entry and no phone.txt; OK with no
        // file chosen gets the path_is_null toast.
        waitFor("the Music folder", () -> indexOf(files, "phone.txt") < 0 && files.getAdapter().getCount() == 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> main.getString(R.string.path_is_null).equals(toast()));
        click(main, R.id.upload);
        // A fresh picker lists the top level again; choosing phone.txt and pressing OK uploads it
        // into the open share folder, checked by its bytes on disk.
        AlertDialog picker2 = ShadowAlertDialog.getLatestAlertDialog();
        ListView files2 = picker2.findViewById(R.id.dialog_list);
        waitFor("the phone's files", () -> indexOf(files2, "phone.txt") >= 0);
        int position = indexOf(files2, "phone.txt");
        files2.performItemClick(null, position, position);
        picker2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("phone.txt listed", () -> rows(main).contains("phone.txt"));
        assertEquals("from the phone", new String(Files.readAllBytes(new File(share, "phone.txt").toPath())));
    }

    private static int indexOf(ListView list, String name) {
        // Gives the position of the first item whose text equals the name, or -1, so the waits can
        // poll for an item to appear or go.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((IconifiedText) list.getAdapter().getItem(i)).getText().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void newFolderThatExistsKeepsItsContents() {
        MainActivity main = share();
        click(main, R.id.new_folder);
        // Creating docs again is refused with new_folder_notNull; the existing folder keeps
        // inner.txt and is listed once.
        ok("docs");
        waitFor("the refusal", () -> main.getString(R.string.new_folder_notNull).equals(toast()));
        assertTrue(new File(share, "docs/inner.txt").exists());
        assertEquals(1, rows(main).stream().filter("docs/"::equals).count());
    }

    @Test
    public void pasteWithNothingCopiedChangesNothing() {
        MainActivity main = share();
        // With the buffer cleared in freshShare, paste shows select_pasteFile at once, with no
        // wait, and the share keeps its three entries: a.txt, b.txt and docs.
        click(main, R.id.paste);
        assertEquals(main.getString(R.string.select_pasteFile), toast());
        assertEquals(3, share.list().length);
    }
}
