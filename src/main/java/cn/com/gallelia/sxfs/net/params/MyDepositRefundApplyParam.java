/*
 * Sends a member number to the deposit refund application endpoint. getParams puts only memberNo
 * into the inherited params map, and the reply is parsed as the generic BaseResponse rather than a
 * dedicated response type.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**申请退还押金*/
public class MyDepositRefundApplyParam extends AbstractParam{

    private String memberNo;


    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/deposit/myDepositRefundApply.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Map.put replaces any earlier memberNo entry, so calling getParams again after a new
        // setMemberNo sends the new value.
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
