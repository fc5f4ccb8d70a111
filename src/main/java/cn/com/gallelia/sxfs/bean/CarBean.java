/*
 * Car marker data with its number and coordinates; it implements Serializable, so it can be put
 * into an Intent extra or Bundle.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

/**
 * 附近的车辆（地图上的车辆标记）
 */
public class CarBean implements Serializable {

    private String carNo;
    /**
     * Coordinates are strings and must be parsed before placing a marker.
     */
    private String latitude;
    private String longitude;

    public String getCarNo() {
        return carNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
