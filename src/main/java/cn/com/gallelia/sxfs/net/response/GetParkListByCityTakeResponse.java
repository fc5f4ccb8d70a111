/*
 * Holds a reply whose data is a list of ParkListBean; data is null until set, and a list may be
 * empty.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.ParkListBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * GetParkListByCityTakeResponse
 * 功能：  -- 获取城市内网点列表
 */
public class GetParkListByCityTakeResponse extends AbstractResponse {

    private List<ParkListBean> data;

    public List<ParkListBean> getData() {
        return data;
    }

    public void setData(List<ParkListBean> data) {
        this.data = data;
    }
}
