/*
 * Shows each Wi-Fi client as a row of IP address, MAC address and host name with a switch, and
 * reuses inflated rows through a ViewHolder kept in the view's tag. The constructor turns a null
 * list into an empty one, and getView reads the item at the given position on every bind.
 */
package dlink.wifi_networks.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.modelClasses.WifiClients;

import java.util.ArrayList;

public class Wifi5gClientListModifyAdapter extends BaseAdapter {

    private ArrayList<WifiClients> data = null;
    private Context context;
    private LayoutInflater inflater;

    public Wifi5gClientListModifyAdapter(Context cntx, ArrayList<WifiClients> element) {
        this.data = element == null ? new ArrayList<WifiClients>() : element;
        context = cntx;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return data.size();
    }

    public WifiClients getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            // Inflating against parent without attaching keeps the layout's root parameters while
            // letting the ListView add the row itself.
            v = inflater.inflate(R.layout.wifi_client_modify_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.ip_tv = (TextView) v.findViewById(R.id.ip_tv);
            viewHolder.mac_tv = (TextView) v.findViewById(R.id.mac_tv);
            viewHolder.hname_tv = (TextView) v.findViewById(R.id.hostname_tv);
            viewHolder.aSwitch = (Switch) v.findViewById(R.id.swich);

            v.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) v.getTag();
        }
        viewHolder.ip_tv.setText(data.get(i).getClientIPAddress());
        viewHolder.mac_tv.setText(data.get(i).getClientMACAddress());
        viewHolder.hname_tv.setText(data.get(i).getClientName());
        // The switch is set on for every row on every bind, whatever the client's data, so a
        // recycled row never keeps an earlier off state.
        viewHolder.aSwitch.setChecked(true);

        return v;
    }

    class ViewHolder
    {
        private TextView ip_tv,mac_tv,hname_tv;
        private Switch aSwitch;
    }
}
