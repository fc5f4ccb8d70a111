/*
 * Paged request for order invoice records. memberNo and an int pageNo are written as strings into
 * the inherited params map with method code 1. Unlike the other requests here, getHeaders returns
 * the inherited headers field rather than null.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.MoreOrderinvoiceRecordResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class MoreOrderInvoiceRecordParam extends AbstractParam {
    private String memberNo;
    /**
     * Defaults to 0 if setPageNo is never called.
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
        return MyApplication.BASE_URL + "/app/order/moreOrderInvoiceRecord.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        // String.valueOf turns page 3 into "3" and an unset page into "0".
        params.put("pageNo", String.valueOf(pageNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return MoreOrderinvoiceRecordResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
