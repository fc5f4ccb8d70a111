/*
 * Read-only car summary: number, plate, brand, model, seats, range, photo, per-minute and
 * per-kilometre prices, address and coordinates.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 车辆信息
 */
public class CarVoBean {
    private String carNo;
    private String carPlateNo;
    private String carBrandName;
    private String carModelName;
    /**
     * Spelled seating here, where CarDetail uses seaTing; each getter matches its own field.
     */
    private int seating;
    /**
     * A double here, while CarDetail holds rangeMileage as an int.
     */
    private double rangeMileage;
    private String carPhotoUrl1;
    private double ofMinute;
    private double ofKm;
    private String address;
    /**
     * Coordinates are doubles.
     */
    private double latitude;
    private double longitude;

    public String getCarNo() {
        return carNo;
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

    public int getSeating() {
        return seating;
    }

    public double getRangeMileage() {
        return rangeMileage;
    }

    public String getCarPhotoUrl1() {
        return carPhotoUrl1;
    }

    public double getOfMinute() {
        return ofMinute;
    }

    public double getOfKm() {
        return ofKm;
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
}
