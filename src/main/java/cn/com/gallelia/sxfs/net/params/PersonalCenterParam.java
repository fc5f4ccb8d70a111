/*
 * Fetches a member's personal center data. setMemberNo stores the member number, and getParams
 * writes it through StringUtil.toStringValues into the inherited params map. The reply is parsed
 * as PersonalCenterResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.PersonalCenterResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class PersonalCenterParam extends AbstractParam{
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/member/personalCenter.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }


    @Override
    public int getMethod() {
        // Returns 0, as MyOrderListParam and OrderDetailParam do, rather than 1.
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return PersonalCenterResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
