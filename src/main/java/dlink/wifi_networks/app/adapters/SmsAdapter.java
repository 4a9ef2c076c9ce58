/*
 * Binds a list of ListModel rows to the shared list_item layout, where every row carries the same
 * widget set (switch, spinner, checkbox image, several text fields, a new-message icon) and the
 * item's flags decide which widgets show, are enabled or are styled. getView inflates a row once,
 * caches its widgets in a ViewHolder stored as the view's tag, and on every later bind resets each
 * widget from the current item, so a recycled row does not keep an earlier item's state. Spinner
 * setup and switch changes go to the handler field only when it is non-null; with no handler they
 * are skipped.
 */
package dlink.wifi_networks.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.model.ListModel;
import dlink.wifi_networks.app.utils.AppPackageNameUtil;
import dlink.wifi_networks.app.utils.CustomEditText;

import java.util.ArrayList;

public class SmsAdapter extends BaseAdapter {

    String TAG = "ListAdapter";

    private Context mContext;
    private ArrayList<ListModel> list;

    /**
     * Handler typed by ListAdapter's interface; each use below checks it for null, so leaving it
     * unset just turns off spinner filling and toggle reporting.
     */
    ListAdapter.ListElementsHandler adapter;
    public SmsAdapter(Context context, ArrayList<ListModel> elements) {
        mContext = context;
        // A null list is replaced by an empty one so getCount returns 0; otherwise the caller's
        // list is kept by reference, not copied.
        list = elements == null ? new ArrayList<ListModel>() : elements ;
    }

    @Override
    public int getCount() {
        return list.size();
    }
    public Object getItem(int equalTo) {
        return list.get(equalTo);
    }
    public long getItemId(int equalTo) {
        // The id is the position itself, so ids follow position rather than the item.
        return equalTo;
    }

    /**
     * Caches a row's child views after the one findViewById pass, so rebinding a recycled row
     * needs no further lookups.
     */
    public class ViewHolder{
        Switch togglebutton;
        TextView name;
        Spinner spinner;
        ImageView checkbox;
        TextView value;

        LinearLayout edittextWrapper;
        TextView fieldName;
        TextView fieldName1;

        TextView fieldValue;
        TextView fieldValueDesc;
        TextView fieldValue1;
        TextView fieldNameRight;

        ImageView isNewMsgIv;

    }
    public View getView(final int equalTo, View view, ViewGroup parent) {

        View v = view;
        final ViewHolder viewHolder;
        if (v == null)
        {
            viewHolder = new ViewHolder();

            LayoutInflater vi = LayoutInflater.from(mContext);
            AppPackageNameUtil.getAppPackageName(mContext);
            // With a null root the layout's own root layout attributes are dropped and the
            // ListView gives the row default parameters.
            v = vi.inflate(R.layout.list_item,null, false);
            viewHolder.togglebutton = (Switch) v.findViewById(R.id.togglebutton);

            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.spinner = (Spinner) v.findViewById(R.id.spinner);
            viewHolder.checkbox = (ImageView) v.findViewById(R.id.checkbox);
            viewHolder.value = (TextView) v.findViewById(R.id.value);
            viewHolder.edittextWrapper = (LinearLayout) v.findViewById(R.id.edittextWrapper);
            viewHolder.fieldName = (TextView) v.findViewById(R.id.fieldName);
            viewHolder.fieldName1 = (TextView) v.findViewById(R.id.fieldName1);
            viewHolder.fieldValue = (TextView) v.findViewById(R.id.fieldValue);
            viewHolder.fieldValue1 = (TextView) v.findViewById(R.id.fieldValue1);
            viewHolder.fieldValueDesc = (TextView) v.findViewById(R.id.fieldValueDesc);
            viewHolder.fieldNameRight = (TextView) v.findViewById(R.id.fieldNameRight);

            viewHolder.isNewMsgIv = (ImageView) v.findViewById(R.id.isNewMsgIv);

            v.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) v.getTag();
        }

        // The position is written to the switch's tag on every bind because both listeners below
        // read the position from this tag, and a recycled row must report the item it now shows.
        viewHolder.togglebutton.setTag(equalTo);

        ListModel item = list.get(equalTo);

        // Every flag check sets both outcomes; dropping an else branch would let a recycled row
        // keep the previous item's visibility or state.
        if(item.isToggleVisible()){
            viewHolder.togglebutton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.togglebutton.setVisibility(View.GONE);
        }

        if(item.isCheckboxVisible()){
            viewHolder.checkbox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkbox.setVisibility(View.GONE);
        }

        if(item.isSpinnerVisible()){
            viewHolder.spinner.setVisibility(View.VISIBLE);
            viewHolder.spinner.setTag(equalTo);
            if(adapter != null){
                // The handler gets the spinner and the value text view before setSelection runs,
                // so the stored selection is applied to the adapter it installs.
                adapter.setAdapter(viewHolder.spinner, viewHolder.value);
            }
            viewHolder.spinner.setSelection(item.getSpinnerSelectionPosition());

        } else {
            viewHolder.spinner.setVisibility(View.GONE);
        }

        if(item.isSpinnerEnabled()){
            viewHolder.spinner.setEnabled(true);
        } else {
            viewHolder.spinner.setEnabled(false);
        }

        if(item.isToggle_enable()){
            viewHolder.togglebutton.setEnabled(true);
        } else {
            viewHolder.togglebutton.setEnabled(false);
        }

