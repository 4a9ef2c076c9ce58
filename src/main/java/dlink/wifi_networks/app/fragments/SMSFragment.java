/*
 * Shows the SMS menu as a list built from a string array and fills its inbox and drafts rows with
 * message counts. onCreateView builds the list and calls fillData, which shows the loading screen
 * and asks the plugin interface for SMS data under request id 1022. objectHandler receives that
 * result, cancels the loading screen and renames rows 2 and 3. responseHandler does the same for
 * ids 52 and 53 from the async-task path, but writes each count out of 100. The inbox and drafts
 * fields keep the latest counts so that tapping row 0 can publish their sum through Globals before
 * switching fragment.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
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
import dlink.wifi_networks.app.modelClasses.SMS;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class SMSFragment extends BaseFragment implements AdapterView.OnItemClickListener,CustomAsyncTask.ServerComm, PluginCommunicator
{

	private View view;
	CustomAsyncTask asyncTask;

	BaseAdapter adapter;
	String[] applicationItems;
	/**
	 * Row models shown by the adapter; rows 2 and 3 get new names when counts arrive, so the
	 * string array must give at least four entries.
	 */
	ArrayList<ListModel> applicaionList;
	ListView applicationListView;

	/**
	 * Latest inbox and draft counts, zero until a response arrives; row 0 passes on their sum.
	 */
	int inbox,drafts;
	boolean value = false;
	int count = 0;
	
	@SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.activity_application, container,false);
		// Copies every system UI visibility change into a global, as the other fragments here also
		// do.
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Globals.visible = visibility;
			}
		});
		applicationListView  = (ListView)view.findViewById(R.id.applicationListView);
		TextView textview=(TextView)view.findViewById(R.id.application_ssid);
		textview.setText(getString(R.string.connected_to_colon)+WifiSsid.getWIFISSID(getActivity()));
		textview.setTextColor(Color.parseColor("#027b98"));
		applicaionList = new ArrayList<ListModel>();

		applicationItems = getResources().getStringArray(R.array.applicationList);
		// One visible-name model per array entry, in array order, so list positions equal the
		// array indexes that onItemClick switches on.
		for(int i = 0 ; i < applicationItems.length ; i++) {
			ListModel model = new ListModel();
			model.setNameVisible(true);
			model.setName(applicationItems[i]);
			applicaionList.add(model);
		}
		adapter  = new ListAdapter(mainActivity, this, applicaionList);
		applicationListView.setAdapter(adapter);
		applicationListView.setOnItemClickListener(this);
		right.setText(R.string.compose_actionbar);
		// When not reached from the slide menu, the menu button is swapped for a back button.
		if (!Globals.isFromSlideMenu) {
			menu.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
		}

		// Counts are requested after the adapter is set, so the callback always has rows to
		// rename.
		fillData();
		return view;
	}


	@Override
	public void onActionbarItemSelected(View view)
	{
		super.onActionbarItemSelected(view);
		view.getId();
	}

	private void fillData()
	{
		// The loading screen stays up until objectHandler receives id 1022.
		mainActivity.startLoadingScreen();
		pluginInterface.getSMSData(this, 1022);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// Rows 0 to 3 each lead to a numbered fragment; any other position does nothing.
		switch (position)
		{

			case 0:
				// With 5 inbox and 2 draft messages this stores "7" before fragment 12 opens; if
				// no count has arrived yet it stores "0".
				Globals.currentShortMessages = String.valueOf(inbox+drafts);
				mainActivity.setFragment(12);
				break;
			case 1:
				// Row 1 opens fragment 7 only when a SIM card is present; otherwise it shows an
				// alert.
				if(Globals.isSimcardExists){
					mainActivity.setFragment(7);
				}
				else{
					CustomDialog.showAlertDialog(getString(R.string.no_sim_card), mainActivity);
				}
				break;
			case 2:
				mainActivity.setFragment(10);
				break;
			case 3:
				mainActivity.setFragment(9);
				break;
			default:
				break;
		}
	}

	@Override
	public void responseHandler(String response, int id)
	{
		switch (id) {
			case 52:
				try {
					JSONObject jObject = new JSONObject(response);
					int messages = jObject.getInt("total");
					// A total of 12 gives the inbox label followed by " (12/100)"; a missing or
					// non-integer total throws, is logged, and leaves the row unchanged.
					applicaionList.get(2).setName(getString(R.string.inbox)+" (" + messages + "/100" + ")");
					inbox=messages;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 53:
				// Id 53 also clears the continuous-request flag and dismisses the shared
				// async-task dialog before parsing.
				Globals.hasContinuosRequests = false;
				if (CustomAsyncTask.mDialog != null)
					CustomAsyncTask.mDialog.dismiss();
				try {
					JSONObject jObject = new JSONObject(response);
					int messages = jObject.getInt("total");
					applicaionList.get(3).setName(getString(R.string.drafts)+" (" + messages + "/100"+ ")");
					drafts=messages;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void objectHandler(Object result, int requestId) {
		switch (requestId)
		{
			case 1022:
				mainActivity.cancelLoadingScreen();
				// A null result leaves both rows unchanged, but the loading screen is already
				// gone.
				if(result!=null)
				{
					try
					{
						// A result that is not an SMS fails the cast and is only logged; on
						// success the counts are shown without the "/100" suffix.
						SMS sms=(SMS)result;
						applicaionList.get(2).setName(getString(R.string.inbox)+" (" + sms.getInboxMessagesCount() + ")");
						applicaionList.get(3).setName(getString(R.string.drafts)+" (" + sms.getDraftMessagesCount() + ")");
						inbox=sms.getInboxMessagesCount();
						drafts=sms.getDraftMessagesCount();
						adapter.notifyDataSetChanged();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}

				}
				break;
			default:
				break;
		}
	}

}
