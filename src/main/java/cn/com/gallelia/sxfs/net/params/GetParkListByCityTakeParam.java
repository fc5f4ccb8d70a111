/*
 * Request for the list of car pick-up parks in a region near a position. Setters store two region
 * names, a longitude, a latitude and the member number, and getParams turns all five into strings
 * in the inherited params map. The request uses method code 1 and is parsed into
 * GetParkListByCityTakeResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetParkListByCityTakeResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 获取取车点列表(停车场)
 */

public class GetParkListByCityTakeParam extends AbstractParam {
    private String addrRegion1Name;
    private String addrRegion2Name;
    /**
     * Primitive doubles default to 0.0, so a position that is never set is still sent, as "0.0".
     */
    private double longitude;
    private double latitude;
    private String memberNo;

    public void setAddrRegion1Name(String addrRegion1Name) {
        this.addrRegion1Name = addrRegion1Name;
    }

    public void setAddrRegion2Name(String addrRegion2Name) {
        this.addrRegion2Name = addrRegion2Name;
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

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/park/getParkListByCityTake.do";
    }

    @Override
    public Map<String, String> getParams() {
        // The three string fields go through StringUtil.toStringValues, while the two coordinates
        // are formatted by String.valueOf.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("addrRegion1Name", StringUtil.toStringValues(addrRegion1Name));
        params.put("addrRegion2Name",  StringUtil.toStringValues(addrRegion2Name));
        // For example, setLongitude(108.94) gives "108.94" here, and an unset latitude gives
        // "0.0".
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return GetParkListByCityTakeResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
