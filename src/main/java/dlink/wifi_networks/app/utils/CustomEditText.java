package dlink.wifi_networks.app.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import dlink.wifi_networks.R;

/**
 * Edit field that tells its KeyboardHandler when the soft keyboard is closed with the back key.
 */
public class CustomEditText extends EditText {

    public interface KeyboardHandler {
        void handleBackKey();
    }

    private KeyboardHandler keyboardHandler;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && keyboardHandler != null) {
            keyboardHandler.handleBackKey();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * context becomes the KeyboardHandler when it is one. The watcher refuses a second dot in a
     * row, as the edit dialog does.
     */
    public void addTextChangedListenerDiy(final Context context, final EditText editText) {
        if (context instanceof KeyboardHandler) {
            keyboardHandler = (KeyboardHandler) context;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 1 && s.toString().endsWith("..")) {
                    CommonFunction.toastShow(context, context.getString(R.string.alter_invaildSymbol));
                    editText.setText(s.subSequence(0, s.length() - 1));
                    editText.setSelection(editText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * type is Globals.TYPE_TEXT, TYPE_PASSWORD or TYPE_NUMBER; any other value is used as
     * InputType flags. The text is cut to maxLength characters.
     */
    public static void setInputType(int type, TextView view, int maxLength) {
        switch (type) {
            case Globals.TYPE_TEXT:
                view.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case Globals.TYPE_PASSWORD:
                view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case Globals.TYPE_NUMBER:
                view.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                view.setInputType(type);
                break;
        }
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
