/*
 * Holds one CarStatusBean as data and implements Serializable, so serializing it also writes data,
 * which fails unless CarStatusBean is Serializable or data is null.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CarStatusBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.io.Serializable;

/**
 * CarStatusResponse
 * 功能：  -- 车辆状态
 */
public class CarStatusResponse extends AbstractResponse  implements Serializable{

    private CarStatusBean data;

    public CarStatusBean getData() {
        return data;
    }

    public void setData(CarStatusBean data) {
        this.data = data;
    }
}
