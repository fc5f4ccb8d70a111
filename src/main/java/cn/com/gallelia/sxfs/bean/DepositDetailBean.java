/*
 * Read-only deposit details: service phone, amounts and withdrawal eligibility.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 我的押金详情
 */
public class DepositDetailBean {
    private String phone;
    private double availableAmount;//可用押金
    private double depositAmountNeed;//平台应补交金额
    private double carRentalAmount;//实际租车金额总和
    /**
     * An int flag rather than an amount.
     */
    private int returnAmount;//1 可申请提现
    /**
     * Deposit use and cash deposit are both strings as sent.
     */
    private String depositUse;
    private String cashDeposit;

    public String getPhone() {
        return phone;
    }

    public double getAvailableAmount() {
        return availableAmount;
    }

    public double getDepositAmountNeed() {
        return depositAmountNeed;
    }

    public double getCarRentalAmount() {
        return carRentalAmount;
    }

    public int getReturnAmount() {
        return returnAmount;
    }

    public String getDepositUse() {
        return depositUse;
    }

    public String getCashDeposit() {
        return cashDeposit;
    }
}
