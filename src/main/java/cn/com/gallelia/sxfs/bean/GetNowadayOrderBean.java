/*
 * Carries the rider's current order as a read-only data holder: each field is private with a
 * getter, and there are no setters or constructors, so the class never changes a value once it is
 * filled. Order, car, position, timing and pick-up branch travel together, with the branch held in
 * the nested object rather than as flat fields.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 当前订单（getNowadayOrder.do 的 data）。orderStatus：0、1 待取车，2 已取车；时间为 yyyy-MM-dd HH:mm:ss，
 * strtChargingTime、cancelOrderTime 为分钟数
 */
public class GetNowadayOrderBean {

    private int orderStatus;
    private String orderNo;
    private String deviceSn;
    private String macAddr;
    private String deviceKey;
    private String carPlateNo;
    private String carBrandName;
    private String carModelName;
    private String rangeMileage;
    /**
     * Coordinates are doubles here, while ParkBean keeps them as strings; an absent value reads as
     * 0.0.
     */
    private double latitude;
    private double longitude;
    private String createTime;
    private String nowTime;
    /**
     * Both minute counts are text, so a caller must parse them before doing arithmetic, for
     * example "15" into 15.
     */
    private String strtChargingTime;
    private String cancelOrderTime;
    /**
     * Stays null when no branch object was filled in, so read its address only after a null check.
     */
    private ParkOrderVoBean parkOrderVo;

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getDeviceKey() {
        return deviceKey;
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

    public String getRangeMileage() {
        return rangeMileage;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getStrtChargingTime() {
        return strtChargingTime;
    }

    public String getCancelOrderTime() {
        return cancelOrderTime;
    }

    public ParkOrderVoBean getParkOrderVo() {
        return parkOrderVo;
    }

    /**
     * 订单所在网点
     */
    public static class ParkOrderVoBean {

        private String address;
        private String parkName;

        public String getAddress() {
            return address;
        }

        public String getParkName() {
            return parkName;
        }
    }
}
