/*
 * Builds a GET request for a member's disabled pricing packages, one page at a time. Callers set
 * the member number and page number, and the request layer then reads the URL, method, parameters,
 * headers and response class from the overrides. getParams writes the fields into the inherited
 * params map when it runs, so a setter called after that only takes effect on the next call.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.UnUsePricingPackageListResponse;

import com.android.volley.Request;

import java.util.Map;

public class UnUsePricingPackageListParam extends AbstractParam {

    private String memberNo;
    private int pageNo;
    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/disablePackageList.do";
    }
    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public Map<String, String> getParams() {
        // memberNo goes in as it is, without the StringUtil conversion the other params in this
        // package use; pageNo is concatenated into text, so 2 becomes "2".
        params.put("memberNo",memberNo);
        params.put("pageNo",pageNo+"");
        return params;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return UnUsePricingPackageListResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the inherited headers map, where the upload and search params in this package
        // return null.
        return headers;
    }
}
