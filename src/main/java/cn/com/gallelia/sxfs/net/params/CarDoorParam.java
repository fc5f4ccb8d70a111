/*
 * Builds a signed request for a door action on a car, and the target URL can be set per request.
 * getParams assembles the order, member, hashed device and timestamp fields, then adds a signature
 * over them. The device hash and the signature are both uppercase MD5 digests that mix their
 * inputs with a key field. The signature covers the same timestamp sent as ts, so both must come
 * from one call. The reply is read as BaseResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;
import android.util.Log;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.Md5Util;
import cn.com.gallelia.sxfs.utils.TimeUtil;

import java.util.Date;
import java.util.Map;

public class CarDoorParam extends AbstractParam {

    private String memberNo;

    private String url;

    private String deviceSn;

    private String orderNo;

    /**
     * Holds the device hash from the last getParams call, and it is set only when deviceSn is
     * non-empty.
     */
    private String ds;

    /**
     * Key appended to the device number before it is hashed into ds.
     */
    private String SIGN_SN_KEY = "YOUR_SIGN_SN_KEY";

    /**
     * Key appended last in the input of the si signature.
     */
    private String SIGN_SI_KEY = "YOUR_SIGN_SI_KEY";

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    protected String getRestUrl() {
        // A null or empty url falls back to the bare base URL with no endpoint path.
        return TextUtils.isEmpty(url) ? MyApplication.BASE_URL : url;
    }

    @Override
    public Map<String, String> getParams() {
        LogUtil.e("MainActivity", "4" + orderNo);
        //on=订单号&mn=会员号&ds=加密的设备号&ts=时间戳&si=sign
        //ds=MD5(设备号@@Key); ts=当前时间戳; si=MD5(设备号||时间戳||会员号||订单号||Key)
        if (TextUtils.isEmpty(orderNo)) {
            params.put("on", "");
        } else {
            params.put("on", orderNo);
        }

        if (TextUtils.isEmpty(memberNo)) {
            params.put("mn", "");
        } else {
            params.put("mn", memberNo);
        }

        if (TextUtils.isEmpty(deviceSn)) {
            params.put("ds", "");
        } else {

            // The device number and key are joined with "@@", digested and uppercased. For
            // example, deviceSn "A1" yields the digest of "A1@@" followed by the key.
            ds = Md5Util.GetMD5Code(deviceSn + "@@" + SIGN_SN_KEY).toUpperCase();
            Log.e("ds", "getParams: "+ds);
            params.put("ds", ds);
        }

        // One timestamp is taken and reused in both ts and si, so the two sent values agree.
        // Reading the time twice could make them differ.
        String timeStamp = TimeUtil.getDateFormat(new Date().getTime(),TimeUtil.FORMAT6);
        params.put("ts", timeStamp);

        String si;
        // The signature needs both memberNo and deviceSn, and without either one si is sent empty.
        // The order number is included only when present, so the parts are joined with "||" as
        // device, time, member, order, key, or as device, time, member, key.
        if (!TextUtils.isEmpty(orderNo)) {
            if (!TextUtils.isEmpty(memberNo) && !TextUtils.isEmpty(deviceSn)) {
                si = Md5Util.GetMD5Code(deviceSn + "||" + timeStamp + "||" + memberNo + "||" + orderNo + "||" + SIGN_SI_KEY).toUpperCase();
            } else {
                si = "";
            }
        } else {
            if (!TextUtils.isEmpty(memberNo) && !TextUtils.isEmpty(deviceSn)) {
                si = Md5Util.GetMD5Code(deviceSn + "||" + timeStamp + "||" + memberNo + "||" + SIGN_SI_KEY).toUpperCase();
            } else {
                si = "";
            }
        }

        params.put("si", si);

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
        return headers;
    }
}
