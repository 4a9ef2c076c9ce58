/*
 * Starts two fixed requests through CustomAsyncTask, with the fragment as the response receiver.
 * One is a token fetch with method type 2 and request number 0; the other is a validity check
 * posted with method type 1 and request number 2. The fragment passed must implement
 * CustomAsyncTask.ServerComm, because the task casts it.
 */
package dlink.wifi_networks.app.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import dlink.wifi_networks.app.fragments.InternetFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseRequests {

    /**
     * Request for auth token.
     * @param a activity class
     * @param f fragment class
     */
    public static void requestForToken(Activity a, Fragment f) {

        CustomAsyncTask async = new CustomAsyncTask(a, f, 2,
                0, false);
        async.execute(Globals.AUTH_TOKEN);
    }

    /**
     * Valid check router config.
     * @param a activity class
     * @param f fragment class
     */
    public static void checkValid(Activity a, Fragment f) {

        // The progress dialog is requested for every fragment except InternetFragment.
        boolean status;
        if (f instanceof InternetFragment) {
            status = false;
        } else {
            status = true;
        }

        // Set before the task starts, so its onPreExecute takes the shared Connecting dialog path
        // rather than the Processing one.
        Globals.hasContinuosRequests = true;
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("check_valid", Globals.SESSION_ID));
        CustomAsyncTask async = new CustomAsyncTask(a, f, 1,
                2, status);
        async.setRequestData(pairs);
        async.execute(Globals.LOGIN);
    }
}
