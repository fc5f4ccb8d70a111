package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

/**
 * 车辆状态 (carStatus.do): carStatus 1 = engine on, placeStatus 1 = inside the park, keyStatus 1 = key out.
 */
public class CarStatusBean implements Serializable {
    private int carStatus;
    private int placeStatus;
    private int keyStatus;

    public int getCarStatus() {
        return carStatus;
    }

    public int getPlaceStatus() {
        return placeStatus;
    }

    public int getKeyStatus() {
        return keyStatus;
    }
}
