/*
 * Holds a list of CommentTagBean as data, whereas the commented-order reply carries just one
 * CommentTagBean.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CommentTagBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

import java.util.List;

/**
 * GetOrderCommentResponse
 * 功能：  -- 获取订单评价
 */
public class GetOrderCommentResponse extends AbstractResponse {

    private List<CommentTagBean> data;

    public List<CommentTagBean> getData() {
        return data;
    }

    public void setData(List<CommentTagBean> data) {
        this.data = data;
    }
}
