/*
 * Request for invoice records within one month for one member. It sends only memberNo, through the
 * inherited string params map, with method code 0 and GetOneMonthMyInvoiceResponse as the parse
 * target.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetOneMonthMyInvoiceResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 获取一个月内的发票记录
 */

public class GetOneMonthMyInvoiceParam extends AbstractParam {
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/invoice/getOneMonthMyInvoice.do";
    }

    @Override
    public Map<String, String> getParams() {
        // memberNo is read when getParams runs and goes through StringUtil.toStringValues, so
        // setMemberNo has to come first.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return GetOneMonthMyInvoiceResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
