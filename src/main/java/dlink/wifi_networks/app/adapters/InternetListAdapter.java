/*
 * Binds ListModel entries to configurable settings rows. Each row holds a name, value text,
 * switch, checkbox image, spinner and labelled field, and flags on the model set their visibility,
 * enabled state, text and style. getView inflates list_item only when no recycled row is given and
 * caches its views in a ViewHolder tag. It then resets every attribute for the current model,
 * because a recycled row keeps whatever the last model set. Spinner setup and switch changes go to
 * the hosting fragment through ListAdapter.ListElementsHandler when the fragment implements it.
 * The switch carries its row position in its tag.
 */
package dlink.wifi_networks.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
import dlink.wifi_networks.app.utils.CustomEditText;
import dlink.wifi_networks.app.utils.Globals;

import java.util.ArrayList;

public class InternetListAdapter extends BaseAdapter{
	String TAG = "ListAdapter";
	Context mContext;
	ArrayList<ListModel> list;
	ListAdapter.ListElementsHandler adapter;
	/**
	 * The handler is taken from the fragment only if it implements
	 * ListAdapter.ListElementsHandler. Otherwise it stays null, and the switch listeners skip
	 * their callback.
	 */
	public InternetListAdapter(Context context, Fragment parent, ArrayList<ListModel> list){
		this.mContext = context;
		if (list==null)
			list = new ArrayList<ListModel>();
		this.list = list;
		if(parent instanceof ListAdapter.ListElementsHandler)
			adapter = (ListAdapter.ListElementsHandler)parent;
	}
	
	public interface ListElementsHandler{
		public void handleDialog(String message);

		void handleToggleChange(int position, boolean isChecked);

