/*
 * Draws IconifiedText rows into a list and highlights at most one row. Neither setter calls
 * notifyDataSetChanged, so the list redraws only when its owner asks.
 */
package dlink.wifi_networks.app.interationUtils.wirelessstore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dlink.wifi_networks.R;

import java.util.ArrayList;
import java.util.List;

public class IconifiedTextListAdapter extends BaseAdapter {
    /**
     * Opaque light blue used as the background of the selected row.
     */
    private static final int SELECTED_COLOR = 0xFFB3E5FC;
    private Context mContext;
    private List<IconifiedText> items = new ArrayList<>();
    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    public IconifiedTextListAdapter(Context context) {
        this.mContext = context;
    }

    public void setListItems(List<IconifiedText> items) {
        // The list is kept by reference, so later changes the caller makes show on the next
        // redraw.
        this.items = items;
    }

    public void setSelectItem(int position) {
        this.selectItem = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused without a holder, so each bind repeats the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.iconified_text_row, parent, false);
        }
        IconifiedText item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.smb_row_icon)).setImageDrawable(item.getIcon());
        ((TextView) convertView.findViewById(R.id.smb_row_text)).setText(item.getText());
        ((TextView) convertView.findViewById(R.id.smb_row_size)).setText(item.getSizeText());
        // The background is set on every bind, because a recycled row may still carry the
        // highlight of the position it showed before.
        convertView.setBackgroundColor(position == selectItem ? SELECTED_COLOR : Color.TRANSPARENT);
        return convertView;
    }
}
