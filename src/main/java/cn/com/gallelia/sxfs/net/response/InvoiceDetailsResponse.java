/*
 * Wraps one InvoiceDetailsBean as data, a single record rather than the invoice lists used
 * elsewhere.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.InvoiceDetailsBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * InvoiceDetailsResponse
 * 功能：  -- 发票详情
 */
public class InvoiceDetailsResponse extends AbstractResponse {

    private InvoiceDetailsBean data;

    public InvoiceDetailsBean getData() {
        return data;
    }

    public void setData(InvoiceDetailsBean data) {
        this.data = data;
    }
}
