/*
 * Binds ListModel entries to configurable settings rows with a name, value text, switch, checkbox
 * image, spinner and labelled field, driven by flags on each model. getView inflates a row only
 * when no recycled one is offered and picks its layout from the app's package name. It caches
 * views in a ViewHolder tag and keeps the label's default colours in the label's own tag. Because
 * rows are recycled, every visibility, enabled state, text and style is set again on each bind.
 * Spinner setup and switch changes go to the hosting fragment through ListElementsHandler, with
 * row positions carried in view tags.
 */
package dlink.wifi_networks.app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.utils.AppPackageNameUtil;
import dlink.wifi_networks.app.utils.CustomEditText;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
    String TAG = "ListAdapter";
    Context mContext;
    ArrayList<ListModel> list;
    ListElementsHandler adapter;

    /**
     * A null list is replaced by an empty one, so getCount returns 0. The handler is set only when
     * the fragment implements ListElementsHandler, and otherwise stays null, which the switch
     * listener checks.
     */
    public ListAdapter(Context context, Fragment parent, ArrayList<ListModel> list) {
        this.mContext = context;
        if (list == null)
            list = new ArrayList<>();
        this.list = list;
        if (parent instanceof ListElementsHandler)
            adapter = (ListElementsHandler) parent;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(final int position, View currentView, ViewGroup arg2) {
        ViewHolder viewHolder;
        View view;
        if (currentView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The SMS layout is used for "dlink.common" and list_item otherwise. Both must define
            // every id looked up below, because the holder's views are used without null checks.
            String appPackageName = AppPackageNameUtil.getAppPackageName(mContext);
            if (appPackageName.equals("dlink.common")) {
                view = inflater.inflate(R.layout.sms_list_item_layout, null, false);
            } else {
                view = inflater.inflate(R.layout.list_item, null, false);
            }
            viewHolder.togglebutton = view.findViewById(R.id.togglebutton);
            viewHolder.name = view.findViewById(R.id.name);
            viewHolder.spinner = view.findViewById(R.id.spinner);
            viewHolder.checkbox = view.findViewById(R.id.checkbox);
            viewHolder.value = view.findViewById(R.id.value);
            viewHolder.edittextWrapper = view.findViewById(R.id.edittextWrapper);
            viewHolder.fieldName = view.findViewById(R.id.fieldName);
            // The label's colours from the layout are saved in its tag at inflation, so a recycled
            // row can return to them after a model that had a custom colour.
            viewHolder.fieldName.setTag(viewHolder.fieldName.getTextColors());
            viewHolder.fieldName1 = view.findViewById(R.id.fieldName1);
            viewHolder.fieldValue = view.findViewById(R.id.fieldValue);
            viewHolder.fieldValue1 = view.findViewById(R.id.fieldValue1);
            viewHolder.fieldValueDesc = view.findViewById(R.id.fieldValueDesc);
            viewHolder.fieldNameRight = view.findViewById(R.id.fieldNameRight);
            viewHolder.isNewMsgIv = view.findViewById(R.id.isNewMsgIv);
            view.setTag(viewHolder);
        } else {
            view = currentView;
            viewHolder = (ViewHolder) currentView.getTag();
        }

        // The position is stored on the switch at every bind, so the checked-change listener
        // reports the row the switch shows now.
        viewHolder.togglebutton.setTag(position);
        final ListModel model = list.get(position);

        if (model.isToggleVisible())
            viewHolder.togglebutton.setVisibility(View.VISIBLE);
        else
            viewHolder.togglebutton.setVisibility(View.GONE);

        if (model.isCheckboxVisible())
            viewHolder.checkbox.setVisibility(View.VISIBLE);
        else
            viewHolder.checkbox.setVisibility(View.GONE);

        // The handler installs the spinner's adapter and links it to the value text first, because
        // setSelection then indexes into that adapter's items. The position tag lets the handler
        // tell rows apart.
        if (model.isSpinnerVisible()) {
            viewHolder.spinner.setVisibility(View.VISIBLE);
            viewHolder.spinner.setTag(position);
            adapter.setAdapter(viewHolder.spinner, viewHolder.value);
            viewHolder.spinner.setSelection(model.getSpinnerSelectionPosition());
        } else
            viewHolder.spinner.setVisibility(View.GONE);

        if (model.isSpinnerEnabled()) {
            viewHolder.spinner.setEnabled(true);
        } else {
            viewHolder.spinner.setEnabled(false);
        }

        if (model.isToggle_enable()) {
            viewHolder.togglebutton.setEnabled(true);
        } else {
            viewHolder.togglebutton.setEnabled(false);
        }

        // Value text goes INVISIBLE rather than GONE, so its space in the row is kept.
        if (model.isValueVisible())
            viewHolder.value.setVisibility(View.VISIBLE);
        else
            viewHolder.value.setVisibility(View.INVISIBLE);

        if (model.isFieldValueDesc())
            viewHolder.fieldValueDesc.setVisibility(View.VISIBLE);
        else
            viewHolder.fieldValueDesc.setVisibility(View.GONE);

        if (model.isEditextvalue1visible())
            viewHolder.fieldValue1.setVisibility(View.VISIBLE);
        else
            viewHolder.fieldValue1.setVisibility(View.GONE);

        if (model.isEditTextNameRightVisible())
            viewHolder.fieldNameRight.setVisibility(View.VISIBLE);
        else
            viewHolder.fieldNameRight.setVisibility(View.GONE);

        // Detaching the listener before setChecked stops a recycled switch from reporting a
        // change. For example, a row last bound checked and reused for an unchecked model would
        // otherwise call handleToggleChange(position, false).
        viewHolder.togglebutton.setOnCheckedChangeListener(null);
        if (model.isChecked()) {
            viewHolder.checkbox.setImageResource(R.drawable.checked1);
            if (model.isToggleVisible())
                viewHolder.togglebutton.setChecked(true);
        } else {
            viewHolder.checkbox.setImageResource(R.drawable.unchecked);
            if (model.isToggleVisible())
                viewHolder.togglebutton.setChecked(false);
        }

        if (model.isEdittextValueVisible())
            viewHolder.fieldValue.setVisibility(View.VISIBLE);
        else
            viewHolder.fieldValue.setVisibility(View.GONE);

        // A hidden model collapses the whole row view, although it still holds a position in the
        // adapter.
        if (model.isListVisible())
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);

        if (model.isEdittextVisible()) {
            viewHolder.edittextWrapper.setVisibility(View.VISIBLE);
            // -1 means the layout's default colour.
            if (model.getTextColor() != -1) {
                viewHolder.fieldName.setTextColor(model.getTextColor());
            } else {
                // The colours saved at inflation undo a custom colour an earlier model left on
                // this recycled label.
                viewHolder.fieldName.setTextColor((ColorStateList) viewHolder.fieldName.getTag());
            }
        } else
            viewHolder.edittextWrapper.setVisibility(View.GONE);

        // Exactly one of the two name labels is shown. Both get the same text below, so the flag
        // only picks which one appears.
        if (model.isEditTextName1Visible()) {
            viewHolder.fieldName1.setVisibility(View.VISIBLE);
            viewHolder.fieldName.setVisibility(View.GONE);
        } else {
            viewHolder.fieldName1.setVisibility(View.GONE);
            viewHolder.fieldName.setVisibility(View.VISIBLE);
        }

        if (model.isNameVisible())
            viewHolder.name.setVisibility(View.VISIBLE);
        else
            viewHolder.name.setVisibility(View.GONE);

        // The flag works inversely: true gives normal text with the new-item icon hidden, and
        // false gives bold text with the icon shown.
        if (model.isHighlightEdittextValue()) {
            viewHolder.fieldValue.setTypeface(null, Typeface.NORMAL);
            viewHolder.isNewMsgIv.setVisibility(View.GONE);
        } else {
            viewHolder.fieldValue.setTypeface(null, Typeface.BOLD);
            viewHolder.isNewMsgIv.setVisibility(View.VISIBLE);
        }

        // Padding is set after the background in both branches, because a background change can
        // alter padding, and each row ends with a 10-pixel bottom padding. Resource 0 removes the
        // underline.
        if (model.isAddLine()) {
            viewHolder.value.setBackgroundResource(R.drawable.line);
            viewHolder.value.setPadding(0, 0, 0, 10);
            viewHolder.fieldValue.setBackgroundResource(R.drawable.line);
            viewHolder.fieldValue.setPadding(0, 0, 0, 10);
        } else {
            viewHolder.value.setBackgroundResource(0);
            viewHolder.value.setPadding(0, 0, 0, 10);
            viewHolder.fieldValue.setBackgroundResource(0);
            viewHolder.fieldValue.setPadding(0, 0, 0, 10);
        }

        // CustomEditText chooses the field's input type from the model's value type.
        CustomEditText.setInputType(model.getEdittextValueType(), viewHolder.fieldValue, 32);

        viewHolder.togglebutton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The handler receives the position read from the switch's tag, not the captured
                // parameter.
                if (adapter != null)
                    adapter.handleToggleChange((Integer) viewHolder.togglebutton.getTag(), isChecked);
                Log.i(TAG, "-setOnCheckedChangeListener--" + isChecked);
            }
        });
        // A tap runs both this listener and the checked-change listener; the checked-change
        // listener reports the change.
        viewHolder.togglebutton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean isChecked = ((Switch) arg0).isChecked();
                Log.i(TAG, "-setOnClickListener--" + isChecked);
            }
        });

        viewHolder.name.setText(model.getName());
        viewHolder.value.setText(model.getValue());
        viewHolder.fieldName.setText(model.getEdittextName());
        viewHolder.fieldName1.setText(model.getEdittextName());
        viewHolder.fieldValue.setText(model.getEdittextValue());
        viewHolder.fieldValue.setHint(model.getEditTextValueHint());
        // The description text mirrors the main field value.
        viewHolder.fieldValueDesc.setText(model.getEdittextValue());
        viewHolder.fieldValue1.setText(model.getEdittextValue1());
        viewHolder.fieldNameRight.setText(model.getEdittextRightName());
        return view;
    }

    public interface ListElementsHandler {
        void handleToggleChange(int position, boolean isChecked);

        void handleDialog(String message);

        void setAdapter(Spinner spinner, TextView value);
    }

    public class ViewHolder {
        TextView name, value, fieldName, fieldName1, fieldValueDesc, fieldNameRight, fieldValue1;
        Switch togglebutton;
        LinearLayout edittextWrapper;
        Spinner spinner;
        ImageView checkbox, isNewMsgIv;
        TextView fieldValue;

    }


}
