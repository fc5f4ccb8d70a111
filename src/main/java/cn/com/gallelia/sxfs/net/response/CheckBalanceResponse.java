/*
 * A response whose data is kept as a string, not a number, and returned unchanged.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 订单从余额抵扣：data 为抵扣的金额（元）
 */
public class CheckBalanceResponse extends AbstractResponse {
    private String data;

    public String getData() {
        return data;
    }
}
