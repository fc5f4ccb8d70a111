/*
 * Collects an order number, an overall score, six item scores and free-text remarks, and posts
 * them to orderComment.do. Every value is a string, so the caller formats any number before
 * setting it.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;

import java.util.Map;

/**
 * 提交订单评价
 */
public class OrderCommentParam extends AbstractParam {
    /**
     * These nine fields each map one-to-one to a parameter key of the same name in getParams.
     */
    private String orderNo;
    private String score;
    private String scoreItem1;
    private String scoreItem2;
    private String scoreItem3;
    private String scoreItem4;
    private String scoreItem5;
    private String scoreItem6;
    private String remarks;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreItem1(String scoreItem1) {
        this.scoreItem1 = scoreItem1;
    }

    public void setScoreItem2(String scoreItem2) {
        this.scoreItem2 = scoreItem2;
    }

    public void setScoreItem3(String scoreItem3) {
        this.scoreItem3 = scoreItem3;
    }

    public void setScoreItem4(String scoreItem4) {
        this.scoreItem4 = scoreItem4;
    }

    public void setScoreItem5(String scoreItem5) {
        this.scoreItem5 = scoreItem5;
    }

    public void setScoreItem6(String scoreItem6) {
        this.scoreItem6 = scoreItem6;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/order/orderComment.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Unlike the other requests here, values skip StringUtil.toStringValues and go in as set,
        // so a field that was never set is put as null.
        params.put("orderNo", orderNo);
        params.put("score", score);
        params.put("scoreItem1", scoreItem1);
        params.put("scoreItem2", scoreItem2);
        params.put("scoreItem3", scoreItem3);
        params.put("scoreItem4", scoreItem4);
        params.put("scoreItem5", scoreItem5);
        params.put("scoreItem6", scoreItem6);
        params.put("remarks", remarks);
        return params;
    }

    @Override
    public int getMethod() {
        // 1 equals Volley's Request.Method.POST.
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        // The reply is read as the plain BaseResponse rather than a request-specific type.
        return BaseResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
