/*
 * Describes a request to the same advert page list path as AdParam, with method code 0 and no
 * entries added to the inherited params map. It reads the reply as an AdvertPageListResponse
 * instead of an AdResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.AdvertPageListResponse;

import java.util.Map;

public class AdvertPageListParam extends AbstractParam{

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+ "/app/advert/advertPageList.do";
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return AdvertPageListResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
