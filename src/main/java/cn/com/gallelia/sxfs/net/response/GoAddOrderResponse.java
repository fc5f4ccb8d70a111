/*
 * Wraps one GoAddOrderBean as data, a type also reused by JudgeParkIsExistResponse.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.GoAddOrderBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * GoAddOrderResponse
 * 功能：  -- 去下单信息
 */
public class GoAddOrderResponse extends AbstractResponse {

    private GoAddOrderBean data;

    public GoAddOrderBean getData() {
        return data;
    }

    public void setData(GoAddOrderBean data) {
        this.data = data;
    }
}
