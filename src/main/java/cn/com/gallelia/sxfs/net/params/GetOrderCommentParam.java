/*
 * Request for the order comment items. With no fields of its own, getParams returns the inherited
 * params map untouched, and the call is defined by the endpoint path, method code 1 and
 * GetOrderCommentResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.GetOrderCommentResponse;

import java.util.Map;

/**
 * 获取评价分项
 */

public class GetOrderCommentParam extends AbstractParam {
    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/order/showOrderCommentItem.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Nothing is added here; whatever the inherited map already holds is what is sent.
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return GetOrderCommentResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
