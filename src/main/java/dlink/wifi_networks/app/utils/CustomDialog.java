/*
 * Static dialog helpers: a plain OK alert, a titled alert kept single through a static field, a
 * short toast, and a text-entry dialog. openDialog forces the soft keyboard up and sets up the
 * edit field according to method. It also stops the text from ending in two dots and toggles
 * password masking. On submit, it passes the trimmed text to the fragment, which it treats as a
 * ListAdapter.ListElementsHandler.
 */
package dlink.wifi_networks.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.adapters.ListAdapter;

public class CustomDialog {

    /**
     * Used only by the titled overload, so a call made while its alert is showing is dropped; the
     * untitled overload does not check it, so its alerts can stack.
     */
    private static AlertDialog alertDialog;
    public static String TAG = "CustomDialog";

    /**
     * @param message message for showing dialog
     * @param context context of the application
     */
    public static void showAlertDialog(String message, Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getString(R.string.Alert));
        alert.setCancelable(false);
        alert.setMessage(message);
        alert.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

    public static void showAlertDialog(String title
            , String message, Context context) {
        // Returns without showing anything while this overload's previous alert is still visible.
        if (alertDialog == null || !alertDialog.isShowing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(title);
            alert.setCancelable(false);
            alert.setMessage(message);
            alert.setPositiveButton(context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * @param activity the activity from which toast is called
     * @param text     text to be shown in toast
     */
    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * method picks the input setup: 1 and 3 only set the input type, 2 also reveals the
     * show-password box, and any other value leaves the field as laid out. maxLength is passed to
     * CustomEditText.setInputType along with the chosen type.
     */
    public static void openDialog(
            final Activity activity, final Fragment fragment,
            String title, String dummyText, int method, int maxLength) {
        // Pop up the keyboard
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which both buttons and
        // cancelling the dialog do.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_alert);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));

        CheckBox showPwdChkbox = (CheckBox) dialog.findViewById(R.id.alert_show_password);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
        final EditText nameEditText = (EditText) dialog.findViewById(R.id.name);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.edit_cancel);
        TextView submitButton = (TextView) dialog.findViewById(R.id.edit_ok);

        titleTextView.setText(title);
        switch (method) {
            case 1:
                CustomEditText.setInputType(1, nameEditText, maxLength);
                break;
            case 2:
                showPwdChkbox.setVisibility(View.VISIBLE);
                CustomEditText.setInputType(2, nameEditText, maxLength);
                break;
            case 3:
                CustomEditText.setInputType(3, nameEditText, maxLength);
                break;
        }

        // A null dummyText leaves the field empty; otherwise the field is prefilled, and the next
        // line moves the cursor to its end.
        if (dummyText != null)
            nameEditText.setText(dummyText);

        nameEditText.setSelection(nameEditText.getText().toString().length());

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int st, int b, int c) {
                Log.i(TAG, "12--s: " + s.length());
                // When the last two characters are two dots, the last one is removed and a toast
                // is shown; for example, typing a.. becomes a. with the cursor at the end. The
                // setText call re-enters this listener, but the shortened text no longer ends in
                // two dots, so it stops there.
                if (s.length() > 1) {
                    if (s.toString().substring(s.toString().length() - 2
                            , s.toString().length()).equals("..")) {
                        CommonFunction.toastShow(activity, activity.getString(R.string.alter_invaildSymbol));
                        nameEditText.setText(s.subSequence(0, s.length() - 1));
                        nameEditText.setSelection(nameEditText.length());
                    }
                }
            }

            public void afterTextChanged(Editable editable) {

            }
        });

        showPwdChkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked clears the transformation so the text shows plainly, and unchecked masks
                // it again; in both cases the cursor is put back at the end.
                if (isChecked) {
                    nameEditText.setTransformationMethod(null);
                    nameEditText.setSelection(nameEditText.getText().length());
                } else {
                    nameEditText.setTransformationMethod(new PasswordTransformationMethod());
                    nameEditText.setSelection(nameEditText.getText().length());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Surrounding whitespace is trimmed before the value is passed on, and an empty
                // entry is still passed.
                String editTextEntry = nameEditText.getText().toString().trim();
                // Throws ClassCastException here if the fragment given to openDialog does not
                // implement ListElementsHandler.
                ListAdapter.ListElementsHandler listElementsHandler = (ListAdapter.ListElementsHandler) fragment;
                listElementsHandler.handleDialog(editTextEntry);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Uses the activity's decor view token, because a cancel has no clicked view to
                // take a token from.
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        dialog.show();
    }
}
