/*
 * Event object carrying one mutable flag, given at construction and readable through isPayCombo.
 */
package cn.com.gallelia.sxfs.events;

public class ComboEvent {
    /**
     * 是否购买套餐
     */
    private boolean isPayCombo;

    public ComboEvent(boolean isPayCombo) {
        this.isPayCombo = isPayCombo;
    }

    public boolean isPayCombo() {
        return isPayCombo;
    }

    public void setPayCombo(boolean payCombo) {
        isPayCombo = payCombo;
    }

}
