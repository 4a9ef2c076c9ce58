/*
 * Groups LAN values as received: dhcp, num and subnet_mask as boxed Integers, and ip, startip and
 * inflease as strings. All six start null, and none is checked or derived from another.
 */
package dlink.wifi_networks.app.modelClasses;

public class LANSettings {

    private Integer dhcp;
    private String  inflease;
    private Integer num;
    private String  ip;
    private String  startip;
    /**
     * subnet_mask is an Integer, not dotted text like ip, so code that moves it to or from an
     * address form must convert it outside this class.
     */
    private Integer subnet_mask;

    public Integer getDhcp() {
        return dhcp;
    }

    public void setDhcp(Integer dhcp) {
        this.dhcp = dhcp;
    }

    public Integer getSubnet_mask() {
        return subnet_mask;
    }

    public void setSubnet_mask(Integer subnet_mask) {
        this.subnet_mask = subnet_mask;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getStartip() {
        return startip;
    }

    public void setStartip(String startip) {
        this.startip = startip;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public String getInflease() {
        return inflease;
    }

    public void setInflease(String inflease) {
        this.inflease = inflease;
    }
}
