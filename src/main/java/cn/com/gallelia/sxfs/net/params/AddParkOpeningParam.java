/*
 * Asks for a park to be opened. A free-text note and the member number are put into the inherited
 * params map, each passed through StringUtil.toStringValues. The request is sent with method code
 * 1 to the park opening path under the customer feedback area, and the reply is read as a
 * BaseResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 添加开通园区
 */
public class AddParkOpeningParam extends AbstractParam {
    private String memo;
    private String memberNo;

    /**
     * The text is stored in memo, so it reaches the server under the key memo, not content.
     */
    public void setContent(String content) {
        this.memo = content;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/customerFeedback/addParkOpening.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memo", StringUtil.toStringValues(memo));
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
