/*
 * Response whose data is a list of OrderInvoiceRecordBean; getData hands back the exact list given
 * to setData, without copying, or null before any set.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.OrderInvoiceRecordBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

public class MoreOrderinvoiceRecordResponse  extends AbstractResponse {



    private List<OrderInvoiceRecordBean> data;

    public List<OrderInvoiceRecordBean> getData() {
        return data;
    }

    public void setData(List<OrderInvoiceRecordBean> data) {
        this.data = data;
    }
}
