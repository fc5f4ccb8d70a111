/*
 * Builds the request for a wx prepay id; it is the counterpart of PayAlipayGetOrderParam and uses
 * the same type constants. The caller sets the type and the matching identifiers. getParams writes
 * them, plus a fixed tag, into the inherited params map, and the reply is parsed as
 * WxGetPrepayResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.WxGetPrepayResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class PayWXGetOrderParam extends AbstractParam{
    /**订单类型:1.支付费用总计 2.充值押金  3.套餐*/
    public static final int TYPE_ORDER=1;
    public static final int TYPE_DEPOSIT=2;
    public static final int TYPE_PACKAGE=3;

    private String payNo;
    private String memberNo;
    private String packageNo;//套餐编号
    /**
     * This stays 0 if setType is never called, while only 1, 2 and 3 have constants.
     */
    private int type;

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/pay/wxGetPrepayId.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("payNo", StringUtil.toStringValues(payNo));
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("packageNo", StringUtil.toStringValues(packageNo));
        params.put("type", String.valueOf(type));
        // This class always sends a tag of "0", and there is no setter to change it.
        params.put("tag","0");
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return WxGetPrepayResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
