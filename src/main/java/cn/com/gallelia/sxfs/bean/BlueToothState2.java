/*
 * Carries a Bluetooth status event as an immutable code with an optional bond flag or message. It
 * uses the same code table and constructors as BlueToothState but is a separate type, so the two
 * are not interchangeable where one is expected.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

public class BlueToothState2 implements Serializable{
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
     * Only the constructor that takes the matching argument sets the bond flag or the message.
     * Otherwise they remain false and null.
     */
    private boolean mIsBond = false;
    /**
     * Every constructor replaces this 0 default, which is not one of the listed codes.
     */
    private int mBlueToothState = 0;
    private String mBlueToothMsg;

    public BlueToothState2(int blueToothState) {
        this.mBlueToothState = blueToothState;
    }

    public BlueToothState2(int blueToothState, boolean isBond) {
        this.mBlueToothState = blueToothState;
        this.mIsBond = isBond;
    }

    public BlueToothState2(int blueToothState, String blueToothMsg) {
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
