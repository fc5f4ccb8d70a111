/*
 * Wraps a single CommentTagBean as data, the one-object form of the list held by
 * GetOrderCommentResponse.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.CommentTagBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * GetOrderCommentedResponse
 * 功能：  -- 已评价
 */
public class GetOrderCommentedResponse extends AbstractResponse {

    private CommentTagBean data;

    public CommentTagBean getData() {
        return data;
    }

    public void setData(CommentTagBean data) {
        this.data = data;
    }
}
