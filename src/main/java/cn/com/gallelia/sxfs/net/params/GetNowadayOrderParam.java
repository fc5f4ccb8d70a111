/*
 * Request for a member's current orders. The memberNo set beforehand is written by getParams into
 * the inherited params map, and the request uses method code 0 with GetNowadayOrderResponse as the
 * parse target and no headers.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetNowadayOrderResponse;

import java.util.Map;

public class GetNowadayOrderParam extends AbstractParam
{

    private String memberNo;

    public void setMemberNo(String memberNo)
    {
        this.memberNo = memberNo;
    }

    @Override
    protected String getRestUrl()
    {
        return MyApplication.BASE_URL + "/app/order/getNowadayOrder.do";
    }

    @Override
    public Map<String, String> getParams()
    {
        // TextUtils.isEmpty is true for both null and "", so either case sends an empty string and
        // the memberNo key is never left out.
        if (!TextUtils.isEmpty(memberNo))
        {
            params.put("memberNo", memberNo);
        } else
        {
            params.put("memberNo", "");
        }
        return params;
    }

    @Override
    public int getMethod()
    {
        return 0;
    }

    @Override
    public Class getResponseClazz()
    {
        return GetNowadayOrderResponse.class;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        return null;
    }
}
