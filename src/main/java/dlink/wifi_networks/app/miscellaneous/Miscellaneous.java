/*
 * Static helpers that turn a dimension resource into whole pixels, stamp the current time with the
 * shared Globals.df formatter, test request numbers against Globals.CRUD_REQUEST_NO, and check
 * typed phone numbers.
 */
package dlink.wifi_networks.app.miscellaneous;

import android.content.res.Resources;
import android.util.Log;

import dlink.wifi_networks.app.utils.Globals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

public class Miscellaneous {
    static String TAG = "Miscellaneous";
    public static int getDimenAsXml(Resources resources, int id) {
        // The cast truncates the fractional pixel size, so 12.7 becomes 12.
        return (int) resources.getDimension(id);
    }

    public static String getDate() {
        Calendar calendar = Calendar.getInstance();
        return Globals.df.format(calendar.getTime()).toString();
    }

    public static boolean isCRUDRequest(int requestNo) {
        return Arrays.asList(Globals.CRUD_REQUEST_NO).contains(requestNo);
    }

    public static boolean isPhoneNumValid(String phoneNum){

        Pattern p = Pattern.compile("[0-9]+");

        Log.i("String", "0"+ phoneNum.replace("+",""));
        Log.i("String matched", ""+ !p.matcher( phoneNum.replace("+","")).matches());

        // Every '+' is removed before matching, so "+4512" is tested as "4512"; "+" alone or empty
        // text leaves nothing to match and fails.
        boolean isInvalidNum = !p.matcher( phoneNum.replace("+","")).matches();

        boolean plusInNumFound = false;
        if (phoneNum.contains("+"))
        {
            // Only a '+' at index 0 can pass: "1+2" and "++1" both find a '+' in the rest.
            plusInNumFound = phoneNum.substring(1, phoneNum.length()).contains("+");
        }
        boolean valid = true;
//        Check the valid size for a phone number
        if (phoneNum.isEmpty() || phoneNum.length() > 19
//                Check if there any + beside the optional one if the user already typed one
                || plusInNumFound
                || isInvalidNum)
        {
            valid = false;
        }
        return valid;
    }
}
