/*
 * Posts a park search to searchParkList.do and reads the reply as a GetParkListByTextResponse
 * holding a single ParkListByTextBean. The search sends a member number, two int flags, a
 * longitude and latitude, and a free-text address. Callers fill the fields through setters, and
 * getParams writes them into the inherited params map each time it is called. Numeric fields are
 * turned into text directly, while the two strings go through StringUtil.toStringValues.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetParkListByTextResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.android.volley.Request;

import java.util.Map;

public class getParkListByTextParam extends AbstractParam {
    private String memberNo;
    private int limitType;
    private int paymentType;
    private String content;
    private double longitude;
    private double latitude;

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/park/searchParkList.do";
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
    public void setContent(String content) {
        this.content = content;
    }
    /**
     * setLimit fills limitType, which getParams sends under the key isLimit; paymentType likewise
     * goes out as isPayment, so setter, field and key names differ.
     */
    public void setLimit(int limitType) {
        this.limitType = limitType;
    }
    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public Map<String, String> getParams() {
        params.put("memberNo",StringUtil.toStringValues(memberNo));
        // The ints are concatenated, so 1 becomes "1", and an unset flag is sent as "0" rather
        // than left out.
        params.put("isLimit",limitType+"");
        params.put("isPayment",paymentType+"");
        // String.valueOf on a double gives Java's decimal form, for example 116.4 becomes "116.4";
        // coordinates never set go out as "0.0", not as empty.
        params.put("longitude",String.valueOf(longitude));
        params.put("latitude",String.valueOf(latitude));
        // A null content is handled the same way as a null memberNo.
        params.put("address",StringUtil.toStringValues(content));
        return params;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        return GetParkListByTextResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
