/*
 * Builds the coupon-list request for one member and one page. memberNo and pageNo are held as
 * strings behind getters and setters. getParams writes both into the inherited params map, and the
 * request goes with method code 1 and GetCouponListResponse as the parse target.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetCouponListResponse;

import java.util.Map;

public class GetCouponListParam extends AbstractParam {
    private String memberNo;
    private String pageNo;

    @Override
    public Map<String, String> getParams() {
        // A null field becomes an empty string, so each key is always present. A non-null value,
        // even an empty one, is sent as set: pageNo "2" goes out as "2", and an unset pageNo goes
        // out as "".
        if (memberNo != null) {
            params.put("memberNo", memberNo);
        } else {
            params.put("memberNo", "");
        }
        if (pageNo != null) {
            params.put("pageNo", pageNo);
        } else {
            params.put("pageNo", "");
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return GetCouponListResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/couponList.do";
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}
