/*
 * Paged request for invoice records older than a month. getParams returns null, and the values are
 * supplied through getObjectParams instead. The request is sent with method code 0 and parsed into
 * GetMoreMonthMyInvoiceResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetMoreMonthMyInvoiceResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 获取超过一个月内的发票记录
 */

public class GetMoreMonthMyInvoiceParam extends AbstractParam {
    private String memberNo;
    /**
     * Stays 0 when setPageNo is never called, and that 0 is what goes into the map.
     */
    private int pageNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/invoice/getMoreMonthMyInvoice.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null instead of the shared string map; this request's values are put into
        // objectParams by getObjectParams.
        return null;
    }

    @Override
    public Map<String, Object> getObjectParams() {
        objectParams.put("memberNo", StringUtil.toStringValues(memberNo));
        // pageNo is autoboxed to an Integer, so this map holds a number rather than text, while
        // memberNo still passes through StringUtil.toStringValues.
        objectParams.put("pageNo", pageNo);
        return objectParams;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return GetMoreMonthMyInvoiceResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
