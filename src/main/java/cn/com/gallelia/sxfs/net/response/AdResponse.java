/*
 * A response whose data field holds a list of AdBean items, which getData returns as stored.
 */
package cn.com.gallelia.sxfs.net.response;

import java.util.List;

import cn.com.gallelia.sxfs.bean.AdBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 启动广告列表
 */
public class AdResponse extends AbstractResponse {

    private List<AdBean> data;

    public List<AdBean> getData() {
        return data;
    }
}
