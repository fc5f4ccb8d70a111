/*
 * Describes one branch for the ordering screen: location, opening hours, space and charger counts,
 * the two fees, up to three photo URLs and the cars parked there. Values are only read through
 * getters, and the class computes nothing.
 */
package cn.com.gallelia.sxfs.bean;

import java.util.List;

/**
 * 网点详情及网点内的车辆（goAddOrder.do、judgeParkIsExist.do 的 data）
 */
public class GoAddOrderBean {

    private String parkNo;
    private String parkName;
    private String detailAddress;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * carNumber is a separate count and is not derived from carAndStatusList in this class, so the
     * two can disagree.
     */
    private int carNumber;
    /**
     * No default list is assigned, so this is null until filled; iterate it only after a null
     * check.
     */
    private List<CarVoBean> carAndStatusList;
    private int paringSpaceNum;
    private String businessHours;
    private int chargingPostNum;
    private double returnCarAmount;
    private double getCarAmount;
    /**
     * The photos use three fixed slots rather than a list, and an unused slot stays null.
     */
    private String parkPhotoUrl1;
    private String parkPhotoUrl2;
    private String parkPhotoUrl3;

    public String getParkNo() {
        return parkNo;
    }

    public String getParkName() {
        return parkName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getCarNumber() {
        return carNumber;
    }

    public List<CarVoBean> getCarAndStatusList() {
        return carAndStatusList;
    }

    public int getParingSpaceNum() {
        return paringSpaceNum;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public int getChargingPostNum() {
        return chargingPostNum;
    }

    public double getReturnCarAmount() {
        return returnCarAmount;
    }

    public double getGetCarAmount() {
        return getCarAmount;
    }

    public String getParkPhotoUrl1() {
        return parkPhotoUrl1;
    }

    public String getParkPhotoUrl2() {
        return parkPhotoUrl2;
    }

    public String getParkPhotoUrl3() {
        return parkPhotoUrl3;
    }
}
