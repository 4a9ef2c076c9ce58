/*
 * Shows and edits the access point's SSID name, SSID visibility, client limit, protection type,
 * WPA mode and pre-shared key, and talks to the router through pluginInterface. onCreateView binds
 * the views, asks for the current settings with request code 1016 and wires the listeners.
 * objectHandler takes each async reply by its code: 1016 fills the form, 1017 puts a generated key
 * into the key field, and 1018 confirms a saved change. The fields security and wpa_auth hold the
 * chosen protection and WPA mode between the picker taps and the apply button. Apply checks the
 * input in onActionbarItemSelected, then postData builds the wifi_ap JSON with an encoded key and
 * submits it, after which the user is sent back to the login screen.
 */
package dlink.wifi_networks.app.modify;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fragments.BaseFragment;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.ToastUtil;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

/**
 * Each of the three plugin requests passes this fragment as its callback, so every reply comes
 * back through objectHandler, told apart by the request code given with the call.
 */
public class WifiSecuritySettingsModifyFragment extends BaseFragment implements PluginCommunicator, View.OnClickListener {

    /**
     * Protection type, null until the 1016 reply or a protection tap sets it; only 1 (no
     * encryption) and 3 (advanced) are handled, and apply does nothing for any other value, null
     * included.
     */
    private Integer security;
    /**
     * WPA mode kept as a decimal string: "4" or "5" once picked in the dialog, or the loaded mode
     * otherwise; postData parses it back to an int for the wpa_auth field.
     */
    private String wpa_auth;
    public EditText pre_password_et;
    private EditText ssid_et, max_client_count_et;
    private TextView wpa_mode_tv, cipher_type_tv, projection_advance_tv, projection_none_tv, new_key_tv;
    private Switch ssid_visibale_swich;
    private RelativeLayout advance_project_show_rl;
    private CheckBox show_pre_shared_key_cb;

