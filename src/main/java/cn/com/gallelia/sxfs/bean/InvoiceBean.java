/*
 * One row of the invoice history: id, time, amount, title and three coded ints whose meanings are
 * noted beside each field, all exposed through getters only.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 开票记录
 */
public class InvoiceBean {
    private String invoiceId;
    /**
     * The time is kept as the server's text and is not parsed here.
     */
    private String invoiceTime;
    private int invoiceType;//1 纸质 2 专用 3 电子
    private int bizObjType;//1 订单 2 套餐
    private int invoiceStatus;//0 待开票 1 已开票
    private double invoiceAmount;
    private String invoiceName;

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public int getBizObjType() {
        return bizObjType;
    }

    public int getInvoiceStatus() {
        return invoiceStatus;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getInvoiceName() {
        return invoiceName;
    }
}
