/*
 * Wraps a single GetCarAndParkBean as data, one object holding whatever that bean groups, not a
 * list.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.GetCarAndParkBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * GetCarAndParkByAroundResponse
 * 功能：  -- 获取周围网点与车辆
 */
public class GetCarAndParkByAroundResponse extends AbstractResponse {

    private GetCarAndParkBean data;

    public GetCarAndParkBean getData() {
        return data;
    }

    public void setData(GetCarAndParkBean data) {
        this.data = data;
    }
}