    private View view;
    /**
     * postData sets both to empty strings before they are sent as wep_key and wep_key_index,
     * whichever protection type is chosen.
     */
    private String wep_passphrase, wep_key_index;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pan mode moves the window so the focused field stays visible above the soft keyboard,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.wifisecuritysettings_modify_layout, container, false);

        // Every system UI visibility change is copied into the shared Globals.visible value, where
        // code outside this fragment can read it.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange (int visible){
                Globals.visible = visible;
            }
        });

        // initView must run first, because the fillData reply and the listeners set in click both
        // use the view fields it assigns; fillData only starts an async request, so the form stays
        // empty until objectHandler gets code 1016.
        initView();
        fillData();
        click();

        // right is the action bar button held by the base class; shown as Apply, its taps reach
        // onActionbarItemSelected with the id R.id.right.
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);

        return view;
    }


    private void click() {
        projection_none_tv.setOnClickListener(this);
        projection_advance_tv.setOnClickListener(this);
        new_key_tv.setOnClickListener(this);
        wpa_mode_tv.setOnClickListener(this);

        // A null transformation shows the key as plain text. Changing the transformation method
        // resets the cursor, so both branches put the selection back at the end of the text.
        show_pre_shared_key_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pre_password_et.setTransformationMethod(null);
                    pre_password_et.setSelection(pre_password_et.getText().length());
                } else {
                    pre_password_et.setTransformationMethod(new PasswordTransformationMethod());
                    pre_password_et.setSelection(pre_password_et.getText().length());
                }
            }
        });

        pre_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View view) {
        // The mode and protection taps only change fields and styling; of these branches, only the
        // new-key tap sends anything to the router.
        switch (view.getId()) {
            case R.id.wpa_mode_tv:
                // Router id 3 gets its own option layout, h1_wpa_mode_item; any other id uses
                // wpa_mode_item. In both, picking an option closes the dialog, copies that
                // option's label into wpa_mode_tv and stores "5" for the auth option or "4" for
                // the wpa2 option.
                final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
                if (Globals.routerID != 3) {
                    // The view parameter is reassigned here, so below this point it refers to the
                    // dialog's layout, not the tapped view.
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.wpa_mode_item, null, false);
                    dialog.setContentView(view);
                    TextView wpa_auth_tv = (TextView) view.findViewById(R.id.wpa_auth_tv);
                    wpa_auth_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            wpa_mode_tv.setText(wpa_auth_tv.getText());
                            wpa_auth = "5";
                        }
                    });
                    final TextView wpa2_tv = (TextView) view.findViewById(R.id.wpa2_tv);
                    wpa2_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            wpa_mode_tv.setText(wpa2_tv.getText());
                            wpa_auth = "4";
                        }
                    });
                } else {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.h1_wpa_mode_item, null, false);
                    dialog.setContentView(view);
                    TextView h1_wpa_auth_tv = (TextView) view.findViewById(R.id.h1_wpa_auth_tv);
                    h1_wpa_auth_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            wpa_mode_tv.setText(h1_wpa_auth_tv.getText());
                            wpa_auth = "5";
                        }
                    });
                    final TextView h_wpa2_tv = (TextView) view.findViewById(R.id.h_wpa2_tv);
                    h_wpa2_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            wpa_mode_tv.setText(h_wpa2_tv.getText());
                            wpa_auth = "4";
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.projection_advance_tv:
                // The two protection buttons act as a toggle: the chosen one gets white text on
                // blue_fill, the other blue text on blue_white, and advance_project_show_rl is
                // shown only for security 3.
                security = 3;//高级
                projection_none_tv.setTextColor(Color.BLUE);
                projection_none_tv.setBackgroundResource(R.drawable.blue_white);
                projection_advance_tv.setTextColor(Color.WHITE);
                projection_advance_tv.setBackgroundResource(R.drawable.blue_fill);
                advance_project_show_rl.setVisibility(View.VISIBLE);
                break;
            case R.id.projection_none_tv:
                security = 1;//没有加密
                projection_none_tv.setTextColor(Color.WHITE);
                projection_none_tv.setBackgroundResource(R.drawable.blue_fill);
                projection_advance_tv.setTextColor(Color.BLUE);
                projection_advance_tv.setBackgroundResource(R.drawable.blue_white);
                advance_project_show_rl.setVisibility(View.GONE);
                break;
            case R.id.new_key_tv:
                // Asks the router for a random key; the reply arrives at objectHandler as code
                // 1017 and replaces the key field text. A failure while building the JSON or
                // sending is only logged.
                JSONObject params = new JSONObject();
                try {
                    params.put("cmd", "random_wpa2key");
                    params.put("CfgType", "wifi_genkey");
                    pluginInterface.getNewWPAKey(this, params, 1017);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void initView() {
        TextView ssid_tv = (TextView) view.findViewById(R.id.wifisecurity_ssid);
        // The header shows the SSID of the phone's current connection, read from the device rather
        // than from the router's settings.
        ssid_tv.setText(getString(R.string.connected_to_colon)+WifiSsid.getWIFISSID(getActivity()));
        ssid_tv.setTextColor(Color.parseColor("#027b98"));

        ssid_et = (EditText) view.findViewById(R.id.ssid_et);
        ssid_visibale_swich = (Switch) view.findViewById(R.id.ssid_visibale_swich);
        max_client_count_et = (EditText) view.findViewById(R.id.max_client_count_et);
        advance_project_show_rl = (RelativeLayout) view.findViewById(R.id.advance_project_show_rl);
        wpa_mode_tv = (TextView) view.findViewById(R.id.wpa_mode_tv);
        cipher_type_tv = (TextView) view.findViewById(R.id.cipher_type_tv);
        pre_password_et = (EditText) view.findViewById(R.id.pre_password_et);
        projection_advance_tv = (TextView) view.findViewById(R.id.projection_advance_tv);
        projection_none_tv = (TextView) view.findViewById(R.id.projection_none_tv);
        new_key_tv = (TextView) view.findViewById(R.id.new_key_tv);

        show_pre_shared_key_cb = (CheckBox) view.findViewById(R.id.show_pre_shared_key_cb);
        // The key starts masked, matching the unchecked show-key box; from then on the listener
        // set in click keeps the two in step.
        show_pre_shared_key_cb.setChecked(false);
        pre_password_et.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * 获取网络数据
     */
    private void fillData() {
        // The loading screen stays up until objectHandler cancels it for code 1016, whether the
        // result is usable or not.
        mainActivity.startLoadingScreen();
        pluginInterface.getWifiSecuritySettingsData(this, 1016);
    }

    @Override
    public void objectHandler(Object result, int requestCode) {

        switch (requestCode) {
            case 1016:
                // The loading screen is cancelled before the null check, so a failed fetch does
                // not leave it up; a null result leaves the form empty.
                mainActivity.cancelLoadingScreen();
                if (result != null) {
                    try {
                        WifiSecuritySettings wifiSecuritySettings = (WifiSecuritySettings) result;

                        // The loaded SSID and visibility are also stored in Globals for code
                        // outside this fragment.
                        Globals.DEVICE_WIFI_SSID = wifiSecuritySettings.getSSIDName();
                        Globals.SSID_VISIBILITY = wifiSecuritySettings.getSSIDVisibility();

                        ssid_et.setText(wifiSecuritySettings.getSSIDName());

                        // The router reports 0 for a visible SSID, so the switch is on while the
                        // SSID is visible.
                        if (wifiSecuritySettings.getSSIDVisibility() == 0) { //表示设备可见
                            ssid_visibale_swich.setChecked(true);
                        } else {   //表示设备不可见
                            ssid_visibale_swich.setChecked(false);
                        }

                        max_client_count_et.setText(wifiSecuritySettings.getMaxClients());
                        // Only protection types 1 and 3 change the toggle styling. Any other value
                        // leaves both buttons and the advanced block as the layout defines them,
                        // and apply then does nothing. Both router branches style the buttons the
                        // same way.
                        security = wifiSecuritySettings.getProtectionType();
                        if (Globals.routerID != 4) {
                            switch (security) {
                                case 1:
                                    projection_none_tv.setTextColor(Color.WHITE);
                                    projection_none_tv.setBackgroundResource(R.drawable.blue_fill);
                                    advance_project_show_rl.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    projection_advance_tv.setTextColor(Color.WHITE);
                                    projection_advance_tv.setBackgroundResource(R.drawable.blue_fill);
                                    advance_project_show_rl.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            switch (security) {
                                case 1:
                                    projection_none_tv.setTextColor(Color.WHITE);
                                    projection_none_tv.setBackgroundResource(R.drawable.blue_fill);
                                    advance_project_show_rl.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    projection_advance_tv.setTextColor(Color.WHITE);
                                    projection_advance_tv.setBackgroundResource(R.drawable.blue_fill);
                                    advance_project_show_rl.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                        // A mode other than 4 or 5 is sent back as loaded; only 4 and 5 get a
                        // label.
                        Integer wpaMode = wifiSecuritySettings.getWpaMode();
                        if (wpaMode != null) {
                            wpa_auth = String.valueOf(wpaMode);
                            // Each known mode also sets a matching cipher label in cipher_type_tv,
                            // next to the mode label.
                            switch (wpaMode) {
                                case 5:
                                    wpa_auth = "5";
                                    wpa_mode_tv.setText(getString(R.string.WPA_MODE1));
                                    cipher_type_tv.setText(getString(R.string.H1_WPA_CipherMixed));
                                    break;
                                case 4:
                                    wpa_auth = "4";
                                    wpa_mode_tv.setText(getString(R.string.WPA_MODE2));
                                    cipher_type_tv.setText(getString(R.string.H1_WPA_Cipher2));
                                    break;
                            }
                        }
                        // The stored key arrives as four digits per key character, and decodePwd
                        // turns it back into plain text before it is shown.
                        pre_password_et.setText(decodePwd(wifiSecuritySettings.getPreSharedKey()));
                    } catch (Exception e) {
                        // Any failure while filling the form, such as a result of another type or
                        // a null key reaching decodePwd, is logged and leaves the fields not yet
                        // set as they were.
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                break;
            case 1017:
                // The generated key is shown as received, without decodePwd; it is encoded along
                // with the rest of the key text only when apply is pressed.
                if (result != null) {
                    try {
                        WifiSecuritySettings wifiSecuritySettings = (WifiSecuritySettings) result;
                        pre_password_et.setText(wifiSecuritySettings.getNewWPAKey());
                        CustomDialog.showToast(mainActivity, (getString(R.string.Key_generated_successfully)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1018:
                // Code 1018 follows a submit. The dialog cannot be closed with back or an outside
                // tap, so OK is the only way on; it opens LoginScreen and finishes the hosting
                // activity.
                mainActivity.cancelLoadingScreen();
                /* 配置更新完成,然后进入登录页面 */
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.configuration_changed_part1) + "\n" + getString(R.string.configuration_changed_part2));
                builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), LoginScreen.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                break;
        }
    }

    /**
     * Reverses encodePwd. The text is cut into four-character groups; in each group the last two
     * characters are read as a character code that gives one digit. That digit is appended to the
     * first two characters to form the decimal code of one key character. Example: for "0653",
     * a2S("53") is "5", then "06" + "5" gives "065", and a2S("065") is "A". An empty input returns
     * an empty string.
     */
    private String decodePwd(String stringReadValue) {
        List<String> maxList = new ArrayList<String>();
        String newString = "";
        String lastStr = "";
        // For a four-character input this branch takes the whole string as its single group; a
        // longer input whose length is a multiple of four is cut into exact fours.
        for (int i = 0; i < stringReadValue.length(); i = i + 4) {
            if (i + 1 == stringReadValue.length() / 4) {
                lastStr = stringReadValue.substring(i);
                maxList.add(lastStr);
            } else {
                maxList.add(stringReadValue.substring(i, i + 4));
            }
        }
        for (int j = 0; j < maxList.size(); j++) {
            String valFinal = a2S(maxList.get(j).substring(2, 4));
            valFinal = maxList.get(j).substring(0, 2) + valFinal;
            newString = newString + a2S(valFinal);
        }
        return newString;
    }

    /**
     * Parses the input as a decimal number and returns the single character with that code, so
     * "65" gives "A". With spaces, every part is parsed but only the last part's character is
     * returned, and a non-numeric part throws NumberFormatException.
     */
    public String a2S(String stringData) {
        String Ssid = "";
        String[] stringSsid = stringData.split(" ");
        for (int i = 0; i < stringSsid.length; i++) {
            int finalValue = Integer.parseInt(stringSsid[i]);
            Ssid = "" + (char) finalValue;
        }
        return Ssid;
    }

    /**
     * Writes each key character as four digits: the leading digits of its decimal code, padded to
     * two, followed by the character code of the code's last digit, which is always two digits (48
     * to 57). Example: 'A' has code 65, giving "0" + "6" + "53" = "0653"; 'e' has code 101, giving
     * "10" + "49" = "1049". A code of four or more digits becomes "0000", and an empty key gives
     * an empty string.
     */
    private String encodePwd(String wifiPwd) {
        String codePoint = "";
        String retPointPwd = "";
        for (int i = 0; i < wifiPwd.length(); i++) {
            codePoint = wifiPwd.substring(i, i + 1).codePointAt(0) + "";
            if (codePoint.length() == 1) {
                retPointPwd = retPointPwd + "00" + codePoint.codePointAt(Integer.parseInt(codePoint + ""));
            } else if (codePoint.length() == 2) {
                retPointPwd = retPointPwd + "0" + codePoint.substring(0, 1) + codePoint.substring(1, 2).codePointAt(0);
            } else if (codePoint.length() == 3) {
                retPointPwd = retPointPwd + codePoint.substring(0, 2) + codePoint.substring(2, 3).codePointAt(0);
            } else {
                retPointPwd = retPointPwd + "0000";
            }
        }
        return retPointPwd;
    }

    @Override
    public void onActionbarItemSelected(View view) {
        super.onActionbarItemSelected(view);
        switch (view.getId()) {
            case R.id.right:
                // Both cases need a trimmed SSID of 1 to 32 characters. Protection 3 also needs a
                // non-empty key of 8 to 64 characters after trimming. Each failed check shows its
                // own alert and stops the submit.
                switch (security == null ? 0 : security) {
                    case 1:
                        String ssidStr_1 = ssid_et.getText().toString().trim();
                        if (ssidStr_1 == null || "".equals(ssidStr_1) || ssidStr_1.length() > 32) {
                            CustomDialog.showAlertDialog(mainActivity.getString(R.string.valid_ssid_length), mainActivity);
                        } else {
                            mainActivity.removeAllHandlers();
                            postData();
                        }
                        break;
                    case 3:
                        String ssidStr = ssid_et.getText().toString().trim();
                        String preSharedStr = pre_password_et.getText().toString().trim();
                        if (ssidStr == null || "".equals(ssidStr) || ssidStr.length() > 32) {
                            CustomDialog.showAlertDialog(mainActivity.getString(R.string.valid_ssid_length), mainActivity);
                        } else {
                            if (!"".equals(preSharedStr)) {
                                if (preSharedStr.length() < 8 || preSharedStr.length() > 64) {
                                    CustomDialog.showAlertDialog(mainActivity.getString(R.string.pre_shared_key_not_valid_length), mainActivity);
                                } else {
                                    mainActivity.removeAllHandlers();
                                    postData();
                                }
                            } else {
                                CustomDialog.showAlertDialog(mainActivity.getString(R.string.pre_shared_key_not_valid), mainActivity);
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Called only from onActionbarItemSelected with security 1 or 3 after those checks, so the
     * switch below always matches a case. It checks the key length once more and reads the client
     * limit, which must parse as a nonzero int.
     */
    private void postData() {
        mainActivity.removeAllHandlers();
        JSONObject params = new JSONObject();
        JSONObject params_obj = new JSONObject();
        String preSharedKey = pre_password_et.getText().toString().trim();   //密码
        String ssidName = ssid_et.getText().toString().trim();
        int ssidVisibility = ssid_visibale_swich.isChecked() ? 1 : 0;  // 获取ssid visibility
        if (preSharedKey.length() > 64) {
            ToastUtil.showToast(getActivity(), getString(R.string.pre_shared_key_not_valid_length));
            return;
        }
        try {
            switch (security) {
                case 1:
                    security = 1;//没有加密
                    // No encryption blanks the key, so Globals.newWifiPassword and the encoded
                    // wpa_passphrase are both empty strings.
                    preSharedKey = "";
                    wep_passphrase = "";
                    wep_key_index = "";
                    break;
                case 3:
                    security = 3;//高级
                    wep_passphrase = "";
                    wep_key_index = "";
                    break;
            }
           /*  校验网络中的客户端同时连接的最大数目,获取设备上连接的最大用户数*/
            int maxClientValue = Integer.parseInt(max_client_count_et.getText().toString().trim());
            if (maxClientValue != 0) {
                // The new SSID, key and protection type are stored in Globals before the submit,
                // for code outside this fragment to read.
                Globals.newWifiSSID = ssidName;//传到页面上ssid
                Globals.newWifiPassword = preSharedKey;//密码
                Globals.newWifiPasswordType = security;//加密方式
                params_obj.put("ssid", StringEscapeUtils.unescapeJava(ssidName));
                // The switch value is flipped with XOR 1 because the router field means hidden: a
                // checked switch sends hidden 0 and an unchecked one sends hidden 1, the reverse
                // of the mapping used when loading.
                params_obj.put("hidden", ssidVisibility ^ 1);
                params_obj.put("security", security);
                params_obj.put("wpa_auth", Integer.parseInt(wpa_auth));
                // The key is sent in the four-digit form from encodePwd, not as typed; wpa_auth is
                // sent with every protection type.
                params_obj.put("wpa_passphrase", encodePwd(preSharedKey));
                params_obj.put("wep_key", wep_passphrase);
                params_obj.put("wep_key_index", wep_key_index);
                params_obj.put("mfilter_max", maxClientValue);
                // The settings go nested under AP1 with CfgType wifi_ap. The reply arrives as code
                // 1018, whose handler cancels the loading screen started here.
                params.put("CfgType", "wifi_ap");
                params.put("AP1", params_obj);
                mainActivity.startLoadingScreen();
                pluginInterface.submitData(WifiSecuritySettingsModifyFragment.this, params, 1018);
            } else {   //最大客户端不能为零
                CustomDialog.showAlertDialog(getString(R.string.max_clients_number_not_be_zero), mainActivity);
            }
        } catch (NumberFormatException e) {
            CustomDialog.showAlertDialog(getString(R.string.max_clients_number_not_valid), mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
