/*
 * A response whose data is a nested ReturnCar with an order number and a fee stored as a double.
 * Both values come back through plain getters.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * ReturnCarResponse
 * 功能：  -- 还车 (returnCar.do)
 */
public class ReturnCarResponse extends AbstractResponse {

    private ReturnCar data;

    public ReturnCar getData() {
        return data;
    }

    public static class ReturnCar {
        private String orderNo;
        private double baseFee;

        public String getOrderNo() {
            return orderNo;
        }

        public double getBaseFee() {
            return baseFee;
        }
    }
}
