/*
 * Requests a page of a member's TaoCan invoice records. getParams writes memberNo and pageNo into
 * the inherited params map, and the reply is parsed as TaoCaninvoiceRecordResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.TaoCaninvoiceRecordResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class TaoCanInvoiceRecordParam extends AbstractParam {

    private String memberNo;
    /**
     * Without a call to setPageNo this stays 0, and String.valueOf sends "0"; unlike
     * MoreOrderParam, there is no default of 1.
     */
    private int pageNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/pricingPackOrder/moreTaocanInvoiceRecord.do";
    }


    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public Map<String, String> getParams() {
        // The member number passes through StringUtil.toStringValues, while pageNo is converted
        // directly with String.valueOf.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("pageNo", String.valueOf(pageNo));
        return params;
    }


    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return TaoCaninvoiceRecordResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns null rather than the inherited headers map.
        return null;
    }
}
