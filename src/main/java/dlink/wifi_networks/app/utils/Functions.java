package dlink.wifi_networks.app.utils;

import android.view.View;
import android.view.ViewGroup;

public class Functions {

    /**
     * Enables or disables every view below group, at any depth. group itself is left as it is.
     */
    public static void enableDisableViewGroup(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) child, enabled);
            }
        }
    }
}
