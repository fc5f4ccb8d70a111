/*
 * Asks for a member's review status with a GET to searchMemberCensor.do, sending only the member
 * number, and reads the reply as searchMemberCensorResponse. getParams copies memberNo into the
 * inherited params map through StringUtil.toStringValues each time it runs, so setMemberNo must
 * come first. No headers are supplied.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.searchMemberCensorResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.android.volley.Request;

import java.util.Map;

public class searchMemberCensorParam extends AbstractParam {


    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/searchMemberCensor.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public Class getResponseClazz() {
        return searchMemberCensorResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
