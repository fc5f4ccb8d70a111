/*
 * Builds the request that asks the server for an Alipay order string. The caller picks one of the
 * type constants and fills payNo, memberNo or packageNo as that type needs. getParams then writes
 * all four fields into the inherited params map, and the reply is parsed as PayResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.PayResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class PayAlipayGetOrderParam extends AbstractParam{
    /**订单类型:1.支付费用总计 2.充值押金  3.套餐*/
    public static final int TYPE_ORDER=1;//订单类型:1.支付费用总计

    public static final int TYPE_DEPOSIT=2;//2.充值押金
    public static final int TYPE_PACKAGE=3;//  3.套餐

    private String payNo;//充值押金时会员编号或支付费用总计生成的支付流水号
    private String memberNo;//充值押金时传会员编号,支付费用总计传空
    private String packageNo;//支付套餐时必传，其他类型传空
    /**
     * This stays 0 until setType is called, and 0 matches none of the three constants, so callers
     * must set it.
     */
    private int type;//订单类型 1.支付费用总计 2.充值押金  3.套餐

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
        return MyApplication.BASE_URL+"/app/pay/alipayGetOrderStr.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("payNo", StringUtil.toStringValues(payNo));
        // Unlike payNo and packageNo, memberNo is stored as held, without passing through
        // StringUtil.toStringValues.
        params.put("memberNo", memberNo);
        params.put("packageNo", StringUtil.toStringValues(packageNo));
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return PayResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
