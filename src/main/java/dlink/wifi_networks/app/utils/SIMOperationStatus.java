/*
 * Turns a numeric SIM lock operation status into a localized message. The codes come in pairs, odd
 * for success and even for failure, covering enable lock, disable lock, unlock, unblock and change
 * code, in that order.
 */
package dlink.wifi_networks.app.utils;

import android.content.Context;

import dlink.wifi_networks.R;

public class SIMOperationStatus {
    public static String getStatus(int status, Context context){

         switch(status)
         {
         case 1:
  			return context.getString(R.string.sim_enable_lock_success);
        
         case 2:
  			return context.getString(R.string.sim_enable_lock_fail);
        	
         case 3:
  			return context.getString(R.string.sim_disable_lock_success);
        	
         case 4:
  			return context.getString(R.string.sim_disable_lock_fail);
        	
         case 5:
  			return context.getString(R.string.sim_unlock_success);
        	
         case 6:
  			return context.getString(R.string.sim_unlock_fail);
        	
         case 7:
  			return context.getString(R.string.sim_unblock_success);
        	
         case 8:
   			return context.getString(R.string.sim_unblock_fail);
   		
         case 9:
  			return context.getString(R.string.sim_change_code_success);
        	
         case 10:
  			return context.getString(R.string.sim_change_code_fail);
        	
         // Codes outside 1 to 10, including zero and negatives, give an empty string rather than a
         // message.
         default:
        	return "";
         }
           
    }
}
