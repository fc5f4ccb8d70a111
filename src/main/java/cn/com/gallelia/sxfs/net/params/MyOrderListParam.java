/*
 * Builds the member order list request. getParams copies memberNo into the inherited params map,
 * and the reply is parsed as MyOrderListResponse, the same type that the paged MoreOrderParam
 * uses.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.MyOrderListResponse;

import java.util.Map;

public class MyOrderListParam extends AbstractParam {
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/order/myOrder.do";
    }

    @Override
    public Map<String, String> getParams() {
        // TextUtils.isEmpty is true for null or zero-length text, so an unset member number is
        // still sent, as an empty value.
        if (TextUtils.isEmpty(memberNo)){
            params.put("memberNo","");
        }else {
            params.put("memberNo", memberNo);
        }
        return params;
    }


    @Override
    public int getMethod() {
        // Returns 0, not the 1 that MoreOrderParam returns for its paged list.
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return MyOrderListResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

}
