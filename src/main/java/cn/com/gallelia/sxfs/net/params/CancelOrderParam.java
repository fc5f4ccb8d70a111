/*
 * Cancels one order by number. getParams puts orderNo into the inherited params map, falling back
 * to the empty string when TextUtils.isEmpty finds it null or empty. The request goes to the
 * cancel order path with method code 0, and the reply is read as a BaseResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;

import java.util.Map;

public class CancelOrderParam extends AbstractParam {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/order/cancelOrder.do";
    }

    @Override
    public Map<String, String> getParams() {
        if(!TextUtils.isEmpty(orderNo)){
            params.put("orderNo", orderNo);
        }else{
            params.put("orderNo", "");
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return BaseResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
