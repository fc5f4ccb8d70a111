/*
 * Two static helpers start and remove pairing with a device, each returning the platform's boolean
 * result.
 */
package cn.com.gallelia.sxfs.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对控制
 */
public class BluetoothCtrl {

    /**
     * 发起配对
     */
    public static boolean createBond(BluetoothDevice device) throws Exception {
        return device.createBond();
    }

    /**
     * 解除配对 (BluetoothDevice.removeBond 不在公开 API 中，通过反射调用)
     */
    public static boolean removeBond(BluetoothDevice device) throws Exception {
        // getMethod throws NoSuchMethodException when the method is absent, and the Boolean result
        // is unboxed on return.
        Method removeBond = BluetoothDevice.class.getMethod("removeBond");
        return (Boolean) removeBond.invoke(device);
    }
}
