/*
 * One ledger entry: the amount, its time and the number of the order or recharge it belongs to.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 记账明细
 */
public class ChargeBean {
    private int businessType;//1 租车订单 2 优惠充值
    private double accountMoney;
    /**
     * The time is a string as sent, not parsed.
     */
    private String accountTime;
    private String businessNo;

    public int getBusinessType() {
        return businessType;
    }

    public double getAccountMoney() {
        return accountMoney;
    }

    public String getAccountTime() {
        return accountTime;
    }

    public String getBusinessNo() {
        return businessNo;
    }
}
