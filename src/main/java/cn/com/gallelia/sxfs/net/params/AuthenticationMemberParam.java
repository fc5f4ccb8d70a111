/*
 * Submits an identity check with an ID card number, a member name and a licence id. Each value is
 * put into the inherited params map through StringUtil.toStringValues. The request is sent with
 * method code 0 to the member authentication path, and the reply is read as a CheckIdResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CheckIdResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class AuthenticationMemberParam extends AbstractParam {
    private String idCard;
    private String licenseid;
    private String memberName;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setLicenseid(String licenseid) {
        this.licenseid = licenseid;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/member/authenticationMember.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("idCard", StringUtil.toStringValues(idCard));
        params.put("memberName", StringUtil.toStringValues(memberName));
        // The field is spelled licenseid, but the key sent is licenseId with a capital I, so
        // renaming either side changes what the server receives.
        params.put("licenseId", StringUtil.toStringValues(licenseid));
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return CheckIdResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
