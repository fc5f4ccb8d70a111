/*
 * Holds a reply whose data is a list of CarAccidentBean; an unset data field is null, not an empty
 * list.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CarAccidentBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * CarAccidentResponse
 * 功能：  -- 车辆事故
 */
public class CarAccidentResponse extends AbstractResponse {

    private List<CarAccidentBean> data;

    public List<CarAccidentBean> getData() {
        return data;
    }

    public void setData(List<CarAccidentBean> data) {
        this.data = data;
    }
}
