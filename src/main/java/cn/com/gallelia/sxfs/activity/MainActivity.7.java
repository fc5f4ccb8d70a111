package cn.com.gallelia.sxfs.activity;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.SelectCarAdapter;
import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.bean.GetNowadayOrderBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.bluetooth.BlueToothServer;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CancelOrderParam;
import cn.com.gallelia.sxfs.net.params.CarDoorParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.TimeUtil;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main map screen. It shows the current order and nearby cars, runs the billing and cancel
 * countdowns, and sends lock, unlock and find-car commands over the network, falling back to
 * Bluetooth.
 */
public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener, OnGetRoutePlanResultListener,
        InfoWindow.OnInfoWindowClickListener, ViewPager.OnPageChangeListener, BDLocationListener {

    private BDLocation mBdLocation;
    private BaiduMap mBaiduMap;
    private TextView tvDriveprice;
    private TextView tv_useagemile;
    private int page = 0;
    private int state = -1;
    private LinearLayout llViewnetpoint;
    private TextView tv_driving_duration, tvCarDetail;
    private CountDownTimer mCountDownTimer, mCountDownTimerCancel;
    private int distance;
    private String length;
    private Marker carMarker;
    private double carLat, carLon;
    private List<CarVoBean> mCarVodatas = new ArrayList<>();
    private SelectCarAdapter selectCarAdapter;
    private CarVoBean mSelectCarVo;
    private TextView mCountDown;
    private Timer mTimer;
    private String mOrderNo, mCarBrandName;
    private int mOrderStatus = -1;
    private boolean isMainActivity = true;
    private String mBlueToothMac = "", mBlueToothSn = "", mBlueToothKey = "";
    private boolean isLocation = false;
    private boolean iscancleOrder = false;
    private boolean isStartPower = false;
    private List<Overlay> mOverlay = new ArrayList<>();

    @Override
    public void onInfoWindowClick() {

    }

    public void getLoacation() {
        // With no location fix, the map does not move and isLocation is left unchanged.
        if (mBdLocation != null) {
            MapStatus.Builder builderLocation = new MapStatus.Builder();
            LatLng ll = new LatLng(mBdLocation.getLatitude(),
                    mBdLocation.getLongitude());
            builderLocation.target(ll).zoom(16.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builderLocation.build()));
            isLocation = true;
        }
    }

    /**
     * 剩余里程及倒计时
     *
     * @param data
     * @param parkOrCar
     */
    private void mileageTime(GetNowadayOrderBean data, String parkOrCar) {
        if (data != null) {
            // Only one billing countdown may run at a time. The old one is cancelled before a new
            // one is built, so repeated refreshes do not stack timers that each call
            // getNowadayOder when they finish.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            final LatLng latLng_select = new LatLng(data.getLatitude(), data.getLongitude());
            long endTime = TimeUtil.getDateFormat(data.getCreateTime(), data.getStrtChargingTime());
            long startTime = TimeUtil.getDateFormat(data.getNowTime());
            // countTime goes to CountDownTimer as milliseconds. For example, an end of 10:15:00
            // and a server time of 10:10:00 give 300000, which is five minutes of one-second
            // ticks.
            long countTime = endTime - startTime;
            // If billing is already due, no timer is started and the map markers and info window
            // are cleared.
            if (countTime <= 0) {
                mBaiduMap.clear();
                mBaiduMap.hideInfoWindow();
            } else {
                mCountDownTimer = new CountDownTimer(countTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Before the first location fix, ticks change nothing, so the countdown
                        // text stays as it was until a location arrives.
                        if (mBdLocation != null) {
                            LatLng latLng_location = new LatLng(mBdLocation.getLatitude(),
                                    mBdLocation.getLongitude());
                            // Rounds the straight-line distance to the nearest metre, e.g. 1234.6
                            // becomes 1235.
                            distance = (int) (DistanceUtil.getDistance(latLng_select, latLng_location) + 0.5);
                            // The KM suffix is used only above 1000, so exactly 1000 still shows
                            // as "1000米".
                            if (distance > 1000) {
                                length = StringUtil.toSingleFloat(distance / 1000) + "KM";
                            } else {
                                length = distance + "米";
                            }
                            mCountDown.setText("将于" + TimeUtil.getDateFormatCountSecond(millisUntilFinished, true) + "后开始计费");
                            String time;
                            // Values below 60 are shown as they are with the seconds suffix. From
                            // 60 up, distance / 60 is passed on, e.g. 150 gives 2.
                            if ((distance / 60) < 1) {
                                time = distance + "秒";
                            } else {
                                time = TimeUtil.getDateFormatCountMin(distance / 60);
                            }
                            setParkOrCarInfo(time, parkOrCar);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the current order is fetched again so the
                        // screen follows the new order state.
                        getNowadayOder();
                    }
                };
                mCountDownTimer.start();
            }
        }
    }

    private void mileageTimeCancel(GetNowadayOrderBean data) {
        if (data != null) {
            // Same single-timer rule as the billing countdown.
            if (mCountDownTimerCancel != null) {
                mCountDownTimerCancel.cancel();
                mCountDownTimerCancel = null;
            }
            long endTime = TimeUtil.getDateFormat(data.getCreateTime(), data.getCancelOrderTime());
            long startTime = TimeUtil.getDateFormat(data.getNowTime());
            long countTime = endTime - startTime;
            // This timer starts only when time remains. Its ticks do nothing, and only the finish
            // triggers a refresh.
            if (countTime > 0) {
                mCountDownTimerCancel = new CountDownTimer(countTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        getNowadayOder();
                    }
                };
                mCountDownTimerCancel.start();
            }
        }
    }

    public void cancelOrder(String orderNo) {
        // An empty or null order number sends no request.
        if (!TextUtils.isEmpty(orderNo)) {
            CancelOrderParam param = new CancelOrderParam();
            param.setOrderNo(orderNo);
            executeRequest(new BaseRequest<BaseResponse>(param, new MyResponseListener<BaseResponse>(this) {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    super.onResponse(baseResponse);
                    if (baseResponse.isSuccess()) {
                        // The cancel is recorded before the refresh so the refreshed state can see
                        // it.
                        iscancleOrder = true;
                        getNowadayOder();
                    }
                }
            }, new MyResponseErrorListener(this)));
        }
    }

    /**
     * 关闭车门
     */
    public void onLock() {
        // The progress dialog is shown before either the network or the Bluetooth route is taken.
        showDoorStatusDialog(1);
        if (CommUtil.isNetworkAvaliable()) {
            onLockNetWork();
        } else {
            BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
        }
    }

    /**
     * 打开车门
     */
    public void onUnLock(String orderNo, boolean isStartPower) {
        // When starting power, unlock is network only. The dialog is shown only when a request is
        // actually sent, so the offline toast leaves no dialog open.
        if (isStartPower) {
            if (CommUtil.isNetworkAvaliable()) {
                showDoorStatusDialog(0);
                onUnLockNetWork(orderNo);
            } else {
                CommUtil.showToast(MainActivity.this, "网络未连接");
            }
        } else {
            // The normal unlock shows the dialog first, then uses the network if there is one,
            // otherwise Bluetooth.
            showDoorStatusDialog(0);
            if (CommUtil.isNetworkAvaliable()) {
                onUnLockNetWork(orderNo);
            } else {
                BlueToothServer.getInstance().onUserCar(mBlueToothMac, mBlueToothKey, isMainActivity);
            }
        }
    }

    private void onLockNetWork() {
        // The control URL comes from SPUtil. If none is stored, nothing is sent here and
        // getCarControlUrl is called with type 1 (lock).
        if (!TextUtils.isEmpty(SPUtil.getString("carLock", ""))) {
            CarDoorParam param = new CarDoorParam();
            param.setUr(SPUtil.getString("carLock", ""));
            param.setMemberNo(SPUtil.getString("memberNo", ""));
            param.setDeviceSn(mBlueToothSn);
            param.setOrderNo(mOrderNo);
            // A null response and a failed response both count as a failure with type 2, which
            // offers Bluetooth.
            executeRequest(new BaseRequest<BaseResponse>(param, new MyResponseListener<BaseResponse>(MainActivity.this, true, false) {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    super.onResponse(baseResponse);
                    if (baseResponse != null && baseResponse.isSuccess()) {
                        onLock(true, 2);
                    } else {
                        onLock(false, 2);
                    }
                }
            }, new MyResponseErrorListener(MainActivity.this, true) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    onLock(false, 2);
                }
            }), true);
        } else {
            getCarControlUrl("", 1);
        }
    }

    /**
     * Passed to onUnLock after a network unlock. onUnLock calls BlueToothUpdateOrder only when
     * this is non-empty, and it must not be null.
     */
    private String startBillingTime = "";

    private void onUnLockNetWork(final String orderNo) {
        // Same stored-URL rule as locking, using type 0 (unlock) and keeping the order number.
        if (!TextUtils.isEmpty(SPUtil.getString("carUnlock", ""))) {
            CarDoorParam param = new CarDoorParam();
            param.setUr(SPUtil.getString("carUnlock", ""));
            param.setMemberNo(SPUtil.getString("memberNo", ""));
            param.setOrderNo(orderNo);
            param.setDeviceSn(mBlueToothSn);
            executeRequest(new BaseRequest<BaseResponse>(param, new MyResponseListener<BaseResponse>(MainActivity.this, true, false) {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    super.onResponse(baseResponse);
                    if (baseResponse != null) {
                        if (baseResponse.isSuccess()) {
                            onUnLock(true, 2, baseResponse.getCode(), startBillingTime);
                        } else {
                            onUnLock(false, 2, baseResponse.getCode(), startBillingTime);
                        }
                    } else {
                        // A null response and a transport error are both given code 102. Since
                        // that is not -6, they take the Bluetooth-offer path.
                        onUnLock(false, 2, 102, startBillingTime);
                    }
                }
            }, new MyResponseErrorListener(MainActivity.this, true) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    onUnLock(false, 2, 102, startBillingTime);
                }
            }), true);
        } else {
            getCarControlUrl(orderNo, 0);
        }
    }

    /**
     * Type 2 marks a network result. Only a failed network attempt falls back to Bluetooth. When
     * isBlueCloseCar is set, Bluetooth is used without asking.
     */
    public void onLock(boolean isSuccess, int type) {
        dismissDoor();
        if (isSuccess) {
            CommUtil.showToast(MainActivity.this, "车门上锁成功");
        }
        if (type == 2 && !isSuccess) {
            if (!isBlueCloseCar) {
                final String content = "通过网络关车门失败，是否使用蓝牙？";
                DialogUtil.showHintDialog(MainActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
                    }

                    @Override
                    public void onClose(View view) {

                    }
                });
            } else {
                BlueToothServer.getInstance().onLock(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
            }
        }
    }

    private boolean isBlueOpenCar = false, isBlueCloseCar = false;

    public void onUnLock(boolean isSuccess, int type, int code, String startTime) {
        dismissDoor();
        if (isSuccess) {
            // After a successful unlock, both countdowns are stopped so their onFinish cannot
            // start another refresh.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            if (mCountDownTimerCancel != null) {
                mCountDownTimerCancel.cancel();
                mCountDownTimerCancel = null;
            }
            CommUtil.showToast(MainActivity.this, "车门开锁成功");
            // startTime must not be null, because equals is called on it.
            if (!startTime.equals("")) {
                BlueToothUpdateOrder(mOrderNo, startTime);
            } else {
                // With no start time, a refresh is skipped only while mOrderStatus is 2.
                if (mOrderStatus != 2) {
                    getNowadayOder();
                }
            }
        } else {
            // Code -6 means the order has ended. No Bluetooth is offered, and confirming reloads
            // the current order.
            if (code == -6) {
                String content = "订单已结束，请重新下单";
                DialogUtil.showHintDialog(MainActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        getNowadayOder();
                    }

                    @Override
                    public void onClose(View view) {
                    }
                });
            } else {
                // Failures not of type 2 only close the dialog.
                if (type == 2) {
                    if (!isBlueOpenCar) {
                        final String content = "通过网络开车门失败，是否使用蓝牙？";
                        DialogUtil.showHintDialog(MainActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                            @Override
                            public void onConfirm(View view) {
                                BlueToothServer.getInstance().onUserCar(mBlueToothMac, mBlueToothKey, isMainActivity);
                            }

                            @Override
                            public void onClose(View view) {

                            }
                        });
                    } else {
                        BlueToothServer.getInstance().onUserCar(mBlueToothMac, mBlueToothKey, isMainActivity);
                    }
                }
            }
        }
    }

    /**
     * 寻车
     */
    public void onSearch() {
        showDoorStatusDialog(2);
        //1.判断网络
        if (CommUtil.isNetworkAvaliable()) {
            onSearchCarNetWork();
        } else {
            BlueToothServer.getInstance().onSearchCar(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
        }
    }

    private void onSearchCarNetWork() {
        if (!TextUtils.isEmpty(SPUtil.getString("carFind", ""))) {
            CarDoorParam param = new CarDoorParam();
            param.setUr(SPUtil.getString("carFind", ""));
            param.setMemberNo(SPUtil.getString("memberNo", ""));
            param.setDeviceSn(mBlueToothSn);
            param.setOrderNo(mOrderNo);
            executeRequest(new BaseRequest<BaseResponse>(param, new MyResponseListener<BaseResponse>(MainActivity.this, true, false) {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    super.onResponse(baseResponse);
                    if (baseResponse != null && baseResponse.isSuccess()) {
                        onSearch(true, 2);
                    } else {
                        onSearch(false, 2);
                    }
                }
            }, new MyResponseErrorListener(MainActivity.this, true) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    onSearch(false, 2);
                }
            }), true);
        } else {
            // With no stored find-car URL, getCarControlUrl is called with type 2.
            getCarControlUrl("", 2);
        }
    }

    public void onSearch(boolean isSuccess, int type) {
        dismissDoor();
        // Only a failed network search prompts, and it always asks before using Bluetooth. A
        // success shows no message.
        if (type == 2 && !isSuccess) {
            final String content = "通过网络寻车失败，是否使用蓝牙？";
            DialogUtil.showHintDialog(MainActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                @Override
                public void onConfirm(View view) {
                    BlueToothServer.getInstance().onSearchCar(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
                }

                @Override
                public void onClose(View view) {

                }
            });
        }
    }

    public void onTripOrder(TripOrderBean data) {
        // A null trip reloads the current order and stops the per-minute polling.
        if (data == null) {
            getNowadayOder();
            onCountTime(null);
        } else {
            mBaiduMap.hideInfoWindow();
            // The old car marker is removed from both the map and mOverlay, so the list keeps a
            // single car marker.
            if (carMarker != null) {
                carMarker.remove();
                mOverlay.remove(carMarker);
            }
            // The net-point view is visible only when the return status is 1 or 2.
            llViewnetpoint.setVisibility((data.getReturnCarStatus() == 1) | (data.getReturnCarStatus() == 2) ? View
                    .VISIBLE : View.GONE);
            LatLng latLng_select = new LatLng(
                    data.getLatitude(),
                    data.getLongitude());
            // This needs a location fix, because mBdLocation is read here without a null check.
            LatLng latLng_location = new LatLng(
                    mBdLocation.getLatitude(),
                    mBdLocation.getLongitude());
            distance = (int) (DistanceUtil.getDistance(latLng_select, latLng_location) + 0.5);
            if (distance > 1000) {
                length = StringUtil.toSingleFloat(distance / 1000) + "KM";
            } else {
                length = StringUtil.toDoubleFloat(distance) + "米";
            }
            tvCarDetail.setText(mCarBrandName + data.getCarModelName() + "  " + data.getCarPlateNo());
            tvDriveprice.setText(data.getNowAmount() + "元");
            tv_useagemile.setText("续航  " + data.getRangeMileage() + "Km");
            tv_driving_duration.setText(TimeUtil.getDateFormatCountMin(data.getOrderDuration()) + "   " + data.getOrderMileage() + "Km");
            carLat = data.getLatitude();
            carLon = data.getLongitude();
            // 定义Maker坐标点
            BitmapDescriptor carIcon = BitmapDescriptorFactory
                    .fromResource(R.drawable.car_location);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(carLat, carLon));
            markerOptions.icon(carIcon);
            // 在地图上添加Marker，并显示
            carMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
            mOverlay.add(carMarker);
            View view = View.inflate(this, R.layout.layout_infowindow_car, null);
            TextView tvDrivetime = (TextView) view.findViewById(R.id.tv_drivetime);
            TextView tvDrivemile = (TextView) view.findViewById(R.id.tv_drivemile);
            TextView tvRemainmile = (TextView) view.findViewById(R.id.tv_remainmile);
            tvDrivetime.setText(TimeUtil.getDateFormatCountMin(data.getOrderDuration()));
            tvDrivemile.setText(data.getOrderMileage() + "KM");
            tvRemainmile.setText(data.getRangeMileage() + "KM");
            new InfoWindow(view, new LatLng(carLat, carLon), -100);
            MapStatus.Builder builder = new MapStatus.Builder();
            // The map centre is placed 0.02 degrees of latitude south of the car. With rotation
            // and tilt reset, the car then sits above the middle of the screen.
            LatLng ll = new LatLng(carLat - 0.02, carLon);
            builder.target(ll).zoom(14.0f);
            builder.target(ll).rotate(0);
            builder.target(ll).overlook(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // Status 3 clears the map, switches to view state 1, recentres on the user and loads
            // nearby cars and parking. Status 4 only reloads the order.
            if (data.getOrderStatus() == 3) {
                mBaiduMap.clear();
                state = 1;
                setViewVisible(state);
                getNowadayOder();
                MapStatus.Builder builderLocation = new MapStatus.Builder();
                LatLng ll2 = new LatLng(mBdLocation.getLatitude(),
                        mBdLocation.getLongitude());
                builderLocation.target(ll2).zoom(16.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builderLocation.build()));
                isLocation = true;
                if (mBdLocation != null) {
                    getCarAndParkByAround(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                }
            } else if (data.getOrderStatus() == 4) {
                getNowadayOder();
            }
        }
    }

    /**
     * 有订单号时每分钟发送一次消息 1
     *
     * @param mOrderNo
     */
    public void onCountTime(String mOrderNo) {
        // Any running timer is cancelled first. A null or empty order number just stops the
        // polling.
        this.mOrderNo = mOrderNo;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (!TextUtils.isEmpty(this.mOrderNo)) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            // A daemon timer fires first after 1 s and then every 60000 ms. It only posts message
            // 1, so the handler does the work off the timer thread.
            mTimer = new Timer(true);
            mTimer.schedule(task, 1000, 1000 * 60);
        }
    }

    /**
     * 切换车辆
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position must be a valid index into mCarVodatas. The selected car, the page and the
        // adapter are kept in step.
        mSelectCarVo = mCarVodatas.get(position);
        page = position;
        selectCarAdapter.setPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void showOpenDoorDialog() {
        DialogUtil.showConfirmRecent(MainActivity.this, new DialogUtil.OnDialogDoubleClickListener() {
            @Override
            public void onConfirm(View view) {
                // Setting the flag routes the unlock through the network-only branch.
                isStartPower = true;
                onUnLock(mOrderNo, isStartPower);
            }

            @Override
            public void onClose(View view) {

            }
        });
    }

    public void closeBlueTooth() {
        BlueToothServer.getInstance().closeConn();
    }

    /**
     * Runs on the main thread. After login, the personal centre and the current order are
     * reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        getPersonalCenter();
        getNowadayOder();
    }

}
