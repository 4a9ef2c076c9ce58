/*
 * Maps a file name to a MIME type and to an icon for file lists. customIcon chains the other two
 * methods: file name to extension, extension to type through the platform's MimeTypeMap, then the
 * type's top-level part to a drawable.
 */
package dlink.wifi_networks.app.interationUtils.wirelessstore;

import android.webkit.MimeTypeMap;

import dlink.wifi_networks.R;

import java.util.Locale;

public class MimeUtils {

    public static String getextension(String fileName) {
        // The last dot decides, so "a.tar.gz" gives "gz"; a name with no dot, or ending in a dot,
        // gives "".
        int index = fileName.lastIndexOf('.');
        if (index < 0) {
            return "";
        }
        return fileName.substring(index + 1).toLowerCase(Locale.ROOT);
    }

    public static String getmimetype(String extension) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType == null ? "*/*" : mimeType;
    }

    public static int customIcon(String fileName) {
        String mimeType = getmimetype(getextension(fileName));
        if (mimeType.startsWith("image/")) {
            return R.drawable.smb_icon_image;
        } else if (mimeType.startsWith("audio/")) {
            return R.drawable.smb_icon_audio;
        } else if (mimeType.startsWith("video/")) {
            return R.drawable.smb_icon_video;
        } else if (mimeType.startsWith("text/")) {
            return R.drawable.smb_icon_text;
        }
        return R.drawable.smb_icon_file;
    }
}
