/*
 * Adds one WxPayBean payload to AbstractResponse, stored by setData and returned unchanged by
 * getData, null before it is set.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.WxPayBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 微信预支付返回实体
 */

public class WxGetPrepayResponse extends AbstractResponse {
    private WxPayBean data;

    public WxPayBean getData() {
        return data;
    }

    public void setData(WxPayBean data) {
        this.data = data;
    }
}
