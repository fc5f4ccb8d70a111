/*
 * Read-only data for one car: photo, plate, brand and model, seats, range, prices and position,
 * plus int flags for return status, park and the regardless option.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 车辆详情 (getCarDetail.do): the car card of ConfirmRecentActivity. dingshi is the free reservation time in
 * minutes; serviceFeeGet is null when the park charges no service fee.
 */
public class CarDetail {
    private String carPhotoUrl1;
    private String carPlateNo;
    private String carBrandName;
    private String carModelName;
    private String insuranceTips;
    private int seaTing;
    private int rangeMileage;
    /**
     * Price per minute and per kilometre, followed by the daily billing cap and the base fee, all
     * doubles.
     */
    private double ofMinute;
    private double ofKm;
    private double billingCapPerDay;
    private double baseFee;
    private int dingshi;
    /**
     * A boxed Double so it can be null; unboxing it into a double when null throws
     * NullPointerException, so check for null before doing arithmetic with it.
     */
    private Double serviceFeeGet;
    /**
     * Coordinates are doubles here, unlike CarBean's strings.
     */
    private double latitude;
    private double longitude;
    private int returnCarStatus;
    private int isPark;
    private int isRegardless;
    private double regardlessFranchise;

    public String getCarPhotoUrl1() {
        return carPhotoUrl1;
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

    public String getInsuranceTips() {
        return insuranceTips;
    }

    public int getSeaTing() {
        return seaTing;
    }

    public int getRangeMileage() {
        return rangeMileage;
    }

    public double getOfMinute() {
        return ofMinute;
    }

    public double getOfKm() {
        return ofKm;
    }

    public double getBillingCapPerDay() {
        return billingCapPerDay;
    }

    public double getBaseFee() {
        return baseFee;
    }

    public int getDingshi() {
        return dingshi;
    }

    public Double getServiceFeeGet() {
        return serviceFeeGet;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getReturnCarStatus() {
        return returnCarStatus;
    }

    public int getIsPark() {
        return isPark;
    }

    public int getIsRegardless() {
        return isRegardless;
    }

    public double getRegardlessFranchise() {
        return regardlessFranchise;
    }
}
