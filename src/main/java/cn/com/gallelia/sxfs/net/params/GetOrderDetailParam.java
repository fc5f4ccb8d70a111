/*
 * Request for one order's details. The orderNo stored by setOrderNo is copied through
 * StringUtil.toStringValues into the inherited params map. The other overrides give the endpoint
 * path, method code 1, OrderDetailResponse and no headers.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.OrderDetailResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 获取订单详情
 */

public class GetOrderDetailParam extends AbstractParam {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/order/getOrderDetail.do";
    }

    @Override
    public Map<String, String> getParams() {
        // The key is fixed, so calling getParams again replaces the earlier orderNo entry.
        params.put("orderNo", StringUtil.toStringValues(orderNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return OrderDetailResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
