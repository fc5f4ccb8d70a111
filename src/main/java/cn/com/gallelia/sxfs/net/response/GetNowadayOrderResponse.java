/*
 * Wraps one GetNowadayOrderBean as data on top of AbstractResponse; a null data field means
 * nothing was set.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.GetNowadayOrderBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * GetNowadayOrderResponse
 * 功能： 获取当前订单
 */
public class GetNowadayOrderResponse extends AbstractResponse {


    private GetNowadayOrderBean data;

    public GetNowadayOrderBean getData() {
        return data;
    }

    public void setData(GetNowadayOrderBean data) {
        this.data = data;
    }

}
