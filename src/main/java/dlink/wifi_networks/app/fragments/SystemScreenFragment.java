/*
 * Builds the system menu screen: a clickable list from a string array, a label showing the
 * connected SSID, a samba switch and an SD-card tap target. Each device request goes through
 * pluginInterface with a request type number, and its reply comes back through objectHandler under
 * that same number: 2 for samba status, 1 and 0 for samba enable and disable, 3 for the SD-card
 * check, 1040 for the device language and 1039 for a language change. The language dialog records
 * its choice in selectItemCount and systemLanguageItemCount before sending 1039, and the 1039
 * reply reads them to apply the locale and restart at the login screen. A present SD card with
 * samba on leads into the storage permission flow, which opens fragment 31 once both permissions
 * are granted.
 */
package dlink.wifi_networks.app.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.activities.LoginScreen;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.LanguageUtils;
import dlink.wifi_networks.app.utils.ToastUtil;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * System screen of menu screen.
 */
public class SystemScreenFragment extends BaseFragment implements AdapterView.OnItemClickListener, PluginCommunicator {

	/**
	 * Root view inflated in onCreateView; the SD-card click listener and other lookups run against
	 * it.
	 */
	View view;
	ListView systemList;
	ArrayList<ListModel> systemModels;
	BaseAdapter adapter;
	String[] systemItems;
	/**
	 * Number of entries in the systemList string array, which is also the number of list rows
	 * built.
	 */
	int num;
	/**
	 * Dialog index of the language the user last picked (0 follow system, 1 to 6 named languages,
	 * 9 simplified Chinese); the 1039 reply uses it to choose the locale.
	 */
	int selectItemCount = 0;
	/**
	 * Only meaningful when selectItemCount is 0: identifies which system language was sent, 0 zh,
	 * 1 en, 2 fr, 3 de, 4 it, 5 es.
	 */
	int systemLanguageItemCount = 0;
	CustomAsyncTask asyncTask;
	private String language;
	/**
	 * Dialog index preselected when the language dialog opens; stays 0 (follow system) until a
	 * 1040 reply maps the device language onto it.
	 */
	private int getItemCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.system_screen, container ,false);


		// Stores the latest system UI visibility flags in Globals whenever they change while this
		// view is attached.
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Globals.visible=visibility;
			}
		});

		systemList = view.findViewById(R.id.systemList);

		// This code sets ssid.
		TextView connectedSsid = view.findViewById(R.id.system_ssid);
		// Appends the current Wi-Fi SSID to the localized prefix string.
		connectedSsid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
		connectedSsid.setTextColor(Color.parseColor("#027b98"));


		systemModels = new ArrayList<>();
		systemItems = getResources().getStringArray(R.array.systemList);
		num = systemItems.length;

		for (int i = 0; i < num; i++) {
			ListModel listModel = new ListModel();
			listModel.setNameVisible(true);
			listModel.setName(systemItems[i]);
			systemModels.add(listModel);
		}
		// Each ListModel row shows only its name; clicks are routed to onItemClick by position.
		adapter = new ListAdapter(mainActivity, this, systemModels);
		systemList.setAdapter(adapter);
		systemList.setOnItemClickListener(this);


		// The device language is queried only when the running process has this exact name;
		// getAppProcessName returns an empty string rather than null, so the comparison cannot
		// throw.
		if (getAppProcessName(getActivity()).equals("dlink.pure5g")) {
			getLanguage();
		}

		// The reply arrives as request type 2, which sets the switch and only then attaches its
		// change listener.
		getSambaStatus();
		smb_switch = view.findViewById(R.id.smb_switch);
		smb_tv = view.findViewById(R.id.smb_tv);
		smb_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request type 3, so the SD-card status is handled in objectHandler case 3.
				pluginInterface.checkDeviceSD(SystemScreenFragment.this, 3);
			}
		});

		return view;
	}

	private void getSambaStatus() {
		pluginInterface.getSambaStatus(this, 2);
	}
	/**
	 * The type argument becomes the request type of the reply: 1 after enabling and 0 after
	 * disabling, matching objectHandler cases 1 and 0.
	 */
	private void setSambaStatus(int status,int type){
		JSONObject json = new JSONObject();
		try {
			json.put("CfgType", "bm_samba_set");
			json.put("bm_samba_enable", status);
			pluginInterface.submitData(this, json, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Tracks the samba state as last confirmed by the device, updated by replies 0, 1 and 2.
	 */
	private boolean isSwitchCheck = false;
	private Switch  smb_switch;
	private  TextView  smb_tv;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	public static final int CODE_MULTI_PERMISSION = 100;
	public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private static final String[] requestMultiPermissions = {
			PERMISSION_READ_EXTERNAL_STORAGE,
			PERMISSION_WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Finds this process by comparing its pid with each running process entry; returns an empty
	 * string when no entry matches.
	 */
	public static String getAppProcessName(Context context) {
		//当前应用pid
		int pid = android.os.Process.myPid();
		//任务管理类
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		//遍历所有应用运行环境信息
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			//进程ID号
			if (processInfo.pid == pid) {
				//返回进程名
				return processInfo.processName;
			}

		}
		return "";

	}

	private void getLanguage() {
		// Request type 1040; the reply sets getItemCount so the dialog opens on the device's
		// current language.
		pluginInterface.getLanguages(this,1040);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the systemList string array: the first three rows switch
		// to fragments 16, 11 and 6, and the fourth opens the language picker.
		switch (position) {
			case 0:
				mainActivity.setFragment(16);
				break;
			case 1:
				mainActivity.setFragment(11);
				break;
			case 2:
				mainActivity.setFragment(6);
				break;
			case 3:

				AlertDialog.Builder singleChoiceDialog =
						new AlertDialog.Builder(getActivity());
				final String[] items = {
						"跟随系统",
						"繁体中文",
						"English",
						"Français",
						"Deutsch",
						"Italiano",
						"Español",
						"葡萄牙语(巴西)",
						"葡萄牙语",
						"简体中文"
				};

				// The checked item is getItemCount, for example device language "5" maps to index
				// 6, Español.
				singleChoiceDialog.setSingleChoiceItems(items, getItemCount,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String selectLanguage = items[which];
								dialog.dismiss();
								// Named languages send the device code to setLanguages with
								// request type 1039 and remember the dialog index; the locale is
								// applied only when the 1039 reply reports success.
								switch (selectLanguage) {
									case "简体中文":
										pluginInterface.setLanguages(SystemScreenFragment.this,2,1039);
										selectItemCount=9;
										break;
									case "繁体中文":
										pluginInterface.setLanguages(SystemScreenFragment.this,1,1039);
										selectItemCount=1;
										break;
									case "English":
										pluginInterface.setLanguages(SystemScreenFragment.this,0,1039);
										selectItemCount=2;
										break;
									case "Français":
										pluginInterface.setLanguages(SystemScreenFragment.this,3,1039);
										selectItemCount=3;
										break;
									case "Deutsch":
										pluginInterface.setLanguages(SystemScreenFragment.this,4,1039);
										selectItemCount=4;
										break;
									case "Italiano":
										pluginInterface.setLanguages(SystemScreenFragment.this,6,1039);
										selectItemCount=5;
										break;
									case "Español":
										pluginInterface.setLanguages(SystemScreenFragment.this,5,1039);
										selectItemCount=6;
										break;
									case "葡萄牙语(巴西)":

									   // Both Portuguese choices change the app locale locally,
									   // save preference 7 or 8 and restart at the login screen at
									   // once, without any device request or 1039 reply.
									   Locale pt_br = new Locale("pt", "br");
									   LanguageUtils.setLanguage(getActivity(),pt_br);
									   LanguageUtils.setShareprefercence(getActivity(), 7);

									   Intent intent = new Intent();
									   intent.setClass(getActivity(),LoginScreen.class);
									   startActivity(intent);
									   getActivity().finish();

										break;
									case "葡萄牙语":

										Locale pt_pt  = new Locale("pt", "pt");
										LanguageUtils.setLanguage(getActivity(),pt_pt);
										LanguageUtils.setShareprefercence(getActivity(), 8);
										Intent intent2 = new Intent();
										intent2.setClass(getActivity(),LoginScreen.class);
										startActivity(intent2);
										getActivity().finish();
										break;
									case "跟随系统":

										// Follow system maps the phone's language code to a device
										// code and records which one in systemLanguageItemCount;
										// any code outside these six sends no request and changes
										// nothing.
										String  languesCode = LanguageUtils.getSystemLangues().getLanguage().toLowerCase();

										switch (languesCode){

											case "zh":
												pluginInterface.setLanguages(SystemScreenFragment.this,1,1039);
                                                selectItemCount=0;
                                                systemLanguageItemCount = 0;
												break;
											case "en":
												pluginInterface.setLanguages(SystemScreenFragment.this, 0, 1039);
												selectItemCount=0;
                                                systemLanguageItemCount = 1;
												break;
											case "fr":
												pluginInterface.setLanguages(SystemScreenFragment.this,3,1039);
												selectItemCount=0;
                                                systemLanguageItemCount = 2;
												break;
											case "de":
												pluginInterface.setLanguages(SystemScreenFragment.this,4,1039);
												selectItemCount=0;
                                                systemLanguageItemCount = 3;
												break;
											case "it":
												pluginInterface.setLanguages(SystemScreenFragment.this,6,1039);
												selectItemCount=0;
                                                systemLanguageItemCount = 4;
												break;
											case "es":
												pluginInterface.setLanguages(SystemScreenFragment.this,5,1039);
												selectItemCount=0;
                                                systemLanguageItemCount = 5;
												break;
										}

										break;
								}
							}
						});
				singleChoiceDialog.show();
				break;
		}
	}




	//运行时权限处理
	public void requestMultiPermissions(MainActivity activity) {
		// Two passes over the same permissions: false collects denied ones without a rationale,
		// true collects denied ones that should show a rationale.
		List<String> mPermissionList = getNoGrantedPermission(activity, false);
		List<String> shouldRationalePermissionsList = getNoGrantedPermission(activity, true);
		// Null means checkSelfPermission threw, so no request is attempted.
		if (mPermissionList == null || shouldRationalePermissionsList == null) return;
		// Denied permissions without a rationale are requested directly; only when none remain are
		// rationale permissions explained first through the OK/Cancel dialog.
		if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
			ActivityCompat.requestPermissions(activity, mPermissionList.toArray(new String[mPermissionList.size()]), CODE_MULTI_PERMISSION);
		} else {
			if (shouldRationalePermissionsList.size() > 0) {
				//有权限没有通过，需要申请
				showMessageOKCancel(activity, activity.getResources().getString(R.string.read_write_perssion),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityCompat.requestPermissions(activity,
										shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]),
										CODE_MULTI_PERMISSION);
							}
						});

			} else {
				//权限都已经通过
				mainActivity.setFragment(31);

			}

		}
	}

	/**
	 * 筛选未通过的权限并返回
	 *
	 * @param activity              此Activity
	 * @param isShouldRationalePerm true 返回shouldShowRationale权限false未通过权限
	 * @return 返回对应的的未通过权限
	 */
	public ArrayList<String> getNoGrantedPermission(Activity activity, boolean isShouldRationalePerm) {
		// A permission lands in the result only when it is denied and its rationale flag matches
		// isShouldRationalePerm; granted permissions never appear.
		ArrayList<String> mPermissionList = new ArrayList<>();
		for (int i = 0; i < requestMultiPermissions.length; i++) {
			int status;
			try {
				status = ActivityCompat.checkSelfPermission(activity, requestMultiPermissions[i]);
			} catch (RuntimeException e) {
				return null;
			}
			if (status != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestMultiPermissions[i])) {
					if (isShouldRationalePerm) {
						mPermissionList.add(requestMultiPermissions[i]);
					}
				} else {
					if (!isShouldRationalePerm) {
						mPermissionList.add(requestMultiPermissions[i]);
					}
				}
			}
		}
		return mPermissionList;
	}

	/**
	 * Cancel just dismisses, so no request is made and the user stays on this screen.
	 */
	private void showMessageOKCancel(Activity activity, String content, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage(content)
				.setPositiveButton("OK", listener)
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				})
				.create()
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case CODE_MULTI_PERMISSION:
				// Only the storage permission request code is handled; other codes are ignored.
				requestMultiResult(mainActivity, permissions, grantResults);
				break;
		}
	}

	private void requestMultiResult(Activity mActivity, String[] permissions, int[] grantResults) {
		if (mActivity == null) {
			return;
		}
		Map<String, Integer> perms = new HashMap<>();
		//获取权限列表
		ArrayList<String> showPermissionList = new ArrayList<>();

		// Pairs each permission with its result by index; any single denial blocks navigation and
		// shows the permission toast instead.
		for (int i = 0; i < permissions.length; i++) {
			perms.put(permissions[i], grantResults[i]);
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				showPermissionList.add(permissions[i]);
			}
		}
		if (showPermissionList.size() == 0) {
			mainActivity.setFragment(31);

		} else {
			ToastUtil.showToast(getActivity(),getString(R.string.read_write_perssion));
		}
	}


	@Override
	public void objectHandler(Object jsonobject, int requestType) {
		switch (requestType) {
			case 1:
				// Samba enable reply: on "success" a toast confirms samba is open and the
				// confirmed state becomes true.
				if (jsonobject != null && jsonobject instanceof JSONObject ) {
					String s = ((JSONObject) jsonobject).optString("cmd_status");
					if (s.equals("success")) {
						ToastUtil.showToast(getActivity(), "samba已打开");
						isSwitchCheck=true;
					}
				}
				break;
			case 0:

				// Samba disable reply: on "success" a toast confirms samba is closed and the
				// confirmed state becomes false.
				if (jsonobject != null && jsonobject instanceof JSONObject ) {
					String s = ((JSONObject) jsonobject).optString("cmd_status");
					if (s.equals("success")) {
						ToastUtil.showToast(getActivity(), "samba已关闭");
						isSwitchCheck=false;
					}
				}
				break;


			case 2:
				if (jsonobject != null) {
					// optInt falls back to 0 when the key is missing, so an absent value shows the
					// switch off.
					int samba_enable = ((JSONObject) jsonobject).optInt("bm_samba_enable");
					if (samba_enable==1){
						smb_switch.setChecked(true);
						isSwitchCheck=true;
					}else{
						smb_switch.setChecked(false);
						isSwitchCheck=false;
					}
					// The listener is attached after setChecked, so syncing the switch to the
					// device state does not send a set request back.
					smb_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
							if (isChecked)
								setSambaStatus(1,1);
							else
								setSambaStatus(0,0);
						}
					});

				}
				break;
			case 3:
				if (jsonobject != null) {
					JSONObject json = (JSONObject) jsonobject;
					Log.i("是否有SD卡",json.toString());

					// A missing status also reads as 0 and shows the insert-SD-card toast.
					int bm_SDCard_status = json.optInt("bm_SDCard_status");
					if (bm_SDCard_status==0){
						ToastUtil.showToast(getActivity(),"请插入SD卡...");
					}else {
						//有SD卡，samba已打开时申请读写权限
						if (smb_switch.isChecked()) {
							requestMultiPermissions(mainActivity);
						}else{
							ToastUtil.showToast(getActivity(),"请打开samba开关");
						}
					}
				}
				break;


				case 1040:

					if (jsonobject != null && jsonobject instanceof JSONObject) {
						JSONObject dataBean = ((JSONObject) jsonobject).optJSONObject("DEVICE");
						// Without a DEVICE object the case ends and getItemCount keeps its
						// previous value.
						if (dataBean == null) break;
						language = dataBean.optString("language");

						// Maps the device language code to the dialog index, for example "0"
						// English to 2 and "2" simplified Chinese to 9; unknown codes leave
						// getItemCount unchanged.
						switch (language) {
							case "0":
								getItemCount = 2;
								break;
							case "1":
								getItemCount = 1;
								break;
							case "2":
								getItemCount = 9;
								break;
							case "3":
								getItemCount = 3;
								break;
							case "4":
								getItemCount = 4;
								break;
							case "5":
								getItemCount = 6;
								break;
							case "6":
								getItemCount = 5;
								break;
						}
					}
					break;

						case 1039:

						// instanceof is false for null, so a null reply is ignored.
						if (jsonobject instanceof JSONObject) {
							JSONObject dataBean = (JSONObject) jsonobject;
							String status = dataBean.optString("status");

							if (status.equals("success")) {
								//UI语言
								switch (selectItemCount) {

									// Follow system applies the locale recorded in
									// systemLanguageItemCount but saves preference 0, so the
									// choice is remembered as follow system rather than as a fixed
									// language.
									case 0:
										switch (systemLanguageItemCount){
											case 0:
												LanguageUtils.setLanguage(getActivity(), Locale.TRADITIONAL_CHINESE);
												LanguageUtils.setShareprefercence(getActivity(), 0);
												break;
											case 1:
												LanguageUtils.setLanguage(getActivity(), Locale.ENGLISH);
												LanguageUtils.setShareprefercence(getActivity(), 0);
												break;
											case 2:
												LanguageUtils.setLanguage(getActivity(), Locale.FRANCE);
												LanguageUtils.setShareprefercence(getActivity(), 0);
												break;
											case 3:
												LanguageUtils.setLanguage(getActivity(), Locale.GERMANY);
												LanguageUtils.setShareprefercence(getActivity(), 0);
												break;
											case 4:
												LanguageUtils.setLanguage(getActivity(), Locale.ITALY);
												LanguageUtils.setShareprefercence(getActivity(), 0);
												break;
											case 5:
												Locale pt_ES  = new Locale("es", "ES");
												LanguageUtils.setLanguage(getActivity(),pt_ES);
												LanguageUtils.setShareprefercence(getActivity(), 0);
												break;
										}

										break;
									// For named languages the saved preference equals the dialog
									// index, so reading it back gives the index of that language
									// in the dialog.
									case 1:
										LanguageUtils.setLanguage(getActivity(), Locale.TRADITIONAL_CHINESE);
										LanguageUtils.setShareprefercence(getActivity(), 1);
										break;
									case 2:
										LanguageUtils.setLanguage(getActivity(), Locale.ENGLISH);
										LanguageUtils.setShareprefercence(getActivity(), 2);
										break;
									case 3:
										LanguageUtils.setLanguage(getActivity(), Locale.FRANCE);
										LanguageUtils.setShareprefercence(getActivity(), 3);
										break;
									case 4:
										LanguageUtils.setLanguage(getActivity(), Locale.GERMANY);
										LanguageUtils.setShareprefercence(getActivity(), 4);
										break;
									case 5:
										LanguageUtils.setLanguage(getActivity(), Locale.ITALY);
										LanguageUtils.setShareprefercence(getActivity(), 5);
										break;
									case 6:
										Locale pt_ES  = new Locale("es", "ES");
										LanguageUtils.setLanguage(getActivity(),pt_ES);
										LanguageUtils.setShareprefercence(getActivity(), 6);
										break;
									case 9:
										LanguageUtils.setLanguage(getActivity(), Locale.SIMPLIFIED_CHINESE);
										LanguageUtils.setShareprefercence(getActivity(), 9);
										break;
								}

								// Restarting at the login screen and finishing the current
								// activity rebuilds the UI in the new locale; this runs only when
								// the reply reports "success".
								startActivity(new Intent(getActivity(), LoginScreen.class));
								getActivity().finish();
							}
						}
						break;
		}
	}


}
