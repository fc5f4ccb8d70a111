/*
 * Single-method callback that hands the listener an updated TripOrderBean.
 */
package cn.com.gallelia.sxfs.inface;

import cn.com.gallelia.sxfs.bean.TripOrderBean;

public interface OnOrderDetailChangeListener {
    /**
     * 返回订单状态
     */
    void onChange(TripOrderBean order);
}
