/*
 * Fetches one page of a member's account records from getAccountsList with method code 0, decoded
 * as ChargeListResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.ChargeListResponse;

import java.util.Map;

public class ChargeListParam extends AbstractParam {

    /**
     * pageNo has no initializer, so it is 0 unless setPageNo is called, unlike the paged classes
     * here that start at 1.
     */
    private int pageNo;
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/getAccountsList.do";
    }

    @Override
    public Map<String, String> getParams() {
        if (TextUtils.isEmpty(memberNo)) {
            params.put("memberNo", "");
        } else {
            params.put("memberNo", memberNo);
        }
        // The int becomes text by string concatenation, so page 3 is sent as "3". An empty
        // memberNo is sent as "".
        params.put("pageNo", pageNo + "");
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return ChargeListResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
