/*
 * Sends a member number and a redCode to the getMyChangeCoupon endpoint with method code 1 and
 * decodes the reply as ChangeCouponResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.ChangeCouponResponse;

import java.util.Map;

public class ChangeCouponParam extends AbstractParam {

    private String memberNo;
    private String redCode;

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getRedCode() {
        return redCode;
    }

    public void setRedCode(String redCode) {
        this.redCode = redCode;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/getMyChangeCoupon.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Both keys are always written, and null or empty fields become "". For example, memberNo
        // "M1" with redCode null sends memberNo=M1 and an empty redCode.
        if (TextUtils.isEmpty(memberNo)) {
            params.put("memberNo", "");
        } else {
            params.put("memberNo", memberNo);
        }
        if (TextUtils.isEmpty(redCode)) {
            params.put("redCode", "");
        } else {
            params.put("redCode", redCode);
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return ChangeCouponResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
