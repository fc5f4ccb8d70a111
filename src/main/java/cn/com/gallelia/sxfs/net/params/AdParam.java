/*
 * Describes a request to the advert page list path under the application base URL with method code
 * 0. It adds no entries to the inherited params map and names AdResponse as the class for the
 * reply.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.AdResponse;

import java.util.Map;

public class AdParam extends AbstractParam {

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
        return AdResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
