/*
 * Sends one order number to the dikouPackOrdeAmount order endpoint with method code 1 and no
 * headers, and reads the reply as CheckBalanceResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CheckBalanceResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class CheckBalanceParam extends AbstractParam {

    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/order/dikouPackOrdeAmount.do";
    }

    @Override
    public Map<String, String> getParams() {
        // The order number is the only parameter. Put replaces any earlier value, so one object
        // can be reused for another order.
        params.put("orderNo", StringUtil.toStringValues(orderNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return CheckBalanceResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
