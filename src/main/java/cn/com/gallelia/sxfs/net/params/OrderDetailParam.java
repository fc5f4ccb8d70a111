/*
 * Requests the detail of one trip order by its order number. getParams puts orderNo into the
 * inherited params map, and the reply is parsed as OrderDetailResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.OrderDetailResponse;

import java.util.Map;

public class OrderDetailParam extends AbstractParam{
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/order/tripOrderDetail.do";
    }

    @Override
    public Map<String, String> getParams() {
        // TextUtils.isEmpty catches both null and zero-length text, so the orderNo key is always
        // present; an unset number is sent as "".
        if (!TextUtils.isEmpty(orderNo)){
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
        return OrderDetailResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

}
