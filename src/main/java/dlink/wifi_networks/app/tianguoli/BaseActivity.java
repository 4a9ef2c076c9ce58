package dlink.wifi_networks.app.tianguoli;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import dlink.wifi_networks.plugin.dwr932_B1.PluginHelper;
import dlink.wifi_networks.pluginInterface.PluginInterface;

/**
 * Base of the home page screens. Each screen gets its own plugin, ready once onCreate has run;
 * a screen that sends requests implements PluginCommunicator to receive the replies.
 */
public class BaseActivity extends AppCompatActivity {

    protected PluginInterface pluginInterface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginInterface = new PluginHelper();
    }
}
