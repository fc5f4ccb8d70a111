/*
 * Immutable Bluetooth event message: an integer status code, optionally carrying a bond flag or a
 * text message, read back through getters. The constants group codes by thousands: 1xxx start,
 * 2xxx scan, 3xxx bond, 4xxx connect, and 5xxx receive, end, lost and timeout.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

public class BlueToothState implements Serializable{
    public static final int BLUETOOTH_IS_START = 1001;
    public static final int BLUETOOTH_START_FAIL = 1004;

    public static final int BLUETOOTH_SCAN_DEVICE_SUCCESS = 2000;
    public static final int BLUETOOTH_SCAN_DEVICE_FINISHED = 2001;
    public static final int BLUETOOTH_NOT_START = 2004;

    public static final int BLUETOOTH_BOND_OK = 3000;
    public static final int BLUETOOTH_BOND_FAIL = 3001;

    public static final int BLUETOOTH_CONN_SUCCESS = 4000;
    public static final int BLUETOOTH_CONN_FAIL = 4001;

    public static final int BLUETOOTH_RECEIVE = 5000;
    public static final int BLUETOOTH_THREAD_END = 5001;
    public static final int BLUETOOTH_CONNECT_LOST = 5002;
    public static final int BLUETOOTH_TIME_OUT = 5003;

    /**
     * Each constructor sets the code plus at most one extra. mIsBond stays false and mBlueToothMsg
     * stays null unless the matching constructor was used.
     */
    private boolean mIsBond = false;
    /**
     * The 0 default matches none of the constants, but every constructor overwrites it.
     */
    private int mBlueToothState = 0;
    private String mBlueToothMsg;

    public BlueToothState(int blueToothState) {
        this.mBlueToothState = blueToothState;
    }

    public BlueToothState(int blueToothState,boolean isBond) {
        this.mBlueToothState = blueToothState;
        this.mIsBond = isBond;
    }

    public BlueToothState(int blueToothState,String blueToothMsg) {
        this.mBlueToothState = blueToothState;
        this.mBlueToothMsg = blueToothMsg;
    }

    public int getBlueToothState() {
        return mBlueToothState;
    }

    public boolean getIsBond() {
        return mIsBond;
    }

    public String getBlueToothMsg() {
        return mBlueToothMsg;
    }
}
