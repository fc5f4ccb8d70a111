/*
 * One package as shown on the top-up and purchase screens: identity, type, price and amount,
 * validity, minute counts, deduction ceiling and two status codes, plus two selection flags.
 * Server values are read-only, and only the two flags have setters.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

/**
 * 套餐（充值套餐 type 2 与计时套餐）
 */
public class PackageBean implements Serializable {
    private String packageNo;
    private String packageName;
    private int type;
    private double price;
    private double packAmount;
    private int availableDays;
    private int minutes;
    private int deductionCeiling;
    private String vailableTime2;
    /**
     * Minute counts are ints; residueMinute and packMinute are separate fields, and nothing here
     * checks one against the other.
     */
    private int residueMinute;
    private int packMinute;
    private int isAvailable;//0 不可用 1 可用 2 已过期 3 已使用
    private int isBuyPackage;//0 不可购买 1 可购买
    /**
     * The two flags are independent, so a choice on one screen does not clear or set the other;
     * both start false.
     */
    private boolean select;//充值界面选中
    private boolean selected;//购买套餐界面选中

    public String getPackageNo() {
        return packageNo;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public double getPrice() {
        return price;
    }

    public double getPackAmount() {
        return packAmount;
    }

    public int getAvailableDays() {
        return availableDays;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getDeductionCeiling() {
        return deductionCeiling;
    }

    public String getVailableTime2() {
        return vailableTime2;
    }

    public int getResidueMinute() {
        return residueMinute;
    }

    public int getPackMinute() {
        return packMinute;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public int getIsBuyPackage() {
        return isBuyPackage;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
