/*
 * Requests a member's order invoice records. The member number is the only body field, written
 * through StringUtil.toStringValues into the inherited params map, and the reply is parsed as
 * OrderinvoiceRecordResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.OrderinvoiceRecordResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class OrderinvoiceRecordParam extends AbstractParam {

    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/order/orderinvoiceRecord.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }


    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return OrderinvoiceRecordResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Unlike most of these request classes, which return null here, this one hands back the
        // inherited headers map.
        return this.headers;
    }
}
