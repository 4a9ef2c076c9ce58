/*
 * Edits an SMS and either sends it or saves it as a draft, driven by static flags in Globals that
 * the previous screen sets. onCreateView copies IS_DRAFT into isDraft, fills the fields and clears
 * IS_REPLY at once, so the next compose starts empty. The Send button in the action bar and the
 * save button both pass the same validation and reach postData, which picks its request id from
 * isDraft. objectHandler routes both kinds of reply to showResult. isValid is static so another
 * screen can run the same checks on its own fields.
 */
package dlink.wifi_networks.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.miscellaneous.Miscellaneous;
import dlink.wifi_networks.app.utils.CustomDialog;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

import org.json.JSONObject;

/**
 * SMS editor. A reply gets the sender's number from SHOW_MESSAGES_TITLE, an opened draft
 * (IS_DRAFT) also gets its text. Send goes out as 1025, or 1026 for a draft, which the plugin
 * deletes once it is sent; save as draft is 1027, or 1028 to overwrite the opened draft.
 */
public class ComposeNewMessageFragment extends BaseFragment implements View.OnClickListener, PluginCommunicator {

    private View view;
    EditText phoneEditText, messageEditText;
    /**
     * Copy of Globals.IS_DRAFT taken at view creation; it picks the request ids for as long as
     * this view lives.
     */
    boolean isDraft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.compose_new_message, container, false);

        phoneEditText = (EditText) view.findViewById(R.id.compose_phone_et);
        messageEditText = (EditText) view.findViewById(R.id.compose_message_et);
        view.findViewById(R.id.compose_save_draft_bt).setOnClickListener(this);

        // IS_DRAFT stays set until this screen closes, because the plugin reads it to delete the
        // sent draft.
        isDraft = Globals.IS_DRAFT;
        if (Globals.IS_REPLY || isDraft)
            phoneEditText.setText(Globals.SHOW_MESSAGES_TITLE);
        if (isDraft)
            messageEditText.setText(Globals.SHOW_MESSAGE_BODY);
        // Only IS_REPLY is cleared here; IS_DRAFT is left set for onDestroyView to clear.
        Globals.IS_REPLY = false;

        right.setVisibility(View.VISIBLE);
        right.setText(R.string.compose_send);
        right.setEnabled(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // A rotation rebuilds the view, which must read IS_DRAFT again, so the flag is cleared
        // only when the screen really goes away.
        if (!getActivity().isChangingConfigurations())
            Globals.IS_DRAFT = false;
        super.onDestroyView();
    }

    @Override
    public void onActionbarItemSelected(View view) {
        super.onActionbarItemSelected(view);
        switch (view.getId()) {
            case R.id.right:
                // isValid shows its own alert when it fails, so nothing else is needed here on
                // false.
                if (isValid())
                    postData(Globals.COMPOSE_TYPE, null, isDraft ? Globals.COMPOSE_FRAGMENT_SEND_DRAFT : Globals.COMPOSE_FRAGMENT_SEND_NEW);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Saving sends DRAFT_TYPE with an edit or save cmd; only the edit path reaches postData
        // with SAVE_EXISTING_DRAFT and so adds the tag.
        if (v.getId() == R.id.compose_save_draft_bt && isValid()) {
            if (isDraft)
                postData(Globals.DRAFT_TYPE, Globals.DRAFTS_EDIT_CMD, Globals.COMPOSE_FRAGMENT_SAVE_EXISTING_DRAFT);
            else
                postData(Globals.DRAFT_TYPE, Globals.DRAFTS_SAVE_CMD, Globals.COMPOSE_FRAGMENT_SAVE_NEW_DRAFT);
        }
    }

    /**
     * The number field may hold several numbers separated by commas; each must pass
     * Miscellaneous.isPhoneNumValid.
     */
    private boolean isValid() {
        return isValid(mainActivity, phoneEditText, messageEditText);
    }

    /** Also the check of the second UI's SMSWriteActivity. */
    public static boolean isValid(Context context, EditText phoneEditText, EditText messageEditText) {
        // trim removes only outer spaces; " 123 , 456 " becomes "123 , 456", the split gives "123
        // " and " 456", and each part is trimmed again before the check.
        String phoneList = phoneEditText.getText().toString().trim();
        if (phoneList.equals("")) {
            CustomDialog.showAlertDialog(context.getString(R.string.compose_enter_number), context);
            return false;
        }
        // split drops trailing empty strings, so "123," yields only "123" and passes, while
        // "123,,456" has an empty middle entry that reaches isPhoneNumValid as "".
        for (String phone : phoneList.split(",")) {
            if (!Miscellaneous.isPhoneNumValid(phone.trim())) {
                CustomDialog.showAlertDialog(context.getString(R.string.compose_number_not_valid), context);
                return false;
            }
        }
        // The message is trimmed only for this emptiness check; postData sends it as typed.
        if (messageEditText.getText().toString().trim().equals("")) {
            CustomDialog.showAlertDialog(context.getString(R.string.compose_enter_message), context);
            return false;
        }
        return true;
    }

    private void postData(String type, String cmd, int requestId) {
        mainActivity.startLoadingScreen();
        JSONObject data = new JSONObject();
        try {
            data.put("CfgType", "sms_action");
            data.put("type", type);
            if (cmd != null)
                data.put("cmd", cmd);
            // The tag tells the plugin which stored draft to overwrite; it comes from
            // Globals.SHOW_MESSAGE_TAG.
            if (requestId == Globals.COMPOSE_FRAGMENT_SAVE_EXISTING_DRAFT)
                data.put("tag", Globals.SHOW_MESSAGE_TAG);
            // The numbers go out as one string, commas included, trimmed only at the ends.
            data.put("phone_list", phoneEditText.getText().toString().trim());
            data.put("msg", messageEditText.getText().toString());
            pluginInterface.submitData(this, data, requestId);
        } catch (Exception e) {
            // A failure while building or submitting the request takes the loading screen down;
            // showResult is not called on this path.
            mainActivity.cancelLoadingScreen();
            e.printStackTrace();
        }
    }

    @Override
    public void objectHandler(Object result, int requestId) {
        switch (requestId) {
            case Globals.COMPOSE_FRAGMENT_SEND_NEW:
            case Globals.COMPOSE_FRAGMENT_SEND_DRAFT:
                showResult(result, R.string.compose_send_success, R.string.compose_send_failure);
                break;
            case Globals.COMPOSE_FRAGMENT_SAVE_NEW_DRAFT:
            case Globals.COMPOSE_FRAGMENT_SAVE_EXISTING_DRAFT:
                showResult(result, R.string.compose_draft_saved, R.string.compose_draft_save_failure);
                break;
        }
    }

    /**
     * On success the screen closes and the previous one (inbox, drafts, message or SMS menu)
     * comes back; on failure the text stays for another try.
     */
    private void showResult(Object result, int successMessage, int failureMessage) {
        mainActivity.cancelLoadingScreen();
        try {
            // A null result goes to the failure toast without an exception; a reply that is not a
            // JSONObject or lacks cmd_status throws and ends in the same toast.
            if (result != null && ((JSONObject) result).getString("cmd_status").equals("success")) {
                CustomDialog.showToast(mainActivity, getString(successMessage));
                mainActivity.replaceWithPreviousFragment();
            } else {
                CustomDialog.showToast(mainActivity, getString(failureMessage));
            }
        } catch (Exception e) {
            CustomDialog.showToast(mainActivity, getString(failureMessage));
        }
    }
}
