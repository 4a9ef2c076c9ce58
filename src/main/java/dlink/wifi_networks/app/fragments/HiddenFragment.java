/*
 * Inflates the hidden_fragment layout, copies system UI visibility changes into Globals.visible
 * and writes one log line on creation; it has no other behaviour.
 */
package dlink.wifi_networks.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.utils.Globals;

public class HiddenFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.hidden_fragment, container, false);
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Globals.visible = visibility;
            }
        });
        Log.i("HiddenFragment", "hello！");
        return view;

    }
}
