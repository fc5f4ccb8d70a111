/*
 * Request for a member's messages. The memberNo set beforehand is written into the inherited
 * params map by getParams, and the other overrides supply the endpoint path, method code 1, the
 * response class and no headers.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetMessageResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 获取我的消息
 */

public class GetMessageParam extends AbstractParam {
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/message/getMessage.do";
    }

    @Override
    public Map<String, String> getParams() {
        // The key is fixed, so repeated calls overwrite the same entry rather than adding new
        // ones.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return GetMessageResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
