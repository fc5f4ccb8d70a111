/*
 * Wraps one ParkListByTextBean as data, the object the park text search reply is parsed into.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.ParkListByTextBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * GetParkListByTextResponse
 * 功能： 获取网点接口根据条件
 */
public class GetParkListByTextResponse extends AbstractResponse {

    private ParkListByTextBean data;

    public ParkListByTextBean getData() {
        return data;
    }

    public void setData(ParkListByTextBean data) {
        this.data = data;
    }
}
