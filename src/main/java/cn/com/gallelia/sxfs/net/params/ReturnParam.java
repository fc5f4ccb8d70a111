/*
 * Lists a member's deposit records through the myDepositList endpoint. The member number is the
 * only body field, written through StringUtil.toStringValues into the inherited params map, and
 * the reply is parsed as ReturnResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.ReturnResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class ReturnParam extends AbstractParam {

    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/deposit/myDepositList.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }


    @Override
    public int getMethod() {
        // Returns 1, as the other deposit requests in this package do.
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return ReturnResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
