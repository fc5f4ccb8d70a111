/*
 * Builds the unpaged accident request for one member. It sends memberNo as a string parameter to
 * the carAccident endpoint and decodes the reply as the same response type the paged variant uses.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CarAccidentResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class CarAccidentParam extends AbstractParam {

    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/carAccident/carAccident.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Map.put replaces any earlier memberNo, so calling this again after changing the member
        // sends only the new value.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod() {
        // Method code 1 is the code most requests in this package use. The status, list,
        // update-check and ID checks use 0.
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return CarAccidentResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
