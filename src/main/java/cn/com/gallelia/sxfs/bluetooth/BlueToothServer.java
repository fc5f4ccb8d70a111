/*
 * Drives one Bluetooth serial link from an Android app: switching the adapter on, finding and
 * pairing with one device by MAC address, opening a connection through BluetoothSppClient, sending
 * CRLF-terminated text commands and reading replies. Each operation returns at once and reports
 * its outcome later as a numbered BlueToothState or BlueToothState2 event on the default EventBus.
 * Those events come from background threads that poll in 150 ms steps for up to 15 seconds. All
 * methods share the singleton's fields, so the expected order is open, pair, connect, then receive
 * and send commands, and finally closeConn.
 */
package cn.com.gallelia.sxfs.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.gallelia.sxfs.bean.BlueToothState;
import cn.com.gallelia.sxfs.bean.BlueToothState2;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;

public class BlueToothServer {

    /**
     * Remote device resolved in onPair; onPairFail removes the bond of this same object, so it is
     * only set once onPair's thread has run.
     */
    private BluetoothDevice mBDevice = null;
    /**
     * The one serial connection; null means not connected. onConnect, createConn and closeConn
     * replace or clear it, while the command methods and the receive loop read it from other
     * threads.
     */
    private BluetoothSppClient mBSC = null;
    /**
     * MAC address of the target device, overwritten by onDiscovery, onPair and onConnect; the
     * found-device receiver matches scan results against it case-insensitively.
     */
    private String mBlueToothMac = "";

    /**
     * Written by the pairing thread and by the bond-state receiver on the main thread; volatile so
     * the polling loop in onPair sees the receiver's update.
     */
    private volatile boolean mbBonded = false;

    private static volatile BlueToothServer mDefaultInstance;

    /**
     * Read by closeConn, which disables the adapter only when this is false.
     */
    private boolean mbBleStatusBefore = false;				//进入后蓝牙的状态

    /**
     * Receivers are unregistered through this field, so it must be the same Activity that
     * registered them.
     */
    private Activity mActivity;

    /**
     * Appended to every outgoing command and also handed to the client as the receive stop marker.
     */
    private String msEndFlg = "\r\n";
    /**
     * Chooses between posting BlueToothState and BlueToothState2; every entry point taking
     * isActivity overwrites it, and running threads read the current value at the moment they
     * post.
     */
    private boolean isMainActivity = false;
    /**
     * Cleared by onTimeOut when a command is sent and set by onGetMassageSuccess once the caller
     * has seen a reply.
     */
    private volatile boolean isGetMassageSuccess = false;
    /**
     * True stops the receive loop; it starts true so no loop runs until onReceive clears it.
     */
    private volatile boolean mbThreadStop = true;
    /**
     * Set by the discovery-finished receiver and polled by the waiting thread in onDiscovery.
     */
    private volatile boolean mDiscoveryFinished;

    private BluetoothAdapter mBT;

    private EventBus mEventBus;

