/*
 * Describes one request for map points and cars around a coordinate. The caller sets the member
 * number, latitude and longitude, and the request layer reads the URL, parameters, method,
 * response class and headers from the overrides.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetCarAndParkByAroundResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 获取某点周围的网点与车辆
 */
public class GetCarAndParkByAroundParam extends AbstractParam {

    private String memberNo;
    private String latitude;
    private String longitude;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    protected String getRestUrl() {
        // BASE_URL is empty until MyApplication.onCreate runs, which would leave only the path.
        return MyApplication.BASE_URL + "/app/park/getCarAndParkByAround.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Fills the inherited params map in place, so a repeated call overwrites the same three
        // keys.
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        params.put("latitude", StringUtil.toStringValues(latitude));
        params.put("longitude", StringUtil.toStringValues(longitude));
        return params;
    }

    @Override
    public int getMethod() {
        // 0 equals Volley's Request.Method.GET.
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return GetCarAndParkByAroundResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
