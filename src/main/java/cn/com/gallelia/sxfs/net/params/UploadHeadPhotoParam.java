/*
 * Sends a POST with a member number and a photo URL to the head-photo upload endpoint and reads
 * the reply as a BaseResponse with no data payload. getParams reads both fields at call time into
 * the inherited params map through StringUtil.toStringValues, so both setters come first. No
 * headers are supplied.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.android.volley.Request;

import java.util.Map;

public class UploadHeadPhotoParam extends AbstractParam {

    private String memberNo;
    /**
     * The request carries only this URL string, not image bytes.
     */
    private String memberPhotoUrl;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setMemberPhotoUrl(String memberPhotoUrl) {
        this.memberPhotoUrl = memberPhotoUrl;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/uploadHeadPhoto.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("memberPhotoUrl", StringUtil.toStringValues(memberPhotoUrl));
        // The same map instance inherited from AbstractParam is filled and returned, so keys from
        // earlier calls on this object remain alongside these two.
        return params;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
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
