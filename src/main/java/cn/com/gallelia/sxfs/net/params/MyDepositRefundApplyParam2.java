/*
 * Asks whether a deposit refund has already been applied for. It sends the same single memberNo
 * field and expects the same BaseResponse type as MyDepositRefundApplyParam; only the endpoint
 * path differs.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**查询是否已申请退还押金*/
public class MyDepositRefundApplyParam2 extends AbstractParam{

    private String memberNo;


    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/deposit/IsDepositRefundApply.do";
    }

    @Override
    public Map<String, String> getParams() {
        // The member number is the only body field, and it passes through
        // StringUtil.toStringValues before being stored.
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
