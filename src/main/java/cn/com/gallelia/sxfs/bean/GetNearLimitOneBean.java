/*
 * Check both getters for null and use whichever of the car or the park is set.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 离用户最近的一个网点或一辆车（只有其中一个不为空）
 */
public class GetNearLimitOneBean {

    private CarBean carVoAround;
    private ParkBean parkVoAround;

    public CarBean getCarVoAround() {
        return carVoAround;
    }

    public ParkBean getParkVoAround() {
        return parkVoAround;
    }
}
