/*
 * Shows and edits the SSID, visibility, client limit, protection type, WPA mode and pre-shared key
 * of either the 2.4G or the 5G access point, chosen with two tab buttons. Each tab first checks
 * its enable flag in Globals. When the band is enabled, the tab starts the loading screen and asks
 * the plugin interface for settings, and objectHandler fills the form from the reply by request
 * code: 10451 for 2.4G, 1045 for 5G, 1017 for a generated key and 1018 after a save. The tag,
 * security and wpa_auth fields carry the chosen band and modes from these replies and clicks to
 * postData. The action-bar apply button validates the form, and postData then builds a wifi_ap
 * JSON object under AP1 or AP2, encodes the key with encodePwd and submits it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.fragments.BaseFragment;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings;
import dlink.wifi_networks.app.modelClasses.WifiSecuritySettings_5G_2G;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.ToastUtil;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class WifiSecuritySettings5GModifyFragment extends BaseFragment implements PluginCommunicator, View.OnClickListener {
    private View view;
    private EditText ssid_et, max_client_count_et;
    public EditText pre_password_et;
    private Switch ssid_visibale_swich;
    private RelativeLayout advance_project_show_rl, content_rl;
    private TextView projection_none_tv, projection_advance_tv, new_key_tv, wpa_mode_tv, cipher_type_tv, null_data_tv;
    /**
     * security is the protection type. A value of 1 hides the advanced panel and sends an empty
     * key, and 3 shows the panel and requires a key of 8 to 64 characters. It stays null until a
     * reply or a click sets it, and the apply button sends nothing while it is null.
     */
    private Integer security, security5G;
    private CheckBox show_pre_shared_key_cb;
    /**
     * wpa_auth holds the mode as text ("4" or "5" from the dialog, or the loaded mode) and is
     * parsed to an int on submit.
     */
    private String wpa_auth, wep_passphrase, wep_key_index;
    TextView button_2_4g, button_5g;
    /**
     * tag is "2g" or "5g" once a tab is shown, and it decides whether postData stores the settings
     * under AP1 or AP2. fillData_2 sets it to "2g" when the fragment is created.
     */
    private String tag = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // ADJUST_PAN, set below, pans the window so that a focused field stays above the soft
        // keyboard instead of the layout being resized.
        super.onActivityCreated(savedInstanceState);
        //软键盘需要此设置
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wifi5g_setting_moidfy_layout, container, false);
        // initView must run first because click and fillData_2 use the views it finds. fillData_2
        // then opens the 2.4G tab by default, and it can disable the apply button that initView
        // has just enabled.
        initView();
        click();
        fillData_2();
        return view;
    }

    /**
     * Selects the 2.4G tab. If Globals.IsEnableWifi2 is "1", it shows the form and requests the
     * settings with code 10451, whose reply objectHandler handles and which closes the loading
     * screen started here. Otherwise it hides the form, shows a not-enabled message and disables
     * apply.
     */
    private void fillData_2() {
        button_5g.setBackgroundResource(R.drawable.button);
        button_2_4g.setBackgroundResource(R.drawable.button_select_blue);
        tag = "2g";
        if (Globals.IsEnableWifi2.equals("1")) {
            content_rl.setVisibility(View.VISIBLE);
            null_data_tv.setVisibility(View.GONE);
            mainActivity.startLoadingScreen();
            pluginInterface.getWifiSecuritySettingsData(this, 10451);
        } else {
            content_rl.setVisibility(View.GONE);
            null_data_tv.setVisibility(View.VISIBLE);
            null_data_tv.setText(getString(R.string.wifi2G_security_not_enable));
            right.setEnabled(false);
        }
    }

    private void initView() {
        content_rl = view.findViewById(R.id.content_rl);
        null_data_tv = view.findViewById(R.id.null_data_tv);

        button_2_4g = view.findViewById(R.id.button_2_4g);
        button_5g = view.findViewById(R.id.button_5g);

        TextView wifisecurity_ssid = (TextView) view.findViewById(R.id.wifisecurity_ssid);
        wifisecurity_ssid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        wifisecurity_ssid.setTextColor(Color.parseColor("#027b98"));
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
        // The box is unchecked before click() attaches its listener, so no callback fires here,
        // and the mask is applied directly on the next line.
        show_pre_shared_key_cb.setChecked(false);
        // Mask the password
        pre_password_et.setTransformationMethod(new PasswordTransformationMethod());
        // Apply starts enabled. fillData_2 runs after this and disables it when the 2.4G band is
        // off.
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.apply_actionbar);
        right.setEnabled(true);
    }

    /**
     * Sends the tab, protection, new-key and WPA-mode views to onClick, and handles the show-key
     * checkbox inline.
     */
    private void click() {
        button_2_4g.setOnClickListener(this);
        button_5g.setOnClickListener(this);


        //点击取消高级模式的选择
        projection_none_tv.setOnClickListener(this);
        //点击打开高级模式
        projection_advance_tv.setOnClickListener(this);

        //点击随机生成一个新的WPA密码
        new_key_tv.setOnClickListener(this);

        wpa_mode_tv.setOnClickListener(this);

        //密码是否显示
        show_pre_shared_key_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A null transformation shows the key as plain text. Both branches move the cursor
                // back to the end of the text after the display mode changes.
                if (isChecked) {
                    pre_password_et.setTransformationMethod(null);
                    pre_password_et.setSelection(pre_password_et.getText().length());
                } else {
                    // Mask the password
                    pre_password_et.setTransformationMethod(new PasswordTransformationMethod());
                    pre_password_et.setSelection(pre_password_et.getText().length());

                }

            }
        });
        pre_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
    }


    /**
     * Handles every view registered in click(). The tab cases repeat the enable check, so a
     * disabled band hides the form and disables apply. The protection cases only change security
     * and the panel; nothing is sent until apply is pressed.
     */
    @Override
    public void onClick(View v) {
        JSONObject sendObject;
        switch (v.getId()) {
            case R.id.button_2_4g:
                button_5g.setBackgroundResource(R.drawable.button);
                button_2_4g.setBackgroundResource(R.drawable.button_select_blue);
                tag = "2g";
                // fillData_2 reapplies the tab styling and tag and starts a fresh request, so
                // switching back reloads the 2.4G values over any unsaved edits.
                if (Globals.IsEnableWifi2.equals("1")) {
                    content_rl.setVisibility(View.VISIBLE);
                    null_data_tv.setVisibility(View.GONE);
                    right.setEnabled(true);
                    fillData_2();
                } else {
                    content_rl.setVisibility(View.GONE);
                    null_data_tv.setVisibility(View.VISIBLE);
                    right.setEnabled(false);
                    null_data_tv.setText(getString(R.string.wifi2G_security_not_enable));
                }
                break;
            case R.id.button_5g:
                button_5g.setBackgroundResource(R.drawable.button_select_blue);
                button_2_4g.setBackgroundResource(R.drawable.button);
                tag = "5g";
                // Unlike the 2.4G path, the 5G request goes through fillData_5 with code 1045, and
                // its reply is a WifiSecuritySettings rather than the _5G_2G type.
                if (Globals.IsEnableWifi5.equals("1")) {
                    content_rl.setVisibility(View.VISIBLE);
                    null_data_tv.setVisibility(View.GONE);
                    right.setEnabled(true);
                    fillData_5();
                } else {
                    content_rl.setVisibility(View.GONE);
                    null_data_tv.setVisibility(View.VISIBLE);
                    right.setEnabled(false);
                    null_data_tv.setText(getString(R.string.wifi5G_security_not_enable));
                }
                break;
            case R.id.new_key_tv:

                // Asks the router for a random key. The reply under code 1017 only fills
                // pre_password_et, and no loading screen is shown for it. A JSONException from
                // put, or a failure in the call, is printed and the key field is left unchanged.
                sendObject = new JSONObject();
                try {
                    sendObject.put("cmd", "random_wpa2key");
                    sendObject.put("CfgType", "wifi_genkey");
                    pluginInterface.getNewWPAKey(this, sendObject, 1017);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.projection_advance_tv:
                // security 3 selects protection with a key and shows the advanced panel. Apply's
                // validation and postData both read this value.
                security = 3;
                projection_none_tv.setTextColor(Color.BLUE);
                projection_none_tv.setBackgroundResource(R.drawable.blue_white);
                projection_advance_tv.setTextColor(Color.WHITE);
                projection_advance_tv.setBackgroundResource(R.drawable.blue_fill);
                advance_project_show_rl.setVisibility(View.VISIBLE);
                break;
            case R.id.projection_none_tv:
                // security 1 means no key: apply checks only the SSID, and postData sends an empty
                // passphrase.
                security = 1;
                projection_none_tv.setTextColor(Color.WHITE);
                projection_none_tv.setBackgroundResource(R.drawable.blue_fill);
                projection_advance_tv.setTextColor(Color.BLUE);
                projection_advance_tv.setBackgroundResource(R.drawable.blue_white);
                advance_project_show_rl.setVisibility(View.GONE);
                break;
            case R.id.wpa_mode_tv:
                // The dialog layout depends on Globals.routerID: 3 uses the h1 layout with its own
                // ids, and any other value uses the default layout. In both layouts the first
                // option sets wpa_auth to "5" and the second sets it to "4", and the chosen
                // option's text is copied to wpa_mode_tv.
                final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
                if (Globals.routerID != 3) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.wpa_mode_item, null, false);
                    dialog.setContentView(view);
                    final TextView wpa_auth_tv = (TextView) view.findViewById(R.id.wpa_auth_tv);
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
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.h1_wpa_mode_item, null, false);
                    dialog.setContentView(view);
                    final TextView wpa_auth_tv = (TextView) view.findViewById(R.id.h1_wpa_auth_tv);
                    wpa_auth_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            wpa_mode_tv.setText(wpa_auth_tv.getText());
                            wpa_auth = "5";
                        }
                    });
                    final TextView wpa2_tv = (TextView) view.findViewById(R.id.h_wpa2_tv);
                    wpa2_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            wpa_mode_tv.setText(wpa2_tv.getText());
                            wpa_auth = "4";
                        }
                    });

                }
                dialog.show();
                break;

        }
    }


    /**
     * Requests the 5G settings with code 1045. The loading screen started here is cancelled when
     * objectHandler receives that code, even if the reply is null.
     */
    private void fillData_5() {
        mainActivity.startLoadingScreen();
        pluginInterface.getWifiSecuritySettingsData(this, 1045);
    }

    @Override
    public void objectHandler(Object userInteractionObject, int responseCode) {

        // Dispatches plugin replies by the request code passed with each call, and ignores unknown
        // codes. The settings branches cast the reply to the type that their request returns; a
        // mismatch throws ClassCastException, which the branch's catch prints.
        switch (responseCode) {
            case 1017:
                //Request the returned data
                if (userInteractionObject != null) {
                    try {

                        WifiSecuritySettings wifiSecuritySettings = (WifiSecuritySettings) userInteractionObject;
                        //show the generated key
                        pre_password_et.setText(wifiSecuritySettings.getNewWPAKey());

                        //show toast
                        CustomDialog.showToast(mainActivity, getString(R.string.Key_generated_successfully));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1045:

                // The loading screen is cancelled before the null check, so it closes even when no
                // data comes back.
                mainActivity.cancelLoadingScreen();

                //Request the returned data
                if (userInteractionObject != null) {
                    try {
                        WifiSecuritySettings wifiSecuritySettings = (WifiSecuritySettings) userInteractionObject;
                        // Globals are written before the form is filled, so they hold the loaded
                        // values even if a later step throws.
                        Globals.DEVICE_WIFI_SSID = wifiSecuritySettings.getSSIDName();
                        Globals.SSID_VISIBILITY = wifiSecuritySettings.getSSIDVisibility();

                        ssid_et.setText(wifiSecuritySettings.getSSIDName());

                        // Visibility 0 checks the switch. postData turns a checked switch into
                        // visible = 1 and sends hidden = 0, so a 0 loaded here is sent back as 0.
                        if (wifiSecuritySettings.getSSIDVisibility() == 0) {
                            ssid_visibale_swich.setChecked(true);
                        } else {
                            ssid_visibale_swich.setChecked(false);
                        }
                        max_client_count_et.setText(wifiSecuritySettings.getMaxClients());
                        // Unboxing a null protection type in the switch or comparison below
                        // throws, and the catch handles it, leaving the WPA mode and key unfilled.
                        // For 1 and 3 both router branches give the same styling, and any other
                        // value keeps the previous button styling.
                        security = wifiSecuritySettings.getProtectionType();
                        if (Globals.routerID != 4) {
                            switch (security) {
                                case 1:
                                    projection_none_tv.setTextColor(Color.WHITE);
                                    projection_none_tv.setBackgroundResource(R.drawable.blue_fill);
                                    projection_advance_tv.setTextColor(Color.BLUE);
                                    projection_advance_tv.setBackgroundResource(R.drawable.blue_white);
                                    advance_project_show_rl.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    projection_advance_tv.setTextColor(Color.WHITE);
                                    projection_advance_tv.setBackgroundResource(R.drawable.blue_fill);
                                    projection_none_tv.setTextColor(Color.BLUE);
                                    projection_none_tv.setBackgroundResource(R.drawable.blue_white);
                                    advance_project_show_rl.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            if (security == 1) {
                                projection_none_tv.setTextColor(Color.WHITE);
                                projection_none_tv.setBackgroundResource(R.drawable.blue_fill);
                                projection_advance_tv.setTextColor(Color.BLUE);
                                projection_advance_tv.setBackgroundResource(R.drawable.blue_white);
                                advance_project_show_rl.setVisibility(View.GONE);
                            } else if (security == 3) {
                                projection_advance_tv.setTextColor(Color.WHITE);
                                projection_advance_tv.setBackgroundResource(R.drawable.blue_fill);
                                projection_none_tv.setTextColor(Color.BLUE);
                                projection_none_tv.setBackgroundResource(R.drawable.blue_white);
                                advance_project_show_rl.setVisibility(View.VISIBLE);
                            }

                        }


                        Integer wpa_mode = wifiSecuritySettings.getWpaMode();
                        if (wpa_mode != null) {
                            wpa_auth = String.valueOf(wpa_mode);
                            switch (wpa_mode) {
                                // Mode 4 matches the second dialog option and 5 the first. Any
                                // other mode is sent back as loaded and leaves the label unchanged.
                                case 4:
                                    wpa_auth = "4";
                                    wpa_mode_tv.setText(getString(R.string.WPA_MODE2));
                                    break;
                                case 5:
                                    wpa_auth = "5";
                                    wpa_mode_tv.setText(getString(R.string.WPA_MODE1));
                                    break;
                            }


                        }
                        // In this 5G branch the cipher label is always the mixed one, whatever the
                        // mode; the 2.4G branch picks the label per mode.
                        cipher_type_tv.setText(getString(R.string.H1_WPA_CipherMixed));
                        String decodedPSK = wifiSecuritySettings.getPreSharedKey();

                        // decodePwd turns the router's four-digit groups back into characters. A
                        // null or malformed key throws here, and the catch leaves the key field as
                        // it was.
                        pre_password_et.setText(decodePwd(decodedPSK));


                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                break;
            case 10451:

                mainActivity.cancelLoadingScreen();

                //Request the returned data
                if (userInteractionObject != null) {
                    try {
                        // The 2.4G reply is read through the ...2 getters of
                        // WifiSecuritySettings_5G_2G, and otherwise follows the same steps as the
                        // 1045 branch.
                        WifiSecuritySettings_5G_2G wifiSecuritySettings = (WifiSecuritySettings_5G_2G) userInteractionObject;
                        Globals.DEVICE_WIFI_SSID = wifiSecuritySettings.getSSIDName2();
                        Globals.SSID_VISIBILITY = wifiSecuritySettings.getSSIDVisibility2();

                        ssid_et.setText(wifiSecuritySettings.getSSIDName2());

                        if (wifiSecuritySettings.getSSIDVisibility2() == 0) {
                            ssid_visibale_swich.setChecked(true);
                        } else {
                            ssid_visibale_swich.setChecked(false);
                        }
                        max_client_count_et.setText(wifiSecuritySettings.getMaxClients2());

                        security = wifiSecuritySettings.getProtectionType2();
                        if (Globals.routerID != 4) {
                            switch (security) {
                                case 1:
                                    projection_none_tv.setTextColor(Color.WHITE);
                                    projection_none_tv.setBackgroundResource(R.drawable.blue_fill);
                                    projection_advance_tv.setTextColor(Color.BLUE);
                                    projection_advance_tv.setBackgroundResource(R.drawable.blue_white);
                                    advance_project_show_rl.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    projection_advance_tv.setTextColor(Color.WHITE);
                                    projection_advance_tv.setBackgroundResource(R.drawable.blue_fill);
                                    projection_none_tv.setTextColor(Color.BLUE);
                                    projection_none_tv.setBackgroundResource(R.drawable.blue_white);
                                    advance_project_show_rl.setVisibility(View.VISIBLE);
                                    break;
                            }
                        } else {
                            if (security == 1) {
                                projection_none_tv.setTextColor(Color.WHITE);
                                projection_none_tv.setBackgroundResource(R.drawable.blue_fill);
                                projection_advance_tv.setTextColor(Color.BLUE);
                                projection_advance_tv.setBackgroundResource(R.drawable.blue_white);
                                advance_project_show_rl.setVisibility(View.GONE);
                            } else if (security == 3) {
                                projection_advance_tv.setTextColor(Color.WHITE);
                                projection_advance_tv.setBackgroundResource(R.drawable.blue_fill);
                                projection_none_tv.setTextColor(Color.BLUE);
                                projection_none_tv.setBackgroundResource(R.drawable.blue_white);
                                advance_project_show_rl.setVisibility(View.VISIBLE);
                            }

                        }
                        Integer wpa_mode = wifiSecuritySettings.getWpaMode2();
                        if (wpa_mode != null) {
                            wpa_auth = String.valueOf(wpa_mode);
                            // Here mode 4 also sets the Cipher2 label and mode 5 the mixed label.
                            // Other modes keep wpa_auth as loaded and leave both labels unchanged.
                            switch (wpa_mode) {
                                case 4:
                                    wpa_auth = "4";
                                    wpa_mode_tv.setText(getString(R.string.WPA_MODE2));
                                    cipher_type_tv.setText(getString(R.string.H1_WPA_Cipher2));
                                    break;
                                case 5:
                                    wpa_auth = "5";
                                    wpa_mode_tv.setText(getString(R.string.WPA_MODE1));
                                    cipher_type_tv.setText(getString(R.string.H1_WPA_CipherMixed));
                                    break;
                            }


                        }
                        String decodedPSK = wifiSecuritySettings.getPreSharedKey2();

                        pre_password_et.setText(decodePwd(decodedPSK));


                    } catch (Exception e) {
                        mainActivity.cancelLoadingScreen();
                        e.printStackTrace();
                    }
                }
                break;
            case 1018:

                // This is the reply to the save made in postData, and the loading screen started
                // there ends here.
                mainActivity.cancelLoadingScreen();

                //Display message
                //show the alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.configuration_changed_part1) + '\n' + getString(R.string.configuration_changed_part2));
                builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), LoginScreen.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // After show, back presses and outside touches are both disabled, so OK is the
                // only way out. It opens LoginScreen and finishes this activity.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                break;
            default:
                break;
        }
    }

    // decode the key received from the router
    private String decodePwd(String decodedKey) {
        // Reads the key in four-character groups, one group per character, in the form encodePwd
        // writes. In each group, the last two digits are the character code of a single digit,
        // which a2S turns back into that digit. That digit is joined to the first two digits, and
        // a2S turns the resulting three-digit code into the character. For example, "0955" gives
        // "55" → '7', then "09" + "7" = "097" → 97 → 'a'.
        String str = "";

        ArrayList<String> unicodes = new ArrayList<>();

        for (int i = 0; i < decodedKey.length(); i += 4) {

            if (i + 1 == decodedKey.length() / 4) {
                unicodes.add(decodedKey.substring(i));
            } else {
                unicodes.add(decodedKey.substring(i, i + 4));
            }

        }
        for (int i = 0; i < unicodes.size(); i++) {
            String temp2 = a2S(unicodes.get(i).substring(2, 4));
            String temp = a2S(unicodes.get(i).substring(0, 2) + temp2);
            str += temp;
        }
        return str;
    }


    /**
     * Splits the input on spaces and parses each part as a decimal code, keeping only the
     * character of the last part because str is overwritten on each pass. For example, "55" gives
     * "7". A part that is not a decimal number throws NumberFormatException.
     */
    public String a2S(String dCodes) {
        String str = "";
        String[] testUS_ASCII = dCodes.split(" ");
        for (int i = 0; i < testUS_ASCII.length; i++) {
            str = "" + (char) Integer.parseInt(testUS_ASCII[i]);
        }
        return str;
    }

    // encode the key before sending it to the router
    private String encodePwd(String encodedKey) {
        // Writes each UTF-16 unit as four characters: its decimal code padded to three digits,
        // with the last digit replaced by that digit's own two-digit character code. For example,
        // 'a' is 97, giving "0" + "9" + "55" = "0955", and 'z' is 122, giving "12" + "50" =
        // "1250". An empty key gives an empty string.
        String unicodesKey = "";
        for (int i = 0; i < encodedKey.length(); i++) {
            String code = "" + encodedKey.substring(i, i + 1).codePointAt(0);

            if (code.length() == 1) {

                unicodesKey += "00" + code.codePointAt(Integer.parseInt(code));
            } else if (code.length() == 2) {
                unicodesKey += "0" + code.substring(0, 1) + code.substring(1, 2).codePointAt(0);
            } else if (code.length() == 3) {
                unicodesKey += code.substring(0, 2) + code.substring(2, 3).codePointAt(0);
            } else {
                // Codes of 1000 and above are written as "0000", so the character itself does not
                // reach the router.
                unicodesKey += "0000";

            }
        }
        return unicodesKey;
    }


    @Override
    public void onActionbarItemSelected(View v) {
        // Only the right action-bar button triggers a save. Both cases require a trimmed SSID of 1
        // to 32 characters. Case 3 also requires a trimmed key of 8 to 64 characters, and checks
        // for an empty key first so that it can show a separate message; for example, a
        // 7-character key is rejected and a 64-character key passes.
        super.onActionbarItemSelected(v);
        switch (v.getId()) {
            case R.id.right:
                // A null security is mapped to 0, which matches no case, so nothing is sent until
                // the settings load or a protection option is clicked.
                switch (security == null ? 0 : security) {
                    case 1:
                        String ssidText = ssid_et.getText().toString().trim();
                        if (ssidText == null || "".equals(ssidText) || ssidText.length() > 32) {
                            CustomDialog.showAlertDialog(mainActivity.getString(R.string.valid_ssid_length), mainActivity);
                        } else {
                            mainActivity.removeAllHandlers();
                            postData();
                        }
                        break;
                    case 3:
                        ssidText = ssid_et.getText().toString().trim();
                        String key = pre_password_et.getText().toString().trim();
                        if (ssidText == null || "".equals(ssidText) || ssidText.length() > 32) {

                            CustomDialog.showAlertDialog(mainActivity.getString(R.string.valid_ssid_length), mainActivity);
                        } else {
                            if ("".equals(key)) {

                                CustomDialog.showAlertDialog(mainActivity
                                        .getString(R.string.pre_shared_key_not_valid), mainActivity);
                            } else {
                                if (key.length() < 8 || key.length() > 64) {

                                    CustomDialog.showAlertDialog(mainActivity
                                            .getString(R.string.pre_shared_key_not_valid_length), mainActivity);
                                } else {
                                    mainActivity.removeAllHandlers();
                                    postData();
                                }
                            }

                        }
                        break;
                }

        }

    }

    /**
     * Builds and sends the save request for the current tab. It reads the form again rather than
     * reusing the values from validation, so the key is trimmed again and checked once more
     * against 64 characters.
     */
    private void postData() {
        mainActivity.removeAllHandlers();

        JSONObject postData = new JSONObject();
        JSONObject ssid = new JSONObject();
        String key = pre_password_et.getText().toString().trim();
        String ssid_text = ssid_et.getText().toString().trim();
        int visible = ssid_visibale_swich.isChecked() == true ? 1 : 0;
        if (key.length() > 64) {
            ToastUtil.showToast(getActivity(), getString(R.string.pre_shared_key_not_valid_length));
        } else {
            try {
                // security is 1 or 3 here, because postData is only called from those two cases of
                // onActionbarItemSelected. Case 1 blanks the key so an empty passphrase is sent,
                // and both cases set the WEP fields to empty strings.
                switch (security) {
                    case 1:
                        security = 1;
                        key = "";
                        wep_key_index = "";
                        wep_passphrase = "";
                        break;
                    case 3:
                        security = 3;
                        wep_key_index = "";
                        wep_passphrase = "";
                        break;
                }
                // Empty or non-numeric text throws NumberFormatException, which is caught below
                // with a message, so nothing is sent.
                int max_count = Integer.parseInt(max_client_count_et.getText().toString().trim());
                // Zero is refused with its own message. Negative counts are not checked here, so a
                // typed "-1" is sent as -1.
                if (max_count == 0) {
                    CustomDialog.showAlertDialog(getString(R.string.max_clients_number_not_be_zero), mainActivity);
                } else {
                    // The new SSID, key and security are stored in Globals before the request is
                    // made.
                    Globals.newWifiSSID = ssid_text;
                    Globals.newWifiPassword = key;
                    Globals.newWifiPasswordType = security;


                    // unescapeJava turns escape sequences typed in the SSID into the characters
                    // they stand for; for example, a backslash followed by t becomes a tab before
                    // it goes into the JSON.
                    ssid.put("ssid", StringEscapeUtils.unescapeJava(ssid_text));
                    // visible is 1 when the switch is checked, so XOR with 1 sends hidden 0 for a
                    // checked switch and 1 for an unchecked one.
                    ssid.put("hidden", visible ^ 1);
                    ssid.put("security", security);
                    // wpa_auth is set by the loaded mode or by the mode dialog.
                    ssid.put("wpa_auth", Integer.parseInt(wpa_auth));
                    // The key goes through encodePwd, which writes four characters for each input
                    // character. For security 1 the key is empty, so the passphrase is empty.
                    ssid.put("wpa_passphrase", encodePwd(key));
                    ssid.put("wep_key", wep_passphrase);
                    ssid.put("wep_key_index", wep_key_index);
                    ssid.put("mfilter_max", max_count);
                    postData.put("CfgType", "wifi_ap");

                    // tag chooses the access point: "2g" stores the settings under AP1, and any
                    // other value ("5g") stores them under AP2.
                    if (tag.equals("2g")) {
                        postData.put("AP1", ssid);
                    } else {
                        postData.put("AP2", ssid);
                    }
                    mainActivity.startLoadingScreen();
                    // The reply comes back to objectHandler under code 1018, which closes the
                    // loading screen and sends the user to the login screen.
                    pluginInterface.submitData(WifiSecuritySettings5GModifyFragment.this, postData, 1018);
                }
            } catch (NumberFormatException e) {
                CustomDialog.showAlertDialog(getString(R.string.max_clients_number_not_valid), mainActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
