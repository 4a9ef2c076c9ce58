/*
 * Shows draft messages in a list view. onCreate binds a ListAdapter to draftSms and then asks the
 * plugin for drafts under DRAFT_FRAGMENT_INPUT. objectHandler turns each Drafts entry in the reply
 * into a ListModel row and tells the adapter to redraw.
 */
package dlink.wifi_networks.app.tianguoli;

import android.os.Bundle;
import android.text.Html;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.modelClasses.Drafts;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import java.util.ArrayList;

/**
 * Lists the draft messages (1033). The plugin hands over the whole list so far after every page,
 * so each reply replaces the rows.
 */
public class DraftActivity extends BaseActivity implements PluginCommunicator {

    /**
     * The adapter keeps a reference to this list, so rows must be changed in place and followed by
     * notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<ListModel> draftSms = new ArrayList<>();
    private BaseAdapter draftAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        ListView draftListview = (ListView) findViewById(R.id.draft_list_lv);
        draftAdapter = new ListAdapter(DraftActivity.this, null, draftSms);
        draftListview.setAdapter(draftAdapter);
        // The request goes out only after the adapter is set, so draftAdapter is ready when the
        // reply is handled.
        pluginInterface.getMainDraftFragmentData(DraftActivity.this, Globals.DRAFT_FRAGMENT_INPUT);
    }

    @Override
    public void objectHandler(Object object, int TASK_CODE) {
        switch (TASK_CODE) {
            case Globals.DRAFT_FRAGMENT_INPUT:
                // A null reply, or a reply without a list, leaves the rows already shown
                // untouched.
                if (object != null && ((Drafts) object).getDraftMessagesList() != null) {
                    draftSms.clear();
                    for (Drafts drafts : ((Drafts) object).getDraftMessagesList()) {
                        ListModel listModel = new ListModel();
                        listModel.setEdittextVisible(true);
                        listModel.setEdittextValueVisible(true);
                        listModel.setEdittextNameRightVisible(true);
                        listModel.setHighlightEdittextValue(true);
                        listModel.setEdittextName(drafts.getPhoneNumber());
                        // Newlines become <br> before Html.fromHtml, because HTML parsing
                        // collapses a bare newline into a space. This keeps the line breaks in the
                        // plain text that is shown.
                        listModel.setEdittextValue(Html.fromHtml(drafts.getMessageContent().replaceAll("\n", "<br>")).toString());
                        // The stored date gets "20" put in front, so a value X is shown as "20X".
                        listModel.setEdittextRightName("20" + drafts.getMessageDate());
                        draftSms.add(listModel);
                    }
                    draftAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
