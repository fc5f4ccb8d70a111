/*
 * A response holding one string in data, returned unchanged by getData.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 支付宝支付：data 为交给 PayTask.pay 的订单串
 */
public class PayResponse extends AbstractResponse {
    private String data;

    public String getData() {
        return data;
    }
}
