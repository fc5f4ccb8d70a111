/*
 * Builds the car return request from an order number and an int parking space number. Unlike most
 * requests here, it sends them through the inherited objectParams map, so the integer keeps its
 * type. The reply is parsed as ReturnCarResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.ReturnCarResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class ReturnCarParam extends AbstractParam {

    private String orderNo;//订单号
    private int carPosition;//车位号

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCarPosition(int carPosition) {
        this.carPosition = carPosition;
    }



    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/car/returnCar.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Returns null because this request puts its values into getObjectParams instead.
        return null;
    }

    @Override
    public Map<String, Object> getObjectParams() {
        objectParams.put("orderNo", StringUtil.toStringValues(orderNo));
        // carPosition is autoboxed to an Integer, so 12 is stored as the number 12, not the text
        // "12".
        objectParams.put("carPosition", carPosition);
        return super.getObjectParams();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return ReturnCarResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
