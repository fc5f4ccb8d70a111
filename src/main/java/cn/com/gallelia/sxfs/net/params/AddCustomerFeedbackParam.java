/*
 * Builds a customer feedback submission. The caller fills the four setters, then getParams copies
 * each value into the inherited params map under a matching key, passing each through
 * StringUtil.toStringValues. The request goes to the feedback path with method code 1, and the
 * reply is read as a BaseResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 添加意见反馈
 */
public class AddCustomerFeedbackParam extends AbstractParam {
    private String content;
    private String memberName;
    private String memberNo;
    private String mobilePhone;

    public void setContent(String content) {
        this.content = content;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/customerFeedback/addMemberFeedback.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Entries are put on each call under fixed keys, so values set after an earlier getParams
        // call replace the old ones under the same keys.
        params.put("content", StringUtil.toStringValues(content));
        params.put("memberName", StringUtil.toStringValues(memberName));
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("mobilePhone", StringUtil.toStringValues(mobilePhone));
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
