/*
 * Wraps a single BlueToothReturnCar object as data on top of AbstractResponse; callers must check
 * data for null before reading it.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.BlueToothReturnCar;
import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * BlueToothReturnCar
 * 功能：  -- 蓝牙还车
 */
public class BlueToothReturnCarResponse extends AbstractResponse {

    private BlueToothReturnCar data;

    public BlueToothReturnCar getData() {
        return data;
    }

    public void setData(BlueToothReturnCar data) {
        this.data = data;
    }
}
