/*
 * Calls the checkForUpdate endpoint, which sits outside the /app path the other requests here use,
 * with method code 0. It adds no parameters of its own, so whatever the inherited params map holds
 * is sent.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CheckForUpdateResponse;

import java.util.Map;

public class CheckForUpdateParam extends AbstractParam {
    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/checkForUpdate/checkForUpdate.do";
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
        return CheckForUpdateResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
