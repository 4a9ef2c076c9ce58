/*
 * Lists the clients connected to the router on one band at a time and lets the user block some of
 * them by submitting a MAC filter list. onCreateView starts in 2.4G mode, and the two band buttons
 * switch fill_flag and apply_flag between "5g_2.4g" and "5g_5g", clear the shared list and ask
 * pluginInterface for that band's clients. Replies arrive in objectHandler keyed by request id:
 * 1044 and 10441 fill the list for 5G and 2.4G, while 1047 and 10472 follow a 5G or 2.4G submit
 * and start a refetch. The apply action gathers every switched-off row into one request, but first
 * refuses if the phone's own IP is among them. Pull-to-refresh waits briefly off the main thread,
 * then reruns the fetch by reflection.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.WifiClients;
import dlink.wifi_networks.app.modelClasses.WifiClients_5G_2G;
import dlink.wifi_networks.app.utils.CommonFunction;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.PullToRefresh_Util;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;
import dlink.wifi_networks.pluginInterface.PluginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receives plugin replies through objectHandler as a CustomAsyncTask.ServerComm, and row switch
 * changes through handleToggleChange as a ListAdapter.ListElementsHandler.
 */
public class Wifi5GClientsFragment extends BaseFragment implements CustomAsyncTask.ServerComm, ListAdapter.ListElementsHandler, PluginCommunicator {

	boolean getData = false;

	/**
	 * Static, so every instance shares one list; onCreateView replaces it, and both bands reuse it
	 * and the single adapter, which is why each band switch clears it first.
	 */
	static ArrayList<ListModel> wifiClientsList5G;
	/**
	 * Filter-list ids already taken on 5G, taken from the last 5G reply; getMinimalMacId appends
	 * each id it hands out so one submit never repeats an id.
	 */
	ArrayList<Integer> macList5G = new ArrayList<Integer>();
	/**
	 * Same role as macList5G for the 2.4G filter list, filled from the 10441 reply and used by
	 * getMinimalMacId_5G_2G.
	 */
	ArrayList<Integer> macList5G_2G = new ArrayList<Integer>();
	BaseAdapter wifiClientAdapter5G;
	ListView wifiClients5G;
	PullToRefreshListView wifiClients2;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	String TAG = "Wifi5GClientsFragment";

	private View view;


