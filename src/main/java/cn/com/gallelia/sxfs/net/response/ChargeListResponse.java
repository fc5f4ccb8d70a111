/*
 * Holds a reply whose data is a list of ChargeBean; an unset field is null, so callers check
 * before iterating.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.ChargeBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * ChargeListResponse
 * 功能：  -- 获取充值列表
 */
public class ChargeListResponse extends AbstractResponse {

    private List<ChargeBean> data;

    public List<ChargeBean> getData() {
        return data;
    }

    public void setData(List<ChargeBean> data) {
        this.data = data;
    }
}
