/*
 * Park or address entry shared by search results and the pick history. Unlike the other beans it
 * has setters for most fields, so a history row can be built or changed in code; parkType and
 * parkingSpaces have getters only and stay at their default of 0 unless filled from outside.
 * addressTag tells a park from an address, and distance is a double.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * One result of the text search (searchParkList.do) and one row of the pick history.
 * addressTag 1 is a park (园区), 2 an address (专区).
 */
public class AroundParkByTextBean {
    private String parkName;
    private String parkNo;
    private String addressDetail;
    /**
     * Latitude and longitude are kept as strings, so callers must parse them before use, and a
     * null or non-numeric value fails at parsing.
     */
    private String latitude;
    private String longitude;
    private int carNum;
    /**
     * An int code; values other than 1 and 2 have no meaning defined here.
     */
    private int addressTag;
    private double distance;
    /**
     * No setter, so a history row built through the setters keeps 0 here.
     */
    private int parkType;
    private int parkingSpaces;

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public int getAddressTag() {
        return addressTag;
    }

    public void setAddressTag(int addressTag) {
        this.addressTag = addressTag;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getParkType() {
        return parkType;
    }

    public int getParkingSpaces() {
        return parkingSpaces;
    }
}
