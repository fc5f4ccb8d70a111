/*
 * Wraps a single GetNearLimitOneBean as the data of a reply, null until setData fills it.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.GetNearLimitOneBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * GetNearLimitOneResponse
 * 功能：  -- 附近限行数量
 */
public class GetNearLimitOneResponse extends AbstractResponse {


    private GetNearLimitOneBean data;

    public GetNearLimitOneBean getData() {
        return data;
    }

    public void setData(GetNearLimitOneBean data) {
        this.data = data;
    }
}
