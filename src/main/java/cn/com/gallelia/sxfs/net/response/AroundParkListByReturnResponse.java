/*
 * Holds a parsed reply whose data field is a list of AroundParkBean, alongside whatever
 * AbstractResponse defines; data stays null until setData fills it.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.AroundParkBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * AroundParkListByReturnResponse
 * 功能：  -- 还车时附近网点
 */
public class AroundParkListByReturnResponse extends AbstractResponse {

    private List<AroundParkBean> data;

    public List<AroundParkBean> getData() {
        return data;
    }

    public void setData(List<AroundParkBean> data) {
        this.data = data;
    }
}
