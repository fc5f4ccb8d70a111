/*
 * Both lists start empty, so a field that is never assigned returns an empty list rather than
 * null.
 */
package cn.com.gallelia.sxfs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 周围的车辆与网点
 */
public class GetCarAndParkBean {

    private List<CarBean> car = new ArrayList<CarBean>();
    private List<ParkBean> park = new ArrayList<ParkBean>();

    public List<CarBean> getCar() {
        return car;
    }

    public List<ParkBean> getPark() {
        return park;
    }
}
