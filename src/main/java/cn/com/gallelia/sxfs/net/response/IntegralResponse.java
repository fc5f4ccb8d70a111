/*
 * Wraps a single IntegralBean as the data of a reply, null until setData is called.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.IntegralBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * IntegralResponse
 * 功能： 积分
 */
public class IntegralResponse extends AbstractResponse {

    private IntegralBean data;

    public IntegralBean getData() {
        return data;
    }

    public void setData(IntegralBean data) {
        this.data = data;
    }
}
