/*
 * Request for a member's integral data. getParams writes memberNo into the inherited params map,
 * and the request goes with method code 1 to the integral path and is parsed into
 * IntegralResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.IntegralResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class IntegralParam extends AbstractParam {
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/integral.do";
    }

    @Override
    public Map<String, String> getParams() {
        // memberNo is read at call time through StringUtil.toStringValues, so it reflects the most
        // recent setMemberNo.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return IntegralResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
