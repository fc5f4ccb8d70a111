/*
 * One row of the order history list, holding the order's identity, several int status flags,
 * amount, duration, times, start and end locations and the car. The class only exposes getters and
 * gives the status codes no meaning of its own.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 我的订单列表的一行（moreOrder.do 的 data）
 */
public class MyOrderBean {

    private String orderNo;
    /**
     * These are raw int codes; a missing one reads as 0, and this class cannot tell that apart
     * from a real 0.
     */
    private int orderStatus;
    private int payStatus;
    private int illegalStatus;
    private int accidentStatus;
    private int warningOrder;
    private double orderAmount;
    /**
     * A long with no unit fixed here; the times below are kept as text.
     */
    private long orderDuration;
    private String appointmentTime;
    private String finishTime;
    private String actualTakeLoacton;
    private String actualTerminalLocation;
    private String carBrandName;
    private String carModelName;
    private String carPlateNo;

    public String getOrderNo() {
        return orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getIllegalStatus() {
        return illegalStatus;
    }

    public int getAccidentStatus() {
        return accidentStatus;
    }

    public int getWarningOrder() {
        return warningOrder;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public long getOrderDuration() {
        return orderDuration;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getActualTakeLoacton() {
        return actualTakeLoacton;
    }

    public String getActualTerminalLocation() {
        return actualTerminalLocation;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }
}
