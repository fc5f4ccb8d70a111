/*
 * Holds a reply whose data is a list of MyCouponBean; data is null until set, so callers check
 * before iterating.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.MyCouponBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * GetCouponListResponse
 * 功能：  -- 我的优惠券
 */
public class GetCouponListResponse extends AbstractResponse {

    private List<MyCouponBean> data;

    public List<MyCouponBean> getData() {
        return data;
    }

    public void setData(List<MyCouponBean> data) {
        this.data = data;
    }
}
