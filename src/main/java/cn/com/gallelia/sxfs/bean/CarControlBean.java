/*
 * Read-only car-control settings whose numeric values arrive in mixed types.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 车辆控制设置：客服电话、开门/锁门/寻车地址、搜索范围（公里）、开门距离（米）、是否需要解密（0 不需要，1 需要）
 */
public class CarControlBean {
    private String phone;
    private String unLockCarDoor;
    private String lockCarDoor;
    private String findCar;
    /**
     * A double in kilometres.
     */
    private double range;
    /**
     * A string in metres, unlike range, so it must be parsed before comparing with a distance.
     */
    private String unLockCarDoorDistance;
    /**
     * A string flag, so compare it as "0" or "1" rather than as a number.
     */
    private String isDecrypt;

    public String getPhone() {
        return phone;
    }

    public String getUnLockCarDoor() {
        return unLockCarDoor;
    }

    public String getLockCarDoor() {
        return lockCarDoor;
    }

    public String getFindCar() {
        return findCar;
    }

    public double getRange() {
        return range;
    }

    public String getUnLockCarDoorDistance() {
        return unLockCarDoorDistance;
    }

    public String getIsDecrypt() {
        return isDecrypt;
    }
}
