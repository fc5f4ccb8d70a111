/*
 * Builds the deposit detail request for one member. setMemberNo stores the member number, and
 * getParams writes it through StringUtil.toStringValues into the inherited params map as the only
 * body field. The reply is parsed as MyDepositDetailResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.MyDepositDetailResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class MyDepositDetailParam extends AbstractParam{

    private String memberNo;//会员编号

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/deposit/myDepositDetail.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }


    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return MyDepositDetailResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns null rather than the inherited headers map that some of the other request
        // classes return.
        return null;
    }
}
