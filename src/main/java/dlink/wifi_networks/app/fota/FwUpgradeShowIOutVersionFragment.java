/*
 * Shows the device's current firmware version and lets the user either open the version-check page
 * or start a firmware-over-the-air upgrade. An upgrade runs in a fixed order: toUpgrade checks the
 * battery and network state held in Globals, asks the device to begin downloading, then
 * startDownLoad polls the download state. Each poll result goes through the Handler, which either
 * polls again or moves the progress dialog on through the finish, wait, reboot and login steps.
 * The plugin replies for the version lookup, the reboot command and the logout all come back
 * through objectHandler, keyed by task id. The fields dialog and cpb are shared by these steps.
 */
package dlink.wifi_networks.app.fota;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fragments.BaseFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import dlink.wifi_networks.app.modelClasses.SystemInformation;
import dlink.wifi_networks.app.utils.CustomProgressBar;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.ToastUtil;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FOTA升级显示升级过程版本信息的Fragment
 */

public class FwUpgradeShowIOutVersionFragment extends BaseFragment implements PluginCommunicator {

    private View view;           // 根View
    private TextView decrible_tv, old_version_tv, check_tv, update_tv;  // TextView控件
    private CustomProgressBar cpb;  // 下载进度
    private AlertDialog dialog;  // 弹出框


    //    对应的整形没有意义，只供handler的消息识别
    private final int DOWNLOADED = 100, NET_ERROR = 102, MD5_CHECKED = 103, UNCOMPRESS_PACKAGE_ERROR = 104, DOWNLOAD_ERROR = 105,
            DOWNLOADing = 101;

    private String fota_current_version = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated from the activity's inflater rather than the one passed in, with
        // attachToRoot false so that the fragment manager adds the view itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fota_show_out_version_layout, container, false);

        decrible_tv = (TextView) view.findViewById(R.id.decrible_tv);
        old_version_tv = (TextView) view.findViewById(R.id.old_version_tv);
        // The reply arrives later in objectHandler under task id 1033, which fills old_version_tv
        // with the firmware version. Until then the text view keeps its layout default.
        pluginInterface.getSystemInformation(this, 1033);

        check_tv = (TextView) view.findViewById(R.id.check_tv);
        // When a newer version is already recorded, the check button is disabled and grayed out.
        // The else branch only re-enables it and leaves the background as it is.
        if (Globals.ISHas_FOTE_NEW_VERSION) {
            check_tv.setEnabled(false);
            check_tv.setBackgroundResource(R.drawable.update_fota_bt_gray);
        } else {
            check_tv.setEnabled(true);
        }


