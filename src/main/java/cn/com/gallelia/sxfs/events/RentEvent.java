/*
 * Event object carrying one mutable flag, isRenct, given at construction and changeable through
 * its setter.
 */
package cn.com.gallelia.sxfs.events;

public class RentEvent {

    private boolean isRenct;

    public RentEvent(boolean isRenct) {
        this.isRenct = isRenct;
    }

    public boolean isRenct() {
        return isRenct;
    }

    public void setRenct(boolean renct) {
        isRenct = renct;
    }
}
