package dlink.wifi_networks.pluginInterface;

/**
 * Receives the plugin's replies. requestCode is the id the request was sent with.
 */
public interface PluginCommunicator {

    void objectHandler(Object response, int requestCode);
}
