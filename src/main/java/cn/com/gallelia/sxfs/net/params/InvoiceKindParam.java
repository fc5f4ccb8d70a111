/*
 * Request for the kinds of invoice that can be issued. With no fields, getParams returns the
 * inherited params map untouched, and the call goes with method code 0 to the getInvoiceBizObjType
 * path.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.InvoiceKindResponse;

import java.util.Map;

/**
 * 开具发票种类
 */
public class InvoiceKindParam extends AbstractParam {
    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/invoice/getInvoiceBizObjType.do";
    }

    @Override
    public Map<String, String> getParams() {
        // No entries are added here; the inherited map is returned as it stands.
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return InvoiceKindResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
