/*
 * A response holding a list of MyOrderBean entries in data, returned unchanged by getData.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.MyOrderBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * 更多的行程订单（一页）
 */
public class MyOrderListResponse extends AbstractResponse {
    private List<MyOrderBean> data;

    public List<MyOrderBean> getData() {
        return data;
    }
}
