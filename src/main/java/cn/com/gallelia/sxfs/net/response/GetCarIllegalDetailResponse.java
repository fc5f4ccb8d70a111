/*
 * Holds one CarIllegalDetailBean as data, the single-record counterpart to the object used by
 * CarIllegalResponse.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CarIllegalDetailBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * GetCarIllegalDetailResponse
 * 功能：  -- 获取车辆违章详情
 */
public class GetCarIllegalDetailResponse extends AbstractResponse {

    private CarIllegalDetailBean data;

    public CarIllegalDetailBean getData() {
        return data;
    }

    public void setData(CarIllegalDetailBean data) {
        this.data = data;
    }
}
