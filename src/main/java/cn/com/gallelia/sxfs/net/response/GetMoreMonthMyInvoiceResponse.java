/*
 * Holds a list of InvoiceBean as data, the same element type as the one-month invoice reply, so
 * both can feed shared code.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.InvoiceBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * GetMoreMonthMyInvoiceResponse
 * 功能： 多个月的发票
 */
public class GetMoreMonthMyInvoiceResponse extends AbstractResponse {

    private List<InvoiceBean> data;

    public List<InvoiceBean> getData() {
        return data;
    }

    public void setData(List<InvoiceBean> data) {
        this.data = data;
    }

}
