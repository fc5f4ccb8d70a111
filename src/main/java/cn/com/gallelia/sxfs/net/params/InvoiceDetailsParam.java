/*
 * Request for one invoice's details. invoiceId and orderNo are held behind getters and setters,
 * and getParams writes both into the inherited params map. The request uses method code 0 with
 * InvoiceDetailsResponse as the parse target.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.InvoiceDetailsResponse;

import java.util.Map;

public class InvoiceDetailsParam extends AbstractParam {

    public String getinvoiceId() {
        return invoiceId;
    }

    public void setinvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    private String invoiceId;
    private String orderNo;
    public String getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo=orderNo;
    }
    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/invoice/getMyDetailInvoice.do";
    }

    @Override
    public Map<String, String> getParams() {
        // TextUtils.isEmpty covers both null and "", so orderNo is always sent, and it is sent as
        // "" when unset.
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("orderNo", orderNo);
        } else {
            params.put("orderNo", "");
        }
        // invoiceId is put as stored, with no empty-string substitution, so setinvoiceId should
        // run before this.
        params.put("invoiceId", invoiceId);
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return InvoiceDetailsResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
