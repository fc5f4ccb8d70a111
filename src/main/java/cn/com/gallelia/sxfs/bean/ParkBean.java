/*
 * Describes one branch as a map marker: number, name, type, address, coordinates, distance, car
 * and space counts and three photo URLs. It can be built empty or with the nine core values. Some
 * fields have setters, while distance, space count and photos have getters only, and parkType has
 * neither.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

/**
 * 网点（地图上的网点标记）
 */
public class ParkBean implements Serializable {

    private String parkNo;
    private String parkName;
    private int parkType;
    private String addressDetail;
    /**
     * Coordinates are strings here, unlike the double fields in the order beans, so a map caller
     * must parse them, for example "30.27" into 30.27.
     */
    private String longitude;
    private String latitude;
    private double distance;
    private int carNum;
    private int parkingSpaces;
    private String parkPhotoUrl1;
    private String parkPhotoUrl2;
    private String parkPhotoUrl3;

    public ParkBean() {
    }

    /**
     * Sets the nine core fields and leaves the three photo URLs null.
     */
    public ParkBean(String parkNo, String parkName, int parkType, String addressDetail, String longitude, String latitude, double distance, int carNum, int parkingSpaces) {
        this.parkNo = parkNo;
        this.parkName = parkName;
        this.parkType = parkType;
        this.addressDetail = addressDetail;
        this.longitude = longitude;
        this.latitude = latitude;
        this.distance = distance;
        this.carNum = carNum;
        this.parkingSpaces = parkingSpaces;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public double getDistance() {
        return distance;
    }

    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public int getParkingSpaces() {
        return parkingSpaces;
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

    @Override
    public String toString() {
        // Prints a short form such as ParkBean{parkNo='P1', parkName='East', latitude='30.27',
        // longitude='120.15', carNum=3}; the coordinates are quoted because they are strings, and
        // a null field prints as null.
        return "ParkBean{parkNo='" + parkNo + "', parkName='" + parkName + "', latitude='" + latitude + "', longitude='" + longitude + "', carNum=" + carNum + "}";
    }
}
