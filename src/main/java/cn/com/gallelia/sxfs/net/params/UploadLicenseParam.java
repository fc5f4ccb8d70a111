/*
 * Collects a member's identity and licence data and posts it to the licence upload endpoint,
 * reading the reply as a BaseResponse. The data is an ID number, a name, a member number, two
 * image URLs, a licence id, an int type and a validation code. getParams copies every field
 * through StringUtil.toStringValues into the inherited params map, renaming some on the way. The
 * url fields are the only ones with getters, so callers can read back which images they set before
 * sending.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.android.volley.Request;

import java.util.Map;

public class UploadLicenseParam extends AbstractParam {

    private String idCard;
    private String licenseid;
    private String memberName;
    private String memberNo;
    private String url1;
    private String url2;
    private String validCode;
    private int type;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public void setLicenseid(String licenseid) {
        this.licenseid = licenseid;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/uploadLicenseAndUrl.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Every field is converted at call time, so a setter skipped before the request is built
        // sends whatever toStringValues yields for null.
        params.put("idCard", StringUtil.toStringValues(idCard));
        params.put("memberName", StringUtil.toStringValues(memberName));
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        // The field url1 goes out under the key pathUrl1, and url2 under pathUrl2, the same key
        // names the driving-licence upload uses.
        params.put("pathUrl1", StringUtil.toStringValues(url1));
        params.put("pathUrl2", StringUtil.toStringValues(url2));
        // The field is spelled licenseid but the key is licenseId with a capital I; keep the key
        // unchanged if the field is renamed.
        params.put("licenseId", StringUtil.toStringValues(licenseid));
        // type is an int, so if setType is never called, its default 0 is the value that gets
        // converted and sent.
        params.put("type", StringUtil.toStringValues(type));
        params.put("validCode", StringUtil.toStringValues(validCode));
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
