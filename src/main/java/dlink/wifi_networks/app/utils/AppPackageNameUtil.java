/*
 * Static helpers that read values through Context system services and keep no state between calls.
 * getAppPackageName finds the name of the process this code runs in by matching its pid among the
 * running app processes. The two screen methods read the default display's size in pixels, and
 * printLog forwards to Log.i with the method name as the tag.
 */
package dlink.wifi_networks.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

public class AppPackageNameUtil {

    /**
     * @param context
     * @return current process name
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static String getAppPackageName(Context context) {

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the entry whose pid equals this process's pid; if none
        // matches, the loop ends and an empty string is returned.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    public static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics fills this object in place; getScreenHeight repeats the same steps but reads
        // heightPixels instead.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        //屏幕宽度
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        //屏幕高度
        return dm.heightPixels;
    }

    public static void printLog(String methodName, String message) {

        Log.i(methodName, message);
    }
}
