/*
 * Requests the carControl endpoint without adding fields of its own. The inherited params and
 * headers maps are returned as they stand, so whatever has already been put into them is what gets
 * sent.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.CarControlResponse;

import java.util.Map;

public class CarControlParam extends AbstractParam {
    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/car/carControl.do";
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return CarControlResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
