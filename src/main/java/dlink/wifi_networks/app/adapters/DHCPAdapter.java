/*
 * Feeds a list of DHCP lease records into an Android list view, one row per record showing IP,
 * MAC, host name and lease time. getView inflates a row only when no recycled one is offered,
 * caches its four text views in a ViewHolder stored as the row's tag, and fills them from the
 * record at the given position.
 */
package dlink.wifi_networks.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.modelClasses.DHCP;

import java.util.ArrayList;
import java.util.List;

public class  DHCPAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<DHCP> dhcp_data;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null list
     * is stored as given, not copied.
     */
    public DHCPAdapter(Context context, List<DHCP> preferences) {
        if (preferences == null)
            preferences = new ArrayList<>();

        dhcp_data = preferences;
        this.context  = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dhcp_data.size();
    }

    @Override
    public DHCP getItem(int i) {
        return dhcp_data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    /**
     * Se eliminan las referencias a las vistas para hacer más rápido el scroll.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();

            // Passing the parent with attachToRoot false gives the row layout parameters from the
            // list without adding it, since the list view adds returned rows itself.
            v = inflater.inflate(R.layout.dhcp_item_layout, viewGroup, false);

            holder.ip_tv = v.findViewById(R.id.ip_tv);
            holder.mac_tv = v.findViewById(R.id.mac_tv);
            holder.hname_tv = v.findViewById(R.id.hname_tv);
            holder.leasetm_tv = v.findViewById(R.id.leasetm_tv);

            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) v.getTag();
        }

        // All four fields are set on every call, because a recycled row still shows the previous
        // record's text.
        holder.ip_tv.setText(dhcp_data.get(position).getIp());
        holder.mac_tv.setText(dhcp_data.get(position).getMac());
        holder.hname_tv.setText(dhcp_data.get(position).getHname());
        holder.leasetm_tv.setText(dhcp_data.get(position).getLeasetm());

        return v;
    }

    class  ViewHolder{
        private TextView ip_tv;
        private TextView mac_tv;
        private TextView hname_tv;
        private TextView leasetm_tv;

    }
}
