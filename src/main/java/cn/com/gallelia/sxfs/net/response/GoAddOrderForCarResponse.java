/*
 * Wraps a single CarVoBean as the data of a reply on top of AbstractResponse.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * GoAddOrderForCarResponse
 * 功能：  -- 车辆列表跳转下单
 */
public class GoAddOrderForCarResponse extends AbstractResponse {
    private CarVoBean data;

    public CarVoBean getData() {
        return data;
    }

    public void setData(CarVoBean data) {
        this.data = data;
    }
}
