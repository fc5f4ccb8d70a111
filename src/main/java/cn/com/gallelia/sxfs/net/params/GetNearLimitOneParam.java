/*
 * Packs a member number and a coordinate into a request for getNearLimitOne.do, whose reply is
 * read as GetNearLimitOneResponse. The setters fill fields that getParams copies into the
 * inherited map.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetNearLimitOneResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 获取离某点最近的一个网点或一辆车
 */
public class GetNearLimitOneParam extends AbstractParam {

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
        return MyApplication.BASE_URL + "/app/park/getNearLimitOne.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Each value passes through StringUtil.toStringValues before it is stored, and repeated
        // calls reuse and overwrite the same map.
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
        return GetNearLimitOneResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
