/*
 * An order that can be invoiced, with its payable amount, billing period, branches, car, and year
 * and month. It implements Serializable, and select is the only field with a setter; every other
 * value is read-only.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

/**
 * 可开票的租车订单
 */
public class OrderInvoiceRecordBean implements Serializable {
    private String orderNo;
    /**
     * SelectInvoiceOrderListBean.getOrderInvoicePrice sums this value over the chosen orders.
     */
    private double payableAmount;
    private String startBillingTime;
    private String finishTime;
    private String startPark;
    private String actualTerminalPark;
    private String carPlateNo;
    private String carBrandName;
    private String carModelName;
    private int month;
    private int year;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean select;

    public String getOrderNo() {
        return orderNo;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public String getStartBillingTime() {
        return startBillingTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getStartPark() {
        return startPark;
    }

    public String getActualTerminalPark() {
        return actualTerminalPark;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public String getCarModelName() {
        return carModelName;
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
