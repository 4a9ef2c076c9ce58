/*
 * Runs the internet settings screen: a list whose first row is a connect toggle with an LTE status
 * line, further rows that open other screens, and a hotspot list shown only in one Globals mode.
 * On creation it builds list models from string arrays picked by Globals flags, then requests LTE
 * status from pluginInterface with code 1000. Replies arrive in objectHandler keyed by request
 * code. While the status is connecting or disconnecting it re-polls every 5 seconds through
 * pollHandler. The apply action submits a connect command (code 1002), and its reply triggers a
 * fresh status request.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.InternetListAdapter;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.Internet;
import dlink.wifi_networks.app.modelClasses.SIMCardLock;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.ExpandableHeightListview;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class InternetFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListAdapter.ListElementsHandler, CustomAsyncTask.ServerComm, PluginCommunicator{

	ExpandableHeightListview internetList;
	String[] internetItems;
	ArrayList<ListModel> internetModels;
	ArrayList<ListModel> hotspotMode;
	BaseAdapter adapter;
	RelativeLayout notificationsettings_header;
	RelativeLayout datausage_header;
	BaseAdapter hotspotAdapter;
	String[] hotspotItems;
	ExpandableHeightListview hotspotList;
	CustomAsyncTask asyncTask;
	private String TAG = "InternetFragment";
	private View view;
	int disableColor;
	boolean value = false;
	/**
	 * Cleared when apply runs and set again only by a connected or disconnected status reply, so
	 * further apply taps do nothing until then.
	 */
	boolean isAllowApply = true;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate (R.layout.internet, container, false);
		
	       view.setOnSystemUiVisibilityChangeListener
	       (
	               new View.OnSystemUiVisibilityChangeListener()
	                           {
	                               @Override
	                               public void onSystemUiVisibilityChange(int visibility) {
	                                   // Keeps the latest system UI visibility flags in a shared
	                                   // global.
	                                   Globals.visible = visibility;
	                               }
	                           }
	       );

		internetList= (ExpandableHeightListview)view.findViewById(R.id.internetList);
		internetList.setOnItemClickListener(this);
		disableColor=Color.parseColor("#80ffffff");

		notificationsettings_header= (RelativeLayout)view.findViewById(R.id.notificationsettings_header);
		datausage_header= (RelativeLayout)view.findViewById(R.id.datausage_header);
		hotspotList= (ExpandableHeightListview)view.findViewById(R.id.hotspotListView);

		TextView Internet_ssid = (TextView)view.findViewById(R.id.internet_ssid);
		String SSID_strm = getString(R.string.connected_to_colon);
		Internet_ssid.setText(SSID_strm + WifiSsid.getWIFISSID(getActivity()));
		Internet_ssid.setTextColor(Color.parseColor("#027b98"));
		internetModels = new ArrayList<ListModel>();
		// Any wifiLTE value other than 1 selects the full item array; exactly 1 selects the noLTE
		// variant.
		if (Globals.wifiLTE != 1)
		{
			internetItems=getResources().getStringArray(R.array.internetList);
		}
		else 
		{
			internetItems=getResources().getStringArray(R.array.internetList_noLTE);
		}
		
		for(int i=0;i<internetItems.length;i++) {

			ListModel listModel = new ListModel();
				// Row 0 is the toggle row whose checked state handleToggleChange stores and apply
				// reads; the others are plain labels whose positions onItemClick maps to screens.
				if (i == 0) {
					listModel.setToggleVisible(true);
					listModel.setEdittextName(internetItems[i]);
					listModel.setEdittextVisible(true);
					internetModels.add(listModel);
				}else {
					listModel.setToggleVisible(false);
					listModel.setNameVisible(true);
					listModel.setName(internetItems[i]);
					internetModels.add(listModel);
				}
		}
		adapter=new InternetListAdapter(mainActivity, this, internetModels);
		internetList.setAdapter(adapter);

		hotspotMode = new ArrayList<ListModel>();
		hotspotItems=getResources().getStringArray(R.array.hotspotList);
		for(int i=0;i<hotspotItems.length;i++)
		{
			ListModel listModel = new ListModel();
			listModel.setEdittextVisible(true);
			listModel.setEdittextName(hotspotItems[i]);
			listModel.setEdittextValueVisible(true);
			listModel.setEdittextValue(getString(R.string.hotspotValue));
			listModel.setValueVisible(true);
			// Only a wifi_sta_value of exactly 1 shows On; any other value shows Off, and every
			// hotspot row gets the same value.
			if (Globals.wifi_sta_value != 1) {
				listModel.setValue(getString(R.string.Off));//关闭
			} else {
				listModel.setValue(getString(R.string.On));//打开
			}
			hotspotMode.add(listModel);
		}
		hotspotAdapter = new ListAdapter(mainActivity, this, hotspotMode);
		hotspotList.setAdapter(hotspotAdapter);

		// When wifi_sta is not 1 the notification header keeps its layout default; outside the
		// slide menu it is hidden either way and the back button replaces the menu button.
		if(Globals.wifi_sta == 1)
		{
			notificationsettings_header.setVisibility(View.VISIBLE);
			datausage_header.setVisibility(View.VISIBLE);
			hotspotList.setVisibility(View.VISIBLE);
		}
		else
		{
			datausage_header.setVisibility(View.GONE);
			hotspotList.setVisibility(View.GONE);
		}
		if (!Globals.isFromSlideMenu) {
			notificationsettings_header.setVisibility(View.GONE);
			menu.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
		}
		// Shows the loading screen and asks for LTE status; the loading screen is dismissed when
		// the code 1000 reply is handled.
		fillData();
		// The apply button is configured here but left hidden.
		right.setVisibility(View.GONE);
		right.setText(R.string.apply_actionbar);
		right.setEnabled(true);
		return view;
	}

	
	@Override
	public void onActionbarItemSelected(View v) {
		super.onActionbarItemSelected(v);
		switch (v.getId()) {
		
		case R.id.right: {
			if(isAllowApply)
			{
				isAllowApply = false;
				try {                 
					// In manual mode the toggle becomes connect 1 or 0 for the lte interface and
					// is sent after 3000 ms; otherwise a connect 1 for all interfaces is sent at
					// once, and only when the toggle is checked.
					if(Globals.isConnectionModemanual == true)
					{
						JSONObject object_connect = new JSONObject();
						boolean  connected = internetModels.get(0).isChecked();
						int value = 0;
						if (connected)
						{
							value = 1;
						}
						
						object_connect.put("CfgType", "connect_btn");
						object_connect.put("ifc", "lte");
						object_connect.put("connect",value);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								pluginInterface.submitData(InternetFragment.this, object_connect, 1002);
							}
						}, 3000);
					}
					else 
					{
						if (internetModels.get(0).isChecked())
						{
							JSONObject object_connect = new JSONObject();
							object_connect.put("CfgType", "connect_btn");
							object_connect.put("ifc", "all");
							object_connect.put("connect",1);
							pluginInterface.submitData(InternetFragment.this, object_connect, 1002);
						} 
						else
							Log.i("手动断网", "yes");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		}
	}
	
	
	/**
	 * Requests SIM lock details with code 1001; the reply decides which fragment to open.
	 */
	private void simCardLockStatus()
	{
		Log.i(TAG, "---test--1---: ");
		Log.i(TAG, "---test--1.1---: ");
		pluginInterface.SIMCardLock(null, this, 1001);
	}

	private void fillData()
	{
		mainActivity.startLoadingScreen();
		pluginInterface.getLTEStatus(this, 1000);
	}

	/**
	 * mRunnable is posted here while the status is changing and removed in onDestroy.
	 */
	private Handler pollHandler = new Handler();

	Runnable mRunnable = new Runnable() {
		public void run() {
			getStatus();
		}
	};
	/**
	 * Sends the same status request as fillData but without showing the loading screen, so polling
	 * does not bring the spinner back.
	 */
	private void getStatus() {
	pluginInterface.getLTEStatus(this, 1000);
	}

		@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// Position 1 opens fragment 8, position 2 opens fragment 5 only when a SIM exists, and
		// position 3 fetches SIM lock status; clicks on row 0 or any other position do nothing.
		switch (position)
		 {
		case 2:
			{
				if (Globals.isSimcardExists) {
					mainActivity.setFragment(5); // 用于切换当前界面
				} 
				else {
					noSIMFoundDialog();
				}
				break;
			}
		case 3:
			{
				Log.i(TAG, "---test--0.1---: ");
				simCardLockStatus();
				break;
			}
		case 1:
		{
			mainActivity.setFragment(8); // 用于切换当前界面
			break;
		}
		}
	}
	
	@Override
	public void handleToggleChange(int position,boolean checked) {
		switch (position) {
		case 0:{			
			internetModels.get(position).setChecked(checked);
			break;
		}
		default:
			break;
		}	
	
	}

	@Override
	public void handleDialog(String message) {
		
	}

	/**
	 * Shows a dialog with one button that only dismisses it.
	 */
	private void noSIMFoundDialog() {
		Log.i("555","555555555");
		AlertDialog.Builder alert=new AlertDialog.Builder(mainActivity);
		alert.setTitle("SIM");
		alert.setMessage(getString(R.string.no_sim_found));
		alert.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog=alert.create();
		dialog.show();
	}
	
	@Override
	public void responseHandler(String response, int requestCode) {
	}

	@Override
	public void objectHandler(Object object,
			int requestCode) {
		switch(requestCode)
		{

		// Example: a reply of connected checks the toggle, re-enables apply and stops polling.
		// Connecting or disconnecting only shows the text and schedules another poll in 5000 ms.
		// Any other string stops polling, but only an exact disconnected unchecks the toggle and
		// re-enables apply. A null lteStatus throws and is caught.
		case 1000:
			if (object!=null)
			{
				Internet internet=(Internet)object;
				try {
					String lteStatus = internet.getLteStatus();
					boolean startLoadingScreen = true;
					if(lteStatus.equals(getString(R.string.ipv4_status_connected)))
					{
						isAllowApply = true;
						internetModels.get(0).setValueVisible(true);
						internetModels.get(0).setChecked(true);
						internetModels.get(0).setEdittextValueVisible(true);
						internetModels.get(0).setEdittextValue(lteStatus);
						startLoadingScreen = false;
					}
					else if (lteStatus.equals(getString(R.string.ipv4_status_connecting)))
					{
						internetModels.get(0).setValueVisible(true);
						internetModels.get(0).setEdittextValueVisible(true);
						internetModels.get(0).setEdittextValue(lteStatus);
					}
					else if (lteStatus.equals(getString(R.string.ipv4_status_disconnecting)))
					{
						internetModels.get(0).setValueVisible(true);
						internetModels.get(0).setEdittextValue(lteStatus);
						internetModels.get(0).setEdittextValueVisible(true);
					}
					else
					{
						if (lteStatus.equals(getString(R.string.ipv4_status_disconnected)))
						{
							isAllowApply = true;
							internetModels.get(0).setEdittextValueVisible(true);
							internetModels.get(0).setChecked(false);
							internetModels.get(0).setEdittextValue(lteStatus);
						}
						startLoadingScreen = false;
					}
					if(startLoadingScreen)
					{
						// poll again while the connection is changing state
						pollHandler.postDelayed(mRunnable, 5000);
					}
					// Redraws the list so the toggle row shows the updated model.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
						mainActivity.cancelLoadingScreen();
						e.printStackTrace();
				}
			}
			// Runs for every code 1000 reply, null included, so the loading screen never stays up
			// after a reply; on an exception it is cancelled twice.
			mainActivity.cancelLoadingScreen();
			break;
		case 1001:
		{
			Log.i(TAG, "---test--2---: ");
			if (object!=null)
			{
				SIMCardLock simCardLock=(SIMCardLock)object;
				try {
					// SIM presence is read from Globals, not from the reply; the reply only
					// supplies the fragment id to open.
					if(Globals.isSimcardExists)
					{
						Log.i(TAG, "---test--3---: "+simCardLock.getSimFragmentId());
						mainActivity.setFragment(simCardLock.getSimFragmentId()); // 用于切换当前界面
					}
					else
					{
						Log.i(TAG, "---test--4---: "+simCardLock.getSimFragmentId());
						noSIMFoundDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// The submit reply's content is ignored; a new status request follows, and its code 1000
		// reply may start polling again.
		case 1002:
			try {
				getStatus();
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		// A code 900 reply only dismisses the loading screen.
		case 900:
			mainActivity.cancelLoadingScreen();
			break;
		}
	}


	@Override
	public void setAdapter(Spinner spinner, TextView txt) {
		
	}

	@Override
	public void onDestroy() {
		// Drops any pending status poll so getStatus does not run after the fragment is destroyed.
		pollHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}


}
