/*
 * Shows SMS setup: the stored message count, the SMS centre number and a single-choice list of
 * where to store messages, and sends the chosen storage back. onCreateView builds the checkbox
 * list and calls fillData, which asks the plugin for setup data under id 1023; objectHandler then
 * ticks the stored choice and fills the two text views. The apply button calls postData, which
 * sends sms_into_sim under id 1024, and objectHandler shows a success or failure toast.
 * responseHandler keeps an older path: id 50 fills the screen from a JSON reply, id 2 asks for a
 * token, id 0 sends the same setting with that token, and id 4 reports the outcome.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.SMSSetup;
import dlink.wifi_networks.app.utils.BaseRequests;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class SetupFragment extends BaseFragment implements CustomAsyncTask.ServerComm,AdapterView.OnItemClickListener, PluginCommunicator
{
	private View view;
	TextView sms_count_tv,phone_num_tv;
	ListView smsInfoListView,storeSmsToListview;
	BaseAdapter smsInfoAdapter,storeSmsAdapter;
	String[] smsInfoItems,storeSmsItems;
	/**
	 * Row models for the lists; in storeSms, row 0 stands for sms_into_sim = 1 and any other row
	 * means 0.
	 */
	ArrayList<ListModel> smsinfo,storeSms;
	CustomAsyncTask asyncTask;
	String TAG="SetupFragment";
	ActionBar mActionBar;

	@SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.activity_setup, container,false);
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Globals.visible = visibility;
			}
		});
		sms_count_tv=(TextView)view.findViewById(R.id.sms_count_tv);  
		phone_num_tv=(TextView)view.findViewById(R.id.phone_num_tv);  
		storeSmsToListview =(ListView) view.findViewById(R.id.storeSmsToListview);    
		TextView textview=(TextView)view.findViewById(R.id.messagesetup_ssid);
		textview.setText(getString(R.string.connected_to_colon)+WifiSsid.getWIFISSID(getActivity()));
		textview.setTextColor(Color.parseColor("#027b98"));

		storeSms = new ArrayList<>();
		storeSmsItems = getResources().getStringArray(R.array.storeSMS);
		// Every entry gets a checkbox and starts unchecked; rows 0 and 1 are read by index later,
		// so the array needs at least two entries.
		for(int i = 0 ; i < storeSmsItems.length ; i++) {
			ListModel model = new ListModel();
			model.setNameVisible(true);
			model.setCheckboxVisible(true);
			model.setName(storeSmsItems[i]);
			storeSms.add(model);
		}

		storeSmsAdapter = new ListAdapter(mainActivity, this,storeSms);
		storeSmsToListview.setAdapter(storeSmsAdapter);
		storeSmsToListview.setOnItemClickListener(this);

		// Apply is enabled at once; pressing it before data arrives sends 0 because row 0 is not
		// yet checked.
		right.setVisibility(View.VISIBLE);
		right.setText(R.string.apply_actionbar);
		right.setEnabled(true);
		fillData();
		return view;
	}

	@Override
	public void onActionbarItemSelected(View view)
	{
		super.onActionbarItemSelected(view);
		int id  = view.getId();
		switch (id) 
		{
			// Only the apply button triggers a submit; other ids get just the base handling.
			case R.id.right:
				postData();
				break;
		}
	}

	private void fillData()
	{
		// The loading screen is cancelled in objectHandler when id 1023 returns.
		mainActivity.startLoadingScreen();
		pluginInterface.getSMSSetupData(this, 1023);
	}


	private void postData()
	{
		// Cancelled in objectHandler when id 1024 returns; a JSON error here is only logged and
		// sends nothing.
		mainActivity.startLoadingScreen();
		JSONObject requestObject=new JSONObject();
		int sms_into_sim;
		try
		{

			// With row 0 checked the request is {CfgType: sms_action, sms_into_sim: 1, type:
			// smsc}; with row 1 checked the value is 0.
			if (storeSms.get(0).isChecked())
				sms_into_sim = 1;
			else
				sms_into_sim = 0;
			requestObject.put("CfgType", "sms_action");
			requestObject.put("sms_into_sim", sms_into_sim);
			requestObject.put("type", "smsc");
			Log.i(TAG, "request-"+requestObject.toString());
			pluginInterface.submitData(this, requestObject, 1024);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{

		// Only taps on the storage list are handled, and the tapped position indexes storeSms
		// directly.
		int listId=parent.getId();
		switch (listId) 
		{
			case R.id.storeSmsToListview:
				// single choice: only the tapped entry stays checked
				for (ListModel model : storeSms) {
					model.setChecked(false);
				}
				storeSms.get(position).setChecked(true);
				storeSmsAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void objectHandler(Object result, int requestId) {
		switch (requestId){
			case 1023:
				if(result!=null)
				{
					SMSSetup smsSetup=(SMSSetup)result;
					try
					{
						// A storeSMSTo of "1" ticks row 0 and any other value ticks row 1; a null
						// value throws into the catch.
						if (smsSetup.getStoreSMSTo().equals("1"))
							storeSms.get(0).setChecked(true);

						else
							storeSms.get(1).setChecked(true);
						storeSmsAdapter.notifyDataSetChanged();
						// The count comes from the global that SMSFragment sets when its first row
						// is tapped, not from this result.
						sms_count_tv.setText(Globals.currentShortMessages);
						phone_num_tv.setText(smsSetup.getSmsCenterNumber());
					}
					catch(Exception e)
					{
						mainActivity.cancelLoadingScreen();
						e.printStackTrace();
					}
				}
				// Runs whether or not the result was null.
				mainActivity.cancelLoadingScreen();
				break;
			case 1024:
				mainActivity.cancelLoadingScreen();
				if(result!=null)
				{
					JSONObject jobj=(JSONObject) result;
					try
					{
						String message="";
						// The plugin path counts only "success" as success; any other status shows
						// the failure toast, and a missing cmd_status throws and shows nothing.
						if(jobj.getString("cmd_status").equals("success"))
						{
							message=getString(R.string.setup_settings_saved_success);
							CustomDialog.showToast(mainActivity, message);
						}
						else
						{
							message=getString(R.string.setup_settings_saved_failure);
							CustomDialog.showToast(mainActivity, message);
						}

					}
					catch(Exception e)
					{

					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void responseHandler(String response, int id)
	{
		switch (id) {

			// Reads SMSC.sms_into_sim with the same "1"-or-other rule as id 1023; the centre
			// number is shown only when addr_digits is present, and parse errors are ignored.
			case 50:
				try {
					JSONObject jObject = new JSONObject(response);
					JSONObject jObject1 = jObject.getJSONObject("SMSC");
					String sms_into_sim = jObject1.getString("sms_into_sim");

					if (sms_into_sim.equals("1"))
						storeSms.get(0).setChecked(true);

					else
						storeSms.get(1).setChecked(true);
					storeSmsAdapter.notifyDataSetChanged();

					sms_count_tv.setText(Globals.currentShortMessages);
					if(jObject1.has("addr_digits"))
					{
						String addressDigits=jObject1.getString("addr_digits");
						phone_num_tv.setText(addressDigits);
					}
				} catch (Exception ex) {

				}

				break;

			case 2:
				// Id 2 asks for a token; case 0 then uses its response as the authID.
				BaseRequests.requestForToken(mainActivity, this);
				break;
			case 0:
				try {
					asyncTask = new CustomAsyncTask(mainActivity, this, 1, 4, false);
					String apply = "";
					int sms_into_sim;
					if (storeSms.get(0).isChecked())
						sms_into_sim = 1;
					else
						sms_into_sim = 0;
					// With token abc and row 0 checked this gives
					// {"CfgType":"sms_action","authID":"abc","sms_into_sim":"1","type":"smsc"};
					// here sms_into_sim is sent as a string, not the number that postData sends.
					apply = "{\"CfgType\":\"sms_action\",\"authID\":\""
							+ response + "\",\"sms_into_sim\":\""
							+ sms_into_sim
							+ "\",\"type\":\"smsc\"}";
					asyncTask.setRequestData(new JSONObject(apply));
					asyncTask.execute(Globals.CONNECTION_SETTINGS);
				} catch (Exception e) {
				}
				break;
			case 4:
				// Clears the continuous-request flag and dismisses the shared dialog before
				// reading the reply.
				Globals.hasContinuosRequests = false;
				if (CustomAsyncTask.mDialog != null)
					CustomAsyncTask.mDialog.dismiss();
				try {
					JSONObject jobj = new JSONObject(response);
					String message = "";
					// This path counts only "Done" as success, while the plugin path expects
					// "success".
					if (jobj.getString("cmd_status").equals("Done")) {
						message = getString(R.string.setup_settings_saved_success);
						CustomDialog.showToast(mainActivity, message);
					} else {
						message = getString(R.string.setup_settings_saved_failure);
						CustomDialog.showToast(mainActivity, message);
					}
				} catch (Exception e) {

				}
				break;
			default:
				break;
		}

	}


}
