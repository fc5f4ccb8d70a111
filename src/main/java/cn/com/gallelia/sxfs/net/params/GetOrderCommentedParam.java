/*
 * Request for the comments already left on one order. The orderNo stored through setOrderNo is
 * written by getParams into the inherited params map, with method code 1 and
 * GetOrderCommentedResponse as the parse target.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetOrderCommentedResponse;

import java.util.Map;

/**
 * 获取订单评价记录
 */

public class GetOrderCommentedParam extends AbstractParam {
    private String orderNo;

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/order/orderCommentView.do";
    }

    @Override
    public Map<String, String> getParams() {
        // orderNo is put exactly as stored, so setOrderNo should run before this since the field
        // is read here.
        params.put("orderNo", orderNo);
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return GetOrderCommentedResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
