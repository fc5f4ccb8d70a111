/*
 * Shows one running trip order, polls the car's status every two seconds, and lets the user lock
 * the car, unlock it and return it. Door commands go over Bluetooth when a Bluetooth link exists
 * or no network is available; otherwise they go over the network, and a failed network attempt
 * offers Bluetooth instead. Bluetooth events arrive through EventBus on the main thread. Replies
 * from the car are parsed in setBlueToothMsg, and telemetry is uploaded by onBlueToothControl.
 * Both that upload's response and the polled status pass through checkCarStatus into carStatus,
 * which the return button reads. isUnLock is set by every lock and unlock path and is read by
 * checkCarStatus.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.BlueToothStatBean;
import cn.com.gallelia.sxfs.bean.BlueToothState2;
import cn.com.gallelia.sxfs.bean.CarStatusBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.bluetooth.BlueToothServer;
import cn.com.gallelia.sxfs.inface.OnCarControlListener;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.BlueToothControlParam;
import cn.com.gallelia.sxfs.net.params.CarDoorParam;
import cn.com.gallelia.sxfs.net.params.CarStatusParam;
import cn.com.gallelia.sxfs.net.params.ReturnCarParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.CarStatusResponse;
import cn.com.gallelia.sxfs.net.response.ReturnCarResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.TimeUtil;
import cn.com.gallelia.sxfs.widget.EduSohoIconView;

import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情页--单独
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private static final int TYPE_BLUETOOTH = 0x0001;  //蓝牙
    /**
     * Passed as the type to onLock(boolean,int) and onUnLock(boolean,int,int) so that a network
     * failure offers a Bluetooth retry.
     */
    private static final int TYPE_NETWORK = 0x0002; //网络

    private TextView tv_countTime;
    private TextView tv_nowAmount;

    /**
     * Receives errors and parsed telemetry from setBlueToothMsg, and the timeout from the 5003
     * Bluetooth event. Built in onCreate.
     */
    private OnCarControlListener onCarControlListener;
    /**
     * The timer task, timer, callback and handler are created together in countTime and released
     * together in onOrderStop. mTimerTask being null marks polling as stopped.
     */
    private MTimerTask mTimerTask;
    private Timer mTimer;
    private MHandlerCallback mHandlerCallback;
    private Handler mHandler;

    /**
     * The MAC address, serial and key come from intent extras and are passed to every
     * BlueToothServer lock and unlock call. The serial is also sent as the device serial in
     * network door requests and telemetry uploads.
     */
    private String mBlueToothMac;
    private String mBlueToothSn;
    private String mBlueToothKey;
    private String mOrderNo;

    private RelativeLayout mLock;
    private RelativeLayout mUnLock;
    /**
     * Null when no TripOrderBean extra was passed. Only used as the plate number in telemetry
     * uploads.
     */
    private String carPlateNo;
    private TripOrderBean tripOrderBean;

    /*车门状态*/
    private EduSohoIconView mClosedoorwindowStatus;
    /**
     * Of the two door icons, exactly one is visible after checkCarStatus. The unsuffixed icon
     * shows while isUnLock is true.
     */
    private EduSohoIconView mClosedoorwindowStatus1;

    /*熄火状态*/
    private EduSohoIconView mShutDownStatus;
    /**
     * The unsuffixed icon shows when the car status field is 1, which the code marks as not shut
     * down. The suffixed icon shows otherwise.
     */
    private EduSohoIconView mShutDownStatus1;

    /*车辆位置状态*/
    private EduSohoIconView mPlaceStatus;
    /**
     * The unsuffixed icon shows when placeStatus is 1, and the suffixed icon shows for any other
     * value.
     */
    private EduSohoIconView mPlaceStatus1;

    /*车辆拔钥匙状态 1:已拔钥匙*/
    private EduSohoIconView mPullkeyStatus;
    /**
     * The reverse of the other pairs: the suffixed icon shows when keyStatus is 1, meaning the key
     * is pulled.
     */
    private EduSohoIconView mPullkeyStatus1;
    private Button btn_returnCar;
    /**
     * Defaults to 2 when the extra is missing. In onUnLock, the values 0 and 1 give a plain retry
     * toast instead of the Bluetooth offer.
     */
    private int mOrderStatus;
    /**
     * Holds -1 until a status response with data arrives. After that it keeps the last code from
     * checkCarStatus: 0, 1, 2 or 4. A failed or empty response leaves the previous value in place.
     */
    private int carStatus = -1;
    /**
     * Keeps at most one status request from carStatus in flight. Timer ticks that arrive while it
     * is set are dropped.
     */
    private boolean isLoadCarStatus = false;
    /**
     * Starts as true, so the car is treated as unlocked until a lock succeeds. The network
     * callbacks onLock/onUnLock change it, and so do successful Bluetooth lock and unlock replies.
     */
    private boolean isUnLock = true;
    /**
     * Never changed in this class, so every BlueToothServer call from here passes false.
     */
    private boolean isMainActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        // Registered before any Bluetooth or order event can matter, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // May be null. setOrderDetail then shows a dialog that closes the screen.
        tripOrderBean = (TripOrderBean) intent.getSerializableExtra("TripOrderBean");
        carPlateNo = tripOrderBean != null ? tripOrderBean.getCarPlateNo() : null;
        mOrderNo = intent.getStringExtra("mOrderNo");
        mBlueToothMac = intent.getStringExtra("mac");
        mBlueToothSn = intent.getStringExtra("sn");
        mBlueToothKey = intent.getStringExtra("key");
        mOrderStatus = intent.getIntExtra("mOrderStatus", 2);
        // A Bluetooth timeout or a bad reply shows a dialog with no follow-up action. Parsed
        // telemetry closes the door dialog and is uploaded.
        onCarControlListener = new OnCarControlListener() {
            @Override
            public void onError(String msg) {
                DialogUtil.showHintDialog2(MyOrderActivity.this, msg, new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View view) {

                    }
                });
            }

            @Override
            public void onBuleToothValue(BlueToothStatBean bean) {
                dismissDoor();
                onBlueToothControl(carPlateNo, mBlueToothSn, bean);
            }
        };
        // Views must be looked up before setOrderDetail writes to them. countTime then starts the
        // status poll.
        initViews();
        setOrderDetail(tripOrderBean);
        countTime();
    }

    private void initViews() {
        tv_countTime = (TextView) findViewById(R.id.tv_countTime);
        tv_nowAmount = (TextView) findViewById(R.id.tv_nowAmount);
        mShutDownStatus = (EduSohoIconView) findViewById(R.id.shutdownstatus);
        mPlaceStatus = (EduSohoIconView) findViewById(R.id.placestatus);
        mPullkeyStatus = (EduSohoIconView) findViewById(R.id.pullkeystatus);
        mClosedoorwindowStatus = (EduSohoIconView) findViewById(R.id.closedoorwindowstatus);
        mShutDownStatus1 = (EduSohoIconView) findViewById(R.id.shutdownstatus1);
        mPlaceStatus1 = (EduSohoIconView) findViewById(R.id.placestatus1);
        mPullkeyStatus1 = (EduSohoIconView) findViewById(R.id.pullkeystatus1);
        mClosedoorwindowStatus1 = (EduSohoIconView) findViewById(R.id.closedoorwindowstatus1);
        mUnLock = (RelativeLayout) findViewById(R.id.tv_opendoor);
        mLock = (RelativeLayout) findViewById(R.id.tv_closedoor);
        btn_returnCar = (Button) findViewById(R.id.btn_returnCar);
        // The back arrow just finishes, and onDestroy stops the poll.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLock.setOnClickListener(this);
        mUnLock.setOnClickListener(this);
        btn_returnCar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_opendoor:           //开锁
                // Passing false lets onUnLock choose Bluetooth or network from the link and
                // network state.
                onUnLock(mOrderNo, false);
                break;

            case R.id.tv_closedoor:          //上锁
                onLock();
                break;
            case R.id.btn_returnCar:          //还车
                // Acts on the last computed carStatus, and only 0 sends the return request. For
                // example, with the engine off, the doors locked and keyStatus 1, checkCarStatus
                // gives 0 and returnCar runs. With isUnLock true it gives 1 and only a toast
                // appears.
                switch (carStatus) {
                    case -1:  //查车失败
                        String content = "系统故障，是否重新获取数据";
                        DialogUtil.showHintDialog(this, content, new DialogUtil.OnDialogDoubleClickListener() {
                            @Override
                            public void onConfirm(View view) {
                                // Refetches with a loading indicator. The call is ignored if a
                                // polled request is already in flight.
                                carStatus(mOrderNo, true);
                            }

                            @Override
                            public void onClose(View view) {

                            }
                        });
                        break;
                    case 1:       //车门未关闭
                        CommUtil.showToast(this, "车辆未关门");
                        break;
                    case 2:      //车辆未熄火
                        CommUtil.showToast(this, "车辆未熄火");
                        break;
                    case 4:      //钥匙未拔出
                        CommUtil.showToast(this, "车辆钥匙未拔出");
                        break;
                    case 0:   //正常
                        returnCar(mOrderNo);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 设置订单信息
     *
     * @param data 订单信息
     */
    private void setOrderDetail(TripOrderBean data) {
        // A missing order shows a dialog whose confirm button closes the screen.
        if (data == null) {
            String content = "该订单信息有误，请稍后重试";
            DialogUtil.showHintDialog2(this, content, new DialogUtil.OnDialogClickListener() {
                @Override
                public void onConfirm(View view) {
                    finish();
                }
            });
        } else {
            String counTime = TimeUtil.getDateFormatCountHour(data.getOrderDuration());
            tv_countTime.setText(counTime);
            tv_nowAmount.setText("¥" + data.getNowAmount());
            String msg = "";
            // 1 means not yet billed, 2 means running, 3 means ended and 4 means cancelled. Any
            // value other than 2 stops polling and shows a dialog that finishes the activity.
            // Values outside 1 to 4 show an empty message.
            if (data.getOrderStatus() == 1) {
                msg = "该订单还未计费，请稍后查看";
            } else if (data.getOrderStatus() == 2) {
                msg = "";
            } else if (data.getOrderStatus() == 3) {
                msg = "该订单已结束，请重新下单";
            } else if (data.getOrderStatus() == 4) {
                msg = "该订单已被取消，请重新下单";
            }
            if (data.getOrderStatus() != 2) {
                onOrderStop();
                String content = msg;
                DialogUtil.showHintDialog2(this, content, new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        finish();
                    }
                });
            }
        }
    }


    /**
     * 还车
     */
    private void returnCar(String orderNo) {
        // Without an order number no request is sent.
        if (TextUtils.isEmpty(orderNo)) {
            CommUtil.showToast(this, "数据异常，请重试");
        } else {
            // The loading indicator is ended on both the success path and the error path.
            LoadingTool.StartLoading(this);
            ReturnCarParam param = new ReturnCarParam();
            param.setOrderNo(orderNo);
            executeRequest(new BaseRequest(param, new MyResponseListener<ReturnCarResponse>(this) {
                @Override
                public void onResponse(ReturnCarResponse returnCarResponse) {
                    super.onResponse(returnCarResponse);
                    LoadingTool.EndLoading(MyOrderActivity.this);
                    // After a successful return, MainActivity.mInstance closes Bluetooth and
                    // resets its counter. Then OrderDetailsActivity opens with the order number
                    // and base fee.
                    if (returnCarResponse != null && returnCarResponse.isSuccess()) {
                        CommUtil.showToast(MyOrderActivity.this, "还车成功");
                        MainActivity.mInstance.closeBlueTooth();
                        MainActivity.mInstance.onCountTime(null);
                        ReturnCarResponse.ReturnCar returnCar = returnCarResponse.getData();
                        if (returnCar != null) {
                            if (returnCar.getOrderNo() != null) {
                                Intent intent = new Intent(MyOrderActivity.this, OrderDetailsActivity.class);
                                intent.putExtra("orderNo", returnCar.getOrderNo());
                                intent.putExtra("basefee", returnCar.getBaseFee());
                                startActivityForResult(intent, 1);
                                // Result code 1 is set for the caller before this screen finishes.
                                setResult(1);
                                finish();
                            } else {
                                String content = "该订单信息有误，请稍后重试";
                                CommUtil.showToast(MyOrderActivity.this, content);
                            }
                        }
                    } else if (returnCarResponse != null) {
                        // Failure code 0 shows the server's message, 2 means the engine is still
                        // on and 3 means the car is outside the station. Any other code shows
                        // nothing.
                        if (returnCarResponse.getCode() == 0) {
                            CommUtil.showToast(MyOrderActivity.this, returnCarResponse.getMsg());
                        } else if (returnCarResponse.getCode() == 2) {
                            CommUtil.showToast(MyOrderActivity.this, "车辆未熄火");
                        } else if (returnCarResponse.getCode() == 3) {
                            CommUtil.showToast(MyOrderActivity.this, "车辆未在场站内");
                        }
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    LoadingTool.EndLoading(MyOrderActivity.this);
                }
            }));
        }
    }

    /**
     * 车辆状态
     */
    private void carStatus(String orderNo, final boolean isLoad) {
        // The flag is set before sending and cleared in both callbacks, so the next tick or retry
        // can send again.
        if (!isLoadCarStatus) {
            if (isLoad) {
                LoadingTool.StartLoading(this);
            }
            isLoadCarStatus = true;
            CarStatusParam param = new CarStatusParam();
            param.setOrderNo(orderNo);
            executeRequest(new BaseRequest(param, new MyResponseListener<CarStatusResponse>(this, false, false) {
                @Override
                public void onResponse(CarStatusResponse carStatusResponse) {
                    super.onResponse(carStatusResponse);
                    // The indicator is ended only when this call started it, so silent polls never
                    // touch it.
                    if (isLoad) {
                        LoadingTool.EndLoading(MyOrderActivity.this);
                    }
                    isLoadCarStatus = false;
                    // carStatus changes only when the response carries data. Otherwise the old
                    // code stays, including -1.
                    if (carStatusResponse != null && carStatusResponse.getData() != null) {
                        CarStatusBean data = carStatusResponse.getData();
                        carStatus = checkCarStatus(data);

                    }


                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isLoadCarStatus = false;
                    if (isLoad) {
                        LoadingTool.EndLoading(MyOrderActivity.this);
                    }
                }
            }), false);
        }
    }

    /**
     * 设置车辆状态
     *
     * @param data 车辆状态
     */
    private int checkCarStatus(CarStatusBean data) {
        // Null data gives -1. Every non-null path overwrites the initial 1.
        int result = 1;
        if (data == null) {
            result = -1;
        } else {
            // The door icons follow the local isUnLock flag, not any field of the server data.
            if (isUnLock) {
                mClosedoorwindowStatus1.setVisibility(View.GONE);
                mClosedoorwindowStatus.setVisibility(View.VISIBLE);
            } else {
                mClosedoorwindowStatus1.setVisibility(View.VISIBLE);
                mClosedoorwindowStatus.setVisibility(View.GONE);
            }

            if (data.getCarStatus() == 1) {      //未熄火
                mShutDownStatus1.setVisibility(View.GONE);
                mShutDownStatus.setVisibility(View.VISIBLE);
            } else {
                mShutDownStatus.setVisibility(View.GONE);
                mShutDownStatus1.setVisibility(View.VISIBLE);
            }

            if (data.getPlaceStatus() == 1) {
                mPlaceStatus1.setVisibility(View.GONE);
                mPlaceStatus.setVisibility(View.VISIBLE);
            } else {
                mPlaceStatus.setVisibility(View.GONE);
                mPlaceStatus1.setVisibility(View.VISIBLE);
            }

            if (data.getKeyStatus() == 1) {  //已拔钥匙
                mPullkeyStatus.setVisibility(View.GONE);
                mPullkeyStatus1.setVisibility(View.VISIBLE);
            } else {
                mPullkeyStatus1.setVisibility(View.GONE);
                mPullkeyStatus.setVisibility(View.VISIBLE);
            }

            // Checks run in priority order: an engine that is on gives 2 first, then an unlocked
            // door gives 1, then a pulled key gives 0, and anything else gives 4. For example, a
            // car status of 0, isUnLock false and keyStatus 2 gives 4.
            if (data.getCarStatus() == 1) {      //未熄火
                result = 2;
            } else {
                if (isUnLock) {      //车门未上锁
                    result = 1;
                } else {
                    if (data.getKeyStatus() == 1) {  //已拔钥匙
                        result = 0;
                    } else {
                        result = 4;
                    }
                }

            }
        }
        return result;
    }


    /**
     * 蓝牙状态回调
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BlueToothState2 state) {
        // Every listed state first closes the door dialog. The default case leaves it open.
        switch (state.getBlueToothState()) {
            case 1001:    //连接蓝牙
                dismissDoor();
                // 1001 connects to the order's MAC address.
                BlueToothServer.getInstance().onConnect(mBlueToothMac, isMainActivity);
                break;
            case 1004:    //蓝牙设备开启失败
                dismissDoor();
                DialogUtil.showHintDialog2(this, "蓝牙设备启动失败,请重试 ", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Confirming the dialog asks BlueToothServer to turn Bluetooth on again.
                        // State 2004 below does the same.
                        BlueToothServer.getInstance().onOpenBlueTooth();
                    }
                });
                break;
            case 2000:         //配对
                dismissDoor();
                // 2000 starts pairing with this activity as context.
                BlueToothServer.getInstance().onPair(this, mBlueToothMac, isMainActivity);
                break;
            case 2001:
                dismissDoor();
                break;
            case 3000:       //结束配对并连接
                dismissDoor();
                // 3000 means pairing has finished: pairing is closed first and then the device is
                // connected.
                BlueToothServer.getInstance().onClosePair();
                BlueToothServer.getInstance().onConnect(mBlueToothMac, isMainActivity);
                break;
            case 3001:         //配对失败
                dismissDoor();
                BlueToothServer.getInstance().onPairFail();
                DialogUtil.showHintDialog2(this, "蓝牙配对失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View view) {

                    }
                });
                break;

            case 4000:    //蓝牙连接成功
                dismissDoor();
                // On connect, any existing receiver is closed before a new receive is started.
                BlueToothServer.getInstance().onCloseReceive();
                BlueToothServer.getInstance().onReceive(isMainActivity);
                CommUtil.showToast(this, "蓝牙连接成功");
                break;
            case 4001:   //蓝牙连接失败
                dismissDoor();
                DialogUtil.showHintDialog2(this, "蓝牙连接失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View view) {

                    }
                });
                break;
            case 2004:    //蓝牙设备开启失败
                dismissDoor();
                DialogUtil.showHintDialog2(this, "蓝牙设备启动失败,请重试 ", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        BlueToothServer.getInstance().onOpenBlueTooth();
                    }
                });
                break;
            case 5000:    //收到蓝牙消息
                dismissDoor();
                // 5000 parses the message first and then acknowledges it to BlueToothServer.
                setBlueToothMsg(state.getBlueToothMsg());
                BlueToothServer.getInstance().onGetMassageSuccess();
                break;

            case 5001:  //线程连接中断
                dismissDoor();
                // 5001 restarts receiving the same way as 4000 and tells the user the link was
                // interrupted.
                BlueToothServer.getInstance().onCloseReceive();
                BlueToothServer.getInstance().onReceive(isMainActivity);
                CommUtil.showToast(this, "蓝牙线程链接中断，请重新连接");
                break;
            case 5002:                  //蓝牙连接失败
                dismissDoor();
                DialogUtil.showHintDialog2(this, "蓝牙连接失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View view) {
                    }
                });
                break;
            case 5003:                  //蓝牙超时
                dismissDoor();
                if (onCarControlListener != null) {
                    // 5003 is reported through the listener, which shows the timeout in a dialog.
                    onCarControlListener.onError("超时");
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param mTripOrderBean 更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TripOrderBean mTripOrderBean) {
        if (mTripOrderBean != null) {
            // setOrderDetail may stop polling and show a closing dialog if the new status is not
            // 2.
            setOrderDetail(mTripOrderBean);
            String counTime = TimeUtil.getDateFormatCountHour(mTripOrderBean.getOrderDuration());
            tv_countTime.setText(counTime);
            tv_nowAmount.setText("¥" + mTripOrderBean.getNowAmount());
        }
    }


    /**
     * 定时器
     */
    private class MTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread. It touches no views; it posts message 1 to
         * mHandler, whose callback runs carStatus on the thread that built the handler.
         */
        @Override
        public void run() {
            // Reads the field once, so a null set by onOrderStop between the check and the use
            // cannot throw.
            Handler handler = mHandler;
            if (handler != null) {
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }

    /**
     * 标志处理
     */
    private class MHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    carStatus(mOrderNo, false);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }

    private void countTime() {
        // The null check keeps repeated calls from starting a second timer.
        if (mTimerTask == null) {
            mTimerTask = new MTimerTask();
            mHandlerCallback = new MHandlerCallback();
            mHandler = new Handler(mHandlerCallback);
            // The daemon timer first fires after one second and then every two seconds, so polls
            // fall at 1 s, 3 s, 5 s and so on.
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 1000L, 2000L);
        }
    }


    @Override
    protected void onDestroy() {
        // Polling stops before the EventBus unregister.
        onOrderStop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Cancels the task and the timer and drops the handler, so a task run already under way finds
     * no handler and posts nothing.
     */
    private void onOrderStop() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * 上锁
     */
    public void onLock() {
        // Opens the door dialog with type 1 for locking. Each lock result path closes it through
        // dismissDoor.
        showDoorStatusDialog(1);
        // An existing Bluetooth link is used first. Without a link, Bluetooth is still tried when
        // there is no network; otherwise the network is used.
        if (BlueToothServer.getInstance().checkConnect()) {
            BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
        } else {
            if (!CommUtil.isNetworkAvaliable()) {
                BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
            } else {
                onLockNetWork();
            }
        }
    }

    private void onLockNetWork() {
        CarDoorParam param = new CarDoorParam();
        // The lock URL and member number come from SPUtil, with empty strings as defaults.
        param.setUrl(SPUtil.getString("carLock", ""));
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setDeviceSn(mBlueToothSn);
        param.setOrderNo(mOrderNo);
        // Both a response and a transport error end in onLock(boolean,int), so the dialog is
        // always closed.
        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this, true, false) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse != null && baseResponse.isSuccess()) {
                    onLock(true, TYPE_NETWORK);
                } else {
                    onLock(false, TYPE_NETWORK);
                }
            }
        }, new MyResponseErrorListener(this, true) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onLock(false, TYPE_NETWORK);
            }
        }), true);
    }

    /**
     * Success sets isUnLock to false. A failed network lock asks whether to retry over Bluetooth.
     * A failed Bluetooth lock only closes the dialog.
     */
    public void onLock(boolean isSuccess, int type) {
        dismissDoor();
        if (isSuccess) {
            isUnLock = !isSuccess;
            CommUtil.showToast(MyOrderActivity.this, "车门上锁成功");
        }
        if (type == TYPE_NETWORK) {
            if (!isSuccess) {
                String content = "通过网络关车门失败，是否使用蓝牙？";
                DialogUtil.showHintDialog(MyOrderActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
                    }

                    @Override
                    public void onClose(View view) {

                    }
                });
            }
        }

    }

    /**
     * 开锁
     *
     * @param orderNo   订单号
     * @param isNetWork 是否网络
     */
    public void onUnLock(String orderNo, boolean isNetWork) {
        // Both branches open the door dialog with type 0 for unlocking before sending.
        if (isNetWork) {
            showDoorStatusDialog(0);
            onUnLockNetWork(orderNo);
        } else {
            showDoorStatusDialog(0);
            if (BlueToothServer.getInstance().checkConnect()) {
                BlueToothServer.getInstance().onUnlock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
            } else {
                if (!CommUtil.isNetworkAvaliable()) {
                    BlueToothServer.getInstance().onUnlock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
                } else {
                    onUnLockNetWork(orderNo);
                }
            }
        }
    }

    private void onUnLockNetWork(String orderNo) {
        CarDoorParam param = new CarDoorParam();
        // Same as the lock request but with the unlock URL. The order number is the one passed in,
        // not the field.
        param.setUrl(SPUtil.getString("carUnlock", ""));
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setOrderNo(orderNo);
        param.setDeviceSn(mBlueToothSn);
        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this, true, false) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse != null) {
                    if (baseResponse.isSuccess()) {
                        onUnLock(true, TYPE_NETWORK, baseResponse.getCode());
                    } else {
                        onUnLock(false, TYPE_NETWORK, baseResponse.getCode());
                    }
                } else {
                    // An empty response or a transport error reports code 102, which is not -6, so
                    // the failure message still appears.
                    onUnLock(false, TYPE_NETWORK, 102);
                }
            }
        }, new MyResponseErrorListener(this, true) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onUnLock(false, TYPE_NETWORK, 102);
            }
        }), true);
    }

    /**
     * Success sets isUnLock to true. On failure, code -6 returns silently. An order status of 0 or
     * 1 gives a retry toast. Otherwise, only a network failure offers the Bluetooth retry.
     */
    public void onUnLock(boolean isSuccess, int type, int code) {
        dismissDoor();
        if (isSuccess) {
            isUnLock = isSuccess;
            CommUtil.showToast(MyOrderActivity.this, "车门开锁成功");
        } else {
            if (code == -6) {
                return;
            }

            if (mOrderStatus != 1 && mOrderStatus != 0) {
                if (type == TYPE_NETWORK) {
                    String content = "通过网络开车门失败，是否使用蓝牙？";
                    DialogUtil.showHintDialog(MyOrderActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            BlueToothServer.getInstance().onUnlock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
                        }

                        @Override
                        public void onClose(View view) {

                        }
                    });
                }
            } else {
                CommUtil.showToast(MyOrderActivity.this, "开车门失败，请重试");
            }
        }
    }

    /**
     * 接收返回的车辆信息并分解
     *
     * @param msg 返回的车辆信息
     */
    public void setBlueToothMsg(String msg) {
        if (msg == null) {
            if (onCarControlListener != null) {
                // A null message is passed to the error dialog as it is.
                onCarControlListener.onError(msg);
            }
        } else {
            try {
                String[] blmsgs = msg.split(",");
                if (blmsgs.length <= 0) {
                    onCarControlListener.onError(msg);
                }
                // The message is split on commas and field 2 is the command. With fewer than three
                // fields, indexing throws and the catch below reports the raw message.
                String cmd = blmsgs[2];
                // Command 33 is a lock or unlock reply. Its last two fields are a key (B81 for
                // lock, B01 for unlock) and a result, where "500" means success. For example, a
                // reply ending in B01,500 sets isUnLock to true.
                if (cmd.equalsIgnoreCase("33")) {   //上下锁
                    String key = blmsgs[blmsgs.length - 2];
                    String values = blmsgs[blmsgs.length - 1];
                    switch (key) {
                        case "B81":      //上锁
                            if (values.equals("500")) {
                                isUnLock = false;
                                CommUtil.showToast(this, "车门上锁成功");
                            } else {
                                CommUtil.showToast(this, "开车门失败，请重试");
                            }
                            break;
                        case "B01":     //开锁
                            if (values.equals("500")) {
                                isUnLock = true;
                                CommUtil.showToast(this, "车门开锁成功");
                            } else {
                                CommUtil.showToast(this, "开车门失败，请重试");
                            }
                            break;

                    }
                    // After any lock or unlock reply, a car status request is sent over Bluetooth.
                    BlueToothServer.getInstance().onStatCar();
                } else if (cmd.equalsIgnoreCase("24")) { //车辆信息
                    BlueToothStatBean bean = new BlueToothStatBean();
                    bean.setBtNowTime(blmsgs[4]);
                    bean.setBtKeyState(Integer.parseInt(blmsgs[5]));
                    // 钥匙状态 1 和 2 互换
                    if (bean.getBtKeyState() == 1) {
                        bean.setBtKeyState(2);
                    } else if (bean.getBtKeyState() == 2) {
                        bean.setBtKeyState(1);
                    }
                    bean.setBtDoorState(Integer.parseInt(blmsgs[6]));
                    bean.setBtShift(Integer.parseInt(blmsgs[7]));
                    bean.setBtSpeed(Integer.parseInt(blmsgs[8]));
                    bean.setBtTotalMileage(Integer.parseInt(blmsgs[9]));
                    bean.setBtBatteryVoltage(Double.parseDouble(blmsgs[10]));
                    bean.setBtTotalVoltage(Double.parseDouble(blmsgs[11]));
                    bean.setBtTotalCurrent(Double.parseDouble(blmsgs[12]));
                    bean.setBtRemainingElectricity(Integer.parseInt(blmsgs[13]));
                    bean.setBtRange(Integer.parseInt(blmsgs[14]));
                    bean.setBtChargingState(Integer.parseInt(blmsgs[15]));
                    bean.setBtNetworkValue(Integer.parseInt(blmsgs[16]));
                    bean.setBtLocationState(Integer.parseInt(blmsgs[17]));
                    bean.setBtSatelliteSum(Integer.parseInt(blmsgs[18]));
                    bean.setLongitude(Double.parseDouble(blmsgs[19]));
                    bean.setLatitude(Double.parseDouble(blmsgs[20]));
                    // The bean goes to the listener, which closes the dialog and calls
                    // onBlueToothControl.
                    if (onCarControlListener != null) {
                        onCarControlListener.onBuleToothValue(bean);
                    }
                }
            } catch (Exception e) {
                // Any exception, including index and number-format errors, is reported with the
                // raw message.
                if (onCarControlListener != null) {
                    onCarControlListener.onError(msg);
                }
            }
        }

    }


    /**
     * Copies the Bluetooth telemetry into the upload, with the fields mapped as they stand: the
     * key state goes into carStatus and the total current into electricity. Integer readings are
     * widened to double. The response updates carStatus the same way a poll does, but without the
     * isLoadCarStatus guard.
     */
    private void onBlueToothControl(String carPlateNo, String deviceNo, BlueToothStatBean bean) {
        BlueToothControlParam param = new BlueToothControlParam();
        param.setAuxBatteryVoltage(bean.getBtBatteryVoltage());
        param.setCarDoorStatus(bean.getBtDoorState());
        param.setCarPlateNo(carPlateNo);
        param.setCarStatus(bean.getBtKeyState());
        param.setDeviceNo(deviceNo);
        param.setChargeState(bean.getBtChargingState());
        param.setElectricity(bean.getBtTotalCurrent());
        param.setGears(bean.getBtShift());
        param.setLatitude(bean.getLatitude());
        param.setLongitude(bean.getLongitude());
        param.setMileage((double) bean.getBtTotalMileage());
        param.setNetworkSignalValue(bean.getBtNetworkValue());
        param.setNowDate(bean.getBtNowTime());
        param.setPositionStatus(bean.getBtLocationState());
        param.setPower((double) bean.getBtRemainingElectricity());
        param.setRangeMileage((double) bean.getBtRange());
        param.setSatelliteNum(bean.getBtSatelliteSum());
        param.setSpeed((double) bean.getBtSpeed());
        param.setVoltage(bean.getBtTotalVoltage());
        executeRequest(new BaseRequest(param, new MyResponseListener<CarStatusResponse>(this, false, false) {
            @Override
            public void onResponse(CarStatusResponse carStatusResponse) {
                super.onResponse(carStatusResponse);
                if (carStatusResponse != null && carStatusResponse.getData() != null) {
                    CarStatusBean data = carStatusResponse.getData();
                    carStatus = checkCarStatus(data);

                }


            }
        }, new MyResponseErrorListener(this, false)), false);
    }

}
