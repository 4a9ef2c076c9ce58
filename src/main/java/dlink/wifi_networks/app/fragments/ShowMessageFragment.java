/*
 * Shows one SMS from globals set before this fragment opens and marks it as read on the device.
 * onCreateView fills the date, body and title, then sends a set_read request for
 * Globals.SHOW_MESSAGE_TAG through the plugin under id 1031, unless Globals.isToRead is false, in
 * which case it only resets that flag. objectHandler ignores every plugin reply. responseHandler
 * keeps the token path: id 2 asks for a token, id 0 sends the same set_read request with that
 * token as authID, and id 4 clears the request flag and dismisses the dialog. The reply button
 * opens fragment 7 with IS_REPLY set, but only while LTE is on.
 */
package dlink.wifi_networks.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.utils.BaseRequests;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.json.JSONObject;

public class ShowMessageFragment extends BaseFragment implements CustomAsyncTask.ServerComm, PluginCommunicator
{

	private View view;
	TextView messageDateTime,textMessage;
	CustomAsyncTask asyncTask;
	private String sim_result="";
	private String sim_status="";
	private String sim_stus="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.activity_show_message, container,false);
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Globals.visible = visibility;
			}
		});
		messageDateTime = (TextView)view.findViewById(R.id.messageDateTime);
		messageDateTime.setText("20"+Globals.SHOW_MESSAGE_DATE);
		textMessage = (TextView)view.findViewById(R.id.textMessage);
		textMessage.setText(Globals.SHOW_MESSAGE_BODY);
		title.setText(Globals.SHOW_MESSAGES_TITLE);
		TextView textview=(TextView)view.findViewById(R.id.showmessage_ssid);
		textview.setText(getString(R.string.connected_to_colon)+WifiSsid.getWIFISSID(getActivity()));
		textview.setTextColor(Color.parseColor("#027b98"));
		right.setVisibility(View.VISIBLE);
		right.setText(R.string.reply_actionbar);
		right.setEnabled(true);

		// mark the message as read unless this visit was flagged to skip it once
		if (Globals.isToRead)
			readInboxMessage();
		else
		{
			// Without this reset, every later message would also be left unread.
			Globals.isToRead = true;
		}

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The tag picks which inbox message to mark; the plugin answer under id 1031 reaches
	 * objectHandler, which does nothing with it.
	 */
	private void readInboxMessage() {
		JSONObject data = new JSONObject();
		try {
			data.put("CfgType", "sms_action");
			data.put("cmd", "set_read");
			data.put("tag",Globals.SHOW_MESSAGE_TAG);
			data.put("type", "inbox");
			pluginInterface.submitData(this, data, 1031);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseHandler(String response, int id)
	{
		switch (id) {
			case 2:
				BaseRequests.requestForToken(mainActivity, this);
				return;
			case 0:
				try {
					asyncTask = new CustomAsyncTask(mainActivity, this, 1, 4, false);
					String data = "";
					// With token abc and tag 7 this gives
					// {"CfgType":"sms_action","authID":"abc","cmd":"set_read","tag":"7","type":"inbox"}.
					data = "{\"CfgType\":\"sms_action\",\"authID\":\""
							+ response
							+ "\",\"cmd\":\"set_read\",\"tag\":\""+Globals.SHOW_MESSAGE_TAG+"\",\"type\":\"inbox\"}";
					asyncTask.setRequestData(new JSONObject(data));
					asyncTask.execute(Globals.CONNECTION_SETTINGS);
					return;
				} catch (Exception localException) {
					// If building or parsing the request fails, the task's dialogs are closed and
					// nothing is sent.
					asyncTask.closeDialogs();
				}
				return;
			case 4:
				// Id 4 only ends the request: it clears the flag and dismisses the shared dialog
				// without reading the reply.
				Globals.hasContinuosRequests = false;
				if (CustomAsyncTask.mDialog != null)
					CustomAsyncTask.mDialog.dismiss();

				break;
			default:
				break;
		}
	}
	@Override
	public void onActionbarItemSelected(View view)
	{
		super.onActionbarItemSelected(view);
		int id  = view.getId();
		switch (id) {
			case R.id.right:
				// A reply needs LTE on; IS_REPLY is set only on the way to fragment 7, and
				// otherwise an alert reports no internet connection.
				if (Globals.isLTEOn) {
					Globals.IS_REPLY = true;
					mainActivity.setFragment(7);
				}
				else
					CustomDialog.showAlertDialog(getString(R.string.no_internet_connection), mainActivity);
				break;
		}
	}

	@Override
	public void objectHandler(Object result, int requestId) {

	}
}
