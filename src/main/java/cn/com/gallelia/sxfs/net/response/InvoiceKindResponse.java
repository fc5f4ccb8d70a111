/*
 * Wraps a single InvoiceKindBean as data; callers check it for null before reading it.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.InvoiceKindBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * InvoiceKindResponse
 * 功能：  -- 发票申请种类
 */
public class InvoiceKindResponse extends AbstractResponse {

    private InvoiceKindBean data;

    public InvoiceKindBean getData() {
        return data;
    }

    public void setData(InvoiceKindBean data) {
        this.data = data;
    }
}
