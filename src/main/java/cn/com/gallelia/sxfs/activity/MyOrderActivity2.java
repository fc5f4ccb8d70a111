/*
 * Drives the return-car screen for one running trip order, locking or unlocking the doors over the
 * network or Bluetooth and then submitting the return. onCreate reads the order and device details
 * from the launching Intent, fills the screen and starts a two-second poll whose timer ticks reach
 * carStatus on the main thread through a Handler. Lock and unlock try the network when it is
 * available and can fall back to Bluetooth; Bluetooth progress and replies arrive as EventBus
 * events that setBlueToothMsg parses. The shared closeDoorStatus flag gates the return, and the
 * key and values fields carry a Bluetooth return result over to the later status upload that
 * completes it.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.BlueToothReturnCar;
import cn.com.gallelia.sxfs.bean.BlueToothStatBean;
import cn.com.gallelia.sxfs.bean.BlueToothState2;
import cn.com.gallelia.sxfs.bean.CarStatusBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.bluetooth.BlueToothServer;
import cn.com.gallelia.sxfs.events.NetEvent;
import cn.com.gallelia.sxfs.inface.OnCarControlListener;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.BlueToothControlParam;
import cn.com.gallelia.sxfs.net.params.BlueToothReturnCarParam;
import cn.com.gallelia.sxfs.net.params.CarDoorParam;
import cn.com.gallelia.sxfs.net.params.CarStatusParam;
import cn.com.gallelia.sxfs.net.params.ReturnCarParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.BlueToothReturnCarResponse;
import cn.com.gallelia.sxfs.net.response.CarStatusResponse;
import cn.com.gallelia.sxfs.net.response.ReturnCarResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.TimeUtil;
import cn.com.gallelia.sxfs.widget.EduSohoIconView;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Path tags passed to onLock and onUnLock so that the result handlers know how the command was
     * sent; only a failed network command can fall back to Bluetooth.
     */
    private static final int TYPE_BLUETOOTH = 1;
    private static final int TYPE_NETWORK = 2;

    private TripOrderBean tripOrderBean;

    private LinearLayout closeDoor;
    private RelativeLayout mLock;
    private RelativeLayout mUnLock;
    private TextView tvClose;
    /**
     * Holds whatever checkCarStatus returns after each successful poll; stays -1 until the first
     * status reply arrives.
     */
    private int carStatus = -1;
    private TextView marchMile;
    /**
     * Guard set while a status request is in flight, so poll ticks that arrive before the reply
     * are skipped instead of stacking requests; both the response and error paths clear it.
     */
    private boolean isLoadCarStatus = false;
    private TextView tv_nowAmount, tv_countTime, tv_notbreakdown, pageTitle;

    private LinearLayout confirm;
    private ImageView mShutDownStatus, mShutDownStatus1;
    private ImageView lockstatus;
    private EduSohoIconView mClosedoorwindowStatus;
    private EduSohoIconView mClosedoorwindowStatus1;
    private Button btn_returnCar;


    /**
     * Order number and Bluetooth device details from the launching Intent; the three device values
     * are passed unchanged to every BlueToothServer lock, unlock and return call.
     */
    private String mOrderNo, mBlueToothMac, mBlueToothSn, mBlueToothKey;
    private boolean isUnLock = true;
    private String carPlateNo;
    /**
     * Second-to-last and last comma fields of the most recent Bluetooth command 33 or 36 message;
     * they outlive that message and are read later by the listener's onBuleToothValue.
     */
    private String key;
    private String values;
    /**
     * Read from the Intent (default 0) and sent as the car position of the network return request.
     */
    private int stop_type;
    /**
     * Order status from the Intent (default 2); onUnLock only offers the Bluetooth fallback when
     * it is neither 0 nor 1.
     */
    private int mOrderStatus;

    /**
     * Set once a Bluetooth connection succeeds or a Bluetooth unlock or lock reply arrives; after
     * that a failed network command goes straight to Bluetooth without asking the user.
     */
    private boolean isBlueOpenCar = false;
    private boolean isBlueCloseCar = false;
    /**
     * Passed to every BlueToothServer call; nothing in this class assigns it, so it stays false.
     */
    private boolean isMainActivity = false;
    /**
     * True only after a successful lock reply by either path and false again after a successful
     * unlock; returnCar refuses to run while it is false.
     */
    private boolean closeDoorStatus = false;


    /**
     * Polling objects created together by countTime and released together by onOrderStop or a
     * network reconnect; mTimerTask doubles as the is-polling flag.
     */
    private Timer mTimer;
    private MTimerTask mTimerTask;
    private Handler mHandler;

    private MHandlerCallback mHandlerCallback;

    /**
     * Built in onCreate before any Bluetooth event can be handled; setBlueToothMsg hands parsed
     * status to it and the 5003 state uses its error dialog.
     */
    private OnCarControlListener onCarControlListener;

    /**
     * Registers with EventBus before reading the extras, so the unregister in onDestroy always
     * pairs with this call. The listener and views must exist before setOrderDetail runs, because
     * that method writes to the views and can show a dialog. Polling starts here only when the
     * network is up; otherwise the first connected NetEvent starts it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_myorder2);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        tripOrderBean = (TripOrderBean) intent.getSerializableExtra("TripOrderBean");
        // The plate number is taken from the bean with a null check, because a missing bean is
        // reported to the user later by setOrderDetail rather than here.
        carPlateNo = tripOrderBean != null ? tripOrderBean.getCarPlateNo() : null;
        mOrderNo = intent.getStringExtra("mOrderNo");
        mBlueToothMac = intent.getStringExtra("mac");
        mBlueToothSn = intent.getStringExtra("sn");
        mBlueToothKey = intent.getStringExtra("key");
        // If the extra is absent, the default of 2 means the unlock fallback rules treat the order
        // as running.
        mOrderStatus = intent.getIntExtra("mOrderStatus", 2);
        stop_type = intent.getIntExtra("stop_type", 0);
        initOnCarControlListener();
        initViews();
        setOrderDetail(tripOrderBean);

        if (CommUtil.isNetworkAvaliable()) {
            countTime();
        }
    }

    /**
     * Looks up the views that later updates write to, wires the back button to finish and routes
     * the confirm, open-door and close-door rows through onClick. It ends with setLockView, which
     * shows the not-locked warning, because closeDoorStatus starts false.
     */
    private void initViews() {
        closeDoor = (LinearLayout) findViewById(R.id.ll2);
        tvClose = (TextView) findViewById(R.id.tv_notclose);
        lockstatus = (ImageView) findViewById(R.id.lockstatus);
        tv_countTime = (TextView) findViewById(R.id.tv_timenumber);
        tv_notbreakdown = (TextView) findViewById(R.id.tv_notbreakdown);
        tv_nowAmount = (TextView) findViewById(R.id.tv_moneynumber);
        mShutDownStatus = (ImageView) findViewById(R.id.shutdownstatus);
        mShutDownStatus1 = (ImageView) findViewById(R.id.shutdownstatus1);
        mClosedoorwindowStatus = (EduSohoIconView) findViewById(R.id.closedoorwindowstatus);
        mClosedoorwindowStatus1 = (EduSohoIconView) findViewById(R.id.closedoorwindowstatus1);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_opendoor).setOnClickListener(this);
        findViewById(R.id.ll_closedoor).setOnClickListener(this);

        confirm = (LinearLayout) findViewById(R.id.ll_confirm);
        confirm.setOnClickListener(this);
        pageTitle = (TextView) findViewById(R.id.tv_title);
        pageTitle.setText("确认还车");

        marchMile = (TextView) findViewById(R.id.tv_march_mile);

        setLockView();
    }

    /**
     * The row is always made visible; the flag only chooses between the green confirm icon with
     * the warning text hidden, and the warning icon with the "doors not closed" text shown.
     */
    public void setLockView() {
        closeDoor.setVisibility(View.VISIBLE);
        if (closeDoorStatus) {
            tvClose.setVisibility(View.GONE);
            lockstatus.setImageResource(R.drawable.icon_greenconfirm);
        } else {
            tvClose.setVisibility(View.VISIBLE);
            lockstatus.setImageResource(R.drawable.icon_warn3);
        }
    }

    /**
     * Confirm submits the return with the order number and stop_type; the two door rows start
     * unlock and lock, each of which first shows the door progress dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_confirm:
                returnCar(mOrderNo, stop_type);
                break;
            case R.id.ll_opendoor:
                onUnLock(mOrderNo);
                break;
            case R.id.ll_closedoor:
                onLock();
                break;
            default:
                break;
        }
    }

    /**
     * Only a connected event acts; a disconnect leaves the current timer running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetEvent ne) {
        boolean netCon = ne.isNetCon();
        if (netCon) {
            // countTime only schedules a task while mTimerTask is null. The old task and timer must
            // be cancelled and cleared here, or the restart would do nothing.
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            countTime();
        }
    }

    /**
     * 还车
     *
     * @param orderNo
     * @param carPosition
     */
    private void returnCar(String orderNo, int carPosition) {
        // Checks run in order: a missing order number shows a data-error toast, then a
        // not-yet-locked door shows a "please close the door first" toast, and only after both
        // does the loading overlay appear and the request go out.
        if (TextUtils.isEmpty(orderNo)) {
            CommUtil.showToast(this, "数据异常，请重试");
        } else if (!closeDoorStatus) {
            CommUtil.showToast(getApplicationContext(), "请先关车门");
        } else {
            LoadingTool.StartLoading(this);
            ReturnCarParam param = new ReturnCarParam();

            param.setOrderNo(orderNo);
            param.setCarPosition(carPosition);
            // The response and error callbacks both end the loading overlay started just above;
            // the error path shows the VolleyError message as a toast.
            executeRequest((new BaseRequest(param,
                    new MyResponseListener<ReturnCarResponse>(MyOrderActivity2.this) {

                        @Override
                        public void onResponse(ReturnCarResponse returnCarResponse) {
                            super.onResponse(returnCarResponse);
                            LoadingTool.EndLoading(MyOrderActivity2.this);
                            if (returnCarResponse != null) {
                                if (returnCarResponse.isSuccess()) {
                                    CommUtil.showToast(MyOrderActivity2.this,
                                            "还车成功");
                                    // On success the Bluetooth link is closed through
                                    // MainActivity's static instance and its timer is reset with
                                    // null before this screen hands over to the payment detail
                                    // screen.
                                    MainActivity.mInstance.closeBlueTooth();
                                    MainActivity.mInstance.onCountTime(null);
                                    // The next screen is only opened when the reply carries an
                                    // order number, with from set to 2 and result code 1 for the
                                    // caller; success without data leaves the user on this screen
                                    // after the toast.
                                    ReturnCarResponse.ReturnCar returnCar = returnCarResponse.getData();
                                    if (returnCar != null) {
                                        if (returnCar.getOrderNo() != null) {
                                            Intent intent = new Intent(MyOrderActivity2.this, OrderDetailsWaitPayActivity.class);
                                            intent.putExtra("orderNo", returnCar.getOrderNo());
                                            intent.putExtra("from", 2);
                                            startActivity(intent);
                                            setResult(1);
                                            finish();
                                        } else {
                                            String content = "该订单信息有误，请稍后重试";
                                            CommUtil.showToast(MyOrderActivity2.this, content);
                                        }
                                    }
                                } else {
                                // Failure codes map to messages: 0 shows the server text when it
                                // is not empty, 2 says the engine is still running, 3 says the car
                                // is outside the station. Codes -4, -5, -6 and 206 offer a
                                // Bluetooth return, and any other code shows nothing here.
                                if (returnCarResponse.getCode() == 0) {
                                    if (!TextUtils.isEmpty(returnCarResponse.getMsg())) {
                                        CommUtil.showToast(MyOrderActivity2.this, returnCarResponse.getMsg());
                                    }
                                } else if (returnCarResponse.getCode() == 2) {
                                    CommUtil.showToast(MyOrderActivity2.this,
                                            "车辆未熄火");
                                } else if (returnCarResponse.getCode() == 3) {
                                    CommUtil.showToast(MyOrderActivity2.this,
                                            "车辆未在场站内");
                                } else if (returnCarResponse.getCode() == -4
                                        || returnCarResponse.getCode() == -5
                                        || returnCarResponse.getCode() == -6
                                        || returnCarResponse.getCode() == 206) {
                                    String content = "通过网络还车失败，是否使用蓝牙还车？";
                                    DialogUtil.showHintDialog(MyOrderActivity2.this, content, new DialogUtil.OnDialogDoubleClickListener() {

                                        @Override
                                        public void onConfirm(View v) {
                                            // The Bluetooth return only sends the command; the
                                            // outcome comes back as a command 36 message handled
                                            // by setBlueToothMsg.
                                            BlueToothServer.getInstance().onReturnCar(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);

                                        }

                                        @Override
                                        public void onClose(View v) {

                                        }
                                    });
                                }
                                }
                            }
                        }
                    }, new MyResponseErrorListener(this) {

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    CommUtil.showToast(getApplicationContext(),
                            error.getMessage());
                    LoadingTool.EndLoading(MyOrderActivity2.this);
                }
            })));
        }
    }

    /**
     * Fills the time, amount and mileage views from an order, or, for a null order, shows an error
     * dialog whose confirm closes the screen. Besides onCreate, it also runs for every pushed
     * TripOrderBean event.
     */
    private void setOrderDetail(TripOrderBean data) {

        if (data == null) {
            String content = "该订单信息有误，请稍后重试";
            DialogUtil.showHintDialog2(this, content, new DialogUtil.OnDialogClickListener() {
                @Override
                public void onConfirm(View view) {
                    finish();
                }
            });
            return;
        }

        // The formatted duration is written by TimeUtil straight into tv_countTime.
        TimeUtil.getDateFormatCountHour2(data.getOrderDuration(), tv_countTime);
        // Both strings come from the same getNowAmount value, so the digits of content are exactly
        // nowamount followed by a space and the currency word. For an amount of 12.5, content is
        // "12.5 元", six characters, and nowamount has four.
        String content = data.getNowAmount() + " 元";
        String nowamount = String.valueOf(data.getNowAmount());

        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fc7830"));
        // Colours characters 0 to 4 orange, the amount digits in the 12.5 example.
        mSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, nowamount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan mForegroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#797979"));
        // Starts one past the amount to skip the space and colours the currency word grey,
        // characters 5 to 6 in the 12.5 example.
        mSpannableStringBuilder.setSpan(mForegroundColorSpan1, nowamount.length() + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_nowAmount.setText(mSpannableStringBuilder);

        // Builds the mileage line as HTML with the number in orange and the kilometre unit in
        // grey.
        marchMile.setText(Html.fromHtml("<font color=\"#fc7830\">" + data.getOrderMileage() + "</font><font color=\"#797979\">公里</font>"));

        String msg = "";

        // Status 1 says billing has not started, 3 says the order has ended and 4 says it was
        // cancelled, each asking the user to order again; 2 is the running order and gets no
        // message.
        if (data.getOrderStatus() == 1) {
            msg = "该订单还未计费，请稍后查看";
        } else if (data.getOrderStatus() == 2) {
            msg = "";
        } else if (data.getOrderStatus() == 3) {
            msg = "该订单已结束，请重新下单";
        } else if (data.getOrderStatus() == 4) {
            msg = "该订单已被取消，请重新下单";
        }

        // Any status other than 2 stops polling and shows a dialog that closes the screen; a
        // status outside 1 to 4 reaches this dialog with the empty message.
        if (data.getOrderStatus() != 2) {
            //订单不在进行中，停止轮询，告诉用户当前订单无法进行操作
            onOrderStop();
            String content2 = msg;
            DialogUtil.showHintDialog2(this, content2, new DialogUtil.OnDialogClickListener() {
                @Override
                public void onConfirm(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Sends one car-status request for the order; isLoad only decides whether a loading overlay
     * brackets it, and polling always passes false so the screen stays usable.
     */
    private void carStatus(final String orderNo, final boolean isLoad) {
        if (!isLoadCarStatus) {
            if (isLoad) {
                LoadingTool.StartLoading(this);
            }
            // Set before the request is queued, so a tick arriving while this request waits is
            // ignored.
            isLoadCarStatus = true;
            CarStatusParam param = new CarStatusParam();
            param.setOrderNo(orderNo);
            // The status reply is applied only when both the response and its data are present;
            // any other reply just releases the guard.
            executeRequest(new BaseRequest(param, new MyResponseListener<CarStatusResponse>(this, false, false) {


                @Override
                public void onResponse(CarStatusResponse carStatusResponse) {
                    super.onResponse(carStatusResponse);
                    if (isLoad) {
                        LoadingTool.EndLoading(MyOrderActivity2.this);
                    }
                    isLoadCarStatus = false;
                    if (carStatusResponse != null && carStatusResponse.getData() != null) {
                        CarStatusBean data = carStatusResponse.getData();
                        carStatus = checkCarStatus(data);
                    }
                }
            }, new MyResponseErrorListener(this) {


                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // The error path also clears the guard, or a single failed request would stop
                    // all later polls.
                    isLoadCarStatus = false;
                    if (isLoad) {
                        LoadingTool.EndLoading(MyOrderActivity2.this);
                    }
                }
            }), false);
        }
    }

    /**
     * Shows one of the two shutdown icons based on the reported car status: status 1 shows the
     * first icon with the "engine not off" text, and any other value shows the second icon with
     * the text cleared. Both branches return 0.
     */
    private int checkCarStatus(CarStatusBean data) {
        if (data.getCarStatus() == 1) {
            mShutDownStatus1.setVisibility(View.GONE);
            mShutDownStatus.setVisibility(View.VISIBLE);
            tv_notbreakdown.setText("车辆未熄火！");
            return 0;
        } else {
            mShutDownStatus.setVisibility(View.GONE);
            mShutDownStatus1.setVisibility(View.VISIBLE);
            tv_notbreakdown.setText("");
            return 0;
        }
    }

    /**
     * Steps the Bluetooth link forward as BlueToothServer reports numbered states. Every handled
     * state first calls dismissDoor, and states not listed fall through with no action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlueToothState2 state) {
        // The chain seen here runs 2000 to pairing, 3000 to closing the pair and connecting, and
        // 4000 to starting the receive loop. Failures show a retry dialog: on 1004 and 2004 its
        // confirm reopens Bluetooth, while on the others it does nothing.
        switch (state.getBlueToothState()) {
            // Opens a connection to the device address from the Intent.
            case 1001:
                dismissDoor();
                BlueToothServer.getInstance().onConnect(mBlueToothMac, isMainActivity);
                break;
            case 1004:
                dismissDoor();
                DialogUtil.showHintDialog2(MyOrderActivity2.this, "蓝牙配对失败，请重试 ", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        BlueToothServer.getInstance().onOpenBlueTooth();
                    }
                });
                break;
            case 2000:
                dismissDoor();
                BlueToothServer.getInstance().onPair(MyOrderActivity2.this, mBlueToothMac, isMainActivity);

                break;
            case 2001:
                dismissDoor();
                break;
            case 2004:
                dismissDoor();
                DialogUtil.showHintDialog2(MyOrderActivity2.this, "蓝牙连接失败，请重试 ", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        BlueToothServer.getInstance().onOpenBlueTooth();
                    }
                });
                break;
            // Ends the pairing step before connecting, following the same path that 1001 takes.
            case 3000:
                dismissDoor();
                BlueToothServer.getInstance().onClosePair();
                BlueToothServer.getInstance().onConnect(mBlueToothMac, isMainActivity);
                break;
            // Closes the pairing step and reports the pair failure to BlueToothServer before the
            // dialog.
            case 3001:
                dismissDoor();
                BlueToothServer.getInstance().onClosePair();
                BlueToothServer.getInstance().onPairFail();
                DialogUtil.showHintDialog2(MyOrderActivity2.this, "蓝牙配对失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {

                    }
                });
                break;
            // Restarts the receive loop and sets both Bluetooth flags, so any later failed network
            // lock or unlock goes to Bluetooth without asking.
            case 4000:
                dismissDoor();
                BlueToothServer.getInstance().onCloseReceive();
                BlueToothServer.getInstance().onReceive(isMainActivity);
                isBlueOpenCar = true;
                isBlueCloseCar = true;
                CommUtil.showToast(MyOrderActivity2.this, "蓝牙连接成功");
                break;
            case 4001:
                dismissDoor();
                DialogUtil.showHintDialog2(MyOrderActivity2.this, "蓝牙连接失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {

                    }
                });
                break;
            // The payload is parsed first and the acknowledgement is sent to BlueToothServer after
            // it.
            case 5000:
                dismissDoor();
                setBlueToothMsg(state.getBlueToothMsg());
                BlueToothServer.getInstance().onGetMassageSuccess();
                break;
            // Same receive-loop restart as 4000, but the Bluetooth flags are left as they are and
            // the user is told the link dropped.
            case 5001:
                dismissDoor();
                BlueToothServer.getInstance().onCloseReceive();
                BlueToothServer.getInstance().onReceive(isMainActivity);
                CommUtil.showToast(MyOrderActivity2.this, "蓝牙线程链接中断，请重新连接");
                break;
            case 5002:
                dismissDoor();
                DialogUtil.showHintDialog2(MyOrderActivity2.this, "蓝牙连接失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {

                    }
                });
                break;
            // Reports a timeout through the listener, whose dialog closes Bluetooth when
            // confirmed.
            case 5003:
                dismissDoor();
                if (onCarControlListener != null) {
                    onCarControlListener.onError("蓝牙连接超时,请重试");
                }
                break;
        }
    }

    /**
     * Handles an order pushed over EventBus; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TripOrderBean mTripOrderBean) {

        if (mTripOrderBean != null) {

            // Checks the pushed order, so an order that ended or was cancelled closes this screen.
            setOrderDetail(mTripOrderBean);

            // Repeats the duration and coloured amount with the same span ranges as setOrderDetail
            // for the pushed order.
            TimeUtil.getDateFormatCountHour2(mTripOrderBean.getOrderDuration(), tv_countTime);
            String content = mTripOrderBean.getNowAmount() + " 元";
            String nowamount = String.valueOf(mTripOrderBean.getNowAmount());

            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(content);
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fc7830"));
            mSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, nowamount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ForegroundColorSpan mForegroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#797979"));
            mSpannableStringBuilder.setSpan(mForegroundColorSpan1, nowamount.length() + 1, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_nowAmount.setText(mSpannableStringBuilder);
        }
    }

    /**
     * Starts polling only when no task exists, so repeated calls are harmless while polling runs;
     * onOrderStop or the reconnect handler must clear mTimerTask before it can start again.
     */
    private void countTime() {

        // The Handler has no Looper argument, so it binds to the calling thread; both callers run
        // on the main thread, which keeps the views touched by carStatus on that thread.
        if (mTimerTask == null) {
            mTimerTask = new MTimerTask();
            mHandlerCallback = new MHandlerCallback();
            mHandler = new Handler(mHandlerCallback);
            // The daemon timer does not keep the process alive; the first tick comes after one
            // second, then one every two seconds.
            mTimer = new Timer(true);
            mTimer.schedule(mTimerTask, 1000, 2000);
        }
    }

    /**
     * Runs on the Timer thread and only posts message 1; all real work happens in the Handler
     * callback on the main thread.
     */
    private class MTimerTask extends TimerTask {
        @Override
        public void run() {
            // Copies mHandler once, so a concurrent onOrderStop clearing the field cannot turn the
            // null check and the send into a crash; once it is cleared, ticks post nothing.
            Handler handler = mHandler;
            if (handler != null) {
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }

    /**
     * Turns each timer tick into a silent status poll for the current order.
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


    /**
     * Stops the timer and drops the handler before unregistering, so no poll tick or subscribed
     * event reaches this screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        onOrderStop();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Cancels the task and the timer and clears all three references; clearing mTimerTask allows
     * countTime to start afresh and clearing mHandler stops ticks already queued on the timer
     * thread.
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
     * Shows the door progress dialog with 1, then picks the network when it is available and
     * Bluetooth otherwise; each result ends in onLock(boolean, int), which dismisses that dialog.
     */
    public void onLock() {
        showDoorStatusDialog(1);
        if (CommUtil.isNetworkAvaliable()) {
            onLockNetWork();
        } else {
            BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
        }
    }

    /**
     * The lock endpoint comes from the preference "carLock" and the member number from "memberNo",
     * both defaulting to empty strings; the device serial is sent as the device number.
     */
    private void onLockNetWork() {
        CarDoorParam param = new CarDoorParam();
        String ur = SPUtil.getString("carLock", "");
        param.setUrl(ur);
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setDeviceSn(mBlueToothSn);
        param.setOrderNo(mOrderNo);
        // A null response, a non-success response and a network error are all reported as a failed
        // network lock.
        executeRequest(new BaseRequest(param,
                new MyResponseListener<BaseResponse>(this, true, false) {

                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        super.onResponse(baseResponse);
                        if (baseResponse != null) {
                            if (baseResponse.isSuccess()) {
                                onLock(true, TYPE_NETWORK);
                            } else {
                                onLock(false, TYPE_NETWORK);
                            }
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
     * Common end point for lock results from both paths. Success marks the doors locked, which
     * enables returnCar, and updates the lock row. A failure only acts when it came over the
     * network, switching to Bluetooth directly once a Bluetooth link is known to work or asking
     * first otherwise.
     */
    public void onLock(boolean isSuccess, int type) {
        dismissDoor();
        if (isSuccess) {
            closeDoorStatus = true;
            setLockView();

            isUnLock = isSuccess ? false : true;
            CommUtil.showToast(this, "车门上锁成功");
        }
        if (type == TYPE_NETWORK) {
            if (!isSuccess) {
                if (!isBlueCloseCar) {
                    String content = "通过网络关车门失败，是否使用蓝牙？";
                    DialogUtil.showHintDialog(this, content, new DialogUtil.OnDialogDoubleClickListener() {

                        @Override
                        public void onConfirm(View v) {
                            BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);

                        }

                        @Override
                        public void onClose(View v) {

                        }
                    });
                } else {
                    BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
                }
            }
        }
    }


    /**
     * 开车门
     *
     * @param orderNo
     */
    public void onUnLock(String orderNo) {
        // Shows the door progress dialog with 0 before choosing the network or Bluetooth path, in
        // the same way as onLock.
        showDoorStatusDialog(0);
        if (CommUtil.isNetworkAvaliable()) {
            onUnLockNetWork(orderNo);
        } else {
            BlueToothServer.getInstance().onUnlock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
        }

    }

    /**
     * Same request shape as onLockNetWork, but the URL comes from the preference "carUnlock". Null
     * responses and network errors are passed on with code 102, which reaches the fallback rules
     * like any non -6 code.
     */
    private void onUnLockNetWork(String orderNo) {
        CarDoorParam param = new CarDoorParam();
        String ur = SPUtil.getString("carUnlock", "");
        param.setUrl(ur);
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setOrderNo(orderNo);
        param.setDeviceSn(mBlueToothSn);
        executeRequest(new BaseRequest(param,
                new MyResponseListener<BaseResponse>(this, true, false) {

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
     * Success clears closeDoorStatus, so after an unlock the doors must be locked again before the
     * car can be returned. On failure, code -6 shows nothing, and an order status of 0 or 1 gets a
     * retry toast. For other statuses, only a network failure falls back to Bluetooth, asking
     * first unless a Bluetooth link is already known to work.
     */
    public void onUnLock(boolean isSuccess, int type, int code) {
        dismissDoor();
        if (isSuccess) {
            closeDoorStatus = false;
            setLockView();

            isUnLock = isSuccess;
            CommUtil.showToast(this, "车门开锁成功");
        } else {
            if (code != -6) {
                if (mOrderStatus != 1 && mOrderStatus != 0) {
                    if (type == TYPE_NETWORK) {
                        if (!isBlueOpenCar) {
                            String content = "通过网络开车门失败，是否使用蓝牙？";
                            DialogUtil.showHintDialog(this, content, new DialogUtil.OnDialogDoubleClickListener() {

                                @Override
                                public void onConfirm(View v) {
                                    BlueToothServer.getInstance().onUnlock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
                                }

                                @Override
                                public void onClose(View v) {

                                }
                            });
                        } else {
                            BlueToothServer.getInstance().onUnlock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
                        }
                    }
                } else {
                    CommUtil.showToast(this, "开车门失败，请重试");
                }
            }
        }
    }

    public void setBlueToothMsg(String msg) {
        try {

            if (msg == null) {

            } else {
                // Splits the Bluetooth payload on commas; field 2 is the command. Any exception
                // from a short message or an unparsable number is caught below and the message is
                // dropped.
                String blmsg[] = msg.split(",");
                if (blmsg.length <= 0) {

                }
                String cmd = blmsg[2];
                // Command 33 carries a door result in its last two fields. For "a,b,33,B01,500"
                // the key is B01 and the value 500, which counts as unlock success; B81 with 500
                // is lock success, and any other value shows a failure toast.
                if (cmd.equalsIgnoreCase("33")) {
                    key = blmsg[blmsg.length - 2];
                    values = blmsg[blmsg.length - 1];
                    switch (key) {
                        case "B01":
                            isBlueOpenCar = true;
                            if (values.equals("500")) {

                                onUnLock(true, TYPE_BLUETOOTH, 101);

                            } else {
                                CommUtil.showToast(MyOrderActivity2.this, "开车门失败，请重试");
                            }
                            break;
                        case "B81":
                            isBlueCloseCar = true;
                            if (values.equals("500")) {
                                onLock(true, TYPE_BLUETOOTH);

                            } else {
                                CommUtil.showToast(MyOrderActivity2.this, "关车门失败，请重试");
                            }
                            break;
                    }
                    // After any command 33 reply a status read is requested, which comes back
                    // later as a command 24 message.
                    BlueToothServer.getInstance().onStatCar();
                } else if (cmd.equalsIgnoreCase("36")) {
                    // Command 36 key "4" is the return result; key "3" is accepted but does
                    // nothing. A value of 200 requests a status read, and the status handling in
                    // onBuleToothValue then completes the return with the server, because key and
                    // values still hold "4" and "200". Each other listed value shows its own toast
                    // naming what blocks the return.
                    key = blmsg[blmsg.length - 2];
                    values = blmsg[blmsg.length - 1];
                    switch (key) {
                        case "3":

                            break;
                        case "4"://还车结果
                            if (values.equals("200")) {
                                BlueToothServer.getInstance().onStatCar();

                            } else if (values.equals("205")) {
                                CommUtil.showToast(MyOrderActivity2.this, "还车指令执行失败");
                            } else if (values.equals("206")) {
                                CommUtil.showToast(MyOrderActivity2.this, "设备执行指令超时");
                            } else if (values.equals("207")) {
                                CommUtil.showToast(MyOrderActivity2.this, "当前车速不为0");
                            } else if (values.equals("208")) {
                                CommUtil.showToast(MyOrderActivity2.this, "手刹未拉起");
                            } else if (values.equals("209")) {
                                CommUtil.showToast(MyOrderActivity2.this, "当前档位不为空挡");
                            } else if (values.equals("210")) {
                                CommUtil.showToast(MyOrderActivity2.this, "钥匙未插好");
                            } else if (values.equals("211")) {
                                CommUtil.showToast(MyOrderActivity2.this, "车门未关闭");
                            } else if (values.equals("212")) {
                                CommUtil.showToast(MyOrderActivity2.this, "车窗未关闭");
                            } else if (values.equals("213")) {
                                CommUtil.showToast(MyOrderActivity2.this, "车辆未熄火");
                            } else if (values.equals("214")) {
                                CommUtil.showToast(MyOrderActivity2.this, "车灯未关闭");
                            } else if (values.equals("215")) {
                                CommUtil.showToast(MyOrderActivity2.this, "后尾箱未关闭");
                            } else if (values.equals("255")) {
                                CommUtil.showToast(MyOrderActivity2.this, "设备不支持此指令");
                            } else {
                                CommUtil.showToast(MyOrderActivity2.this, "未知");
                            }
                            break;
                    }

                } else if (cmd.equalsIgnoreCase("24")) {

                    // Command 24 is a status report with fixed positions: field 4 is the device
                    // time, fields 5 to 18 the vehicle readings and fields 19 and 20 the longitude
                    // and latitude.
                    BlueToothStatBean bean = new BlueToothStatBean();
                    bean.setBtNowTime(blmsg[4]);
                    bean.setBtKeyState(Integer.parseInt(blmsg[5]));
                    // Key state values 1 and 2 are swapped before use, so a reported 1 is stored
                    // as 2 and the other way round; other values pass through.
                    if (bean.getBtKeyState() == 1) {
                        bean.setBtKeyState(2);
                    } else if (bean.getBtKeyState() == 2) {
                        bean.setBtKeyState(1);
                    }
                    bean.setBtDoorState(Integer.parseInt(blmsg[6]));
                    bean.setBtShift(Integer.parseInt(blmsg[7]));
                    bean.setBtSpeed(Integer.parseInt(blmsg[8]));
                    bean.setBtTotalMileage(Integer.parseInt(blmsg[9]));
                    bean.setBtBatteryVoltage(Double.parseDouble(blmsg[10]));
                    bean.setBtTotalVoltage(Double.parseDouble(blmsg[11]));
                    bean.setBtTotalCurrent(Double.parseDouble(blmsg[12]));
                    bean.setBtRemainingElectricity(Integer.parseInt(blmsg[13]));
                    bean.setBtRange(Integer.parseInt(blmsg[14]));
                    bean.setBtChargingState(Integer.parseInt(blmsg[15]));
                    bean.setBtNetworkValue(Integer.parseInt(blmsg[16]));
                    bean.setBtLocationState(Integer.parseInt(blmsg[17]));
                    bean.setBtSatelliteSum(Integer.parseInt(blmsg[18]));
                    bean.setLongitude(Double.parseDouble(blmsg[19]));
                    bean.setLatitude(Double.parseDouble(blmsg[20]));

                    // The parsed status goes to the listener, which uploads it and may finish a
                    // pending Bluetooth return.
                    if (onCarControlListener != null) {
                        onCarControlListener.onBuleToothValue(bean);
                    }
                }
            }
        } catch (Exception e) {
            // A parse or index failure ends here, and the message is not handled any further.
            if (onCarControlListener != null) {

            }
        }
    }

    /**
     * Copies a Bluetooth status report into a server upload keyed by plate number and device
     * serial; the reply is not used beyond the base listener's handling.
     */
    private void onBlueToothControl(String carPlateNo, String deviceNo, final BlueToothStatBean bean) {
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
        // Integer readings for mileage, power, range and speed are widened to double to fit the
        // request fields.
        param.setMileage((double) bean.getBtTotalMileage());
        param.setNetworkSignalValue(bean.getBtNetworkValue());
        param.setNowDate(bean.getBtNowTime());
        param.setPositionStatus(bean.getBtLocationState());
        param.setPower((double) bean.getBtRemainingElectricity());
        param.setRangeMileage((double) bean.getBtRange());
        param.setSatelliteNum(bean.getBtSatelliteSum());
        param.setSpeed((double) bean.getBtSpeed());
        param.setVoltage(bean.getBtTotalVoltage());
        executeRequest((new BaseRequest(param,
                new MyResponseListener<CarStatusResponse>(this, false, false) {

                    @Override
                    public void onResponse(CarStatusResponse carStatusResponse) {
                        super.onResponse(carStatusResponse);

                        if (carStatusResponse.isSuccess()) {
                        }
                    }


                }, new MyResponseErrorListener(this, false))), false);
    }

    /**
     * Writes the text as bytes to a file named filename in the fs folder on external storage, only
     * when that storage is mounted. FileOutputStream does not create folders, so fs must already
     * exist; otherwise the exception is printed and nothing is written.
     */
    public void savaFileToSD(String filename, String filecontent) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String filePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "fs" + File.separator + filename;
            try {
                FileOutputStream output = new FileOutputStream(filePath);
                output.write(filecontent.getBytes());// 将String字符串以字节流的形式写入到输出流中
                output.close();// 关闭输出流
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the listener that Bluetooth handling reports to: onError shows a dialog that closes
     * Bluetooth on confirm, and onBuleToothValue uploads a status report and completes a Bluetooth
     * return.
     */
    private void initOnCarControlListener() {
        onCarControlListener = new OnCarControlListener() {
            @Override
            public void onError(String msg) {
                DialogUtil.showHintDialog2(MyOrderActivity2.this, msg, new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        MainActivity.mInstance.closeBlueTooth();
                    }
                });
            }

            // Every status report is uploaded first; the return step only runs when the last
            // command 36 result stored key "4", so the report carries the car state after the
            // device's return command.
            @Override
            public void onBuleToothValue(BlueToothStatBean bean) {
                dismissDoor();
                onBlueToothControl(carPlateNo, mBlueToothSn, bean);
                // key is whatever the last command 33 or 36 message stored, so after a door
                // command it holds B01 or B81 and this branch is skipped.
                if (key.equalsIgnoreCase("4")) {//还车
                    if (values.equals("200")) {

                        // With a device result of 200 the server is asked to close the order for
                        // this member; any other command 36 value gives a "return failed" toast.
                        BlueToothReturnCarParam param = new BlueToothReturnCarParam();
                        param.setOrderNo(mOrderNo);
                        param.setMemberNo(SPUtil.getString("memberNo", ""));
                        executeRequest((new BaseRequest(param,
                                new MyResponseListener<BlueToothReturnCarResponse>(MyOrderActivity2.this) {

                                    @Override
                                    public void onResponse(BlueToothReturnCarResponse blueToothReturnCarResponse) {
                                        super.onResponse(blueToothReturnCarResponse);
                                        // Success with data mirrors the network return: it closes
                                        // Bluetooth, opens the payment detail screen with from set
                                        // to 2, sets result 1 and finishes. A failure shows the
                                        // server message when there is one.
                                        if (blueToothReturnCarResponse.isSuccess()) {
                                            if (blueToothReturnCarResponse.getData() != null) {
                                                MainActivity.mInstance.closeBlueTooth();
                                                BlueToothReturnCar blueToothReturnCar = blueToothReturnCarResponse.getData();
                                                CommUtil.showToast(MyOrderActivity2.this,
                                                        "还车成功");
                                                Intent intent = new Intent(MyOrderActivity2.this, OrderDetailsWaitPayActivity.class);
                                                intent.putExtra("orderNo", blueToothReturnCar.getOrderNo());
                                                intent.putExtra("from", 2);
                                                startActivity(intent);
                                                setResult(1);
                                                finish();
                                            }
                                        } else {
                                            if (blueToothReturnCarResponse.getMsg() != null) {
                                                CommUtil.showToast(MyOrderActivity2.this,
                                                        blueToothReturnCarResponse.getMsg());
                                            }
                                        }
                                    }
                                }, new MyResponseErrorListener(MyOrderActivity2.this) {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }
                        })));
                    } else {
                        CommUtil.showToast(MyOrderActivity2.this, "还车失败");
                    }
                }
            }
        };
    }
}
