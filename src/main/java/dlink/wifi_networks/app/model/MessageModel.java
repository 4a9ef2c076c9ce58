package dlink.wifi_networks.app.model;

/**
 * The message behind one SMS row, kept in ListModel's custom object.
 */
public class MessageModel {

    private String tag;
    private String date;
    private boolean read;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