	TextView null_data_textView;
	TextView button_2_4g;
	TextView button_5g;
	/**
	 * Which band's fetch reply objectHandler accepts; a 1044 or 10441 reply for the other band is
	 * dropped, so a late answer cannot fill the list after a switch.
	 */
	String fill_flag = "5g_2.4g";
	/**
	 * Chooses which band onActionbarItemSelected submits to, 5G for "5g_5g" and 2.4G otherwise.
	 */
	String apply_flag = "5g_2.4g";
	PullToRefresh_Util pullToRefresh_util;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.wifi_5g_clients, container, false);

		// Keeps Globals.visible in step with the system UI visibility flags whenever they change.
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibilty) {
				Globals.visible = visibilty;
			}
		});

		/**
		 * set textView
		 */
		TextView wificlients_ssid = (TextView) view.findViewById(R.id.wificlients_ssid);
        null_data_textView = (TextView) view.findViewById(R.id.null_data_textView_wifiList);
        wificlients_ssid.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
		wificlients_ssid.setTextColor(Color.parseColor("#027b98"));

		notificationsettings_textView = (TextView) view.findViewById(R.id.notificationsettings_textView);
		notificationsettings_textView.setVisibility(View.VISIBLE);

		/**
		 * set listView
		 */
		wifiClientsList5G = new ArrayList<ListModel>();
		wifiClients2 = (PullToRefreshListView) view.findViewById(R.id.wifiClients2);
		wifiClientAdapter5G = new ListAdapter(mainActivity, this, wifiClientsList5G);

        button_2_4g = (TextView) view.findViewById(R.id.button_5GClients_2_4g);
        button_5g = (TextView) view.findViewById(R.id.button_5GClients_5g);
		pullToRefresh_util = new PullToRefresh_Util();


		/* 切换5G / 2.4G */
		button_5g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fill_flag = "5g_5g";
				apply_flag = "5g_5g";
				button_5g.setBackgroundResource(R.drawable.button_select_blue);
				button_2_4g.setBackgroundResource(R.drawable.button);
				wifiClientsList5G.clear();

				// Only the string "1" counts as enabled; otherwise the list is hidden, a
				// not-enabled message shows and apply is disabled, so a disabled band can never be
				// submitted.
				if(Globals.IsEnableWifi5.equals("1")){
					null_data_textView.setVisibility(View.GONE);
					wifiClients2.setVisibility(View.VISIBLE);
					notificationsettings_textView.setVisibility(View.VISIBLE);
					right.setEnabled(true);
					fillData();
				}else{
					null_data_textView.setVisibility(View.VISIBLE);
					wifiClients2.setVisibility(View.GONE);
					null_data_textView.setText(getString(R.string.wifi5G_not_enable));
					notificationsettings_textView.setVisibility(View.GONE);
					right.setEnabled(false);
				}

				// Passes request id 1044 to the helper so refreshes set up through it fetch 5G
				// clients, the band now shown.
				pullToRefresh_util.PullToRefresh_ListView_progressBar(wifiClients2,Wifi5GClientsFragment.this,wifiClientAdapter5G,pluginInterface,"getWifiClientsData",new Class[]{Fragment.class,int.class},new Object[]{Wifi5GClientsFragment.this,1044}
						,wifiClientsList5G,mainActivity);
			}
		});
        button_2_4g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fill_flag = "5g_2.4g";
				apply_flag = "5g_2.4g";
				button_5g.setBackgroundResource(R.drawable.button);
				button_2_4g.setBackgroundResource(R.drawable.button_select_blue);

				wifiClientsList5G.clear();

				if(Globals.IsEnableWifi2.equals("1")){
					null_data_textView.setVisibility(View.GONE);
					notificationsettings_textView.setVisibility(View.VISIBLE);
					wifiClients2.setVisibility(View.VISIBLE);
					right.setEnabled(true);
					fillData_5G_2G();
				}else{
					null_data_textView.setVisibility(View.VISIBLE);
					wifiClients2.setVisibility(View.GONE);
					null_data_textView.setText(getString(R.string.wifi2G_not_enable));
					right.setEnabled(false);
					notificationsettings_textView.setVisibility(View.GONE);
				}

				// Same as the 5G button, but with request id 10441 so refreshes fetch 2.4G
				// clients.
				pullToRefresh_util.PullToRefresh_ListView_progressBar(wifiClients2,Wifi5GClientsFragment.this,wifiClientAdapter5G,pluginInterface,"getWifiClientsData",new Class[]{Fragment.class,int.class},new Object[]{Wifi5GClientsFragment.this,10441}
						,wifiClientsList5G,mainActivity);
            }
        });

		/**
		 * set Actionbar
		 */
		right.setVisibility(View.VISIBLE);
		right.setText(R.string.apply_actionbar);
		right.setEnabled(true);
		if(Globals.IsEnableWifi2.equals("1")){
			null_data_textView.setVisibility(View.GONE);
			wifiClients2.setVisibility(View.VISIBLE);
			notificationsettings_textView.setVisibility(View.VISIBLE);
			wifiClientsList5G.clear();
			fillData_5G_2G();
			right.setEnabled(true);
		}else{
			null_data_textView.setVisibility(View.VISIBLE);
			wifiClients2.setVisibility(View.GONE);
			null_data_textView.setText(getString(R.string.wifi2G_not_enable));
			notificationsettings_textView.setVisibility(View.GONE);
			right.setEnabled(false);
		}
		// Uses this class's own helper, which binds the adapter to the list view and installs a
		// refresh listener that refetches with id 10441.
		PullToRefresh_ListView_progressBar(wifiClients2,Wifi5GClientsFragment.this,wifiClientAdapter5G,pluginInterface,"getWifiClientsData",new Class[]{Fragment.class,int.class},new Object[]{Wifi5GClientsFragment.this,10441}
				,wifiClientsList5G,mainActivity);


		return view;
	}

	@Override
	public void onActionbarItemSelected(View item) {
		super.onActionbarItemSelected(item);
		// Both branches run the same checks and differ only in which submit method they call at
		// the end.
		if (apply_flag.equals("5g_5g")){
			int flag = 0;
			switch (item.getId()) {
				case R.id.right:
					// checkDisable is true only when at least one row is switched off; with
					// nothing to block, the user gets a notice instead of an empty submit.
					if (checkDisable()) {

						for (int j = 0; j < wifiClientsList5G.size(); j++) {
							if (!wifiClientsList5G.get(j).isChecked()) {
								String ip = wifiClientsList5G.get(j).getEdittextValue();
								ip = ip.substring(ip.indexOf(":") + 1, ip.length()).trim();
								// The first unchecked row whose IP equals the phone's login IP
								// shows a warning and stops the submit, so the device running the
								// app is never put in the block list.
								if (Globals.LoginPhoneIp.equals(ip)) {
									flag = 1;
									wifiClientsDialog(getString(R.string.wifi_clients_avoid_block_self));
									break;
								}

							}

						}
						// flag is still 0 only when no unchecked row matched the phone's IP.
						if (flag == 0) {
							postData();
						}
					} else {
						wifiClientsDialog(getString(R.string.wifi_clients_no_select));
					}
					break;
			}
		}else{
			int flag = 0;
			switch (item.getId()) {
				case R.id.right:
					if (checkDisable()) {

						for (int j = 0; j < wifiClientsList5G.size(); j++) {
							if (!wifiClientsList5G.get(j).isChecked()) {
								String ip = wifiClientsList5G.get(j).getEdittextValue();
								ip = ip.substring(ip.indexOf(":") + 1, ip.length()).trim();
								if (Globals.LoginPhoneIp.equals(ip)) {
									flag = 1;
									wifiClientsDialog(getString(R.string.wifi_clients_avoid_block_self));
									break;
								}

							}
						}
						if (flag == 0) {
							postData_5G_2G();
						}
					} else {
						wifiClientsDialog(getString(R.string.wifi_clients_no_select));
					}
					break;
			}
		}

	}

	/**
	 * Starts a 5G fetch: clears rows and known ids, shows the loading screen and asks the plugin
	 * with id 1044; objectHandler then fills the list and cancels the loading screen.
	 */
	private void fillData() {
		if(wifiClientsList5G.size()>0){
			wifiClientsList5G.clear();
		}
		if(macList5G.size()>0){
			macList5G.clear();
		}
		getData=true;
		mainActivity.startLoadingScreen();
		pluginInterface.getWifiClientsData(this,1044);
	}
	/**
	 * Same as fillData, but for 2.4G with id 10441 and the macList5G_2G id list.
	 */
	private void fillData_5G_2G() {
		if(wifiClientsList5G.size()>0){
			wifiClientsList5G.clear();
		}
		if(macList5G_2G.size()>0){
			macList5G_2G.clear();
		}
		getData=true;
		mainActivity.startLoadingScreen();
		pluginInterface.getWifiClientsData(this,10441);
	}




	/**
	 * Returns true as soon as one row is unchecked; an empty list or an all-checked list returns
	 * false.
	 */
	private boolean checkDisable(){
		boolean flag = false;



		for (int i =0;i<wifiClientsList5G.size();i++) {
			Log.i("IsChecked", "" + wifiClientsList5G.get(i).isChecked());
			if (!wifiClientsList5G.get(i).isChecked()) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * Builds one "add" request for the 5G MAC filter list with mode 2, numbering entries keyid0,
	 * macaddr0, remark_name0, keyid1 and so on for each unchecked row; the reply comes back as id
	 * 1047.
	 */
	private void postData(){
		mainActivity.startLoadingScreen();
		mainActivity.removeAllHandlers();
		JSONObject obj = new JSONObject();

		try {
			int k = 0;
			obj.put("type", "add");
			obj.put("CfgType", "WiFi_5G_MAC_Filter_List");
			obj.put("mode", 2);
			Log.d("Size", String.valueOf(wifiClientsList5G.size()));

			for (int i = 0; i < wifiClientsList5G.size(); i++) {
				if (!wifiClientsList5G.get(i).isChecked()) {
					// Each entry gets a fresh id: with macList5G holding 0, 1 and 3, two unchecked
					// rows receive x_mac2 and then x_mac4.
					obj.put("keyid" + k, "x_mac" + getMinimalMacId());
					obj.put("macaddr" + k, wifiClientsList5G.get(i).getCustomObject());
					obj.put("remark_name" + k, wifiClientsList5G.get(i).getCustomObject2());
					k++;
				}

			}
			// num equals the number of numbered entries, since k rises only for unchecked rows.
			obj.put("num", k);
			pluginInterface.submitData(this, obj, 1047);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the smallest non-negative id not yet in macList5G and records it there, so calls
	 * made during one submit return distinct, increasing ids; each call scans the list linearly.
	 */
	private int getMinimalMacId() {

		int macId = 0;

		while (macList5G.contains(macId)) {
			macId++;
		}

		macList5G.add(macId);

		return macId;
	}
	/**
	 * Same search as getMinimalMacId, over macList5G_2G for the 2.4G submit.
	 */
	private int getMinimalMacId_5G_2G() {

		int macId = 0;

		while (macList5G_2G.contains(macId)) {
			macId++;
		}

		macList5G_2G.add(macId);

		return macId;
	}

	/**
	 * Same request shape as postData, but for the 2.4G MAC filter list; the full request is logged
	 * and the reply comes back as id 10472.
	 */
	private void postData_5G_2G(){
		mainActivity.startLoadingScreen();
		mainActivity.removeAllHandlers();
		JSONObject obj = new JSONObject();

		try {
			int k = 0;
			obj.put("type", "add");
			obj.put("CfgType", "WiFi_2.4G_MAC_Filter_List");
			obj.put("mode", 2);
			Log.d("Size", String.valueOf(wifiClientsList5G.size()));

			for (int i = 0; i < wifiClientsList5G.size(); i++) {
				if (!wifiClientsList5G.get(i).isChecked()) {
					obj.put("keyid" + k, "x_mac" + getMinimalMacId_5G_2G());
					obj.put("macaddr" + k, wifiClientsList5G.get(i).getCustomObject());
					obj.put("remark_name" + k, wifiClientsList5G.get(i).getCustomObject2());
					k = k + 1;
				}

			}
			obj.put("num", k);
			Log.d(TAG,"request--"+obj.toString());
			pluginInterface.submitData(this, obj, 10472);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Not cancelable, so only the OK button closes it.
	 */
	private void wifiClientsDialog(String conditionString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle(getString(R.string.Alert));
		builder.setMessage(conditionString);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}


	@Override
	public void handleToggleChange(int position, boolean checkedStatus) {
		Log.i("Position",""+position);
		wifiClientsList5G.get(position).setChecked(checkedStatus);
	}

    private TextView notificationsettings_textView;

	@Override
	public void handleDialog(String dialogType) {
		//do nothing
	}

	@Override
	public void objectHandler(Object jsonObject, int id) {
		Log.i(TAG, "测试1: ");
		// Dispatches on the request id given to the plugin: fetch replies rebuild rows, and submit
		// replies clear state and refetch.
		switch(id){
			case 1044:
				// Drops a 5G reply that arrives after the user switched to 2.4G, still closing the
				// loading screen.
				if (!fill_flag.equals("5g_5g")) {
					mainActivity.cancelLoadingScreen();
					break;
				}
				if (jsonObject != null) {
					// Each client becomes one row showing name, IP and MAC, with the raw MAC and
					// name stored as custom objects because the submit sends those rather than the
					// labelled text.
					WifiClients wifiClients = (WifiClients) jsonObject;
					if (CommonFunction.listCheckNotNull(wifiClients.getClientList())) {

						try {
							ArrayList<WifiClients> clientListArray = wifiClients.getClientList();
							//客户端列表
							for (int i = 0; i < clientListArray.size(); i++) {
								ListModel listModel = new ListModel();
								listModel.setEdittextVisible(true);
								listModel.setEdittextName(clientListArray.get(i).getClientName());
								listModel.setEdittextValueVisible(true);
								listModel.setEdittextValue(getString(R.string.ip) + ": " + clientListArray.get(i).getClientIPAddress());
								listModel.setEditTextName1Visible(true);
								listModel.setEditextvalue1visible(true);
								listModel.setEdittextValue1(getString(R.string.mac) + ": " + clientListArray.get(i).getClientMACAddress());
								listModel.setToggleVisible(true);
								// Rows start switched on (allowed), so only rows the user switches
								// off are sent for blocking.
								listModel.setChecked(true);
								listModel.setCustomObject(clientListArray.get(i).getClientMACAddress());
								listModel.setCustomObject2(clientListArray.get(i).getClientName());
								wifiClientsList5G.add(listModel);
							}
							wifiClientAdapter5G.notifyDataSetChanged();
							// Takes the router's list of ids in use, so getMinimalMacId skips
							// them; when the reply has none, macList5G keeps what it held.
							if (wifiClients.getMacList() != null) {
								macList5G = wifiClients.getMacList();


							}


						} catch (Exception e) {
							mainActivity.cancelLoadingScreen();
							e.printStackTrace();
						}

					} else {
						// An empty client list still refreshes the adapter, so the already-cleared
						// list shows as empty.
						wifiClientAdapter5G.notifyDataSetChanged();
					}
				} else {
					wifiClientAdapter5G.notifyDataSetChanged();
				}
				mainActivity.cancelLoadingScreen();
				break;
			case 1047:
				// After a 5G submit, rows and ids are cleared and fillData refetches, so the view
				// shows the router's updated clients.
				mainActivity.cancelLoadingScreen();
				if(wifiClientsList5G.size()>0){
					wifiClientsList5G.clear();
				}
				if(macList5G.size()>0){
					macList5G.clear();
				}
				fillData();
				break;
			case 10441:
				// Mirror of the 1044 case for 2.4G, reading getClientList2 and getMacList2 from a
				// WifiClients_5G_2G reply.
				if (!fill_flag.equals("5g_2.4g")) {
					mainActivity.cancelLoadingScreen();
					break;
				}
				if (jsonObject != null) {
					WifiClients_5G_2G wifiClients = (WifiClients_5G_2G) jsonObject;
					if (CommonFunction.listCheckNotNull(wifiClients.getClientList2())) {

						try {
							ArrayList<WifiClients_5G_2G> clientListArray = wifiClients.getClientList2();
							//客户端列表
							for (int i = 0; i < clientListArray.size(); i++) {
								ListModel listModel = new ListModel();
								listModel.setEdittextVisible(true);
								listModel.setEdittextValueVisible(true);
								listModel.setEditextvalue1visible(true);
								listModel.setEdittextName(clientListArray.get(i).getClientName2());
								listModel.setEditTextName1Visible(true);
								listModel.setEdittextValue(getString(R.string.ip) + ": " + clientListArray.get(i).getClientIPAddress2());
								listModel.setEdittextValue1(getString(R.string.mac) + ": " + clientListArray.get(i).getClientMACAddress2());
								listModel.setToggleVisible(true);
								listModel.setChecked(true);
								listModel.setCustomObject(clientListArray.get(i).getClientMACAddress2());
								listModel.setCustomObject2(clientListArray.get(i).getClientName2());

								wifiClientsList5G.add(listModel);
							}
							wifiClientAdapter5G.notifyDataSetChanged();
							if (wifiClients.getMacList2() != null) {
								macList5G_2G = wifiClients.getMacList2();


							}


						} catch (Exception e) {
							mainActivity.cancelLoadingScreen();
							e.printStackTrace();
						}

					} else {
						wifiClientAdapter5G.notifyDataSetChanged();
					}
				} else {
					wifiClientAdapter5G.notifyDataSetChanged();
				}
				mainActivity.cancelLoadingScreen();
				break;
			case 10472:
				// Refetches 2.4G clients directly rather than through fillData_5G_2G, so the
				// loading screen is not shown again for this fetch.
				mainActivity.cancelLoadingScreen();
				if(wifiClientsList5G.size()>0){
					wifiClientsList5G.clear();
				}
				if(macList5G_2G.size()>0){
					macList5G_2G.clear();
				}
				pluginInterface.getWifiClientsData(this,10441);
				break;

		}

	}

	@Override
	public void responseHandler(String response, int id) {
	}
	@Override
	public void setAdapter(Spinner button_spinner, TextView textView) {
		// to do nothing
	}

    /**
     * Like PullToRefresh_ListView_progressBar, but it also starts a 2.4G fetch at once, waits 2
     * seconds instead of 1, and refetches without showing the loading screen.
     */
    public void PullToRefresh_ListView(PullToRefreshListView mPullToRefreshListviews, Fragment fragment, BaseAdapter wifiClientsAdapter5G, PluginInterface pluginInterface, String functionName, Class<?>[] requestClasses, Object[] requestValues,ArrayList<ListModel> List) {
		fillData_5G_2G();
        ListView lv = mPullToRefreshListviews.getRefreshableView();
        fragment.registerForContextMenu(lv);
        lv.setAdapter(wifiClientsAdapter5G);
        mPullToRefreshListviews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                new AsyncTask<Void, Void, String[]>(){

                    @Override
                    protected String[] doInBackground(Void... voids) {

                        Log.i(TAG, "voids.length:" + voids.length);
                        try {
                            // The pause runs on a background thread; the list is touched only
                            // afterwards in onPostExecute, on the main thread.
                            Thread.sleep(2000L);
                        }catch (InterruptedException e){}
                        return new String[0];
                    }
                    @Override
                    protected void onPostExecute(String[] result) {

                        Log.i(TAG,"onPostExecute ★清除掉之前- List<ListModel>.size():"+List.size());
                        List.clear();
                        Log.i(TAG,"onPostExecute ★清除掉之后- List<ListModel>.size():"+List.size());
						invokeMethod(pluginInterface,functionName,requestClasses,requestValues);
                        mPullToRefreshListviews.onRefreshComplete();
                        Log.i("aaa","result.length:"+result.length);
                        super.onPostExecute(result);
                    }
                }.execute();
            }
        });
    }

	/**
	 * Finds methodName with exactly these parameter types and calls it on receiver, returning its
	 * result, or null when it is not found or the call throws. With {Fragment.class, int.class},
	 * the Integer in listObjects is unboxed for the int parameter.
	 */
	public static Object invokeMethod(Object receiver, String methodName, Class<?>[] paramTypes, Object[] listObjects) {
		Method dateMethod = getDeclaredMethod(receiver, methodName, paramTypes);
		if (dateMethod != null) {
			try {
				return dateMethod.invoke(receiver, listObjects);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取反射本类方法方法
	 *
	 * @param object 对象
	 * @param methodName
	 * @param parameterTypes
	 * @return
	 */
	public static Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
		Method method = null;

		for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				method = clazz.getDeclaredMethod(methodName, parameterTypes);
				return method;
			} catch (Exception e) {
				//这里的异常不能抛出去，否则就不会进入到父类中继续查找了
			}
		}

		return null;
	}
	/**
	 * 下拉刷新列表，刷新时显示加载进度
	 */
	public void PullToRefresh_ListView_progressBar(PullToRefreshListView mPullToRefreshListviews, Fragment fragment, BaseAdapter wifiClientsAdapter5G, PluginInterface pluginInterface, String functionName, Class<?>[] requestClasses, Object[] requestValues
		,ArrayList<ListModel> List,MainActivity mainActivity) {
		Log.i(TAG,"List<ListModel>.size(): "+List.size());
		ListView lv = mPullToRefreshListviews.getRefreshableView();
		fragment.registerForContextMenu(lv);
		lv.setAdapter(wifiClientsAdapter5G);
		mPullToRefreshListviews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				new AsyncTask<Void, Void, String[]>(){

					@Override
					protected String[] doInBackground(Void... voids) {

						Log.i(TAG, "voids.length:" + voids.length);
						try {
							Thread.sleep(1000L);
						}catch (InterruptedException e){}
						return new String[0];
					}
					@Override
					protected void onPostExecute(String[] result) {
						Log.i(TAG,"onPostExecute ★- List<ListModel>.size():"+List.size());
						if(List!=null){
							List.clear();
						}
						mainActivity.startLoadingScreen();
						invokeMethod(pluginInterface,functionName,requestClasses,requestValues);
						// The pull header closes right after the fetch starts, while the loading
						// screen covers the wait for the reply.
						mPullToRefreshListviews.onRefreshComplete();
						Log.i("aaa","result.length:"+result.length);


						super.onPostExecute(result);
					}
				}.execute();
			}
		});
	}
}
