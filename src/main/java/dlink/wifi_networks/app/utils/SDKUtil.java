package dlink.wifi_networks.app.utils;

import android.os.Build;

public class SDKUtil {
	
	/**
     * Get Android SDK version
     * 
     * @return SDK version
     */
    public static int checkSdkVersion() {
            // The API level of the running device, for example 29 on Android 10.
            return Build.VERSION.SDK_INT;
    }

}
