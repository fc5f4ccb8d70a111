/*
 * Queries car status for one order through the carStatus endpoint. It uses method code 0, which
 * this package also gives to the list, update and ID queries.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CarStatusResponse;

import java.util.Map;

public class CarStatusParam extends AbstractParam {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/carStatus/carStatus.do";
    }

    @Override
    public Map<String, String> getParams() {
        // A null or empty order number is sent as an empty string, so the orderNo key is always
        // present in the map.
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("orderNo", orderNo);
        } else {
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
        return CarStatusResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
