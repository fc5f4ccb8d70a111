/*
 * Builds a POST that sends a member number and two image path strings to the driving-licence
 * upload endpoint. The reply is read as a BaseResponse, which has no data payload. getParams
 * copies all three fields into the inherited params map through StringUtil.toStringValues at the
 * moment it is called, so every setter must run before the request is built. getHeaders returns
 * null, so this class supplies no headers of its own.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.android.volley.Request;

import java.util.Map;

public class UploadDrivingLicenseParam extends AbstractParam {

    private String memberNo;
    /**
     * The two paths go out under the keys pathUrl1 and pathUrl2, so the order in which the caller
     * assigns the images decides which slot each one fills.
     */
    private String pathUrl1;
    private String pathUrl2;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPathUrl1(String pathUrl1) {
        this.pathUrl1 = pathUrl1;
    }

    public void setPathUrl2(String pathUrl2) {
        this.pathUrl2 = pathUrl2;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/uploadDrivingLicense.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("pathUrl1", StringUtil.toStringValues(pathUrl1));
        params.put("pathUrl2", StringUtil.toStringValues(pathUrl2));
        return params;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        // BaseResponse declares no fields, so any result has to be read from what AbstractResponse
        // itself defines.
        return BaseResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
