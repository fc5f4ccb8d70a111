/*
 * Three nullable strings, one per invoice kind; callers tell which kinds are offered by checking
 * each one for null.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 发票申请种类，null 表示不提供该种类
 */
public class InvoiceKindBean {
    private String invoiceType1;//纸质发票
    private String invoiceType2;//专用发票
    private String invoiceType3;//电子发票

    public String getInvoiceType1() {
        return invoiceType1;
    }

    public String getInvoiceType2() {
        return invoiceType2;
    }

    public String getInvoiceType3() {
        return invoiceType3;
    }
}
