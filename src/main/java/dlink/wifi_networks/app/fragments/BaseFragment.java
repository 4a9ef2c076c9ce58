package dlink.wifi_networks.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.plugin.dwr932_B1.PluginHelper;
import dlink.wifi_networks.pluginInterface.PluginInterface;

/**
 * Base of the screens MainActivity shows. mainActivity and pluginInterface are set on attach,
 * before onCreateView. The action bar views are the activity's own; MainActivity.setFragment hands
 * them over through onCreateActionbar, and a screen the activity did not open that way (the first
 * dashboard, or one restored from saved state) takes them in onCreateView.
 */
public class BaseFragment extends Fragment {

    public MainActivity mainActivity;
    public PluginInterface pluginInterface;
    public ImageView menu;
    public ImageView back;
    public TextView right;
    public TextView title;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        // One plugin per screen: the helper keeps paging and send state of its own.
        if (pluginInterface == null) {
            pluginInterface = new PluginHelper();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (right == null && mainActivity != null && mainActivity.actionbarView != null) {
            onCreateActionbar(mainActivity.actionbarView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The apply button starts hidden and the title shown; a screen that needs the button shows it
     * and sets its text. Menu and back are left as MainActivity.setFragment set them.
     */
    public void onCreateActionbar(View actionbarView) {
        menu = (ImageView) actionbarView.findViewById(R.id.menu);
        back = (ImageView) actionbarView.findViewById(R.id.back);
        right = (TextView) actionbarView.findViewById(R.id.right);
        title = (TextView) actionbarView.findViewById(R.id.titleTv);
        right.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Menu opens the slide menu and back returns to the previous screen. Subclasses call this
     * first and handle the right button themselves.
     */
    public void onActionbarItemSelected(View v) {
        switch (v.getId()) {
            case R.id.menu:
                mainActivity.controlSlideMenu();
                break;
            case R.id.back:
                mainActivity.replaceWithPreviousFragment();
                break;
            default:
                break;
        }
    }
}