    /**
     * 此方法通常用于初始化BlueToothServer
     *
     * @return BlueToothServer
     */
    public static BlueToothServer getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock keeps two threads from both
        // creating one.
        if (mDefaultInstance == null) {
            synchronized (BlueToothServer.class) {
                if (mDefaultInstance == null) {
                    mDefaultInstance = new BlueToothServer();
                }
            }
        }
        return mDefaultInstance;
    }

    private BlueToothServer() {
        // getDefaultAdapter returns null on hardware without Bluetooth, which is why
        // onOpenBlueTooth, isOpenBlueTooth and closeConn test mBT for null.
        mBT = BluetoothAdapter.getDefaultAdapter();
        mEventBus = EventBus.getDefault();
    }

    /**
     * 检测蓝牙是否打开，没有打开时进行打开
     */
    public void onOpenBlueTooth() {
        //获取蓝牙开启或关闭状态来写入BleStatus
        if (mBT != null) {
            // Captured before the thread may switch the adapter on, so closeConn can leave it on
            // when it was already on.
            mbBleStatusBefore = mBT.isEnabled();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A 15000 ms budget spent in 150 ms sleeps gives about 100 checks of isEnabled.
                int iWait = 15000;
                // 蓝牙打开失败
                if (mBT == null) {
                    if (isMainActivity) {
                        mEventBus.post(new BlueToothState(1004));
                    } else {
                        mEventBus.post(new BlueToothState2(1004));
                    }
                } else {
                    //检测是否打开蓝牙，否--打开蓝牙
                    if (!mBT.isEnabled()) {
                        // enable() only starts the switch-on, so the loop polls isEnabled until it
                        // turns true or the budget runs out; 1001 means it came on, 1004 that it
                        // did not or that there is no adapter.
                        mBT.enable();
                        while (iWait > 0 && !mBT.isEnabled()) {
                            iWait -= 150;
                            SystemClock.sleep(150);
                        }
                        //蓝牙打开失败
                        if (iWait <= 0) {
                            if (isMainActivity) {
                                mEventBus.post(new BlueToothState(1004));
                            } else {
                                mEventBus.post(new BlueToothState2(1004));
                            }
                        } else {
                            //蓝牙打开成功
                            if (isMainActivity) {
                                mEventBus.post(new BlueToothState(1001));
                            } else {
                                mEventBus.post(new BlueToothState2(1001));
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 蓝牙搜索结束的广播接收者
     */
    BroadcastReceiver _finshedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires when the scan ends and unregisters both receivers registered by onDiscovery,
            // through the same stored Activity; the flag lets the waiting thread report 2001.
            mDiscoveryFinished = true;
            mActivity.unregisterReceiver(_finshedReceiver);                    //注销 广播接收者
            mActivity.unregisterReceiver(_foundReceiver);
        }
    };

    /**
     * 开启蓝牙搜索，蓝牙状态监听
     */
    private void onDiscovery(Activity activity, String sMac) {
        // Both receivers are registered before startDiscovery so no found-device broadcast is
        // missed; an empty MAC or null Activity starts nothing. The thread posts 2004 if the
        // adapter is off, then waits up to 15 s for the finished flag and posts 2001.
        mActivity = activity;
        mBlueToothMac = sMac;
        if (activity != null && !TextUtils.isEmpty(sMac)) {
            /*
             * 蓝牙是否搜索完毕
             *
             * 通过蓝牙动态广播接收
             * 接收到发现蓝牙广播后获取该蓝牙的信号强度和蓝牙名称
             */
            IntentFilter discoveryFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            activity.registerReceiver(_finshedReceiver, discoveryFilter);
            IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            activity.registerReceiver(_foundReceiver, foundFilter);
            // 开始搜索 SDK
            mBT.startDiscovery();
            mDiscoveryFinished = false;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (!mBT.isEnabled()) {
                        //蓝牙没打开
                        mEventBus.post(new BlueToothState(2004));
                    }

                    int iWait = 15000;
                    //等待蓝牙搜索结束，最多15秒
                    while (iWait > 0) {
                        //蓝牙搜索完毕
                        if (mDiscoveryFinished) {
                            mEventBus.post(new BlueToothState(2001));
                            break;
                        }
                        iWait -= 150;
                        //间隔
                        SystemClock.sleep(150);
                    }
                    // 搜索结束或等待超时
                    mEventBus.post(new BlueToothState(2001));
                }
            }).start();
        }
    }

    /**
     * 关闭搜索蓝牙动作
     */
    private void onCloseDisCovery() {
        // Cancels only a scan in progress; the found-device receiver also cancels the scan once
        // the target appears.
        if (mBT.isDiscovering()) {
            mBT.cancelDiscovery();
        }
    }

    /**
     * 通过广播来动态注册蓝牙适配器的搜索结果
     */
    private BroadcastReceiver _foundReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // 获取蓝牙设备对象
            BluetoothDevice searchDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Every found device is compared with the target MAC; only a match stops the scan and
            // posts 2000, whose boolean tells whether that device is already bonded.
            if (!TextUtils.isEmpty(mBlueToothMac)) {
                if (mBlueToothMac.equalsIgnoreCase(searchDevice.getAddress())) {
                    if (mBT.isDiscovering())                // 关闭手机搜索模块
                        mBT.cancelDiscovery();

                    // 在蓝牙适配器搜索到蓝牙设备时，通过Intent对象取得一个蓝牙设备信息(设备名称等)的Bundle
                    Bundle b = intent.getExtras();
                    // 采用Hashtable来保存
                    Hashtable<String, String> htDeviceInfo = new Hashtable<String, String>();

                    // 获取蓝牙 RSSI 强度值名称
                    htDeviceInfo
                            .put("RSSI", String.valueOf(b.get(BluetoothDevice.EXTRA_RSSI)));
                    // 获取蓝牙设备名称字符串
                    htDeviceInfo.put("NAME",
                            StringUtil.toStringValues(searchDevice.getName()));
                    // 获取蓝牙 cod 值
                    htDeviceInfo
                            .put("COD", String.valueOf(b.get(BluetoothDevice.EXTRA_CLASS)));
                    int state = searchDevice.getBondState();
                    if (state == BluetoothDevice.BOND_BONDED) {
                        //蓝牙信号获取成功,已配对
                        if (isMainActivity) {
                            mEventBus.post(new BlueToothState(2000, true));
                        } else {

                            mEventBus.post(new BlueToothState2(2000,true));
                        }
                    } else {
                        //蓝牙信号获取成功，未配对
                        if (isMainActivity) {
                            mEventBus.post(new BlueToothState(2000, false));
                        } else {
                            mEventBus.post(new BlueToothState2(2000, false));
                        }
                    }
                }
            }
        }
    };

    //配对状态接收者
    private BroadcastReceiver _mPairingRequest = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            //配对状态改变
            if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    mbBonded = true;
                } else {
                    mbBonded = false;
                }
            }
        }
    };

    /**
     * 蓝牙配对
     */
    public void onPair(Activity activity, String sMac, boolean isActivity) {
        // Receivers are registered on the calling thread before the pairing thread starts, so a
        // bond change raised by createBond can be seen.
        isMainActivity = isActivity;
        mActivity = activity;
        mBlueToothMac = sMac;
        //广播接收者 监听配对状态
        activity.registerReceiver(_mPairingRequest, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        activity.registerReceiver(_mPairingRequest, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        new Thread(new Runnable() {

            @Override
            public void run() {
                int iWait = 15000;
                // getRemoteDevice throws IllegalArgumentException for a malformed MAC; that, or
                // any exception from createBond, ends pairing at once with 3001.
                try {
                    mBDevice = mBT.getRemoteDevice(mBlueToothMac);
                    BluetoothCtrl.createBond(mBDevice);
                    // Read directly as well, for a device that is already bonded and may raise no
                    // state-change broadcast.
                    mbBonded = mBDevice.getBondState() == BluetoothDevice.BOND_BONDED;
                } catch (Exception ex) {
                    if (isMainActivity) {
                        mEventBus.post(new BlueToothState(3001));
                    } else {
                        mEventBus.post(new BlueToothState2(3001));
                    }
                    return;
                }
                // Waits in 150 ms steps for the flag, but success is judged by the remaining
                // budget: after 100 polls iWait is 0, so a bond seen at that moment still posts
                // 3001.
                while (!mbBonded) {
                    //配对中
                    if (iWait > 0) {
                        iWait -= 150;
                        SystemClock.sleep(150);
                    }
                    else
                        break;
                }
                if (iWait > 0) {
                    if (isMainActivity) {
                        mEventBus.post(new BlueToothState(3000));
                    } else {
                        mEventBus.post(new BlueToothState2(3000));
                    }
                } else {
                    if (isMainActivity) {
                        mEventBus.post(new BlueToothState(3001));
                    } else {
                        mEventBus.post(new BlueToothState2(3001));
                    }
                }
            }

        }).start();
    }

    /**
     * 取消注册PAIRING_REQUEST接收器
     */
    public void onClosePair() {
        // Must follow onPair, which sets mActivity and registers the receiver; unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered. One call drops
        // both filter registrations.
        mActivity.unregisterReceiver(_mPairingRequest);
    }

    /**
     * 标记已收到回复消息
     */
    public void onGetMassageSuccess() {
        // Ends the wait started by onTimeOut so no 5003 is posted; it has to come within 15 s of
        // the command being sent.
        isGetMassageSuccess = true;
    }

    /**
     * 操作超时处理
     */
    private void onTimeOut() {
        // Reset before the thread starts so a reply acknowledged for an earlier command does not
        // count for this one.
        isGetMassageSuccess = false;
        synchronized (BlueToothServer.class) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Up to 100 polls at 150 ms; only the timeout posts anything (5003), while an
                    // acknowledged reply ends the thread silently.
                    int iWait = 15000;
                    while (iWait > 0 && !isGetMassageSuccess) {
                        if (iWait > 0)
                            iWait -= 150;
                        else
                            break;
                        SystemClock.sleep(150);
                    }
                    if (iWait <= 0) {
                        if (isMainActivity) {
                            mEventBus.post(new BlueToothState(5003));
                        } else {
                            mEventBus.post(new BlueToothState2(5003));
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 蓝牙配对失败时
     */
    public void onPairFail() {
        // Removes the bond of the device resolved in onPair; any exception is swallowed, so the
        // caller gets no result either way.
        try {
            // 解除配对
            BluetoothCtrl.removeBond(mBDevice);
        } catch (Exception e) {
        }
    }

    /**
     * 蓝牙连接，结果通过EventBus发送
     *
     * @param sMac:蓝牙mac地址
     */
    public void onConnect(String sMac, boolean isActivity) {
        // An empty MAC returns with no event; an adapter that is off posts 2004.
        isMainActivity = isActivity;
        this.mBlueToothMac = sMac;
        if (!TextUtils.isEmpty(sMac)) {
            //蓝牙没打开
            if (!mBT.isEnabled()) {
                if (isMainActivity) {
                    mEventBus.post(new BlueToothState(2004));
                } else {
                    mEventBus.post(new BlueToothState2(2004));
                }
            } else {
                // An existing client is closed and dropped first, so createConn always builds a
                // fresh BluetoothSppClient for the new MAC.
                if (mBSC != null) {
                    mBSC.closeConn();
                    mBSC = null;
                }
                synchronized (BlueToothServer.class) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The blocking connect runs off the caller's thread; 4000 needs both a
                            // true return and a client that still reports connected, anything else
                            // posts 4001.
                            if (createConn(mBlueToothMac)) {
                                if (mBSC != null && mBSC.isConnect()) {
                                    //成功
                                    if (isMainActivity) {
                                        mEventBus.post(new BlueToothState(4000));
                                    } else {
                                        mEventBus.post(new BlueToothState2(4000));
                                    }
                                } else {
                                    if (isMainActivity) {
                                        mEventBus.post(new BlueToothState(4001));
                                    } else {
                                        mEventBus.post(new BlueToothState2(4001));
                                    }
                                }
                            } else {
                                if (isMainActivity) {
                                    mEventBus.post(new BlueToothState(4001));
                                } else {
                                    mEventBus.post(new BlueToothState2(4001));
                                }
                            }

                        }

                    }).start();
                }
            }
        }
    }

    /**
     * 蓝牙接收数据
     */
    public void onReceive(boolean isActivity) {
        isMainActivity = isActivity;
        // mBSC is dereferenced before any check, so call this only after a 4000 event. Clearing
        // the stop flag before the thread starts lets onCloseReceive or closeConn end the loop
        // later.
        mbThreadStop = false;
        // The same CRLF that ends outgoing commands is set as the client's receive stop marker.
        mBSC.setReceiveStopFlg(msEndFlg);					//接收结束标志
        synchronized (BlueToothServer.class) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (!mbThreadStop) {
                        if (mbThreadStop) {
                            //接收线程被手动结束
                            if (isMainActivity) {
                                mEventBus.post(new BlueToothState(5001));
                            } else {
                                mEventBus.post(new BlueToothState2(5001));
                            }
                            break;
                        }
                        // mBSC can be cleared by closeConn or onConnect on another thread, so it
                        // is checked on every pass; a null client ends the loop with 5001.
                        if (mBSC == null) {
                            //接收线程中断退出
                            if (isMainActivity) {
                                mEventBus.post(new BlueToothState(5001));
                            } else {
                                mEventBus.post(new BlueToothState2(5001));
                            }
                            break;
                        }
                        // Each pass reads once and posts non-empty text as 5000, while an empty
                        // read just loops again; a lost link posts 5002 and ends the loop.
                        if (mBSC.isConnect()) {
                            mBSC.Receive();												 //接收数据
                            String sRcv = mBSC.ReceiveStopFlg();                      //将接收到的数据转为String
                            if (!TextUtils.isEmpty(sRcv)) {
                                if (isMainActivity) {
                                    mEventBus.post(new BlueToothState(5000, sRcv));
                                } else {
                                    mEventBus.post(new BlueToothState2(5000, sRcv));
                                }
                            }
                        } else {
                            if (isMainActivity) {
                                mEventBus.post(new BlueToothState(5002));
                            } else {
                                mEventBus.post(new BlueToothState2(5002));
                            }
                            break;
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * 蓝牙接收数据关闭
     */
    public void onCloseReceive() {
        // Only sets the flag; the loop sees it at its next check, after any read in progress
        // returns.
        mbThreadStop = true;
    }

    //connect socket
    private boolean createConn(String sMac) {
        // Returns true for a newly opened or still-open client. On failure mBSC is closed and set
        // to null so the next call starts over; an empty MAC returns false without touching mBSC.
        boolean bConn = false;
        if (!TextUtils.isEmpty(sMac)) {
            if (mBSC == null) {
                mBSC = new BluetoothSppClient(sMac);
                if (mBSC.createConn()) {
                    bConn = true;
                } else {
                    if (mBSC != null) {
                        mBSC.closeConn();
                        mBSC = null;
                    }
                }
            } else {
                if (mBSC.isConnect()) {
                    bConn = true;
                } else {
                    if (mBSC != null) {
                        mBSC.closeConn();
                        mBSC = null;
                    }
                }
            }
        }
        return bConn;
    }

    //Close connect socket
    public void closeConn() {
        // Closes the link and stops the receive loop. mbBleStatusBefore stays false unless
        // onOpenBlueTooth found the adapter on, so without that call the adapter is always
        // switched off here.
        if (mBSC != null) {
            mBSC.closeConn();
            mBSC = null;
        }
        mbThreadStop = true;
        if (mBT != null && !mbBleStatusBefore)
            mBT.disable();
    }

    /**
     * 车辆上锁
     *
     * @param deviceMac:车辆蓝牙mac地址
     * @param deviceSn:车辆蓝牙SN码
     * @param deviceKey:车辆蓝牙key
     */
    public void onLock(String deviceMac, String deviceSn, String deviceKey, boolean isActivity) {
        // Guards run in order: an adapter that is off posts 2004; no client only starts onConnect
        // and sends nothing, so the command must be issued again after 4000; a dropped link posts
        // 5002.
        isMainActivity = isActivity;
        //蓝牙没打开
        if (!mBT.isEnabled()) {
            if (isMainActivity) {
                mEventBus.post(new BlueToothState(2004));
            } else {
                mEventBus.post(new BlueToothState2(2004));
            }
        } else if (mBSC == null) {
            //蓝牙未连接
            onConnect(deviceMac, isMainActivity);
        } else if (!checkConnect()) {
            if (isMainActivity) {
                mEventBus.post(new BlueToothState(5002));
            } else {
                mEventBus.post(new BlueToothState2(5002));
            }
        } else {
            // Example: SN 123 and key abc give AT+B81+123+abc followed by CRLF; onTimeOut then
            // waits 15 s for onGetMassageSuccess.
            String sCmd = "AT+B81+" + deviceSn + "+" + deviceKey;
            mBSC.Send(sCmd.concat(msEndFlg));
            onTimeOut();
        }
    }

    /**
     * 车辆解锁
     *
     * @param deviceMac:车辆蓝牙mac地址
     * @param deviceSn:车辆蓝牙SN码
     * @param deviceKey:车辆蓝牙key
     */
    public void onUnlock(String deviceMac, String deviceSn, String deviceKey, boolean isActivity) {
        // Same guards and flow as onLock; only the command code differs.
        isMainActivity = isActivity;
        //蓝牙没打开
        if (!mBT.isEnabled()) {
            if (isMainActivity) {
                mEventBus.post(new BlueToothState(2004));
            } else {
                mEventBus.post(new BlueToothState2(2004));
            }
        } else {
            //蓝牙未连接
            if (mBSC == null) {
                onConnect(deviceMac, isMainActivity);
            } else if (!checkConnect()) {
                if (isMainActivity) {
                    mEventBus.post(new BlueToothState(5002));
                } else {
                    mEventBus.post(new BlueToothState2(5002));
                }
            } else {
                // Example: SN 123 and key abc give AT+B01+123+abc plus CRLF.
                String sCmd = "AT+B01+" + deviceSn + "+" + deviceKey;
                mBSC.Send(sCmd.concat(msEndFlg));
                onTimeOut();
            }
        }
    }

    /**
     * 车辆寻车
     *
     * @param deviceMac:车辆蓝牙mac地址
     * @param deviceSn:车辆蓝牙SN码
     * @param deviceKey:车辆蓝牙key
     */
    public void onSearchCar(String deviceMac, String deviceSn, String deviceKey, boolean isActivity) {
        // Same flow as onLock with command code B06; the off-adapter and dropped-link results are
        // posted as BlueToothState.
        isMainActivity = isActivity;
        //蓝牙没打开
        if (!mBT.isEnabled()) {
            mEventBus.post(new BlueToothState(2004));
        } else if (mBSC == null) {
            //蓝牙未连接
            onConnect(deviceMac, isMainActivity);
        } else if (!checkConnect()) {
            mEventBus.post(new BlueToothState(5002));
        } else {
            String sCmd = "AT+B06+" + deviceSn + "+" + deviceKey;
            mBSC.Send(sCmd.concat(msEndFlg));
            onTimeOut();
        }
    }

    /**
     * 还车指令
     *
     * @param deviceMac:车辆蓝牙mac地址
     * @param deviceSn:车辆蓝牙SN码
     * @param deviceKey:车辆蓝牙key
     */
    public void onReturnCar(String deviceMac, String deviceSn, String deviceKey, boolean isActivity) {
        // Same guard order as onLock; its off-adapter and dropped-link results are posted as
        // BlueToothState2.
        isMainActivity = isActivity;
        //蓝牙没打开
        if (!mBT.isEnabled()) {
            mEventBus.post(new BlueToothState2(2004));
        } else if (mBSC == null) {
            //蓝牙未连接
            onConnect(deviceMac, isMainActivity);
        } else if (!checkConnect()) {
            mEventBus.post(new BlueToothState2(5002));
        } else {
            // The command is the fixed text ATVERT plus CRLF.
            String sCmd = "ATVERT";
            mBSC.Send(sCmd.concat(msEndFlg));
            onTimeOut();
        }
    }

    /**
     * 用车指令
     *
     * @param deviceMac:车辆蓝牙mac地址
     * @param deviceKey:车辆蓝牙key
     */
    public void onUserCar(String deviceMac, String deviceKey, boolean isActivity) {
        // Same guard order as onLock; its off-adapter and dropped-link results are posted as
        // BlueToothState.
        isMainActivity = isActivity;
        //蓝牙没打开
        if (!mBT.isEnabled()) {
            mEventBus.post(new BlueToothState(2004));
        } else if (mBSC == null) {
            //蓝牙未连接
            onConnect(deviceMac, isMainActivity);
        } else if (!checkConnect()) {
            mEventBus.post(new BlueToothState(5002));
        } else {
            // Example: key abc gives ATVEBR=abc plus CRLF.
            String sCmd = "ATVEBR=" + deviceKey;
            mBSC.Send(sCmd.concat(msEndFlg));
            onTimeOut();
        }
    }

    /**
     * 车辆状态指令
     */
    public void onStatCar() {
        // Sends ATSTAT only when connected and starts no reply timeout; when not connected it does
        // nothing and posts no event.
        if (checkConnect()) {
            String sCmd = "ATSTAT";
            mBSC.Send(sCmd.concat(msEndFlg));
        }
    }

    //bluetooth check
    public boolean isOpenBlueTooth() {
        // False both when the device has no adapter and when the adapter is off.
        return mBT != null && mBT.isEnabled();
    }

    //connect check
    public boolean checkConnect() {
        // A non-null client is not enough; the link must still report connected.
        return mBSC != null && mBSC.isConnect();
    }
}
