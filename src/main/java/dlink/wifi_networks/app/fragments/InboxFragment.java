/*
 * Shows the SMS inbox in a searchable list, along with the connected SSID, and lets the user open
 * a message, delete one, or delete all. Loading and deletion requests go through pluginInterface,
 * and their results return to objectHandler keyed by request tag: 1030 for the message list, 1032
 * for a single delete, and 1043 then 1042 for deleting everything on the SIM and then locally.
 * inboxSms holds every loaded row and searchSms holds the filtered rows. inboxAdapter is rebuilt
 * over one list or the other, so click and context-menu positions index whichever list is on
 * screen. responseHandler handles tagged CustomAsyncTask replies, including list data paged in
 * groups of ten.
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.model.MessageModel;
import dlink.wifi_networks.app.modelClasses.Inbox;
import dlink.wifi_networks.app.utils.BaseRequests;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.utils.SDKUtil;
import dlink.wifi_networks.app.utils.WifiSsid;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It has {@link ListView} with contents as {@link ListModel} and
 * {@link EditText} for searching messages.
 * <display>
 * Displays the connected SSID.
 * </display>
 * <onclick>
 * Row items
 * -------------<br>
 * Goes to Show Message Screen.
 * </onclick>
 */
public class InboxFragment extends BaseFragment implements
		CustomAsyncTask.ServerComm, AdapterView.OnItemClickListener, PluginCommunicator {

	ListView inboxListview;
	EditText search;
	/**
	 * Replaced by searchMessage with an adapter over either inboxSms or searchSms, and every
	 * lookup by position goes through it, so a position always refers to the row currently
	 * displayed.
	 */
	BaseAdapter inboxAdapter;
	ArrayList<ListModel> inboxSms;
	/**
	 * Rows matching the current search text. It is refilled on each non-empty search, and deleted
	 * rows are removed from it.
	 */
	ArrayList<ListModel> searchSms;
	LinearLayout hidden_focus;
	/**
	 * Position of the row chosen from the context menu, in the list shown (full or searched). The
	 * single-delete responses remove that row.
	 */
	int selectedDeleteItem;
	/**
	 * Rows requested so far in the tag-52 paging. The list is cleared only while this is still
	 * zero, so later pages append to earlier ones.
	 */
	int count = 0;
	private View view;
	CustomAsyncTask asyncTask;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.activity_messages, container, false);
		// Records every system UI visibility change in Globals.visible.
		view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				Globals.visible = visibility;
			}
		});

		inboxListview = (ListView) view.findViewById(R.id.messagesList);
		inboxListview.setOnItemClickListener(this);

		search = (EditText) view.findViewById(R.id.search);
		TextView tv = (TextView) view.findViewById(R.id.inbox_ssid);
		tv.setText(getString(R.string.connected_to_colon)
				+ WifiSsid.getWIFISSID(getActivity()));

		tv.setTextColor(Color.parseColor("#027b98"));

		hidden_focus = (LinearLayout) view.findViewById(R.id.hidden_focus);
		// Moving focus to a hidden layout keeps the search field from holding focus when the
		// screen opens.
		hidden_focus.requestFocus();

		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Filters on every change using the field's whole text, not just the changed
				// characters.
				searchMessage(search.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchSms = new ArrayList<ListModel>();
		registerForContextMenu(inboxListview);
		// The list and adapter must exist before fillData runs, because its results are appended
		// to inboxSms and announced through inboxAdapter.
		inboxSms = new ArrayList<ListModel>();
		inboxAdapter = new ListAdapter(mainActivity, this, inboxSms);
		inboxListview.setAdapter(inboxAdapter);
		// The right action bar button becomes the compose entry, which onActionbarItemSelected
		// handles.
		right.setVisibility(View.VISIBLE);
		right.setText(R.string.compose_actionbar);
		right.setEnabled(true);
		fillData();
		return view;
	}

	@Override
	public void onActionbarItemSelected(View v) {
		super.onActionbarItemSelected(v);
		if (v.getId() == R.id.right) {
			// Composing requires LTE; otherwise the alert reports no internet connection if a SIM
			// is present, or no SIM card if not.
			if (Globals.isLTEOn) {
				mainActivity.setFragment(7);
			} else {
				if (Globals.isSimcardExists)
					CustomDialog.showAlertDialog(getString(R.string.no_internet_connection), mainActivity);
				else
					CustomDialog.showAlertDialog(getString(R.string.no_sim_card), mainActivity);
			}
		}
	}

	private void fillData() {
		// The loading screen stays up until objectHandler receives tag 1030 and cancels it, which
		// also happens when parsing fails.
		mainActivity.startLoadingScreen();
		pluginInterface.getInboxFragmentData(this, 1030);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.messagesList) {
			String[] menuItems = getResources().getStringArray(
					R.array.messagesContextMenu);
			// Each item id equals its index in the string array, and deleteMessage maps 0 to
			// deleting the selected message and 1 to deleting all messages, on the SIM and then on
			// the device. Reordering the array changes which action runs.
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();
		Log.i("InboxFragment", "itemId:   " + menuItemIndex);
		// info.position counts rows in the adapter on screen, so during a search it indexes
		// searchSms rather than inboxSms.
		selectedDeleteItem = info.position;
		Log.i("InboxFragment", "Selected Delete Item position:   " + selectedDeleteItem);

		deleteMessage(menuItemIndex);
		return true;
	}

	private void deleteMessage(int tag) {
		switch (tag) {
			case 0:
				mainActivity.startLoadingScreen();
				// Reads the row through the current adapter so the tag sent matches the row the
				// user long-pressed.
				ListModel listModel = (ListModel) inboxAdapter.getItem(selectedDeleteItem);
				MessageModel messageModel = (MessageModel) listModel
						.getCustomObject();
				JSONObject jsonData = new JSONObject();
				try {
					jsonData.put("CfgType", "sms_action");
					jsonData.put("cmd", "del");
					// The message is identified to the plugin by its stored tag, not by its list
					// position.
					jsonData.put("tag", messageModel.getTag());
					jsonData.put("type", "inbox");
					pluginInterface.submitData(this, jsonData, 1032);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				mainActivity.startLoadingScreen();
				// Local messages are deleted only after the SIM deletion reports success, from tag
				// 1043 in objectHandler.
				deleteAllMsgSim();
				break;

		}
	}

	private void deleteAllMsgLocal() {
		// Sent only from the tag-1043 handler, and its result arrives as tag 1042.
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("CfgType", "sms_action");
			jsonData.put("cmd", "bm_deleteAll");
			jsonData.put("type", "inbox");
			jsonData.put("bm_storage", "local");
			pluginInterface.submitData(this, jsonData, 1042);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void deleteAllMsgSim() {
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("CfgType", "sms_action");
			jsonData.put("cmd", "bm_deleteAll");
			jsonData.put("type", "inbox");
			jsonData.put("bm_storage", "sim");
			pluginInterface.submitData(this, jsonData, 1043);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void responseHandler(String response, int tag) {

		switch (tag) {
			case 0:
				try {
					asyncTask = new CustomAsyncTask(mainActivity,
							InboxFragment.this, 1, 4, false);
					// Tag 0 delivers an auth ID as the response. It is placed into a delete
					// request for the inboxSms row at selectedDeleteItem, which CustomAsyncTask
					// sends to Globals.CONNECTION_SETTINGS.
					String requestData = "{\"CfgType\":\"sms_action\",\"authID\":\""
							+ response
							+ "\",\"cmd\":\"del\",\"tag\":\""
							+ ((MessageModel) inboxSms.get(selectedDeleteItem)
							.getCustomObject()).getTag()
							+ "\",\"type\":\"inbox\"}";
					asyncTask.setRequestData(new JSONObject(requestData));
					asyncTask.execute(Globals.CONNECTION_SETTINGS);
				} catch (Exception e) {
				}
				break;

			case 2:
				// Tag 2 asks BaseRequests for a new token, with this fragment receiving the reply.
				BaseRequests.requestForToken(mainActivity, this);
				break;
			case 4:
				Globals.hasContinuosRequests = false;
				if (CustomAsyncTask.mDialog != null)
					CustomAsyncTask.mDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// This path expects cmd_status "Done", whereas the plugin results in
					// objectHandler are checked for "success".
					if (jsonObject.getString("cmd_status").equals("Done")) {
						CustomDialog.showToast(mainActivity,
								getString(R.string.inbox_delete_message_success));
						inboxSms.remove(inboxSms.get(selectedDeleteItem));
						inboxAdapter.notifyDataSetChanged();
					} else
						CustomDialog.showToast(mainActivity,
								getString(R.string.inbox_delete_message_failure));

				} catch (Exception e) {
				}
				break;
			case 52:
				if (count == 0 && inboxSms != null) {
					inboxSms.clear();
				}
				count += 10;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// total is the number of inbox messages; each response carries up to ten
					// entries keyed M1 to M10.
					int total = jsonObject.getInt("total");
					for (int i = 0; i < 10; i++) {
						// Stops at the first missing key, so a short last page ends the loop
						// early.
						if (!jsonObject.has("M" + (i + 1)))
							break;

						JSONObject json = jsonObject
								.getJSONObject("M" + (i + 1));
						Log.i("Message" + i, "" + json);
						ListModel listModel = new ListModel();
						listModel.setEdittextVisible(true);
						listModel.setEdittextValueVisible(true);
						listModel.setEdittextNameRightVisible(true);
						listModel.setEdittextName(json.getString("phone"));
						listModel.setEdittextValue(Html.fromHtml(
								json.getString("msg")).toString());
						MessageModel messageModel = new MessageModel();
						messageModel.setTag(json.getString("tag"));
						messageModel.setDate(json.getString("date"));
						// The date is displayed with "20" in front of it, while the MessageModel
						// keeps the unprefixed value.
						listModel.setEdittextRightName("20"
								+ json.getString("date"));
						// A read value of exactly 1 marks the message read and highlights it; any
						// other number marks it unread.
						if (json.getInt("read") == 1) {
							messageModel.setRead(true);
							listModel.setHighlightEdittextValue(true);
						} else {
							listModel.setHighlightEdittextValue(false);
							messageModel.setRead(false);
						}
						listModel.setCustomObject(messageModel);
						inboxSms.add(listModel);
						// Stops adding once every message counted by total is held, even if the
						// page has more keys.
						if (inboxSms.size() == total)
							break;
					}
					inboxAdapter.notifyDataSetChanged();
					// While fewer rows than total are held, fillData asks again. For example,
					// total 23 arrives as pages of 10, 10 and 3, and after the third page the size
					// equals 23 and requests stop.
					if (jsonObject.getInt("total") != inboxSms.size())
						fillData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@SuppressLint("DefaultLocale")
	private void searchMessage(String key) {
		// An empty key restores the full inboxSms list by building a new adapter over it.
		if (key.equals("")) {
			inboxAdapter = new ListAdapter(mainActivity, this, inboxSms);
			inboxListview.setAdapter(inboxAdapter);
		} else {
			searchSms.clear();
			for (ListModel l : inboxSms) {
				MessageModel msg = (MessageModel) l.getCustomObject();
				// Dates are searched with the same "20" prefix used for display, so a four-digit
				// year can match. Unlike message text and phone, this value is not lowercased.
				String keys = "20" + msg.getDate();
				if (l.getEdittextValue().toLowerCase()
						.contains(key.toLowerCase())
						|| l.getEdittextName().toLowerCase()
						.contains(key.toLowerCase())
						|| keys.contains(key.toLowerCase())) {
					searchSms.add(l);
				}
				inboxAdapter = new ListAdapter(mainActivity, this, searchSms);
				inboxListview.setAdapter(inboxAdapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The position is resolved through the current adapter, so it picks the right row while a
		// search is active.
		ListModel listModel = (ListModel) inboxAdapter.getItem(position);
		MessageModel message = (MessageModel) listModel.getCustomObject();
		Globals.SHOW_MESSAGES_TITLE = listModel.getEdittextName();
		// The list text was already decoded when loading, line breaks included, so it is passed
		// on as is.
		Globals.SHOW_MESSAGE_BODY = listModel.getEdittextValue();
		Globals.SHOW_MESSAGE_DATE = message.getDate();
		Globals.SHOW_MESSAGE_TAG = message.getTag();
		// The chosen message reaches the next screen through Globals fields, set before switching
		// to fragment 13.
		mainActivity.setFragment(13);
	}

	@Override
	public void objectHandler(Object object, int tag) {
		switch (tag) {
			case 1030:
				if (object != null) {
					// Rows are appended to inboxSms rather than replacing what is already there.
					Inbox inbox = (Inbox) object;
					try {
						if (inbox.getInboxMessagesList() != null) {
							ArrayList<Inbox> inboxMessagesList = inbox.getInboxMessagesList();
							// Newest messages first
							Collections.sort(inboxMessagesList, new Comparator<Inbox>() {
								@Override
								public int compare(Inbox o1, Inbox o2) {
									Date d1 = stringToDate(o1.getMessageDate());
									Date d2 = stringToDate(o2.getMessageDate());
									// A date that fails to parse sorts after every parsable one,
									// and two unparsable dates compare equal.
									if (d1 == null || d2 == null)
										return d1 == null ? (d2 == null ? 0 : 1) : -1;
									return d2.compareTo(d1);
								}
							});
							for (int i = 0; i < inboxMessagesList.size(); i++) {
								ListModel listModel = new ListModel();
								listModel.setEdittextVisible(true);
								listModel.setEdittextValueVisible(true);
								listModel.setEdittextNameRightVisible(true);
								listModel.setEdittextName(inboxMessagesList.get(i).getPhoneNumber());
								String conten = inboxMessagesList.get(i).getMessageContent();
								// Html.fromHtml treats a plain newline as ordinary whitespace, so
								// newlines become <br> first and come back as real line breaks
								// after decoding.
								if (conten.contains("\n")){
									conten = conten.replaceAll("\n", "<br>");
								}
								// From API 24 the flags overload is used; flag 0 is legacy mode,
								// the same behaviour as the single-argument form.
								if (SDKUtil.checkSdkVersion() >= 24) {
									listModel.setEdittextValue(Html.fromHtml(conten, 0).toString());
								} else {
									listModel.setEdittextValue(Html.fromHtml(conten).toString());
								}
								MessageModel messageModel = new MessageModel();
								messageModel.setTag(inboxMessagesList.get(i).getMessageTag());
								messageModel.setDate(inboxMessagesList.get(i).getMessageDate());
								listModel.setEdittextRightName("20" + inboxMessagesList.get(i).getMessageDate());
								if (inboxMessagesList.get(i).getIsSMSRead()) {
									messageModel.setRead(true);
									listModel.setHighlightEdittextValue(true);
								} else {
									listModel.setHighlightEdittextValue(false);
									messageModel.setRead(false);
								}
								listModel.setCustomObject(messageModel);
								inboxSms.add(listModel);
							}
							inboxAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						mainActivity.cancelLoadingScreen();
						e.printStackTrace();
					}
				}
				mainActivity.cancelLoadingScreen();
				break;
			case 1032:
				mainActivity.cancelLoadingScreen();
				if (object != null) {
					try {
						JSONObject result = ((JSONObject) object);
						if (result.getString("cmd_status")
								.equals("success")) {
							CustomDialog.showToast(mainActivity,
									getString(R.string.inbox_delete_message_success));
							// The row is found through the current adapter and removed from both
							// lists, since it may be displayed from either one. Removing it from a
							// list that does not hold it changes nothing.
							Object deleted = inboxAdapter.getItem(selectedDeleteItem);
							inboxSms.remove(deleted);
							searchSms.remove(deleted);
							inboxAdapter.notifyDataSetChanged();
						} else
							CustomDialog.showToast(mainActivity,
									getString(R.string.inbox_delete_message_failure));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1042:
				try {
					JSONObject result = ((JSONObject) object);
					if (result.getString("cmd_status").equals("success")) {
						// Tag 1042 is the local delete-all that follows a successful SIM
						// delete-all, and on success the list is emptied.
						inboxSms.clear();
						inboxAdapter.notifyDataSetChanged();
						mainActivity.cancelLoadingScreen();
					} else {
						mainActivity.cancelLoadingScreen();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mainActivity.cancelLoadingScreen();
				break;
			case 1043:
				try {
					JSONObject result = ((JSONObject) object);
					if (result.getString("cmd_status").equals("success")) {
						// Both lists are cleared before the local deletion is sent, so the screen
						// empties on SIM success whatever the later local step returns.
						inboxSms.clear();
						searchSms.clear();
						inboxAdapter.notifyDataSetChanged();
						mainActivity.cancelLoadingScreen();
						Log.i("删除短信", "删除SIM短信成功");
						deleteAllMsgLocal();
					} else {
						Log.i("删除短信", "删除SIM短信出现问题");
						mainActivity.cancelLoadingScreen();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("删除短信", e.getMessage());
				}
				mainActivity.cancelLoadingScreen();
				break;
		}
	}

	/**
	 * 字符串转换为日期 (the string is prefixed with "19" before parsing)
	 */
	public Date stringToDate(String Str) {
		// Parsing with a ParsePosition returns null instead of throwing when the text does not
		// match the pattern, and the sort comparator relies on that.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		// Every input gets the same prefix, so the order between two parsed dates follows their
		// two-digit years.
		Date strDate = format.parse("19" + Str, pos);

		return strDate;
	}
}
