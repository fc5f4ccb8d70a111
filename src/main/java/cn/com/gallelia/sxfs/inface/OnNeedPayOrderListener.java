/*
 * Single callback, no arguments, for an order that is awaiting payment.
 */
package cn.com.gallelia.sxfs.inface;

public interface OnNeedPayOrderListener {
    /**
     * 有待付订单
     */
    void onHaveNeedPayOrder();
}
