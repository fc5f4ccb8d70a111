/*
 * A response carrying one CarControlBean in data beside the inherited fields; getData returns it
 * unchanged.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CarControlBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 车辆控制设置返回
 */
public class CarControlResponse extends AbstractResponse {
    private CarControlBean data;

    public CarControlBean getData() {
        return data;
    }
}