        // INVISIBLE here, unlike the GONE used elsewhere, keeps the value's space in the row.
        if(item.isValueVisible()){
            viewHolder.value.setVisibility(View.VISIBLE);
        } else {
            viewHolder.value.setVisibility(View.INVISIBLE);
        }

        if(item.isFieldValueDesc()){
            viewHolder.fieldValueDesc.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fieldValueDesc.setVisibility(View.GONE);
        }

        if(item.isEditextvalue1visible()){
            viewHolder.fieldValue1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fieldValue1.setVisibility(View.GONE);
        }

        if(item.isEditTextNameRightVisible()){
            viewHolder.fieldNameRight.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fieldNameRight.setVisibility(View.GONE);
        }

        // Checked drives both the checkbox image and, when shown, the switch. The listeners from
        // an earlier bind are still attached at this point, so a state change here reports through
        // them with the position stored in the tag above.
        if(item.isChecked()){
            viewHolder.checkbox.setImageResource(R.drawable.checked1);
            if(item.isToggleVisible())
                viewHolder.togglebutton.setChecked(true);
        } else {
            viewHolder.checkbox.setImageResource(R.drawable.unchecked);
            if(item.isToggleVisible())
                viewHolder.togglebutton.setChecked(false);
        }

        if(item.isEdittextValueVisible()){
            viewHolder.fieldValue.setVisibility(View.VISIBLE);
        } else {
            viewHolder.fieldValue.setVisibility(View.GONE);
        }

        // A hidden item still counts in getCount; only its root view is set GONE.
        if(item.isListVisible()){
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        if(item.isEdittextVisible()){
            viewHolder.edittextWrapper.setVisibility(View.VISIBLE);
            // -1 means no custom color, and the field name then keeps whatever color it already
            // had.
            if(item.getTextColor() != -1)
                viewHolder.fieldName.setTextColor(item.getTextColor());

        } else {
            viewHolder.edittextWrapper.setVisibility(View.GONE);
        }

        // fieldName and fieldName1 get the same text later, and exactly one of them is visible.
        if(item.isEditTextName1Visible()){
            viewHolder.fieldName1.setVisibility(View.VISIBLE);
            viewHolder.fieldName.setVisibility(View.GONE);
        } else {
            viewHolder.fieldName1.setVisibility(View.GONE);
            viewHolder.fieldName.setVisibility(View.VISIBLE);
        }

        if(item.isNameVisible()){
            viewHolder.name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.name.setVisibility(View.GONE);
        }

        // When the highlight flag is false the value is bold and the new-message icon shows; when
        // true the value is normal weight and the icon is hidden.
        if(item.isHighlightEdittextValue()){
            viewHolder.fieldValue.setTypeface(null, Typeface.NORMAL);
            viewHolder.isNewMsgIv.setVisibility(View.GONE);

        } else {
            viewHolder.fieldValue.setTypeface(null, Typeface.BOLD);
            viewHolder.isNewMsgIv.setVisibility(View.VISIBLE);
        }

        // Only the background differs; both branches reset the bottom padding to 10 px because
        // setBackgroundResource can replace padding with the drawable's own.
        if(item.isAddLine()){
            viewHolder.value.setBackgroundResource(R.drawable.line);
            viewHolder.value.setPadding(0,0,0,10);

            viewHolder.fieldValue.setBackgroundResource(R.drawable.line);
            viewHolder.fieldValue.setPadding(0,0,0,10);
        } else {
            viewHolder.value.setBackgroundResource(0);
            viewHolder.value.setPadding(0,0,0,10);

            viewHolder.fieldValue.setBackgroundResource(0);
            viewHolder.fieldValue.setPadding(0,0,0,10);
        }

        CustomEditText.setInputType(item.getEdittextValueType(), viewHolder.fieldValue, 32);

        // Both listeners send the tagged position and state to the handler. A user tap on a Switch
        // toggles it, which fires the checked-change listener, and then fires the click listener,
        // so one tap can reach handleToggleChange twice with the same state.
        viewHolder.togglebutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(adapter != null){
                    adapter.handleToggleChange((int)viewHolder.togglebutton.getTag(), isChecked);
                }
                Log.i(TAG, "-setOnCheckedChangeListener--"+isChecked);
            }
        });
        viewHolder.togglebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean isChecked = ((Switch) v).isChecked();
                Log.i(TAG, "-setOnClickListener--"+isChecked);
                if(adapter != null){
                    adapter.handleToggleChange((int)viewHolder.togglebutton.getTag(), isChecked);
                }
            }
        });

        viewHolder.name.setText(item.getName());
        viewHolder.value.setText(item.getValue());

        viewHolder.fieldName.setText(item.getEdittextName());
        viewHolder.fieldName1.setText(item.getEdittextName());
        viewHolder.fieldValue.setText(item.getEdittextValue());
        viewHolder.fieldValue.setHint(item.getEditTextValueHint());

        // fieldValueDesc shows the same edittext value as fieldValue, not a separate field.
        viewHolder.fieldValueDesc.setText(item.getEdittextValue());
        viewHolder.fieldValue1.setText(item.getEdittextValue1());

        viewHolder.fieldNameRight.setText(item.getEdittextRightName());

        return v;
    }

    /**
     * Callbacks a screen can implement: setAdapter is given a row's spinner and value text view,
     * handleToggleChange receives a row position and the new switch state, and handleDialog takes
     * a message string.
     */
    public interface ListElementsHandler{
        void setAdapter(Spinner spinner, TextView value);
        void handleToggleChange(int equalTo, boolean isChecked);
        void handleDialog(String msg);
    }

}
