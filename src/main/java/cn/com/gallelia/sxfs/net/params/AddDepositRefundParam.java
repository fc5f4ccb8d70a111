/*
 * Requests a deposit refund for one member. setMemberNo stores the number, and getParams puts it
 * under the memberNo key of the inherited params map after passing it through
 * StringUtil.toStringValues. The request is sent with method code 1 and the reply is read as a
 * BaseResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class AddDepositRefundParam extends AbstractParam {
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/depositRefund/addDepositRefund.do";
    }

    @Override
    public Map<String, String> getParams() {
        // This is the only entry this class adds to the map.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return BaseResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
