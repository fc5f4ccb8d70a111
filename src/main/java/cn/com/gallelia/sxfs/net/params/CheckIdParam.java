/*
 * Sends an ID card number to the validationIdCard member endpoint with method code 0 and decodes
 * the reply as CheckIdResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CheckIdResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class CheckIdParam extends AbstractParam {

    private String memberNo;
    private String idCardNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/validationIdCard.do";
    }

    @Override
    public Map<String, String> getParams() {
        // The request carries the single idCardNo parameter, and each call overwrites it with the
        // current field value.
        params.put("idCardNo", StringUtil.toStringValues(idCardNo));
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
