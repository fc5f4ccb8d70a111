/*
 * Requests the pricing packages available to a member, one page at a time. getParams writes
 * memberNo and pageNo into the inherited params map, and the reply is parsed as
 * PricingPackageListResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.PricingPackageListResponse;

import java.util.Map;

public class PricingPackageListParam extends AbstractParam {
    private String memberNo;//会员编号

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/member/availablePackageList.do";
    }
    /**
     * There is no default, so pageNo is 0 until setPageNo is called, and ""+pageNo then sends "0".
     */
    private int pageNo;//分页参数

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
    @Override
    public Map<String, String> getParams() {
        params.put("memberNo",memberNo);
        params.put("pageNo",""+pageNo);
        return params;
    }


    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return PricingPackageListResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }
}
