/*
 * Requests a car return in the Bluetooth flow for one order and member, sending orderNo and
 * memberNo as strings with method code 1. The reply is read as a BlueToothReturnCarResponse.
 * Unlike the requests built on StringUtil, getParams checks each value with TextUtils.isEmpty
 * itself.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BlueToothReturnCarResponse;

import java.util.Map;

public class BlueToothReturnCarParam extends AbstractParam {
    private String orderNo;
    private String memberNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/blueTooth/blueToothReturnCar.do";
    }

    @Override
    public Map<String, String> getParams() {
        // TextUtils.isEmpty is true for null and for a zero-length string. For example, an orderNo
        // that was never set is put as the empty string, so the key is present either way.
        if(!TextUtils.isEmpty(orderNo)){
            params.put("orderNo", orderNo);
        }else{
            params.put("orderNo", "");
        }
        if(!TextUtils.isEmpty(memberNo)){
            params.put("memberNo", memberNo);
        }else{
            params.put("memberNo", "");
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return BlueToothReturnCarResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
