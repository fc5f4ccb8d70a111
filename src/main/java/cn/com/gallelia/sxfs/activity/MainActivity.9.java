package cn.com.gallelia.sxfs.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.BlueToothStatBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.inface.OnCarControlListener;
import cn.com.gallelia.sxfs.map.DrivingRouteOverlay;
import cn.com.gallelia.sxfs.map.MyOrientationListener;
import cn.com.gallelia.sxfs.map.WalkingRouteOverlay;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.BlueToothControlParam;
import cn.com.gallelia.sxfs.net.params.GetStatusParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.CarStatusResponse;
import cn.com.gallelia.sxfs.net.response.GetStatusResponse;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.DownLoadUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        View.OnClickListener, OnGetRoutePlanResultListener, InfoWindow.OnInfoWindowClickListener,
        ViewPager.OnPageChangeListener, BDLocationListener {

    private OnCarControlListener onCarControlListener;

    private String mBlueToothSn = "";

    private String mCarPlateNo = "";// 车牌

    private void initOnCarControlListener() {
        onCarControlListener = new OnCarControlListener() {

            @Override
            public void onError(String msg) {
                // Errors whose message contains "401" get no dialog. Every other error shows a
                // hint, and confirming it closes the Bluetooth connection.
                if (!msg.contains("401")) {
                    DialogUtil.showHintDialog2(MainActivity.this, msg, new DialogUtil.OnDialogClickListener() {

                        @Override
                        public void onConfirm(View v) {
                            closeBlueTooth();
                        }
                    });
                }

            }

            @Override
            public void onBuleToothValue(BlueToothStatBean value) {
                // The door prompt is dismissed before the reported state is uploaded. The upload
                // uses the current mCarPlateNo and mBlueToothSn, which stay empty strings until
                // they are set.
                dismissDoor();
                onBlueToothControl(mCarPlateNo, mBlueToothSn, value);
            }
        };
    }

    //蓝牙---- 后台数据
    private void onBlueToothControl(String carPlateNo, String deviceNo, BlueToothStatBean stateBean) {
        // Copies the Bluetooth state into the upload parameters. Mileage, power, range and speed
        // are widened to double. The response only goes through the base listener; nothing on
        // screen changes.
        BlueToothControlParam param = new BlueToothControlParam();

        param.setAuxBatteryVoltage(stateBean.getBtBatteryVoltage());
        param.setCarDoorStatus(stateBean.getBtDoorState());
        param.setCarPlateNo(carPlateNo);
        param.setCarStatus(stateBean.getBtKeyState());
        param.setDeviceNo(deviceNo);
        param.setChargeState(stateBean.getBtChargingState());
        param.setElectricity(stateBean.getBtTotalCurrent());
        param.setGears(stateBean.getBtShift());
        param.setLatitude(stateBean.getLatitude());
        param.setLongitude(stateBean.getLongitude());
        param.setMileage((double) stateBean.getBtTotalMileage());
        param.setNetworkSignalValue(stateBean.getBtNetworkValue());
        param.setNowDate(stateBean.getBtNowTime());
        param.setPositionStatus(stateBean.getBtLocationState());
        param.setPower((double) stateBean.getBtRemainingElectricity());
        param.setRangeMileage((double) stateBean.getBtRange());
        param.setSatelliteNum(stateBean.getBtSatelliteSum());
        param.setSpeed((double) stateBean.getBtSpeed());
        param.setVoltage(stateBean.getBtTotalVoltage());
        BaseRequest req = new BaseRequest(param, new MyResponseListener<CarStatusResponse>(this, false, false) {
            @Override
            public void onResponse(CarStatusResponse response) {
                super.onResponse(response);

            }
        }, new MyResponseErrorListener(this, false));

        executeRequest(req, false);
    }

    /**
     * android6.0权限处理
     */
    public void checkPermission() {
        // Files are created only when all four permissions are already granted. Otherwise, on
        // Android 6.0 and later, all four are requested together with request code 100. On older
        // versions nothing happens here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
            DownLoadUtil.getInstance().crateFiles();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE},
                    100);
        }
    }

    private LinearLayout mOrderCarBar;//已取车，待取车布局
    private ViewPager mViewPager;//广告显示界面
    private LinearLayout mParkInfor;
    private TextView tv_censorstate;//审核状态
    private TextView tv_titlename;//标题名称
    private TextView tv_searchempty;//地点搜索空标识"请输入搜索地点
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient = null;
    private MyOrientationListener myOrientationListener;
    private PlanNode stNode;
    private PlanNode enNode;
    private ImageView mIv_position;
    private ImageView mIv_position2;
    private RoutePlanSearch mSearch = null;   // 搜索模块，也可去掉地图模块独立使用
    private int distance;
    private RelativeLayout mUserCar_rl;//用户位置以及取消订单布局
    private ImageView mPoint;
    private TextView mParkName;
    int start1 = 0;
    int end1 = 0;
    int start2 = 0;
    int end2 = 0;
    private LinearLayout llDriving;
    private LinearLayout ll_gosearch;//搜索栏布局
    private LinearLayout ll_parkinfo_driving;
    private DrivingRouteOverlay mDrivingRouteOverlay;
    private WalkingRouteOverlay mWalkingRouteverlay;
    private String length;//距离
    private GetStatusResponse.Status status;
    private LinearLayout mLL_needPay;//在途还车需要支付的layout
    private LatLng target;
    //用于和首页进行同步
    private int state = -1;
    /**
     * 是不是步行路线已经规划
     */
    private boolean isAlreadyWalk = false;
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // This flag is set before the result is checked, so it is true even when the walking
        // search failed.
        isAlreadyWalk = true;
        if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            if (walkingRouteResult != null) {
                LogUtil.e(walkingRouteResult.error + "1");
            }
            LoadingTool.EndLoading(this);
            return;
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            LoadingTool.EndLoading(this);
            //起点或终点有歧义，需要选择具体的城市列表或地址列表
            return;
        } else {
            LogUtil.e("walking");
            LoadingTool.EndLoading(this);
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // The previous overlay is removed before a new one is made, so only one walking
                // route is on the map at a time.
                if (mWalkingRouteverlay != null) {
                    mWalkingRouteverlay.removeFromMap();
                }
                mWalkingRouteverlay = new WalkingRouteOverlay(mBaiduMap);
                // The new overlay replaces whatever marker click listener the map had.
                mBaiduMap.setOnMarkerClickListener(mWalkingRouteverlay);
                if (walkingRouteResult.getRouteLines() == null || walkingRouteResult.getRouteLines().size() <= 0)
                    return;
                // The last route line is drawn, not the first.
                WalkingRouteLine routeLine = walkingRouteResult.getRouteLines().get(walkingRouteResult.getRouteLines().size() - 1);
                mWalkingRouteverlay.setData(routeLine);
                mWalkingRouteverlay.addToMap();
                mWalkingRouteverlay.zoomToSpan();
            }
        }

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            LoadingTool.EndLoading(this);
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            LoadingTool.EndLoading(this);
            //起点或终点有歧义，需要选择具体的城市列表或地址列表
            return;
        } else {
            LoadingTool.EndLoading(this);
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // The previous driving overlay is removed so only one driving route is shown. The
                // map's marker click listener is then taken over by the new overlay.
                if (mDrivingRouteOverlay != null) {
                    mDrivingRouteOverlay.removeFromMap();
                }
                mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(mDrivingRouteOverlay);
                if (drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().size() <= 0)
                    return;
                // The last route line is drawn, not the first.
                DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(drivingRouteResult.getRouteLines().size() - 1);
                mDrivingRouteOverlay.setData(routeLine);
                mDrivingRouteOverlay.addToMap();
                mDrivingRouteOverlay.zoomToSpan();
            }
        }
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }
    /**
     * Returns true when no unlock distance is configured or when distance is at most that limit.
     * It returns false only when distance is greater than the limit. A non-numeric setting makes
     * Integer.valueOf throw NumberFormatException.
     */
    private boolean isLimitDistance() {
        if (MyApplication.unLockCarDoorDistance != null && !TextUtils.isEmpty
                (MyApplication.unLockCarDoorDistance)) {
            int doorDistance = Integer.valueOf(MyApplication.unLockCarDoorDistance);
            if (distance > doorDistance) {
                return false;
            }

        }
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // 开启定位
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
            myOrientationListener.star();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Member status is fetched again on every resume, so the hint reflects changes made on
        // other screens.
        getMemberStates();
        mMapView.onResume(); //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();


        mMapView.onPause();//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理


        MobclickAgent.onPause(this);

    }

    // 页面销毁时将定位服务关闭
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理

        // 退出时销毁定位
        mLocationClient.stop();

        // 停止方向监听
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        // The Bluetooth connection is closed and the receiver and EventBus are unregistered before
        // the map reference is dropped.
        closeBlueTooth();
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
        if (null != mBaiduMap) {
            // The map reference is dropped only after mMapView.onDestroy has run.
            mBaiduMap = null;
        }


    }
    /**
     * Builds one line of the form name, distance and walking time. The name is grey, and the
     * distance and the time are orange.
     */
    private void setParkOrCarInfo(String walkTime, String str) {
        String distanceTxt = str + "    距离" + length + "，步行约" + walkTime;
        // The offsets match the fixed text around the variables. "    距离" is four spaces plus two
        // characters (6), and "，步行约" adds four more (10). For example, str "P1", length "500m" and
        // walkTime "6分钟" give start1=8, end1=12, start2=16 and end2=19, which colour "500m" and
        // "6分钟". Changing either literal means changing these constants too. length must be
        // non-null here.
        start1 = str.length() + 6;
        end1 = str.length() + length.length() + 6;

        start2 = str.length() + length.length() + 10;
        end2 = str.length() + length.length() + walkTime.length() + 10;
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(distanceTxt);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#797979")),
                0, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fc7830")),
                start1, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fc7830")),
                start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mParkName.setText(mSpannableStringBuilder);
    }

    private int setNeedPayLayoutVisible(boolean isUserCarBarVisible) {
        // Only state 6 changes views here. It shows either the user-car bar or the pay bar, never
        // both. The state value is returned unchanged whatever the argument.
        if (state == 6) {
            if (isUserCarBarVisible) {
                mUserCar_rl.setVisibility(View.VISIBLE);
                switchPositionButton(1);
                mLL_needPay.setVisibility(View.GONE);
            } else {
                mUserCar_rl.setVisibility(View.GONE);
                switchPositionButton(2);
                mLL_needPay.setVisibility(View.VISIBLE);
            }
        }
        return state;
    }

    private void setViewVisible(int state) {
        // States 0, 1, 2, 4 and 5 have layouts. Any other value, including 3 and 6, leaves every
        // view as it is.
        switch (state) {
            case 0:
                //无订单：
                ll_gosearch.setVisibility(View.VISIBLE);
                tv_titlename.setVisibility(View.GONE);
                mPoint.setVisibility(View.GONE);
                tv_searchempty.setVisibility(View.GONE);
                switchPositionButton(3);
                mUserCar_rl.setVisibility(View.GONE);
                break;
            case 1://定位

                ll_gosearch.setVisibility(View.VISIBLE);
                tv_titlename.setVisibility(View.GONE);
                mPoint.setVisibility(View.VISIBLE);

                switchPositionButton(1);
                mUserCar_rl.setVisibility(View.VISIBLE);
                mOrderCarBar.setVisibility(View.GONE);
                mParkInfor.setVisibility(View.GONE);
                ll_parkinfo_driving.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                llDriving.setVisibility(View.GONE);
                mBaiduMap.hideInfoWindow();
                break;
            // Only the views listed here change. The search bar, title and bottom panels keep
            // whatever the previous state set.
            case 2://搜索框检索状态：有搜索框，搜索标题中间可不显示
                mPoint.setVisibility(View.VISIBLE);
                tv_searchempty.setVisibility(View.GONE);
                switchPositionButton(1);
                mUserCar_rl.setVisibility(View.VISIBLE);
                ll_parkinfo_driving.setVisibility(View.GONE);
                break;
            case 4://待取车
                ll_gosearch.setVisibility(View.GONE);
                tv_titlename.setVisibility(View.VISIBLE);
                tv_titlename.setText("待取车");
                mPoint.setVisibility(View.GONE);
                tv_searchempty.setVisibility(View.GONE);
                switchPositionButton(2);
                mOrderCarBar.setVisibility(View.VISIBLE);
                mUserCar_rl.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                mParkInfor.setVisibility(View.VISIBLE);
                llDriving.setVisibility(View.GONE);
                ll_parkinfo_driving.setVisibility(View.GONE);
                mBaiduMap.hideInfoWindow();
                break;
            case 5://已取车
                // clear removes every overlay and marker from the map, including any route drawn
                // earlier.
                mBaiduMap.clear();
                mBaiduMap.hideInfoWindow();
                ll_gosearch.setVisibility(View.GONE);
                tv_titlename.setVisibility(View.VISIBLE);
                tv_titlename.setText("已取车");
                mPoint.setVisibility(View.GONE);
                tv_searchempty.setVisibility(View.GONE);
                switchPositionButton(3);
                mOrderCarBar.setVisibility(View.GONE);
                mUserCar_rl.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                mParkInfor.setVisibility(View.GONE);
                llDriving.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 1 shows only mIv_position2, 2 shows only mIv_position, and 3 hides both. Any other value
     * changes nothing.
     */
    private void switchPositionButton(int position) {
        switch (position) {
            case 1:
                mIv_position.setVisibility(View.GONE);
                mIv_position2.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIv_position.setVisibility(View.VISIBLE);
                mIv_position2.setVisibility(View.GONE);
                break;
            case 3:
                mIv_position.setVisibility(View.GONE);
                mIv_position2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void plantwalking(LatLng enll, boolean isUserCar) {

        LogUtil.e("plantwalking");
        // Returns without searching if either enll or target is null. This applies even when
        // isUserCar is set and target would not be used as the start.
        if (enll == null || target == null) return;
        // 将自定义View 转化为BitmapDescriptor 对象
        View view = View.inflate(this, R.layout.layout_point, null);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        MarkerOptions overlay = new MarkerOptions();
        if (isUserCar) {
            overlay.position(MyApplication.getUserLatLng());
        } else {
            overlay.position(target);
        }
        overlay.icon(bitmap);
        mPoint.setVisibility(View.GONE);

        LatLng latLng_point;
        // The walk starts at the user's location when isUserCar is set, and at target otherwise.
        // It always ends at enll. A new LatLng is built from the coordinates rather than passing
        // the same object on.
        if (isUserCar) {
            latLng_point = new LatLng(MyApplication.getUserLatLng().latitude, MyApplication.getUserLatLng().longitude);
        } else {
            latLng_point = new LatLng(target.latitude, target.longitude);
        }
        stNode = PlanNode.withLocation(latLng_point);
        enNode = PlanNode.withLocation(enll);

        // The result arrives asynchronously in onGetWalkingRouteResult, which ends the loading
        // indicator.
        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    // 查询会员驾照认证与预付费状态
    public void getMemberStates() {
        // The status is only requested when a member number is stored. Without one, the hint is
        // hidden.
        if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
            GetStatusParam param = new GetStatusParam();
            param.setMemberNo(SPUtil.getString("memberNo", ""));
            executeRequest(new BaseRequest(param, new MyResponseListener<GetStatusResponse>(this) {
                @Override
                public void onResponse(GetStatusResponse response) {
                    super.onResponse(response);
                    if (response != null && response.isSuccess()) {
                        // This assumes getData is non-null whenever isSuccess is true.
                        status = response.getData();
                        // The hint is hidden only when both the licence and the deposit statuses
                        // are 1. Licence status is checked before the deposit. If the licence is 1
                        // and the deposit is neither 0 nor 1, the hint stays visible with its
                        // previous text.
                        if (status.getCensorStatus() == 1 && status.getDepositStatus() == 1) {
                            tv_censorstate.setVisibility(View.GONE);
                        } else {
                            tv_censorstate.setVisibility(View.VISIBLE);
                            String msg;
                            if (status.getCensorStatus() == 0) {
                                msg = "驾照未认证，请先认证  >";
                                tv_censorstate.setText(msg);
                            } else if (status.getCensorStatus() == 2) {
                                msg = "驾照认证审核中，请稍等  >";
                                tv_censorstate.setText(msg);
                            } else if (status.getCensorStatus() == 3) {
                                msg = "驾照认证未通过，请重新认证  >";
                                tv_censorstate.setText(msg);
                            } else if (status.getDepositStatus() == 0) {
                                msg = "未支付预付费用，请缴纳预付费再用车  >";
                                tv_censorstate.setText(msg);
                            }
                        }
                    }
                }
            }, new MyResponseErrorListener(this) {
                // Request errors are ignored here, so the hint keeps its last state.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }));
        } else {
            tv_censorstate.setVisibility(View.GONE);
        }
    }


}