		public void setAdapter(Spinner spinner, TextView value);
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

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(final int position, View currentView, ViewGroup arg2) {
		ViewHolder viewHolder;
		View view;
		if(currentView ==null){
			viewHolder = new ViewHolder();
            // Inflating without a parent means the root's layout attributes from the file are not
            // applied; the list supplies layout parameters when it adds the row.
            view = LayoutInflater.from(mContext)
					.inflate(R.layout.list_item,null,false);
			viewHolder.togglebutton = (Switch)view.findViewById(R.id.togglebutton);
			viewHolder.name = (TextView)view.findViewById(R.id.name);
			viewHolder.spinner = (Spinner)view.findViewById(R.id.spinner);
			viewHolder.checkbox = (ImageView)view.findViewById(R.id.checkbox);
			viewHolder.value = (TextView)view.findViewById(R.id.value);
			viewHolder.edittextWrapper = (LinearLayout)view.findViewById(R.id.edittextWrapper);
			viewHolder.fieldName = (TextView)view.findViewById(R.id.fieldName);
			viewHolder.fieldName1 = (TextView)view.findViewById(R.id.fieldName1);
			viewHolder.fieldValue = (TextView)view.findViewById(R.id.fieldValue);
            viewHolder.fieldValue1 = (TextView)view.findViewById(R.id.fieldValue1);
			viewHolder.fieldValueDesc = view.findViewById(R.id.fieldValueDesc);
			viewHolder.fieldNameRight = view.findViewById(R.id.fieldNameRight);
			viewHolder.isNewMsgIv = (ImageView)view.findViewById(R.id.isNewMsgIv);
			view.setTag(viewHolder);
		}else{
			view = currentView;
			viewHolder = (ViewHolder)currentView.getTag();
		}

		// The position is stored on the switch at every bind, so its listeners report the row the
		// switch shows now, not the one it was first bound to.
		viewHolder.togglebutton.setTag(position);
		final ListModel model = (ListModel)list.get(position);

		if (model.isToggleVisible())
			viewHolder.togglebutton.setVisibility(View.VISIBLE);
		else
			viewHolder.togglebutton.setVisibility(View.GONE);

		if (model.isCheckboxVisible())
			viewHolder.checkbox.setVisibility(View.VISIBLE);
		else
			viewHolder.checkbox.setVisibility(View.GONE);

		// The handler installs the spinner's adapter and links it to the value text before the
		// model's saved index is selected, because setSelection indexes into that adapter's items.
		// The position tag lets the handler tell rows apart.
		if (model.isSpinnerVisible()){
			viewHolder.spinner.setVisibility(View.VISIBLE);
			viewHolder.spinner.setTag(position);
			adapter.setAdapter(viewHolder.spinner, viewHolder.value);
			viewHolder.spinner.setSelection(model.getSpinnerSelectionPosition());
		}
		else
			viewHolder.spinner.setVisibility(View.GONE);

        if (model.isSpinnerEnabled()){
            viewHolder.spinner.setEnabled(true);
        }else {
            viewHolder.spinner.setEnabled(false);
        }

        if (model.isToggle_enable()){
            viewHolder.togglebutton.setEnabled(true);
        }else {
            viewHolder.togglebutton.setEnabled(false);
        }
        if(Globals.isConnectionModemanual){
            viewHolder.togglebutton.setEnabled(true);
        }else {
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

		// The old listener is removed before setChecked so that restoring the model's state on a
		// recycled switch does not report a change. For example, a row last bound checked and now
		// reused for an unchecked model would otherwise call handleToggleChange(position, false)
		// as if the user had switched it off.
		viewHolder.togglebutton.setOnCheckedChangeListener(null);
		if (model.isChecked()){
			viewHolder.checkbox.setImageResource(R.drawable.checked1);
			if (model.isToggleVisible())
				viewHolder.togglebutton.setChecked(true);
		}else{
			viewHolder.checkbox.setImageResource(R.drawable.unchecked);
			if (model.isToggleVisible())
				viewHolder.togglebutton.setChecked(false);
		}

		if (model.isEdittextValueVisible())
			viewHolder.fieldValue.setVisibility(View.VISIBLE);
		else
			viewHolder.fieldValue.setVisibility(View.GONE);

		// A hidden model collapses the whole row view, yet it still occupies a position in the
		// adapter.
		if (model.isListVisible())
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);

		if (model.isEdittextVisible()){
			viewHolder.edittextWrapper.setVisibility(View.VISIBLE);
			if (model.getTextColor()!=-1){
				viewHolder.fieldName.setTextColor(model.getTextColor());
			}
		}else
			viewHolder.edittextWrapper.setVisibility(View.GONE);

		// Exactly one of the two name labels is shown. Both receive the same text below, so the
		// flag only picks which label appears.
		if (model.isEditTextName1Visible()){
			viewHolder.fieldName1.setVisibility(View.VISIBLE);
			viewHolder.fieldName.setVisibility(View.GONE);
		}else{
			viewHolder.fieldName1.setVisibility(View.GONE);
			viewHolder.fieldName.setVisibility(View.VISIBLE);
		}

		if (model.isNameVisible())
			viewHolder.name.setVisibility(View.VISIBLE);
		else
			viewHolder.name.setVisibility(View.GONE);

		// The flag works inversely: true gives normal text with the new-item icon hidden, and
		// false gives bold text with the icon shown.
		if (model.isHighlightEdittextValue()){
			viewHolder.fieldValue.setTypeface(null, Typeface.NORMAL);
			viewHolder.isNewMsgIv.setVisibility(View.GONE);
		}else {
			viewHolder.fieldValue.setTypeface(null, Typeface.BOLD);
			viewHolder.isNewMsgIv.setVisibility(View.VISIBLE);
		}

		// Both branches set the same bottom padding of 10 pixels after the background, since
		// changing a background can change a view's padding. Only the underline drawable differs,
		// and resource 0 removes the background.
		if (model.isAddLine()){
			viewHolder.value.setBackgroundResource(R.drawable.line);
			viewHolder.value.setPadding(0, 0, 0, 10);
			viewHolder.fieldValue.setBackgroundResource(R.drawable.line);
			viewHolder.fieldValue.setPadding(0, 0, 0, 10);
		}
		else {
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
				if(adapter!=null)
					adapter.handleToggleChange((Integer)viewHolder.togglebutton.getTag(), isChecked);
				Log.i(TAG,"-setOnCheckedChangeListener--"+isChecked);
			}
		});
		viewHolder.togglebutton.setEnabled(false);
		viewHolder.togglebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// After the tap the switch already holds its new state, which is passed on with
				// the position from the tag.
				Switch b = (Switch)arg0;
				boolean isChecked = b.isChecked();
				Log.i(TAG,"-setOnClickListener--"+isChecked);
				if(adapter!=null)
					adapter.handleToggleChange((Integer)viewHolder.togglebutton.getTag(), isChecked);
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

	public class ViewHolder{
		TextView name,value,fieldName,fieldName1, fieldValueDesc, fieldNameRight,fieldValue1;
        Switch togglebutton;
		LinearLayout edittextWrapper;
		Spinner spinner;
		ImageView checkbox,isNewMsgIv;
        TextView fieldValue;

	}
	
	
}
