/*
 * Wraps one CarIllegalBean as data, rather than a list, on top of AbstractResponse.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CarIllegalBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * CarIllegalResponse
 * 功能：  -- 车辆违章
 */
public class CarIllegalResponse extends AbstractResponse {

    private CarIllegalBean data;

    public CarIllegalBean getData() {
        return data;
    }

    public void setData(CarIllegalBean data) {
        this.data = data;
    }
}
