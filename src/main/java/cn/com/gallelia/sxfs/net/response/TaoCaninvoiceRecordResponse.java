/*
 * Response whose data is a list of TaocanInvoiceRecordBean; setData stores the list reference and
 * getData returns it unchanged, or null before any set.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.TaocanInvoiceRecordBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

public class TaoCaninvoiceRecordResponse  extends AbstractResponse {



    private List<TaocanInvoiceRecordBean> data;

    public List<TaocanInvoiceRecordBean> getData() {
        return data;
    }

    public void setData(List<TaocanInvoiceRecordBean> data) {
        this.data = data;
    }
}
