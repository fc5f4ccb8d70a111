/*
 * Fetches the list of parks where a car can be returned, filtered by three levels of region name
 * and the member number. The setters store the values, and getParams copies all four into the
 * inherited params map, each through StringUtil.toStringValues. The request uses method code 0,
 * and its reply is read as an AroundParkListByReturnResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.AroundParkListByReturnResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 获取车辆归还网点信息列表
 */
public class AroundParkListByReturnParam extends AbstractParam {
    private String addrRegion1Name;
    private String addrRegion2Name;
    private String addrRegion3Name;
    private String memberNo;

    public void setAddrRegion1Name(String addrRegion1Name) {
        this.addrRegion1Name = addrRegion1Name;
    }

    public void setAddrRegion2Name(String addrRegion2Name) {
        this.addrRegion2Name = addrRegion2Name;
    }

    public void setAddrRegion3Name(String addrRegion3Name) {
        this.addrRegion3Name = addrRegion3Name;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/park/aroundParkListByReturn.do";
    }

    @Override
    public Map<String, String> getParams() {
        // All four keys are put on every call whether or not their setter was used. An unset field
        // is sent as whatever StringUtil.toStringValues gives for null.
        params.put("addrRegion1Name", StringUtil.toStringValues(addrRegion1Name));
        params.put("addrRegion2Name", StringUtil.toStringValues(addrRegion2Name));
        params.put("addrRegion3Name", StringUtil.toStringValues(addrRegion3Name));
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return AroundParkListByReturnResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
