package dlink.wifi_networks.app.utils;

import android.content.Context;
import android.content.res.Configuration;

import dlink.wifi_networks.R;

public class CheckForTablet {

    /**
     * @param context of application
     * @return true of false depending upon application running on table or mobile handset
     * landscape
     */
    public static boolean isTabletLandscape(Context context) {
        // Reads a resource flag, so the answer follows whichever values folder matches the current
        // configuration.
        return context.getResources()
                .getBoolean(R.bool.isTablet);
    }

    /**
     * @param context of application
     * @return true of false depending upon application running on table or mobile handset
     */
    public static boolean isTablet(Context context) {
        // Size class 4 is xlarge; a large screen (3) returns false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (xlarge);
    }
}
