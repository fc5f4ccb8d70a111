package cn.com.gallelia.sxfs.bean;

/**
 * 蓝牙还车结果 (blueToothReturnCar.do): the order that was returned.
 */
public class BlueToothReturnCar {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
