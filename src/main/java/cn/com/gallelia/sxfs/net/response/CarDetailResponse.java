/*
 * Wraps one CarDetail object as the data of a reply, added to what AbstractResponse already
 * carries.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CarDetail;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * CarDetailResponse
 * 功能：  -- 获取车辆详情
 */
public class CarDetailResponse extends AbstractResponse {

    private CarDetail data;

    public CarDetail getData() {
        return data;
    }

    public void setData(CarDetail data) {
        this.data = data;
    }
}
