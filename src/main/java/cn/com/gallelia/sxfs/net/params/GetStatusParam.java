/*
 * Query for a user's verification status. getParams writes the single memberNo field into the
 * inherited params map, and the request is sent with method code 1 to the getStatus path and
 * parsed into GetStatusResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetStatusResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 查询用户认证状态
 */

public class GetStatusParam extends AbstractParam {
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/getStatus.do";
    }

    @Override
    public Map<String, String> getParams() {
        // memberNo is read at call time through StringUtil.toStringValues, so setMemberNo has to
        // come first for the value to be included.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return GetStatusResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
