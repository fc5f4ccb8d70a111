/*
 * Wraps a single ChangeCouponBean as the data of a reply, null until setData is called.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.ChangeCouponBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * ChangeCouponResponse
 * 功能：  -- 兑换优惠券
 */
public class ChangeCouponResponse extends AbstractResponse {

    private ChangeCouponBean data;

    public ChangeCouponBean getData() {
        return data;
    }

    public void setData(ChangeCouponBean data) {
        this.data = data;
    }
}
