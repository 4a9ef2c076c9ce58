package dlink.wifi_networks.pluginInterface;

/**
 * Told when the router refuses a login for a reason other than a wrong user name or password.
 */
public interface LoginFailInterface {

    void loginFail();
}
