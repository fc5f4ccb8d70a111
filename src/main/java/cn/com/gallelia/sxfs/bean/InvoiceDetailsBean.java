/*
 * Holds one invoice's mailing contact, title, time, type, amount and the number of orders it
 * covers, all read-only through getters.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 发票详情
 */
public class InvoiceDetailsBean {
    private String address;
    private String name;
    private String phone;
    private String invoiceTitle;
    private String invoiceTime;
    /**
     * A raw code with no meaning defined in this class; InvoiceBean documents one set of type
     * codes.
     */
    private int invoiceType;
    private double invoiceAmount;
    private int inOrderSize;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public double getInvoiceAmount() {
        return invoiceAmount;
    }

    public int getInOrderSize() {
        return inOrderSize;
    }
}
