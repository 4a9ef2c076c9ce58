/*
 * Identifies which router firmware answers at the router host by probing three URLs one after
 * another, and reports the result to the activity through PluginCommunicator.objectHandler. Each
 * probe starts only from the previous one's failure callback, so exactly one objectHandler call
 * ends a detection run. It also turns the DHCP gateway address into dotted text.
 */
package dlink.wifi_networks.plugin.client;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import dlink.wifi_networks.plugin.dwr932_B1.URL;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.apache.http.Header;

public class CheckForRouter {

    private PluginCommunicator pluginCommunicator;

    public void detectRouterModel(final Activity activity, final int requestNumber) {

        // The activity must implement PluginCommunicator, or this cast throws ClassCastException
        // before any request is sent.
        pluginCommunicator = (PluginCommunicator) activity;
        Client.get(URL.CHECK_B1, null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d("B1 SUCCESS", statusCode + new String(responseBody));

                        // First probe answered: the caller's own requestNumber is passed back.
                        pluginCommunicator.objectHandler(statusCode, requestNumber);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d("B1 Failure", statusCode + "");

                        Client.get("cgi-bin/dget.cgi?cmd=DEVICE_language", null,
                                new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        Log.d("D1 SUCCESS", statusCode + new String(responseBody));

                                        // Second probe answered: reports the fixed code 123
                                        // instead of requestNumber.
                                        pluginCommunicator.objectHandler(statusCode, 123);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        Log.d("D1 Failure", statusCode + "");

                                        Client.get("xml_action.cgi?method=get&module=duster&file=locale", null,
                                                new AsyncHttpResponseHandler() {

                                                    @Override
                                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                        Log.d("H1 SUCCESS", statusCode + new String(responseBody));

                                                        // Third probe answered: reports 124.
                                                        pluginCommunicator.objectHandler(statusCode, 124);
                                                    }

                                                    @Override
                                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                        Log.d("H1 Failure", statusCode + "");
                                                        // All three failed: -1 with the last probe's status
                                                        // code.
                                                        pluginCommunicator.objectHandler(statusCode, -1);
                                                    }
                                                });

                                    }
                                });

                    }
                });

    }

    public String getWifiInfo(Activity activity) {

        // The DHCP gateway is an int with the first octet in its lowest byte; it is widened to
        // long for long2ip.
        return long2ip(((WifiManager) activity.getApplicationContext().
                getSystemService(activity.getApplicationContext().WIFI_SERVICE)).getDhcpInfo().gateway);

    }

    /**
     * Reads octets from the lowest byte upward; e.g. 0x0101A8C0 gives 192.168.1.1. Masking with
     * 0xff after each shift keeps sign-extended high bits of a negative int out of the result.
     */
    public String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }
}
