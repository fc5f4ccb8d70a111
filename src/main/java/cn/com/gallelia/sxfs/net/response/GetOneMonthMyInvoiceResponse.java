/*
 * Holds a list of InvoiceBean as data, identical in shape to the multi-month invoice reply,
 * differing only in its class type.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.InvoiceBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * GetOneMonthMyInvoiceResponse
 * 功能：获取单月所有发票
 */
public class GetOneMonthMyInvoiceResponse extends AbstractResponse {

    private List<InvoiceBean> data;

    public List<InvoiceBean> getData() {
        return data;
    }

    public void setData(List<InvoiceBean> data) {
        this.data = data;
    }

}
