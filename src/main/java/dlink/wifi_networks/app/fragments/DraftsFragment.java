/*
 * Shows the router's draft SMS list and lets the user search, open or delete drafts. onCreateView
 * wires the list, search box and context menu, then fillData asks the plugin for drafts under
 * action 1033, and objectHandler sorts the reply newest first and turns each draft into a
 * ListModel carrying a MessageModel with its tag and date. A delete keeps the pressed position in
 * selectedDeleteItem until its reply arrives. Delete-all clears SIM storage (1043) before local
 * storage (1042). responseHandler serves a separate CustomAsyncTask path that reads drafts in
 * pages keyed "D1" to "D10".
 */
package dlink.wifi_networks.app.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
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
import dlink.wifi_networks.app.modelClasses.Drafts;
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
 * Serves as server callback (responseHandler), plugin callback (objectHandler) and list click
 * listener, so every reply reaches this class tagged with an integer action code that picks the
 * branch.
 */
public class DraftsFragment extends BaseFragment implements CustomAsyncTask.ServerComm, AdapterView.OnItemClickListener,
        PluginCommunicator {
    ListView draftsListview;
    /**
     * Full draft list backing the adapter; load replies append to it and delete replies remove
     * from it.
     */
    ArrayList<ListModel> draftsSms;
    BaseAdapter draftsAdapter;
    private View view;
    EditText search;
    /**
     * Adapter position of the row whose context menu was opened, read again when the delete reply
     * comes back.
     */
    int selectedDeleteItem;
    /**
     * Filtered subset rebuilt on each non-empty query; while a query is active the adapter shows
     * this list instead of draftsSms.
     */
    ArrayList<ListModel> searchSms;
    CustomAsyncTask asyncTask;
    LinearLayout hidden_focus;
    /**
     * Offset for paged loads in responseHandler action 53: the list is cleared only while it is 0,
     * and it grows by 10 per page; nothing in this class sets it back to 0.
     */
    int count = 0;
    ActionBar mActionBar;
    private String TAG = "DraftsFragment";

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_messages, container, false);
        // Stores the current system UI visibility flags in Globals.visible whenever they change.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });

        draftsListview = (ListView) view.findViewById(R.id.messagesList);
        draftsListview.setOnItemClickListener(this);
        search = (EditText) view.findViewById(R.id.search);
        hidden_focus = (LinearLayout) view.findViewById(R.id.hidden_focus);
        // Puts focus on a hidden layout so the search EditText does not hold focus when the screen
        // opens.
        hidden_focus.requestFocus();
        TextView inbox_Wifi_SSID = (TextView) view.findViewById(R.id.inbox_ssid);
        inbox_Wifi_SSID.setText(getString(R.string.connected_to_colon) + WifiSsid.getWIFISSID(getActivity()));
        inbox_Wifi_SSID.setTextColor(Color.parseColor("#027b98"));

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every keystroke using the box's full current text.
                searchMessage(search.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchSms = new ArrayList<>();

        registerForContextMenu(draftsListview);
        draftsSms = new ArrayList<>();

        // The adapter wraps draftsSms itself, so adding to or removing from that list followed by
        // notifyDataSetChanged refreshes the rows.
        draftsAdapter = new ListAdapter(mainActivity, this, draftsSms);
        draftsListview.setAdapter(draftsAdapter);

        fillData();
        // Resets the flag that onItemClick sets to true, so the next screen sees it as false
        // unless a draft is opened from the list.
        Globals.IS_DRAFT = false;
        return view;
    }

    @Override
    public void onActionbarItemSelected(View view) {
        super.onActionbarItemSelected(view);
        switch (view.getId()) {
            case R.id.right:
                // Opens screen 7 without setting IS_DRAFT, so it opens with the flag false.
                mainActivity.setFragment(7);
                break;
        }
    }

    /**
     * Shows the loading screen; it is cancelled when the plugin replies to objectHandler with
     * action 1033.
     */
    private void fillData() {
        mainActivity.startLoadingScreen();
        pluginInterface.getDraftFragmentData(this, 1033);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Adds one item per string in the messagesContextMenu array, each with its index as item
        // id, which deleteMessage reads as 0 for delete one and 1 for delete all.
        if (v.getId() == R.id.messagesList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            String[] menuItems = getResources().getStringArray(R.array.messagesContextMenu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(0, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Kept because the delete reply arrives later and removes the entry shown at this index,
        // so it must still point at the same entry then.
        selectedDeleteItem = (info.position);
        Log.i("Selected Delete Item", "" + selectedDeleteItem);
        deleteMessage(item.getItemId());
        return true;
    }

    /**
     * Item id 0 looks up the entry in the current adapter, which is the filtered list while
     * searching, and sends a delete for its tag under action 1034; id 1 starts the SIM half of
     * delete-all; any other id does nothing.
     */
    private void deleteMessage(int item) {

        switch (item) {
            case 0:
                mainActivity.startLoadingScreen();
                MessageModel deleteMessage = (MessageModel) ((ListModel) draftsAdapter.getItem(selectedDeleteItem)).getCustomObject();
                JSONObject mainObjs = new JSONObject();
                try {
                    mainObjs.put("CfgType", "sms_action");
                    mainObjs.put("cmd", "del");
                    mainObjs.put("tag", deleteMessage.getTag());
                    mainObjs.put("type", "draft");

                    pluginInterface.submitData(this, mainObjs, 1034);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 1:
                mainActivity.startLoadingScreen();
                deleteAllMsgSim();
                break;
        }
    }

    /**
     * Second half of delete-all, sent only from the 1043 reply after the SIM deletion reports
     * success; its own reply comes back as 1042.
     */
    private void deleteAllMsgLocal() {
        JSONObject mobjects = new JSONObject();
        try {
            mobjects.put("CfgType", "sms_action");
            mobjects.put("cmd", "bm_deleteAll");
            mobjects.put("type", "draft");
            mobjects.put("bm_storage", "local");
            pluginInterface.submitData(this, mobjects, 1042);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void deleteAllMsgSim() {
        JSONObject mobjects = new JSONObject();
        try {
            mobjects.put("CfgType", "sms_action");
            mobjects.put("cmd", "bm_deleteAll");
            mobjects.put("type", "draft");
            mobjects.put("bm_storage", "sim");
            pluginInterface.submitData(this, mobjects, 1043);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Action 0 takes the response as an auth ID and sends a single-draft delete, action 2 requests
     * a token, action 4 handles the result of that delete, and action 53 handles one page of
     * drafts.
     */
    @Override
    public void responseHandler(String response, int action) {
        switch (action) {
            case 0:
                try {
                    asyncTask = new CustomAsyncTask(mainActivity, this, 1, 4, false);

                    // The tag is read from draftsSms at selectedDeleteItem, so it indexes the full
                    // list rather than the adapter.
                    String request = "{\"CfgType\":\"sms_action\",\"authID\":\"" + response
                            + "\",\"cmd\":\"del\",\"tag\":\""
                            + ((MessageModel) draftsSms.get(selectedDeleteItem).getCustomObject()).getTag()
                            + "\",\"type\":\"draft\"}";
                    asyncTask.setRequestData(new JSONObject(request));
                    asyncTask.execute(Globals.CONNECTION_SETTINGS);

                } catch (Exception ex) {
                    // failure is ignored
                }

                break;

            case 2:
                BaseRequests.requestForToken(mainActivity, this);

                break;
            case 4:
                Globals.hasContinuosRequests = false;
                if (CustomAsyncTask.mDialog != null)
                    CustomAsyncTask.mDialog.dismiss();
                try {

                    JSONObject mainObject = new JSONObject(response);
                    // This path treats the status text "Done" as success, whereas the plugin
                    // replies in objectHandler use "success".
                    if (mainObject.getString("cmd_status").equals("Done")) {
                        CustomDialog.showToast(mainActivity, getString(R.string.inbox_delete_message_success));
                        draftsSms.remove((draftsSms.get(selectedDeleteItem)));
                        draftsAdapter.notifyDataSetChanged();
                    } else {
                        CustomDialog.showToast(mainActivity, getString(R.string.draft_delete_message_failure));
                    }
                } catch (Exception ex) {
                    // failure is ignored
                }

                break;

            case 53:
                Globals.hasContinuosRequests = false;
                if (CustomAsyncTask.mDialog != null)
                    CustomAsyncTask.mDialog.dismiss();
                try {
                    if (count == 0) {
                        if (draftsSms != null)
                            draftsSms.clear();
                    }
                    count = count + 10;
                    JSONObject mainObject = new JSONObject(response);
                    int total = mainObject.getInt("total");
                    // Reads at most ten keys, D1 to D10, stopping at the first missing key or once
                    // the list reaches total; for example with total 23, after two pages of 10 the
                    // third page adds D1 to D3 and stops.
                    for (int i = 0; i < 10; i++) {

                        if (mainObject.has("D" + (i + 1))) {
                            JSONObject messageObject = mainObject.getJSONObject("D" + (i + 1));
                            Log.i("Message" + i, "" + messageObject);
                            ListModel model = new ListModel();
                            model.setEdittextVisible(true);
                            model.setEdittextValueVisible(true);
                            model.setEdittextNameRightVisible(true);
                            model.setEdittextName(messageObject.getString("phone"));
                            model.setEdittextValue(messageObject.getString("msg"));

                            MessageModel custom = new MessageModel();
                            custom.setTag(messageObject.getString("tag"));
                            // The date is the text after the first dot of the tag, so a tag "x.y"
                            // gives "y"; a tag with no dot throws, and the catch below drops the
                            // rest of that page.
                            String dateAndTime = custom.getTag().split("\\.")[1];
                            custom.setDate(dateAndTime);
                            model.setEdittextRightName(dateAndTime);
                            model.setCustomObject(custom);
                            draftsSms.add(model);
                            if (draftsSms.size() == total)
                                break;

                        } else {
                            break;
                        }
                    }

                    draftsAdapter.notifyDataSetChanged();
                    // When fewer drafts than total have arrived, fillData is called again, which
                    // sends the plugin request (action 1033) and not another page request.
                    if (mainObject.getInt("total") != draftsSms.size())
                        fillData();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }

    }

    @SuppressLint("DefaultLocale")
    private void searchMessage(String searchQuery) {

        // An empty query puts back an adapter over the full list.
        if (searchQuery.equals("")) {
            draftsAdapter = new ListAdapter(mainActivity, this, draftsSms);
            draftsListview.setAdapter(draftsAdapter);
        } else {
            searchSms.clear();
            for (ListModel model : draftsSms) {

                // Phone and body are matched case-insensitively; the date text is searched as
                // stored for the lowercased query.
                if (model.getEdittextValue().toLowerCase().contains(searchQuery.toLowerCase())
                        || model.getEdittextName().toLowerCase()
                        .contains(searchQuery.toLowerCase())
                        || ((MessageModel) model.getCustomObject()).getDate().contains(
                        searchQuery.toLowerCase())) {
                    searchSms.add(model);
                }
                // After this, list positions refer to searchSms, which is why onItemClick and
                // deleteMessage read rows through the adapter.
                draftsAdapter = new ListAdapter(mainActivity, this, searchSms);
                draftsListview.setAdapter(draftsAdapter);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Reads through the adapter so the position matches the filtered list while a search is
        // active.
        ListModel selected = (ListModel) draftsAdapter.getItem(position);
        MessageModel mcustom = (MessageModel) selected.getCustomObject();
        // The list text was already decoded when loading, line breaks included, so it is passed
        // on as is.
        Globals.SHOW_MESSAGE_BODY = selected.getEdittextValue();

        // Hands the draft to screen 7 through static Globals fields and marks it as a draft before
        // switching.
        Globals.SHOW_MESSAGES_TITLE = selected.getEdittextName();
        Globals.SHOW_MESSAGE_DATE = mcustom.getDate();
        Globals.SHOW_MESSAGE_TAG = mcustom.getTag();
        Log.d("Draft Tag", Globals.SHOW_MESSAGE_TAG);
        Globals.IS_DRAFT = true;
        mainActivity.setFragment(7);

    }

    @Override
    public void objectHandler(Object response, int action) {
        switch (action) {
            case 1033:

                // This reply appends to draftsSms without clearing it first.
                mainActivity.cancelLoadingScreen();
                if (response != null) {
                    Drafts draftResponse = (Drafts) response;
                    try {
                        if (draftResponse.getDraftMessagesList() != null) {
                            final ArrayList<Drafts> draftData = draftResponse.getDraftMessagesList();
                            // Sorts newest first; dates that fail to parse go last, and two
                            // unparsable dates compare equal. For example with d1 null and d2
                            // parsed, the result is 1 - 0 = 1, placing p1 after p2.
                            Collections.sort(draftData, new Comparator<Drafts>() {
                                @Override
                                public int compare(Drafts p1, Drafts p2) {

                                    Date d1 = stringToDate(p1.getMessageDate());
                                    Date d2 = stringToDate(p2.getMessageDate());
                                    if (d1 == null || d2 == null)
                                        return (d1 == null ? 1 : 0) - (d2 == null ? 1 : 0);
                                    return d2.compareTo(d1);
                                }
                            });
                            for (int i = 0; i < draftData.size(); i++) {
                                ListModel draftsModel = new ListModel();
                                draftsModel.setEdittextVisible(true);
                                draftsModel.setEdittextValueVisible(true);
                                draftsModel.setEdittextNameRightVisible(true);
                                draftsModel.setEdittextName(draftData.get(i).getPhoneNumber());
                                String messageContent = draftData.get(i).getMessageContent();
                                // Raw newlines become <br> before HTML parsing, because
                                // Html.fromHtml would fold them into spaces; toString then gives
                                // plain text with the line breaks restored.
                                if (messageContent.contains("\n")) {
                                    String tempString = messageContent.replaceAll("\n", "<br>");
                                    messageContent = tempString;
                                }
                                // API 24 and above use the overload that takes a mode flag; older
                                // versions only have the one-argument form.
                                if (SDKUtil.checkSdkVersion() >= 24) {
                                    draftsModel.setEdittextValue(Html.fromHtml(messageContent, Html.FROM_HTML_MODE_LEGACY).toString());
                                } else {
                                    draftsModel.setEdittextValue(Html.fromHtml(messageContent).toString());
                                }

                                MessageModel customObject = new MessageModel();
                                customObject.setTag(draftData.get(i).getMessageTag());
                                String messageDate = draftData.get(i).getMessageDate();
                                // The first two characters are a two-digit year: 80 and 70 get
                                // "19", anything else gets "20", so "23/05/01 10:00:00" becomes
                                // "2023/05/01 10:00:00". A non-numeric prefix throws, and the
                                // catch below skips the remaining drafts and the refresh.
                                String messageYear = draftData.get(i).getMessageDate().substring(0, 2);
                                String messageFullDate = null;
                                if (Integer.parseInt(messageYear) == 80) {
                                    messageFullDate = "19" + messageDate;
                                } else if (Integer.parseInt(messageYear) == 70) {
                                    messageFullDate = "19" + messageDate;
                                } else {
                                    messageFullDate = "20" + messageDate;
                                }
                                customObject.setDate(messageFullDate);
                                draftsModel.setEdittextRightName(messageFullDate);
                                draftsModel.setCustomObject(customObject);
                                draftsSms.add(draftsModel);
                            }
                            draftsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Removes the entry by object from both lists, so it disappears whether the adapter
            // shows the full list or the filtered one.
            case 1034:
                mainActivity.cancelLoadingScreen();
                if (response != null) {
                    try {
                        JSONObject object = (JSONObject) response;
                        if (object.getString("cmd_status").equals("success")) {
                            CustomDialog.showToast(mainActivity, getString(R.string.inbox_delete_message_success));
                            Object deleted = draftsAdapter.getItem(selectedDeleteItem);
                            draftsSms.remove(deleted);
                            searchSms.remove(deleted);
                            draftsAdapter.notifyDataSetChanged();
                        } else {
                            CustomDialog.showToast(mainActivity, getString(R.string.inbox_delete_message_failure));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            case 1043:
                try {
                    JSONObject square = (JSONObject) response;
                    if (square.getString("cmd_status").equals("success")) {
                        // Local storage is cleared only after the SIM deletion succeeds; on
                        // failure the chain ends here and the list stays as it is.
                        deleteAllMsgLocal();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainActivity.cancelLoadingScreen();
                break;
            case 1042:
                mainActivity.cancelLoadingScreen();
                try {
                    JSONObject square = (JSONObject) response;
                    if (square.getString("cmd_status").equals("success")) {
                        // Clears only the full list; searchSms keeps its entries until the next
                        // query rebuilds it.
                        draftsSms.clear();
                        draftsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Prefixes "19" to a "yy/MM/dd HH:mm:ss" string and parses it with a ParsePosition, so a parse
     * failure returns null instead of throwing. For example "23/05/01 10:00:00" parses as
     * 1923-05-01 10:00:00. Every input gets the same prefix, so the sort orders dates by their
     * two-digit year.
     */
    public Date stringToDate(String dateInString) {
        Log.i(TAG, "dateString--" + dateInString);
        ParsePosition position = new ParsePosition(0);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = formatter.parse("19" + dateInString, position);
        Log.i(TAG, "dateValue--" + date);
        return date;
    }
}
