/*
 * Sends an order number to checkBeforeReturnCar with method code 1 and decodes the reply as
 * CheckBeforeReturnResponse. Unlike most classes here, it returns the inherited headers map
 * instead of null.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CheckBeforeReturnResponse;

import java.util.Map;

public class CheckBeforeReturnParam extends AbstractParam {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/car/checkBeforeReturnCar.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Null or empty order numbers become "", so the orderNo key is always sent.
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("orderNo", orderNo);
        } else {
            params.put("orderNo", "");
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return CheckBeforeReturnResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
