/*
 * Runs one HTTP request off the main thread and hands a successful JSON reply to a ServerComm
 * receiver, which is the activity or the fragment depending on the constructor used. onPreExecute
 * checks the network, restarts MainActivity's handlers, sets allowBackgroundProcess and may show a
 * progress dialog. doInBackground sends a request only if that flag was set, picking an HttpUtils
 * constructor by which request data was supplied. onPostExecute logs the reply, dismisses dialogs,
 * reads the success, status and response fields, and then either routes the result or shows an
 * error alert. The progress and alert dialogs live in static fields shared by every task, so a
 * dialog shown by one task can be dismissed by another, and setRequestData has to be called before
 * execute.
 */
package dlink.wifi_networks.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fileOperations.FileOperations;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.miscellaneous.Miscellaneous;
import dlink.wifi_networks.app.wifiUtils.WifiHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CustomAsyncTask extends AsyncTask<String, Void, String>
{
    private Intent intent;
    /**
     * Used while Globals.hasContinuosRequests is true; because it is static, consecutive tasks
     * reuse the one already showing rather than stacking new ones.
     */
    public static ProgressDialog mDialog;
    /**
     * Static, so only one error alert from alertOnOperationFailure is visible at a time across all
     * tasks; closeDialogs also dismisses it.
     */
    public static AlertDialog alertDialog;
    /**
     * Used when hasContinuosRequests is false; requests 4 and 5 never show it.
     */
    static ProgressDialog dialog;
    Activity activity;
    Fragment fragment;
    /**
     * A value of 1 sends through httpUtils.postData and 2 through getData; any other value leaves
     * the response null.
     */
    int methodType;
    JSONObject requestData;
    List<NameValuePair> requestPairs;
    /**
     * Receives the parsed reply; the cast in each constructor throws ClassCastException at
     * construction if the object does not implement ServerComm.
     */
    ServerComm caller;
    /**
     * Passed back to the receiver with the reply, and compared against fixed values such as 100,
     * 64 and 23 to pick special handling below.
     */
    int requestNo;
    boolean isSessionExpired = false;
    /*Used to filter the background process started*/
    boolean allowBackgroundProcess = false;
    boolean isProgressDialog;
    static WifiConfiguration wifiConfig=new WifiConfiguration();

    /**
     * The activity itself must implement ServerComm; the fragment stays null.
     */
    public CustomAsyncTask(Activity activity, int methodType, int requestNo, boolean progress)
    {
        this.activity = activity;
        this.methodType = methodType;
        this.caller = (ServerComm) activity;
        this.requestNo = requestNo;
        this.isProgressDialog = progress;
    }

    /**
     * Here the fragment, not the activity, must implement ServerComm; the activity still supplies
     * dialogs, strings and the handler restarts.
     */
    public CustomAsyncTask(Activity activity, Fragment fragment,
                           int methodType, int requestNo, boolean progress)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.methodType = methodType;
        this.caller = (ServerComm) fragment;
        this.requestNo = requestNo;
        this.isProgressDialog = progress;
    }

    public void setRequestData(JSONObject jsonObject)
    {
        Log.i("Request JSON Object", "" + jsonObject);
        this.requestData = jsonObject;
    }

    /**
     * Used only when no JSON object was set, since doInBackground gives requestData precedence.
     */
    public void setRequestData(List<NameValuePair> pairs)
    {
        this.requestPairs = pairs;
    }

    @Override
    protected String doInBackground(String... StringUrl)
    {
        // False when onPreExecute found no network, so no request is made and null reaches
        // onPostExecute.
        if(allowBackgroundProcess)
        {
            // call postData or getData
            String response = null;

            HttpUtils httpUtils;

            // Precedence is JSON object, then pairs, then bare URL, and only the first URL
            // argument is used; for example, BaseRequests.checkValid sets pairs only, so the pairs
            // constructor is chosen.
            if (requestData == null && requestPairs == null)
            {
                httpUtils = new HttpUtils(StringUrl[0]);
            }
            else if (requestData == null)
            {
                httpUtils = new HttpUtils(requestPairs, StringUrl[0]);
            }
            else
            {
                httpUtils = new HttpUtils(requestData, StringUrl[0]);
            }

            if (methodType == 1)
            {
                response = httpUtils.postData();
            }
            else if (methodType == 2)
            {
                response = httpUtils.getData();
            }

            return response;
        }

        return null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        // The network check gates everything: without a network, allowBackgroundProcess stays
        // false and an alert is shown in place of the request.
        if (WifiHelper.isNetworkAvailable(activity)) {
            // CRUD requests additionally restart MainActivity's general handler.
            if (Miscellaneous.isCRUDRequest(requestNo))
            {
                if(activity instanceof MainActivity)
                    ((MainActivity)activity).restartHandler();
            }

            // Every request except 100 restarts the session handler.
            if(requestNo!=100)
                if(activity instanceof MainActivity)
                    ((MainActivity)activity).restartHandlerForSession();

            allowBackgroundProcess = true;

            if(isProgressDialog)
            {
                // With continuous requests only one Connecting dialog exists; a new task returns
                // early while it is already showing.
                if (Globals.hasContinuosRequests)
                {
                    if (mDialog != null && mDialog.isShowing())
                        return;
                    mDialog = new ProgressDialog(activity);
                    mDialog.setCancelable(false);
                    mDialog.setMessage("Connecting...");

                    // Skipped when the activity is finishing, since its window may already be
                    // gone.
                    if (!activity.isFinishing())
                        mDialog.show();
                }
                else
                {
                    // No processing dialog for these requests
                    if(requestNo == 4
                            || requestNo == 5)
                    {
                        return;
                    }

                    if(dialog != null && dialog.isShowing())
                        return;

                    dialog = new ProgressDialog(activity);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("Processing...");

                    if (!activity.isFinishing())
                        dialog.show();
                }
            }
        } else {
            // When offline, request 100 gets a plain no-connectivity alert, while the others go
            // through alertOnOperationFailure, which can send the user back to the login screen.
            if(requestNo == 100)
            {
                String message = activity
                        .getString(R.string.no_network_connectivity);
                CustomDialog.showAlertDialog(message, activity);
            } else {
                String message = activity.getString(R.string.router_config_changed);
                alertOnOperationFailure(message);
            }
        }
    }

    @Override
    protected void onPostExecute(final String result)
    {
        super.onPostExecute(result);

        // Every reply, including null, is appended to the log with a timestamp before any
        // handling.
        FileOperations.saveLogData(Miscellaneous.getDate() + "\n" + result);

        if(result == null) {
            // When offline, only request 64 alerts here; a null reply after a real attempt is
            // handled by the final else branch instead.
            if(requestNo == 64 && !allowBackgroundProcess) {
                CustomDialog.showAlertDialog(activity.getString(
                        R.string.not_valid_dwr_network),activity);
            }
        }

        synchronized (this)
        {
            if(allowBackgroundProcess)
            {
                if (result != null && result.length() > 0)
                {
                    if(isProgressDialog)
                    {
                        // mDialog stays open while continuous requests are active, so a run of
                        // requests keeps a single Connecting dialog; dialog is closed unless the
                        // activity is finishing.
                        if (mDialog != null && mDialog.isShowing()
                                && !Globals.hasContinuosRequests)
                            mDialog.dismiss();

                        if (dialog != null && dialog.isShowing() && !activity.isFinishing())
                            dialog.dismiss();
                    }

                    try
                    {
                        JSONObject jsonObj = new JSONObject(result);
                        String successStatus = jsonObj.getString("success");
                        if (successStatus.equals("true"))
                        {
                            int statusCode = jsonObj.getInt("status");

                            String response;
                            // The response field may be an object or a plain value; for example,
                            // {"success":"true","status":200,"response":{"a":1}} passes {"a":1} as
                            // text, while "response":"ok" falls back to getString and passes ok.
                            try
                            {
                                response = jsonObj.getJSONObject("response").
                                        toString();
                            }
                            catch (Exception e)
                            {
                                response = jsonObj.getString("response");
                            }

                            caller.responseHandler(response, requestNo);
                        }
                        else
                        {
                            // 設備錯誤
                            final int statusCode = jsonObj.getInt("status");
                            // A failure reply with status 200 on request 23 is treated as done,
                            // and the receiver gets a synthetic cmd_status Done payload.
                            if(statusCode == 200 && requestNo == 23)
                            {
                                caller.responseHandler("{\"cmd_status\":\"Done\"}", requestNo);
                            }
                            else if(statusCode!=401)
                            {
                                // Any failure that is not 401 (apart from the request 23 case
                                // above) closes all shared dialogs first.
                                closeDialogs();

                                if(requestNo==100)
                                {
                                    FileOperations.saveLogData(
                                            Miscellaneous.getDate() + "\n" + result);
                                    CustomDialog.showAlertDialog(
                                            activity.getString(R.string.connect_valid_network),
                                            activity);
                                }
                                else if(requestNo == 64)
                                {
                                    // With DEVICE_WIFI_SECURITY equal to 1, the raw failure JSON
                                    // goes to the receiver; otherwise the config-changed alert is
                                    // shown and the receiver is not called.
                                    if(Globals.DEVICE_WIFI_SECURITY != 1)
                                    {
                                        String router_config_changed = activity.getString(
                                                R.string.router_config_changed);
                                        CustomDialog.showAlertDialog(router_config_changed, activity);

                                        Log.i("CustomAsyncTask", "Test---1");
                                    }
                                    else
                                    {
                                        caller.responseHandler(result, requestNo);
                                    }
                                }
                                else
                                {
                                    // Other requests failing with a non-401 status get no alert,
                                    // only closed dialogs.
                                    if (!Globals.isWifiOperationDone)
                                        closeDialogs();
                                }
                            }
                            else
                            {
                                // For status 401, the login_fail reason is read from the nested
                                // response object when present, and from the top level otherwise.
                                closeDialogs();

                                try
                                {
                                    String response = jsonObj.getJSONObject("response").
                                            toString();

                                    loginFailed(new JSONObject(response));
                                }
                                catch (Exception e)
                                {
                                    loginFailed(jsonObj);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Malformed JSON or missing keys land here; for requests other than 100,
                        // the session-expired alert follows only when Globals.RESPONSE_STATUS_CODE
                        // differs from the success code.
                        e.printStackTrace();
                        FileOperations.saveLogData(Miscellaneous.getDate() + "\n"
                                + Log.getStackTraceString(e));

                        if(requestNo != 100)
                        {
                            if(Globals.RESPONSE_STATUS_CODE
                                    != Globals.STATUS_CODE_SUCCESS)
                            {
                                isSessionExpired = true;
                                alertOnOperationFailure(activity
                                        .getString(R.string.login_session_expired));
                            }
                        }
                    }
                }
                else
                {
                    // A null or empty reply after the request ran closes the dialogs and shows the
                    // not-valid-network alert.
                    closeDialogs();
                    CustomDialog.showAlertDialog(
                            activity.getString(R.string.not_valid_dwr_network),activity);
                }
            }
        }
    }

    /**
     * Four known login_fail texts produce the wrong-credentials alert for request 100, or the
     * session-expired alert for other requests; any other text shows nothing.
     */
    private void loginFailed(JSONObject jsonObject)
    {
        try
        {
            // A missing "login_fail" key throws and is treated as an expired session
            String loginFail = jsonObject.getString("login_fail");
            if(loginFail.equals("Timeout.") || loginFail.equals("NO SessionID.")
                    || loginFail.equals("Wrong Username/Password.")
                    || loginFail.equals("Invalid SessionID."))
            {
                if(requestNo == 100)
                {
                    CustomDialog.showAlertDialog(activity.getString(
                            R.string.wrong_username_or_password),activity);
                }
                else
                {
                    isSessionExpired = true;
                    alertOnOperationFailure(activity.getString(
                            R.string.login_session_expired));
                }
            }
        }
        catch (Exception e)
        {
            isSessionExpired = true;
            alertOnOperationFailure(activity.getString(R.string.login_session_expired));
            e.printStackTrace();
        }
    }

    /**
     * Alert on a failed operation and return to the login screen.
     */
    public void alertOnOperationFailure(String message)
    {
        try
        {
            // The listed request numbers never get this alert, and it appears only over a
            // MainActivity that is not finishing.
            if(requestNo != 68
                    && requestNo != 65
                    && requestNo != 66
                    && requestNo != 27
                    && requestNo != 25
                    && requestNo != 23
                    && requestNo != 21
                    && requestNo != 1)
            {
                if(activity instanceof MainActivity && !activity.isFinishing())
                {
                    // A second failure while the shared alert is still visible is dropped.
                    if(alertDialog != null && alertDialog.isShowing())
                        return;

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setTitle(activity.getString(R.string.error));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(activity.getString(R.string.ok),
                            new DialogInterface.OnClickListener()
                            {
                                // OK opens LoginScreen with CLEAR_TOP, which removes any
                                // activities above it if it is already in the task, and then
                                // finishes the current activity.
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();

                                    if(!isSessionExpired)
                                        intent = new Intent(activity, LoginScreen.class);
                                    else
                                        intent = new Intent(activity, LoginScreen.class);

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            });

                    alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while building or showing the alert is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Dismisses every shared dialog this class can show, whichever task opened it; the alert is
     * dismissed without checking whether it is showing.
     */
    public void closeDialogs()
    {
        if(mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        if(dialog != null && dialog.isShowing())
            dialog.dismiss();

        if(alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Implemented by whichever activity or fragment was given as the caller; it gets the response
     * text together with the requestNo the task was built with.
     */
    public interface ServerComm
    {
        /* handle response here*/
        public void responseHandler(String response, int requestCode);
    }
}