        check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 切换到版本检查页面
                mainActivity.setFragment(33);
            }
        });
        update_tv = (TextView) view.findViewById(R.id.update_tv);
        update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Fota新版本情况", Globals.ISEXIST_FOTE_NEW_VERSION + "");
                // The upgrade is allowed only if the device reports no battery, or has more than
                // 50 percent charge, or is charging (isCharging == 1). For example, at exactly 50
                // percent and not charging, the warning dialog appears and no request is sent.
                if (Globals.batterySupport == 0) {
//                         不支持电池，直接升级
                    toUpgrade();
                } else {
//                        支持电池的情况
                    if (Globals.remain_battary > 50) {
//                     可以升级
                        toUpgrade();
                    } else {
//                         判断当前是否是充电状态
                        if (Globals.isCharging == 1) {
                            toUpgrade();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.warning));
                            builder.setMessage(getString(R.string.battery_lower));
                            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

    }

    /**
     * Checks the network and version flags, then opens a progress dialog and asks the device to
     * start the firmware download. Only a reply with download 0 goes on to polling in
     * startDownLoad.
     */
    void toUpgrade() {
        // Any value other than exactly "Connected" counts as offline. In that case the new-version
        // flag and the red badge on the main activity are both cleared.
        if ("".equals(Globals.IS_HAS_INTNNET) || !Globals.IS_HAS_INTNNET.equals("Connected")) {
            ToastUtil.showToast(getActivity(), getString(R.string.no_internet_connection));
            Globals.ISEXIST_FOTE_NEW_VERSION = false;
            mainActivity.red_img_tv.setVisibility(View.GONE);
        } else {
//            在有网络的情况下执行下面
            if (Globals.ISEXIST_FOTE_NEW_VERSION) {

                // The dialog cannot be cancelled by the back key or by touching outside it, so it
                // stays up until a result step dismisses it.
                dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                // The custom view is set after show(). AlertDialog builds its own content when
                // first shown, and setting the view afterwards puts the progress layout in its
                // place.
                dialog.show();
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_progress_layout, null, false);

                cpb = (CustomProgressBar) v.findViewById(R.id.custom_progress);
                TextView alter_tv, alter2_tv;
                alter_tv = (TextView) v.findViewById(R.id.alter_tv);
                alter2_tv = (TextView) v.findViewById(R.id.alter2_tv);
                // Devices without a battery get a single tip line. Devices with a battery get two
                // tip lines and a visible second text view.
                if (Globals.batterySupport == 0) {
                    alter_tv.setText(getString(R.string.downtipone));
                    alter2_tv.setVisibility(View.GONE);
                } else {
                    alter2_tv.setVisibility(View.VISIBLE);
                    alter_tv.setText(getString(R.string.downtiptwo));
                    alter2_tv.setText(getString(R.string.downtipthree));

                }

                cpb.setText(getString(R.string.downloading));
                cpb.setProgress(0);
                dialog.setContentView(v);
                // The device answers with a JSON field "download". A value of 0 starts polling.
                // Any other value, including a missing field (optInt gives 0 only when absent),
                // shows the low-battery-or-error toast and closes the dialog.
                Client.get("data.ria?download=1", null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (statusCode == 200) {

//                                   返回内容值 0：可以升级   其他：电池电量不足或其他错误
                            switch (response.optInt("download")) {
                                case 0:


                                    //        停止定时器
                                    mainActivity.stopCheckTimeOut();
                                    startDownLoad();
                                    break;
                                default:
                                    ToastUtil.showToast(getActivity(), getString(R.string.low_battery_or_other_errors));
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        ToastUtil.showToast(getActivity(), "request error:" + response);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.no_new_version));
                Globals.ISEXIST_FOTE_NEW_VERSION = false;
                mainActivity.red_img_tv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Makes one state request. On an in-progress reply, the Handler calls this method again, so
     * polling continues back to back until a final state arrives or a request fails.
     */
    private void startDownLoad() {
        Client.get("data.ria?DynUpdate=fota_download_fw_state", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (statusCode == 200) {

                    // A missing download_percent reads as 0. A missing thread_result also reads as
                    // 0 and is handled as a finished download.
                    int progress = response.optInt("download_percent");
                    Message msg;
                    // Maps thread_result to Handler codes: -1 means still downloading and 0 means
                    // finished, both carrying the percent. Values 1 to 4 map to the network, MD5,
                    // unzip and download error codes, and any other value is also reported as a
                    // download error.
                    switch (response.optInt("thread_result")) {
                        case -1:
                            //     下载中，发送handler信息
                            msg = new Message();
                            msg.what = DOWNLOADing;
                            msg.obj = progress;
                            handle.sendMessage(msg);
                            break;
                        case 0:
                            //     下载完成，发送handler信息
                            msg = new Message();
                            msg.what = DOWNLOADED;
                            msg.obj = progress;
                            handle.sendMessage(msg);
                            break;
                        case 1:
                            handle.sendEmptyMessage(NET_ERROR);
                            break;
                        case 2:
                            handle.sendEmptyMessage(MD5_CHECKED);
                            break;
                        case 3:
                            handle.sendEmptyMessage(UNCOMPRESS_PACKAGE_ERROR);
                            break;
                        case 4:
                            handle.sendEmptyMessage(DOWNLOAD_ERROR);
                            break;
                        default:
                            handle.sendEmptyMessage(DOWNLOAD_ERROR);
                            break;

                    }

                }
            }

            // A failed request closes the dialog. No further polling is issued after this point.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                ToastUtil.showToast(getActivity(), "download request error:" + response);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }


    int count = 0;
    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * fragment. All dialog and progress updates for the upgrade happen here. Codes 2222, 4444 and
     * 3333 are internal steps sent only by this class.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = 0;
            switch (msg.what) {
                case DOWNLOADED:
                    // msg.obj holds the boxed Integer that startDownLoad stored, and the cast
                    // unboxes it.
                    progress = (int) msg.obj;
                    cpb.setProgress(progress);
                    cpb.setText("Updating...");
//                      清除之前记录的全局变量版本号
                    Globals.FOTE_NEW_VERSION = "";
                    Globals.ISHas_FOTE_NEW_VERSION = false;
                    // Starts the timed chain: 10 s after the download finishes, code 2222 shows
                    // "rebooting", and 80 s later code 4444 sends the reboot command. That is 90 s
                    // in total from completion to the command.
                    handle.sendEmptyMessageDelayed(2222, 10 * 1000);

                    break;
                case DOWNLOADing:
//                        返回重新请求
                    progress = (int) msg.obj;
                    cpb.setProgress(progress);
                    Log.i("当前的进度是----", progress + "");
//                       再次请求获取下载的情况
                    startDownLoad();

                    break;
                // Each error code shows its own toast and closes the dialog. The null check skips
                // dismissal if onStop or another step already cleared it.
                case NET_ERROR:
                    ToastUtil.showToast(getActivity(), getString(R.string.network_error));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
                case MD5_CHECKED:
                    ToastUtil.showToast(getActivity(), getString(R.string.md5_verify));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
                case UNCOMPRESS_PACKAGE_ERROR:
                    ToastUtil.showToast(getActivity(), getString(R.string.unzip_upgrade_package_error));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
                case DOWNLOAD_ERROR:
                    ToastUtil.showToast(getActivity(), getString(R.string.download_error));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    break;
                case 2222:
//                         在等候10s之后显示重启中
                    cpb.setText(getResources().getString(R.string.Rebooting));
                    decrible_tv.setVisibility(View.VISIBLE);

//                        发送handler消息，，，80s之后发送重启命令
                    handle.sendEmptyMessageDelayed(4444, 80 * 1000);
                    break;
                case 4444:
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("CfgType", "reboot_reset");
                        jsonObject.put("cmd", "reboot");
                        // The device's reply is routed to objectHandler with task id 5678, which
                        // checks cmd_status before moving to the login step.
                        pluginInterface.submitData(FwUpgradeShowIOutVersionFragment.this, jsonObject, 5678);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3333:
//                 重启成功之后的逻辑  返回登录界面
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Finishing the host activity after starting LoginScreen removes the current
                    // screen from the back stack, so the user must sign in again after the reboot.
                    Intent intent = new Intent(getActivity(), LoginScreen.class);
                    startActivity(intent);
                    getActivity().finish();
                    Toast.makeText(getActivity(), getResources().getString(R.string.device_reboot), Toast.LENGTH_LONG).show();

                    break;

            }
        }
    };

    @Override
    public void objectHandler(Object result, int taskId) {

        switch (taskId) {
            case 1033:
                if (result != null) {
                    // The result is cast to SystemInformation for this task id. A null result
                    // leaves the old version text unchanged.
                    SystemInformation info = (SystemInformation) result;
                    old_version_tv.setText(info.getFwVersion());

                }
                break;
            case 1456:

                JSONObject array = (JSONObject) result;
                if (array != null) {
                    array.optString("status").equals("success");
                }

                break;
            case 5678:
                JSONObject success = (JSONObject) result;
                if (success != null) {
                    String cmd_status = success.optString("cmd_status");
                    // Only the exact status "success" moves on. Any other value leaves the
                    // progress dialog open, and no login screen is shown.
                    if (cmd_status.equals("success")) {
                        //重启命令成功
                        handle.sendEmptyMessage(3333);

                        // 注销服务器用户
                        pluginInterface.logout(this, new JSONObject(), 1456);


                    }
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dropped when the fragment stops. Setting it to null makes later Handler
        // steps skip their dismiss calls.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message and callback. This also cancels the delayed
        // 2222 and 4444 steps, so leaving the fragment during the 90 s wait stops the reboot
        // command from being sent.
        handle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
