package dlink.wifi_networks.app.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * @description Util class for package related operations
 */
public class PackageUtil
{
	/**
	 * @description This method provides the name of the current application process
	 * @param context
	 * @return process name, or an empty string if it is not found
	 */
	public static String getAppProcessName( Context context )
	{
	    //Return the name of the process running this application
	    int pid = android.os.Process.myPid();
	    // Matches this process's pid against the running processes and returns an empty string
	    // when none matches.
	    ActivityManager manager = ( ActivityManager ) context
	                    .getSystemService( Context.ACTIVITY_SERVICE );
	    for (ActivityManager.RunningAppProcessInfo process : manager
	                    .getRunningAppProcesses()) {
	        if (process.pid == pid) {
	            return process.processName;
	        }
	    }
	    return "";
	}
}
