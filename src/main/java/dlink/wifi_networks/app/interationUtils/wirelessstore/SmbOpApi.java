/*
 * Static helpers for working on an SMB share through jcifs. rename, delete and mkdir are single
 * calls that return a status message. copy, cut and paste share a one-entry clipboard. Upload and
 * download show a progress dialog, and a finished download is opened in another app. Long
 * operations run on a new thread and report back through the caller's Handler: obtainMessage(what,
 * text) carries the result string, and upload and download also send PROGRESS_DONE afterwards. The
 * clipboard, the cut flag, the download folder and the latest dialog are static, so every caller
 * in the process shares them.
 */
package dlink.wifi_networks.app.interationUtils.wirelessstore;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import dlink.wifi_networks.R;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

public class SmbOpApi {
    /**
     * Source held between copy or cut and paste; paste reads it, and a completed move sets it back
     * to null.
     */
    public static SmbFile CopyorCut_buffer = null;
    /**
     * Computed when the class loads, and computed again by cachefile before each download.
     */
    public static String fileStorageDir = storageDir();
    /**
     * The most recently shown progress dialog; each paste, upload and download overwrites it.
     */
    public static ProgressDialog pdialog = null;
    private static boolean isCut = false;
    /**
     * Sent as its own empty message after the result message, so the receiving Handler can tell it
     * apart by this what value.
     */
    private static final int PROGRESS_DONE = 1001;

    public static SmbFile getSmbFileByUrl(String url) {
        try {
            return new SmbFile(url);
        } catch (MalformedURLException e) {
            // A malformed URL is rethrown unchecked, so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean isDir(SmbFile f) {
        try {
            return f.isDirectory();
        } catch (SmbException e) {
            // Any SMB error counts as "not a directory".
            return false;
        }
    }

    public static String rename(SmbFile from, SmbFile to) {
        try {
            from.renameTo(to);
            // On failure the exception message is returned in place of this text; delete and mkdir
            // below follow the same pattern.
            return "Renamed.";
        } catch (SmbException e) {
            return e.getMessage();
        }
    }

    public static String delete(SmbFile f) {
        try {
            f.delete();
            return "Deleted.";
        } catch (SmbException e) {
            return e.getMessage();
        }
    }

    public static String mkdir(SmbFile dir) {
        try {
            dir.mkdir();
            return "Folder created.";
        } catch (SmbException e) {
            return e.getMessage();
        }
    }

    public static void copy(Handler h, int what, SmbFile src) {
        CopyorCut_buffer = src;
        isCut = false;
        // copy and cut only record the source and notify the handler at once; nothing is
        // transferred until paste.
        h.sendEmptyMessage(what);
    }

    public static void cut(Handler h, int what, SmbFile src) {
        CopyorCut_buffer = src;
        isCut = true;
        h.sendEmptyMessage(what);
    }

    public static void paste(Context c, final Handler h, final int what, final SmbFile dest) {
        // Source and mode are read once on the calling thread, so a copy or cut made while the
        // worker runs does not change this paste.
        final SmbFile src = CopyorCut_buffer;
        final boolean move = isCut;
        pdialog = showProgress(c, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    src.copyTo(dest);
                    // A move is a copy followed by a delete; if the delete throws, result becomes
                    // its message even though the copy already exists at dest.
                    if (move) {
                        src.delete();
                        // Only a move empties the clipboard; after a plain copy the same source
                        // can be pasted again.
                        CopyorCut_buffer = null;
                    }
                    result = "Pasted.";
                } catch (SmbException e) {
                    result = e.getMessage();
                }
                h.obtainMessage(what, result).sendToTarget();
            }
        }).start();
    }

    public static void upload(Context c, final Handler h, final int what, final SmbFile dest, final String localPath) {
        final ProgressDialog dialog = showProgress(c, true);
        pdialog = dialog;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                File file = new File(localPath);
                // try-with-resources closes both streams even when the transfer throws.
                try (InputStream in = new FileInputStream(file); OutputStream out = dest.getOutputStream()) {
                    transfer(in, out, file.length(), dialog);
                    result = "Uploaded " + file.getName() + ".";
                } catch (IOException e) {
                    result = e.getMessage();
                }
                h.obtainMessage(what, result).sendToTarget();
                h.sendEmptyMessage(PROGRESS_DONE);
            }
        }).start();
    }

    public static void cachefile(final Context c, final Handler h, final int what, final SmbFile f, final String mimeType) {
        final ProgressDialog dialog = showProgress(c, true);
        pdialog = dialog;
        // storageDir reads the external storage path again each time it is called.
        fileStorageDir = storageDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(fileStorageDir);
                // Creates the folder and any missing parents; an existing folder is left as it is.
                dir.mkdirs();
                // The local copy takes the SMB file's name, so downloading a file with the same
                // name again writes over the earlier copy.
                final File file = new File(dir, f.getName());
                IOException failure = null;
                try (InputStream in = f.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    transfer(in, out, f.length(), dialog);
                } catch (IOException e) {
                    failure = e;
                }
                if (failure == null) {
                    // open starts an activity, so it is posted to the Handler's thread instead of
                    // running on this worker thread.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            open(c, h, what, file, mimeType);
                        }
                    });
                } else {
                    // The partial file is removed so a failed download leaves nothing under that
                    // name.
                    file.delete();
                    h.obtainMessage(what, failure.getMessage()).sendToTarget();
                }
                // Sent on both the success path and the failure path.
                h.sendEmptyMessage(PROGRESS_DONE);
            }
        }).start();
    }

    public static String getDiskFreeSpace(Context c, SmbFile f) {
        // A URL with no share part has no disk to report, so an empty string is returned.
        if (f.getShare() == null) {
            return "";
        }
        try {
            SmbFile share = new SmbFile(f, "/" + f.getShare() + "/");
            return c.getString(R.string.smb_disk_space, Formatter.formatFileSize(c, share.getDiskFreeSpace()),
                    Formatter.formatFileSize(c, share.length()));
        } catch (IOException e) {
            return "";
        }
    }

    private static String storageDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/wirelessstore";
    }

    /**
     * With measured true the dialog shows a 0–100 bar; paste passes false and keeps the default
     * spinner, because its size is not tracked.
     */
    private static ProgressDialog showProgress(Context c, boolean measured) {
        ProgressDialog dialog = new ProgressDialog(c);
        dialog.setMessage(c.getString(R.string.loading));
        if (measured) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMax(100);
        }
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static void transfer(InputStream in, OutputStream out, long total, ProgressDialog dialog) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long done = 0;
        int n;
        // read returns -1 at end of stream; the > 0 test also ends the loop on a read of 0 bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            done += n;
            // With a total of 0 or less the bar is left alone, which avoids dividing by zero; for
            // example, 5 MiB done of 20 MiB sets 25.
            if (total > 0) {
                dialog.setProgress((int) (done * 100 / total));
            }
        }
    }

    private static void open(Context c, Handler h, int what, File file, String mimeType) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(c, "dlink.wifi_networks.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets the receiving app read the content URI for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, mimeType);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing viewer is reported through the same Handler message as the other results.
            h.obtainMessage(what, "No app can open " + file.getName() + ".").sendToTarget();
        }
    }
}
