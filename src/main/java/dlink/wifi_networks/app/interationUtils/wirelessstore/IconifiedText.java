/*
 * Holds the data for one row of a file list: display text, path, a file flag, a size label, an
 * icon and a length string. Every field is set in a constructor and has no setter. The shorter
 * constructor leaves the size label empty.
 */
package dlink.wifi_networks.app.interationUtils.wirelessstore;

import android.graphics.drawable.Drawable;

public class IconifiedText {
    private String text;
    private String path;
    private boolean isFile;
    private String sizeText;
    private Drawable icon;
    private boolean selected;
    /**
     * Returned by getSize, while sizeText is the label the adapter draws; the two are set
     * separately.
     */
    private String length;

    public IconifiedText(String text, String path, boolean isFile, String sizeText, Drawable icon, boolean selected, String length) {
        this.text = text;
        this.path = path;
        this.isFile = isFile;
        this.sizeText = sizeText;
        this.icon = icon;
        this.selected = selected;
        this.length = length;
    }

    /**
     * Passes "" as sizeText, so rows built with this constructor show an empty size label.
     */
    public IconifiedText(String text, String path, boolean isFile, Drawable icon, boolean selected, String length) {
        this(text, path, isFile, "", icon, selected, length);
    }

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }

    public boolean isFile() {
        return isFile;
    }

    public String getSize() {
        return length;
    }

    public String getSizeText() {
        return sizeText;
    }

    public Drawable getIcon() {
        return icon;
    }
}
