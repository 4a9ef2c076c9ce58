/*
 * One-method callback that implementers use to react to a button click.
 */
package dlink.wifi_networks.app.utilDialogCustom;

public interface OnBtnClickL {

    /**
     * 按钮点击事件
     */
    void onBtnClick();

}
