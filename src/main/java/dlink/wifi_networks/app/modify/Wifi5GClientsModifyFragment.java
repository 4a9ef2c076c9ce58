/*
 * Inflates a clients-modify screen, finds its list view and two band buttons, and registers the
 * fragment itself as the click listener for both buttons. onCreateView stores the root view in a
 * field before initView runs, because initView looks up every child through that field.
 */
package dlink.wifi_networks.app.modify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.fragments.BaseFragment;
import dlink.wifi_networks.pluginInterface.PluginCommunicator;

public class Wifi5GClientsModifyFragment extends BaseFragment implements PluginCommunicator, View.OnClickListener {
    private Button button2g, button5g;
    private ListView client_lv;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager. The
        // root is still returned, and it is kept in view for initView's lookups.
        view = inflater.inflate(R.layout.wifi_5g_clients_modify, container, false);
        initView();
        return view;
    }

    private void initView() {
        client_lv = view.findViewById(R.id.client_lv);
        button2g = view.findViewById(R.id.button2g);
        button5g = view.findViewById(R.id.button5g);
        button2g.setOnClickListener(this);
        button5g.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void objectHandler(Object userInteractionObject, int requestCode) {

    }
}
