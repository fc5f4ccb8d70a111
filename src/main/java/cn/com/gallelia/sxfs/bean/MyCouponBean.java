/*
 * One coupon in the member's list: title, validity text, note, the two numeric values and the
 * coupon kind, each read through a getter, with no setters.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 我的优惠券
 */
public class MyCouponBean {
    private String title;
    private String vailableTime2;
    private String memo;
    private double discount;
    private double amount;
    private int couponMethod;//1 折扣券 2 消费券

    public String getTitle() {
        return title;
    }

    public String getVailableTime2() {
        return vailableTime2;
    }

    public String getMemo() {
        return memo;
    }

    public double getDiscount() {
        return discount;
    }

    public double getAmount() {
        return amount;
    }

    public int getCouponMethod() {
        return couponMethod;
    }
}
