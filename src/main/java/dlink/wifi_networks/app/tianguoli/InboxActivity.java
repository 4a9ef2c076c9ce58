/*
 * Shows the router's SMS inbox as a searchable list and lets the user open or delete messages
 * through the plugin. Each onResume empties inboxSms and asks PluginHelper for the inbox with code
 * 1030. objectHandler turns each Inbox entry into a ListModel carrying a MessageModel with the
 * tag, date and read flag, then reapplies the search filter. Tapping a row sends a set_read
 * request (1031) for an unread message and opens ShowSMSActivity. A long press sends a del request
 * (1032), and a success reply to it clears and reloads the list. inboxSms holds every loaded row,
 * while searchSms holds the rows that match the current search text.
 */
package dlink.wifi_networks.app.tianguoli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.model.MessageModel;
import dlink.wifi_networks.app.modelClasses.Inbox;
import dlink.wifi_networks.app.utils.AppPackageNameUtil;
import dlink.wifi_networks.app.utils.CustomAsyncTask;
import dlink.wifi_networks.app.utils.SDKUtil;
import dlink.wifi_networks.plugin.dwr932_B1.PluginHelper;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivity extends AppCompatActivity implements PluginCommunicator {

    ListView inboxListview;
    BaseAdapter inboxAdapter;
    EditText search;
    /**
     * Reused by every non-empty search: searchMessage clears it and refills it from inboxSms, so
     * it never keeps rows from an older query.
     */
    ArrayList<ListModel> searchSms;
    LinearLayout hidden_focus;

    // User selected object
    int selectedDeleteItem;
    private String phone;
    private String content;
    private String date;

    // Objects Declarations
    CustomAsyncTask asyncTask;
    int count = 0;

    // ArrayList for SMS List
    ArrayList<ListModel> inboxSms;

    // Plugin Interface Object
    private PluginHelper pluginInterface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_inbox_layout);

        inboxListview = (ListView) findViewById(R.id.messagesList);
        search = (EditText) findViewById(R.id.search);
        TextView ssid_text = (TextView) findViewById(R.id.inbox_ssid);
        hidden_focus = findViewById(R.id.hidden_focus);
        // Gives the first focus to a hidden layout, so the search field is not focused when the
        // screen opens.
        hidden_focus.requestFocus();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so each edit filters again
                // from the full list.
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

        searchSms = new ArrayList<>();

        registerForContextMenu(inboxListview);
        // Holds every row from the last load; onResume and a successful delete clear it before
        // refilling it, because the load appends.
        inboxSms = new ArrayList<ListModel>();
        // The adapter starts over the full list, but searchMessage later binds new adapters, so
        // inboxAdapter always refers to the one on screen.
        inboxAdapter = new ListAdapter(InboxActivity.this, null,
                inboxSms);
        inboxListview.setAdapter(inboxAdapter);
        inboxListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition reads from the adapter now shown, so with a filter active the
                // position points into searchSms, not inboxSms.
                phone = ((ListModel) parent.getItemAtPosition(position)).getEdittextName();
                content = ((ListModel) parent.getItemAtPosition(position)).getEdittextValue();
                date = ((ListModel) parent.getItemAtPosition(position)).getEdittextRightName();

                String tag = ((MessageModel) (((ListModel) parent.getItemAtPosition(position)).getCustomObject())).getTag();

                // Only unread messages get a set_read request. Its reply in objectHandler is only
                // logged, and the row shows the new state once onResume reloads the list when the
                // user comes back.
                if (!((MessageModel) (((ListModel) parent.getItemAtPosition(position)).getCustomObject())).isRead()) {
                    try {
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("CfgType", "sms_action");
                        jsonParams.put("type", "inbox");
                        jsonParams.put("cmd", "set_read");
                        jsonParams.put("tag", tag);
                        pluginInterface.ApplyData(InboxActivity.this, jsonParams, 1031);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Intent showMessageIntent = new Intent(InboxActivity.this, ShowSMSActivity.class);
                showMessageIntent.putExtra("phone", phone);
                showMessageIntent.putExtra("date", date);
                showMessageIntent.putExtra("content", content);

                startActivity(showMessageIntent);
            }
        });
        inboxListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                String tag = ((MessageModel) (((ListModel) parent.getItemAtPosition(position)).getCustomObject())).getTag();
                AppPackageNameUtil.printLog("短信删除是", "--" + tag);
                // Request deletion of the sms
                try {
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("CfgType", "sms_action");
                    jsonParams.put("type", "inbox");
                    jsonParams.put("cmd", "del");
                    jsonParams.put("tag", tag);
                    // Code 1032 routes the reply to the objectHandler branch that reloads the list
                    // when cmd_status is "success".
                    pluginInterface.ApplyData(InboxActivity.this, jsonParams, 1032);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed, so the list can still show the
                // context menu registered for it in onCreate.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first because the 1030 reply appends rows; without this, every resume would add
        // the inbox again below the old rows.
        inboxSms.clear();
        fillData();
    }

    private void fillData() {
        // pluginInterface is created here, and onResume runs this before any row can be tapped or
        // long-pressed.
        pluginInterface = new PluginHelper();
        pluginInterface.getMainInboxFragmentData(InboxActivity.this, 1030);
    }

    @Override
    public void objectHandler(Object data, int TASK_CODE) {
        JSONObject clientInfo;
        switch (TASK_CODE) {
            case 1030:
                if (data != null) {
                    // Rows are built only when getInboxMessagesList is non-null. Any exception
                    // while building them is caught and printed, and no further rows are added.
                    Inbox inbox = (Inbox) data;
                    try {
                        if (inbox.getInboxMessagesList() != null) {
                            ArrayList<Inbox> inboxMessagesList = inbox.getInboxMessagesList();
                            for (int i = 0; i < inboxMessagesList.size(); i++) {
                                ListModel listModel = new ListModel();
                                listModel.setEdittextVisible(true);
                                listModel.setEdittextValueVisible(true);
                                listModel.setEdittextNameRightVisible(true);
                                listModel.setEdittextName(inboxMessagesList.get(i).getPhoneNumber());
                                String sms = inboxMessagesList.get(i).getMessageContent();
                                // HTML parsing collapses raw newlines, so turning them into <br>
                                // lets Html.fromHtml return them as line breaks in the plain text.
                                // For example, "Hi\nBye" becomes "Hi<br>Bye" and then two lines.
                                if (sms.contains("\n")) {
                                    sms = sms.replaceAll("\n", "<br>");
                                }
                                // The fromHtml overload that takes flags exists only from Android
                                // N, so older devices use the one-argument form.
                                if (SDKUtil.checkSdkVersion() >= Build.VERSION_CODES.N) {
                                    listModel.setEdittextValue(Html.fromHtml(sms, Html.FROM_HTML_MODE_LEGACY).toString());
                                } else {
                                    listModel.setEdittextValue(Html.fromHtml(sms).toString());
                                }
                                MessageModel messageModel = new MessageModel();
                                messageModel.setTag(inboxMessagesList.get(i).getMessageTag());
                                messageModel.setDate(inboxMessagesList.get(i).getMessageDate());
                                // searchMessage adds the same "20" prefix, so a search typed
                                // against the shown date is matched against the same string.
                                listModel.setEdittextRightName("20" + inboxMessagesList.get(i).getMessageDate());
                                // A read message gets the highlight set to true and an unread one
                                // gets false. MessageModel keeps the flag that the tap handler
                                // checks.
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
                            // Applying the current search text again shows the reloaded rows
                            // through the same filter as before.
                            searchMessage(search.getText().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1031:
                if (data != null) {
                    clientInfo = (JSONObject) data;
                    try {
                        AppPackageNameUtil.printLog("短信标签是", "--" + clientInfo.getString("cmd_status"));
                        if (clientInfo.getString("cmd_status").equals("success")) {
                        }

                    } catch (Exception e) {
                    }
                }
                break;
            case 1032:
                if (data != null) {
                    clientInfo = (JSONObject) data;
                    try {
                        AppPackageNameUtil.printLog("短信删除是", "--" + clientInfo.getString("cmd_status"));
                        if (clientInfo.getString("cmd_status").equals("success")) {
                            // Cleared before reloading for the same reason as in onResume: the
                            // 1030 load appends to inboxSms.
                            inboxSms.clear();
                            fillData();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void searchMessage(String searchText) {
        // An empty query binds inboxSms itself, not a copy, and that shows every loaded row.
        if (searchText.equals(""))
            setListAdapter(inboxSms);
        else {
            searchSms.clear();
            for (ListModel sms : inboxSms) {
                String date = "20" + ((MessageModel) (sms.getCustomObject())).getDate();
                // Text and number are compared in lower case on both sides, so "Hello" matches
                // "hello there". The date is prefixed with "20" in the same way as the displayed
                // date.
                if (sms.getEdittextValue().toLowerCase().contains(searchText.toLowerCase()) || sms.getEdittextName().toLowerCase().contains(searchText.toLowerCase()) || date.contains(searchText.toLowerCase())) {
                    searchSms.add(sms);
                }
            }
            setListAdapter(searchSms);
        }
    }

    private void setListAdapter(ArrayList<ListModel> listItems) {
        // Each call binds a new adapter over the given list in place of the old one, and
        // inboxAdapter now refers to it.
        inboxAdapter = new ListAdapter(InboxActivity.this, null, listItems);
        inboxListview.setAdapter(inboxAdapter);
    }

}
