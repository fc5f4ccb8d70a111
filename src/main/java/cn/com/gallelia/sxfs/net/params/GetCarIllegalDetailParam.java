/*
 * Describes one request for the detail of a car-illegal record. The setters store an illegal ID
 * and a member number. getParams then copies both into the inherited params map. The other
 * overrides give the endpoint path under MyApplication.BASE_URL, method code 1, the response class
 * to parse into, and no headers.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetCarIllegalDetailResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class GetCarIllegalDetailParam extends AbstractParam
{
    private String illegalID;
    private String memberNo;

    public void setIllegalID(String illegalID)
    {
        this.illegalID = illegalID;
    }

    public void setMemberNo(String memberNo)
    {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl()
    {
        return MyApplication.BASE_URL + "/app/carIllegal/carIllegalDetail.do";
    }

    @Override
    public Map<String, String> getParams()
    {
        // Both fields are read when this runs, so the setters have to be called first. Each goes
        // through StringUtil.toStringValues rather than being put raw.
        params.put("illegalID", StringUtil.toStringValues(illegalID));
        params.put("memberNo", StringUtil.toStringValues(memberNo));
        return params;
    }

    @Override
    public int getMethod()
    {
        return 1;
    }

    @Override
    public Class getResponseClazz()
    {
        return GetCarIllegalDetailResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
