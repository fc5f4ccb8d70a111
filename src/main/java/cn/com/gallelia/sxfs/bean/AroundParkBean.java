/*
 * Read-only park entry with its name, number, address, coordinates, distance and car count; it has
 * no setters, so values come only from whatever fills the fields.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * One park in a region of the park list by region (getParkListByCityTake.do).
 */
public class AroundParkBean {
    private String parkNo;
    private String parkName;
    private String addressDetail;
    /**
     * Coordinates are doubles here, unlike AroundParkByTextBean, which holds them as strings.
     */
    private double latitude;
    private double longitude;
    private double distance;
    /**
     * Number of cars at this park.
     */
    private int carNum;

    public String getParkNo() {
        return parkNo;
    }

    public String getParkName() {
        return parkName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

    public int getCarNum() {
        return carNum;
    }
}
