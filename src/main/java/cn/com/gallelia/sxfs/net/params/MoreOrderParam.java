/*
 * Builds the request for the next page of a member's trip orders. Callers set the member number
 * and, if needed, the paging values. getParams then copies them as strings into the inherited
 * params map for the moreOrder endpoint, and the reply is parsed as MyOrderListResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.MyOrderListResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**更多的行程订单*/
public class MoreOrderParam extends AbstractParam{

    private String memberNo;
    /**
     * With these defaults a fresh instance asks for page 1 with 10 entries, so calling only
     * setPageNo(3) sends pageNo "3" and pageSize "10".
     */
    private int pageSize=10;
    private int pageNo=1;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/order/moreOrder.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return params;
    }


    @Override
    public int getMethod() {
        return 1;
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
