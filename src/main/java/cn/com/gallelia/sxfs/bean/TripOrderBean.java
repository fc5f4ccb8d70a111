/*
 * Carries one trip order for the detail and in-trip screens: the car, several status codes,
 * duration and mileage, a breakdown of fees and discounts, the start and end locations, and a
 * position. All values are read through getters, nothing is set or computed here, and the class
 * implements Serializable.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

/**
 * 行程订单：订单详情、行程中的订单（getOrderDetail.do / tripOrderDetail.do 的 data）
 */
public class TripOrderBean implements Serializable {

    private String orderNo;
    private String carPlateNo;
    private String carBrandName;
    private String carModelName;
    /**
     * Status, payment, comment, violation and return codes are raw ints, and a missing one reads
     * as 0.
     */
    private int orderStatus;
    private int payStatus;
    private int payType;
    private int isCommented;
    private int isIllegal;
    /**
     * An int here, while PriceRule carries returnCarStatus as text, so compare the two only after
     * converting one side.
     */
    private int returnCarStatus;
    /**
     * The duration is a long and the mileages are doubles; no unit is fixed in this class.
     */
    private long orderDuration;
    private double orderMileage;
    private double rangeMileage;
    private int daySum;
    /**
     * Each amount is a separate field. This class does not add them up or check that the parts
     * match payableAmount, so any total shown must come from these values as sent.
     */
    private double nowAmount;
    private double payableAmount;
    private double discountAmount;
    private double packMinutesDiscountAmount;
    private double minutesAmount;
    private double mileageAmount;
    private double baseFee;
    private double startParkAmount;
    private double finishParkAmount;
    private double serviceFeeAmount;
    private double regardlessFranchise;
    private double billingCapPerDaySum;
    /**
     * A plain flag kept apart from discountAmount; nothing here ties the two together.
     */
    private boolean discount;
    private String actualTakeLoacton;
    private String actualTerminalLocation;
    /**
     * Position as doubles, defaulting to 0.0 when absent.
     */
    private double latitude;
    private double longitude;

    public String getOrderNo() {
        return orderNo;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getPayType() {
        return payType;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public int getIsIllegal() {
        return isIllegal;
    }

    public int getReturnCarStatus() {
        return returnCarStatus;
    }

    public long getOrderDuration() {
        return orderDuration;
    }

    public double getOrderMileage() {
        return orderMileage;
    }

    public double getRangeMileage() {
        return rangeMileage;
    }

    public int getDaySum() {
        return daySum;
    }

    public double getNowAmount() {
        return nowAmount;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getPackMinutesDiscountAmount() {
        return packMinutesDiscountAmount;
    }

    public double getMinutesAmount() {
        return minutesAmount;
    }

    public double getMileageAmount() {
        return mileageAmount;
    }

    public double getBaseFee() {
        return baseFee;
    }

    public double getStartParkAmount() {
        return startParkAmount;
    }

    public double getFinishParkAmount() {
        return finishParkAmount;
    }

    public double getServiceFeeAmount() {
        return serviceFeeAmount;
    }

    public double getRegardlessFranchise() {
        return regardlessFranchise;
    }

    public double getBillingCapPerDaySum() {
        return billingCapPerDaySum;
    }

    public boolean isDiscount() {
        return discount;
    }

    public String getActualTakeLoacton() {
        return actualTakeLoacton;
    }

    public String getActualTerminalLocation() {
        return actualTerminalLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
