/*
 * Updates an order in the Bluetooth flow with a start billing time, sending orderNo and
 * startBillingTime as strings with method code 1. The reply is read as a BaseResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;

import java.util.Map;

public class BlueToothUpdateOrderParam extends AbstractParam {
    private String orderNo;
    private String startBillingTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStartBillingTime() {
        return startBillingTime;
    }

    public void setStartBillingTime(String startBillingTime) {
        this.startBillingTime = startBillingTime;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/blueTooth/blueToothUpdateOrder.do";
    }

    @Override
    public Map<String, String> getParams() {
        // A null or empty order number is sent as the empty string, so the orderNo key is always
        // in the map.
        if(!TextUtils.isEmpty(orderNo)){
            params.put("orderNo", orderNo);
        }else{
            params.put("orderNo", "");
        }
        // The time text is sent as given, with no parsing or formatting here. A null or empty
        // value becomes the empty string, so the key is still present.
        if(!TextUtils.isEmpty(startBillingTime)){
            params.put("startBillingTime", startBillingTime);
        }else{
            params.put("startBillingTime", "");
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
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
