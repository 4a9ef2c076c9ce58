/*
 * Runs a firmware-over-the-air upgrade screen. On creation it fills both version texts from
 * Globals and refreshes them with the server-check request. It wires the check button to
 * mainActivity and the update button, which is gated on battery state. toUpgrade sends the
 * download command; on acceptance startDownLoad polls the download state, and every reply becomes
 * a message on handle. The in-progress case calls startDownLoad again, so polling loops until a
 * final state arrives. After success, message 2222 sends a reboot through pluginInterface,
 * objectHandler schedules 3333 and logs out, and 3333 opens LoginScreen. The dialog field is
 * shared by these steps, and each error path shown dismisses it and sets it to null.
 */
package dlink.wifi_networks.app.fota;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fragments.BaseFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import dlink.wifi_networks.app.utils.CustomProgressBar;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.ToastUtil;
import dlink.wifi_networks.plugin.client.Client;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FwUpgradeFragment extends BaseFragment implements PluginCommunicator {
    /**
     * These are the what codes that startDownLoad posts to handle; the literal 2222 and 3333 are
     * used for the reboot step and the return to login.
     */
    private final int DOWNLOADED = 100;
    private final int NET_ERROR = 102;
    private final int MD5_CHECKED = 103;
    private final int UNCOMPRESS_PACKAGE_ERROR = 104;
    private final int DOWNLOAD_ERROR = 105;
    private final int DOWNLOADing = 101;
    private View view;
    private TextView update_tv, decrible_tv, new_version_tv, old_version_tv, check_tv;
    /**
     * Holds the non-cancelable progress dialog created by toUpgrade; it is set to null after
     * dismissal so that later null checks can tell that none is open.
     */
    private AlertDialog dialog;
    private String fota_current_version = "";
    /**
     * Assigned only in toUpgrade, and the DOWNLOADED, DOWNLOADing and 2222 handler cases use it,
     * so those messages rely on toUpgrade having run first.
     */
    private CustomProgressBar cpb;
    int c = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fw_upgrade_layout, container, false);
        decrible_tv = (TextView) view.findViewById(R.id.decrible_tv);
        old_version_tv = (TextView) view.findViewById(R.id.old_version_tv);
        // An empty global leaves the layout's own placeholder text in place.
        if (!"".equals(Globals.FOTE_CURRENT_VERSION)) {
            old_version_tv.setText(Globals.FOTE_CURRENT_VERSION);
        }
        new_version_tv = (TextView) view.findViewById(R.id.new_version_tv);
        if (!"".equals(Globals.FOTE_NEW_VERSION)) {
            new_version_tv.setText(Globals.FOTE_NEW_VERSION);
        }
        check_tv = (TextView) view.findViewById(R.id.check_tv);

        /** 当有了新的版本的时候,把检查更新的按钮设置为不能点击 */
        if (Globals.ISHas_FOTE_NEW_VERSION) {
            // The gray background is applied only when the button is disabled; the enabled branch
            // keeps the layout's background.
            check_tv.setEnabled(false);
            check_tv.setBackgroundResource(R.drawable.update_fota_bt_gray);
        } else {
            check_tv.setEnabled(true);
        }
        // The reply overwrites both version texts just filled from Globals.
        checkFotaNewVersion();
        check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.setFragment(33);
            }
        });
        update_tv = (TextView) view.findViewById(R.id.update_tv);
        update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Fota新版本情况", Globals.ISEXIST_FOTE_NEW_VERSION + "");
                // The upgrade starts if the device reports no battery support, more than 50
                // percent charge, or charging; for example 50 percent and not charging fails all
                // three checks and shows the warning, while 51 percent passes the second check.
                if (Globals.batterySupport == 0) {
                    toUpgrade();
                } else if (Globals.remain_battary > 50) {
                    toUpgrade();
                } else if (Globals.isCharging == 1) {
                    toUpgrade();
                } else {
                    // With low battery and no charging, only a warning is shown and no request is
                    // sent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.warning));
                    builder.setMessage(getString(R.string.battery_lower));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        return view;
    }

    /**
     * 检查fota新版本
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void checkFotaNewVersion() {
        // Unlike the check in FirmwareUpgradeFragment, this one shows no dialog and writes only
        // the two text views; it touches Globals only to clear the existence flag on an exception
        // or a JSON failure.
        Client.get("data.ria?servercheck=1", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("检查Fota新版本", response.toString());
                if (response != null && statusCode == 200) {
                    try {
                        // A missing "check" key reads as 0, so the reply's versions are shown.
                        int ok = response.optInt("check");
                        if (ok == 0) {
                            old_version_tv.setText(response.optString("current_version"));
                            new_version_tv.setText(response.optString("new_version"));
                        } else if (ok == 1) {
                            old_version_tv.setText(Globals.FOTE_CURRENT_VERSION);
                            new_version_tv.setText("");
                        } else {
                            old_version_tv.setText(Globals.FOTE_CURRENT_VERSION);
                            new_version_tv.setText("");
                        }
                    } catch (Exception e) {
                        Globals.ISEXIST_FOTE_NEW_VERSION = false;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Globals.ISEXIST_FOTE_NEW_VERSION = false;
            }
        });
    }

    /**
     * 升级
     */
    void toUpgrade() {
        // An upgrade needs both Globals.IS_HAS_INTNNET to equal "Connected" exactly and the
        // existence flag to be true; that flag is set only by FirmwareUpgradeFragment's check on
        // code 0.
        if (!"".equals(Globals.IS_HAS_INTNNET) && Globals.IS_HAS_INTNNET.equals("Connected")) {
            if (Globals.ISEXIST_FOTE_NEW_VERSION) {
                // setContentView comes after show() because AlertDialog installs its own layout
                // when first shown, which would replace a view set earlier.
                dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.custom_progress_layout, null, false);
                cpb = (CustomProgressBar) view1.findViewById(R.id.custom_progress);
                TextView alter_tv = (TextView) view1.findViewById(R.id.alter_tv);
                TextView alter2_tv = (TextView) view1.findViewById(R.id.alter2_tv);

                // Without battery support one tip is shown; with support, two tips are shown.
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
                dialog.setContentView(view1);

                /**
                 * 发送固件升级的命令
                 */
                Client.get("data.ria?download=1", null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (statusCode == 200) {
                            // A missing "download" key reads as 0 and is taken as the device
                            // accepting the command.
                            int error_code = response.optInt("download");
                            if (error_code == 0) {
                                mainActivity.stopCheckTimeOut();  //下载升级包的时候停止之前的 检测超时的线程
                                // Polling begins only once the device has accepted the download
                                // command.
                                startDownLoad();
                            } else {
                                // Any non-zero code aborts the upgrade and closes the progress
                                // dialog.
                                ToastUtil.showToast(getActivity(), getString(R.string.low_battery_or_other_errors));
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        ToastUtil.showToast(getActivity(), "request error:" + String.valueOf(errorResponse));
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.no_new_version));
            }
        } else {
            ToastUtil.showToast(getActivity(), getString(R.string.no_internet_connection));
        }
    }

    /**
     * 查询下载的进度以及结果
     */
    private void startDownLoad() {
        // Each call makes one state request; the next poll is triggered by the handler, not by
        // this method.
        Client.get("data.ria?DynUpdate=fota_download_fw_state", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (statusCode == 200) {
                    // A reply with no thread_result reads as 0 and is treated as a finished
                    // download; for example {"thread_result":-1,"download_percent":40} posts
                    // DOWNLOADing carrying 40.
                    int percent = response.optInt("download_percent");
                    int td_result = response.optInt("thread_result");
                    switch (td_result) {
                        case -1:  //下载中,进度逐渐改变waiting
                            Message msg = new Message();
                            msg.what = DOWNLOADing;
                            // The int is boxed into an Integer, and the handler unboxes it with an
                            // (int) cast.
                            msg.obj = percent;
                            handle.sendMessage(msg);
                            break;
                        case 0: //下载成功
                            Message msg1 = new Message();
                            msg1.what = DOWNLOADED;
                            msg1.obj = percent;
                            handle.sendMessage(msg1);
                            break;
                        case 1://网络错误
                            handle.sendEmptyMessage(NET_ERROR);
                            break;
                        case 2:  //MD5校验
                            handle.sendEmptyMessage(MD5_CHECKED);
                            break;
                        case 3:  //解压固件包错误
                            handle.sendEmptyMessage(UNCOMPRESS_PACKAGE_ERROR);
                            break;
                        case 4: //下载错误
                            handle.sendEmptyMessage(DOWNLOAD_ERROR);
                            break;
                        // Values outside -1 to 4 are reported the same way as error 4.
                        default: //下载失败
                            handle.sendEmptyMessage(DOWNLOAD_ERROR);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtil.showToast(getActivity(), "download request error:" + String.valueOf(errorResponse));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, it binds to the looper of the thread that constructs
     * the fragment, and every message here runs on that thread.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADED: //下载成功
                    int ok = (int) msg.obj;
                    cpb.setProgress(ok);
                    cpb.setText("Updating...");  //升级中
                    // Clearing these globals means the app no longer treats a new version as
                    // pending once the package is downloaded.
                    Globals.FOTE_NEW_VERSION = "";
                    Globals.ISHas_FOTE_NEW_VERSION = false;
                    // 2222 arrives ten seconds later and starts the reboot.
                    handle.sendEmptyMessageDelayed(2222, 10000);
                    break;
                case DOWNLOADing: //下载中
                    int percent = (int) msg.obj;
                    cpb.setProgress(percent);
                    Log.i("当前的进度是----", percent + "");
                    // Re-polls at once with no delay, so requests follow each other as fast as
                    // replies arrive until a state other than -1 is reported.
                    startDownLoad();
                    break;
                case NET_ERROR://网络错误
                    ToastUtil.showToast(getActivity(), getString(R.string.network_error));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
                case MD5_CHECKED:  //MD5校验
                    ToastUtil.showToast(getActivity(), getString(R.string.md5_verify));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
                case UNCOMPRESS_PACKAGE_ERROR:  //解压固件包错误
                    ToastUtil.showToast(getActivity(), getString(R.string.unzip_upgrade_package_error));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
                case DOWNLOAD_ERROR: //下载错误
                    ToastUtil.showToast(getActivity(), getString(R.string.download_error));
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    break;
                case 2222:  //设置重启的text
                    cpb.setText("Rebooting...");
                    // decrible_tv stays visible from here until the screen is left.
                    decrible_tv.setVisibility(View.VISIBLE);

                    //发送重启命令
                    try {
                        JSONObject request = new JSONObject();
                        request.put("CfgType", "reboot_reset");
                        request.put("cmd", "reboot");
                        // The reply returns through objectHandler with tag 5678.
                        pluginInterface.submitData(FwUpgradeFragment.this, request, 5678);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3333: //重启后跳转到登录界面
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    // Leaves the upgrade screen for LoginScreen and finishes the hosting activity,
                    // since the device has restarted.
                    Intent intent = new Intent(getActivity(), LoginScreen.class);
                    startActivity(intent);
                    getActivity().finish();
                    Toast.makeText(getActivity(), getResources().getString(R.string.device_reboot), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void objectHandler(Object object, int tagCode) {
        // These tags match the last arguments given to submitData and logout above.
        switch (tagCode) {
            case 5678: //重启命令的结果
                {
                    JSONObject reponse = (JSONObject) object;
                    // If the object is null or the status is anything other than "success", no
                    // 3333 is scheduled. The dialog is then closed instead.
                    if (reponse != null && reponse.optString("cmd_status").equals("success")) {
                        // 3333 fires thirty seconds later whatever the logout reply turns out to
                        // be.
                        handle.sendEmptyMessageDelayed(3333, 30000);  //30秒后发送该消息
                        pluginInterface.logout(FwUpgradeFragment.this, new JSONObject(), 1456);
                    } else {
                        ToastUtil.showToast(getActivity(), "reboot request error");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
                break;
            case 1456://注销登录
                // Navigation to login comes from the 3333 message already queued, not from this
                // reply.
                JSONObject response = (JSONObject) object;
                if (response != null) {
                    String status = response.optString("status");
                    status.equals("success");
                }
                break;
        }

    }
}
