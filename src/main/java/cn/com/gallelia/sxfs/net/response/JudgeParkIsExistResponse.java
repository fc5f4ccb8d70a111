/*
 * Wraps a GoAddOrderBean as data, the same payload type as GoAddOrderResponse, so both can be read
 * the same way.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.GoAddOrderBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * JudgeParkIsExistResponse
 * 功能：  -- 判断网点是否存在
 */
public class JudgeParkIsExistResponse extends AbstractResponse {

    private GoAddOrderBean data;

    public GoAddOrderBean getData() {
        return data;
    }

    public void setData(GoAddOrderBean data) {
        this.data = data;
    }
}
