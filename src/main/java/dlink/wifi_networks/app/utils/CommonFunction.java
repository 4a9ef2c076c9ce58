/*
 * Two static helpers: a check that is true only for a non-null, non-empty list, and a short toast.
 */
package dlink.wifi_networks.app.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

public class CommonFunction {

    public static boolean listCheckNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static void toastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
