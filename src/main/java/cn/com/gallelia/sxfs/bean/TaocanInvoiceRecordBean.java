/*
 * A package purchase that can be invoiced: order number, name, payable amount, validity text, and
 * year and month, with select as the only settable field.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

/**
 * 可开票的套餐购买记录
 */
public class TaocanInvoiceRecordBean implements Serializable {
    private String packOrderNo;
    private String packageName;
    /**
     * getTaocanInvoicePrice in SelectInvoiceOrderListBean sums this value over the chosen records.
     */
    private double payableAmount;
    private String vailableTime1;
    private int month;
    private int year;
    private boolean select;

    public String getPackOrderNo() {
        return packOrderNo;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public String getVailableTime1() {
        return vailableTime1;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
