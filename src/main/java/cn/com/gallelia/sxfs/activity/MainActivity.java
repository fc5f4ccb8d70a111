package cn.com.gallelia.sxfs.activity;

import android.app.Dialog;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.SelectCarAdapter;
import cn.com.gallelia.sxfs.bean.AdBean;
import cn.com.gallelia.sxfs.bean.CarBean;
import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.bean.GetNowadayOrderBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.inface.OnCarControlListener;
import cn.com.gallelia.sxfs.inface.OnCheckVersionListener;
import cn.com.gallelia.sxfs.inface.OnNeedPayOrderListener;
import cn.com.gallelia.sxfs.map.DrivingRouteOverlay;
import cn.com.gallelia.sxfs.map.MyOrientationListener;
import cn.com.gallelia.sxfs.map.WalkingRouteOverlay;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.AdParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.AdResponse;
import cn.com.gallelia.sxfs.net.response.GetStatusResponse;
import cn.com.gallelia.sxfs.reciever.NetConnectionReceiver;
import cn.com.gallelia.sxfs.utils.DensityUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.VersionUpdateUtil;
import cn.com.gallelia.sxfs.widget.CircleAngleDialog;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;
import cn.com.gallelia.sxfs.net.params.CheckBeforeReturnParam;
import cn.com.gallelia.sxfs.net.response.CheckBeforeReturnResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.imageupload.MapUtil;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import cn.com.gallelia.sxfs.utils.DistanceUtils;
import cn.com.gallelia.sxfs.utils.LogUtil;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import android.os.Build;
import cn.com.gallelia.sxfs.bean.GetCarAndParkBean;
import cn.com.gallelia.sxfs.bean.GetNearLimitOneBean;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.params.GetCarAndParkByAroundParam;
import cn.com.gallelia.sxfs.net.params.GetNearLimitOneParam;
import cn.com.gallelia.sxfs.net.params.OrderDetailParam;
import cn.com.gallelia.sxfs.net.params.PersonalCenterParam;
import cn.com.gallelia.sxfs.net.response.GetCarAndParkByAroundResponse;
import cn.com.gallelia.sxfs.net.response.GetNearLimitOneResponse;
import cn.com.gallelia.sxfs.net.response.OrderDetailResponse;
import cn.com.gallelia.sxfs.net.response.PersonalCenterResponse;
import cn.com.gallelia.sxfs.utils.MapOfflineUtil;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import cn.com.gallelia.sxfs.bean.GoAddOrderBean;
import cn.com.gallelia.sxfs.net.params.GoAddOrderForCarParam;
import cn.com.gallelia.sxfs.net.params.GoAddOrderParam;
import cn.com.gallelia.sxfs.net.response.GoAddOrderForCarResponse;
import cn.com.gallelia.sxfs.net.response.GoAddOrderResponse;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.TimeUtil;
import com.baidu.mapapi.utils.DistanceUtil;
import android.app.Activity;
import android.util.TypedValue;
import cn.com.gallelia.sxfs.net.params.GetNowadayOrderParam;
import cn.com.gallelia.sxfs.net.response.GetNowadayOrderResponse;
import cn.com.gallelia.sxfs.utils.CircleTransform;
import com.bumptech.glide.Glide;
import cn.com.gallelia.sxfs.bluetooth.BlueToothServer;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.net.params.CancelOrderParam;
import cn.com.gallelia.sxfs.net.params.CarDoorParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import cn.com.gallelia.sxfs.bean.BlueToothStatBean;
import cn.com.gallelia.sxfs.bean.BlueToothState;
import cn.com.gallelia.sxfs.bean.UpdateProgressBean;
import cn.com.gallelia.sxfs.events.MemberStateEvent;
import cn.com.gallelia.sxfs.events.NetEvent;
import cn.com.gallelia.sxfs.events.OrderPayStateEvent;
import cn.com.gallelia.sxfs.events.RentEvent;
import cn.com.gallelia.sxfs.net.params.BlueToothUpdateOrderParam;
import cn.com.gallelia.sxfs.net.params.CarControlParam;
import cn.com.gallelia.sxfs.net.response.CarControlResponse;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import cn.com.gallelia.sxfs.net.params.BlueToothControlParam;
import cn.com.gallelia.sxfs.net.params.GetStatusParam;
import cn.com.gallelia.sxfs.net.response.CarStatusResponse;
import cn.com.gallelia.sxfs.utils.DownLoadUtil;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements the map's marker-click, route-result and location callbacks itself, so initMap and
 * initLocation register the activity directly with BaiduMap, RoutePlanSearch and LocationClient;
 * view clicks and pager changes come in through onClick and onPageSelected.
 */
public class MainActivity extends BaseActivity
        implements BaiduMap.OnMarkerClickListener, View.OnClickListener, OnGetRoutePlanResultListener, InfoWindow.OnInfoWindowClickListener, ViewPager.OnPageChangeListener, BDLocationListener {

    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Static handle to the running instance, assigned in onCreate; onDestroy does not reset it, so
     * a reader after destruction still gets the destroyed activity.
     */
    public static MainActivity mInstance;

    /**
     * Taken from mMapView in initMap and set to null at the end of onDestroy; onReceiveLocation
     * returns early when it is null.
     */
    private BaiduMap mBaiduMap;
    /**
     * Posts handler message 1 once a minute while an order number is set; only onCountTime creates
     * it, and it is cancelled there, on the unpaid-order path of getNowadayOder and in onDestroy.
     */
    private java.util.Timer mTimer;
    /**
     * 当前方向
     */
    private float mCurrentX = 100f;
    private MapView mMapView;
    private MyOrientationListener myOrientationListener;

    /**
     * Built in initLocation and started either in onLocationStart (on the GPS-off path) or in
     * onStart; fixes then arrive in onReceiveLocation roughly every 3 s.
     */
    private LocationClient mLocationClient = null;
    /**
     * Latest accepted fix; null until the first accepted location, and handler message 0, the
     * distance texts and the search screen launch all wait for or skip on that null.
     */
    private BDLocation mBdLocation;
    /**
     * Zoom used whenever the camera is re-centred on target; onMapStatusChangeFinish stores the
     * user's current zoom here and search results reset it to 16.
     */
    private float zoom = 16f;

    // 路线规划
    private RoutePlanSearch mSearch = null;
    /**
     * Start and end points of the last walking-route request, both set in plantwalking.
     */
    private PlanNode stNode;
    private PlanNode enNode;
    private LatLng spll;
    /**
     * Map centre as this class tracks it: seeded by the first fix, updated after each large enough
     * camera move while browsing, and read for re-centring, the nearest-item lookup and as the
     * route start when an item lies outside the search range.
     */
    private LatLng target;

    /**
     * Character offsets of the two highlighted parts of the distance line, recomputed on each
     * setParkOrCarInfo call.
     */
    int start1 = 0;
    int end1 = 0;
    int start2 = 0;
    int end2 = 0;
    /**
     * Formatted distance text in metres or kilometres, shared by the adapter and setParkOrCarInfo;
     * every distance calculation overwrites it, so the last one to run decides what is shown.
     */
    private String length;

    /**
     * Car card currently shown in the pager, kept in step by onPageSelected.
     */
    private CarVoBean mSelectCarVo;
    /**
     * After a successful selection exactly one of mSelectCar and mSelectPark is non-null; both are
     * null when a marker or lookup returned both, neither, or nothing usable.
     */
    private CarBean mSelectCar;
    private ParkBean mSelectPark;

    private List<CarBean> mCars;
    private List<ParkBean> mParks;
    /**
     * Backing list of the car pager; getGoAddOrder swaps in the list from its response, while
     * getGoAddOrderForCar clears it and adds a single car.
     */
    private List<CarVoBean> mCarVodatas = new ArrayList<CarVoBean>();
    private List<CarVoBean> mSelectedCarVodatas = new ArrayList<CarVoBean>();
    private LatLng target2;

    private Uri uri;
    private Uri parse;

    /**
     * Last marker added; addMarkerForPark and addMarkerForCar overwrite it on every marker, and
     * addMarker(LatLng) removes whatever it currently holds before drawing the checked pin.
     */
    private Marker mMarker;

    /**
     * Car position marker drawn by onTripOrder; each trip update removes and redraws it.
     */
    private Marker carMarker;

    private TextView close;

    private ImageView iv_closeDoor;

    /**
     * Map-app picker built by showActionSheetDialog; the btn_close case in onClick dismisses it,
     * so that case relies on the picker having been shown.
     */
    private Dialog dialog;

    private View inflate;

    private ImageView iv_breakDown;

    private TextView tv_breakDown;

    private TextView tvDriveprice;

    private ImageView mPoint;

    private TextView gaode;

    private TextView baidu;

    private String carPlateNo;
    /**
     * Plate of the current order, sent along with Bluetooth status uploads; starts as empty text
     * and is replaced from every order response that carries data.
     */
    private String mCarPlateNo = "";
    /**
     * Car coordinates from the last trip update; the net-point screen opens only when both are
     * above zero, so they stay 0 until onTripOrder has run.
     */
    private double carLat;
    private double carLon;

    private ImageView ivOpendoor;
    private ImageView ivClosedoor;
    private ImageView ivSearchcar;
    private ImageView ivReturncar;

    private ImageView iv_ad;

    /**
     * Pager index last selected, restored when request 14 returns with result 200.
     */
    private int page = 0;

    private SelectCarAdapter selectCarAdapter;

    private TextView mCarModle;
    private TextView mRagMileage;
    private LinearLayout mOpenDoor;
    private ImageView mCancleCountDown;
    private LinearLayout mfindCar;
    private TextView mCountDown;
    private LinearLayout mOrderCarBar;
    private TextView mCarPlateNo_tv;
    /**
     * Current order number from the server, null when there is no order; onCountTime also writes
     * it, so onCountTime(null) clears it.
     */
    private String mOrderNo;

    /**
     * Billing start value taken from field 4 of a Bluetooth reply of type 36; when non-empty, a
     * successful unlock uploads it through BlueToothUpdateOrder.
     */
    private String startBillingTime = "";
    private LinearLayout tv_illegal_status;
    private String mCarBrandName;
    /**
     * Counts down to the billing start of a waiting order; its onFinish reloads the order.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Counts down to the order's cancel deadline; its onFinish reloads the order so the state
     * after that deadline is fetched.
     */
    private CountDownTimer mCountDownTimerCancel;

    /**
     * Details of the trip in progress from getOrderDetail; also posted on EventBus after each load
     * and passed to MyOrderActivity2 when returning the car.
     */
    public TripOrderBean mTripOrderBean;
    /**
     * Order from the last getNowadayOder response that carried data.
     */
    private GetNowadayOrderBean mNowadayOrder;
    /**
     * -1 means no current order; otherwise the server's order status, where 0 and 1 lead to view
     * state 4 and 2 to the driving layout. Map taps, camera-move reloads and the centre-pin logic
     * act only at -1.
     */
    private int mOrderStatus = -1;

    /**
     * Set once any walking-route result arrives; handler message 0 loads the order only while it
     * is false and otherwise keeps re-posting itself every 500 ms.
     */
    private boolean isAlreadyWalk = false;

    private LinearLayout my_coupon;

    private TextView mParkName;

    private TextView mAddressDetail;
    private String key;
    private String values;
    private String address;
    private String parkName;

    private LinearLayout ll_parkinfo_driving;

    private RelativeLayout mUserCar_rl;

    private TextView tv_detail;
    private TextView tv_driving_address;
    private TextView tv_driving_distance;
    private TextView tv_driving_parkname;
    private TextView tv_driving_duration;

    /**
     * Connectivity receiver registered in onCreate and unregistered in onDestroy.
     */
    private NetConnectionReceiver myReceiver;
    private Marker marker_point = null;

    private ViewPager mViewPager;

    private DrawerLayout drawer;

    private LinearLayout my_order;

    private LinearLayout my_wallet;

    private TextView tv_name;

    private TextView tv_titlename;

    private ImageView iv_head;

    private ImageView mIv_position;

    private ImageView mIv_position2;

    private LinearLayout ll_gosearch;

    private LinearLayout ll_navigation;

    private LinearLayout mParkInfor;

    private ImageView ivLevel;

    private ImageView ivCarCaution;

    private TextView tvLevel;

    private ImageView iv_driving_navigate;

    private TextView tv_detail2;

    private LinearLayout ll_underground_detail;

    private LinearLayout ll_parkstation_detail;

    private ImageView iv_park_1;

    private ImageView iv_park_2;

    private ImageView iv_park_3;

    private ImageView iv_underground_1;

    private ImageView iv_underground_2;

    private ImageView iv_underground_3;

    /**
     * Current route overlays; each new result removes the previous overlay of its kind before
     * drawing.
     */
    private DrivingRouteOverlay mDrivingRouteOverlay;
    private WalkingRouteOverlay mWalkingRouteverlay;
    /**
     * Park number from the last getGoAddOrder response, reused when the adapter is rebuilt after
     * request 14.
     */
    private String parkNo;

    private TextView tv_ground;
    private TextView tv_underground;

    private ImageView iv_parkingstructure;
    private ImageView iv_ground;
    private ImageView iv_underground;
    private TextView tv_parkingstructure;
    private TextView tv_censorstate;
    private TextView tv_useagemile;
    private LinearLayout mLL_needPay;
    private Button btn_goPay;
    private TextView tv_searchempty;
    private LinearLayout tvSupply;
    private LinearLayout ll_cashcoupon;

    private TextView tv_closedoorwindow;
    private ImageView iv_noPersonNoThing;
    private TextView tv_nopersonnothing;
    private LinearLayout llFeedetail;
    private LinearLayout llDriving;
    private TextView tvCarDetail;
    private LinearLayout llViewnetpoint;

    /**
     * Same value as the literal request code passed to requestPermissions in checkPermission.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Licence and deposit status from getMemberStates; null until the first successful response
     * after a resume with a logged-in member.
     */
    private GetStatusResponse.Status status;

    /**
     * Created in initOnCarControlListener; receives parsed Bluetooth status reports and Bluetooth
     * timeout errors.
     */
    private OnCarControlListener onCarControlListener;
    /**
     * Set after a successful cancelOrder so the next no-order response from getNowadayOder runs
     * the full reset (timers, map, Bluetooth, nearby reload) rather than the light one, then
     * cleared there.
     */
    private boolean iscancleOrder = false;
    /**
     * Becomes true once order details have loaded and returnCar refuses to start before that; this
     * class never sets it back to false.
     */
    private boolean isGetOrderDetail = false;
    /**
     * True until the first connected NetEvent, which starts the version-check chain instead of a
     * plain order reload.
     */
    private boolean firstEnter = true;

    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms exits.
     */
    private long mExitTime;

    /**
     * Parking position chosen in the return dialog: 0 ground, 1 to 3 parking-structure levels, 4
     * to 6 underground levels; passed to MyOrderActivity2.
     */
    private int stop_type = 0;
    /**
     * View state read by setViewVisible and setNeedPayLayoutVisible: -1 at start and with no
     * order, 0 item selected, 1 browsing, 2 after closing a failed-load retry dialog, 4 waiting
     * for pickup, 5 car taken, 6 order awaiting payment.
     */
    private int state = -1;

    private boolean startBilling = false;
    /**
     * One-shot callback set by the pay button; getNowadayOder calls it on the unpaid-order path
     * and the callback clears itself.
     */
    private OnNeedPayOrderListener onNeedPayOrderListener = null;

    private static final int TYPE_BLUETOOTH = 1;
    private static final int TYPE_NETWORK = 2;
    /**
     * Bluetooth identifiers of the current order's device, filled by getNowadayOder and passed to
     * every BlueToothServer command and to MyOrderActivity2.
     */
    private String mBlueToothMac = "";
    private String mBlueToothSn = "";
    private String mBlueToothKey = "";

    /**
     * Name at the start of the distance line, a park name or a plate number from the last lookup;
     * it keeps its old value when the new one is null.
     */
    private String parkOrCar = "";

    /**
     * True while an item is selected and its route is shown; it stops onMapStatusChangeFinish from
     * moving target and reloading, so zooming to the route does not wipe the selection.
     */
    private boolean isStarPathPlaning = false;
    /**
     * Set by map and POI taps; the next empty nearby-list response consumes it instead of showing
     * the no-park hint.
     */
    private boolean isOnMarkerClick = false;

    /**
     * True when unlock was confirmed from the open-door dialog; onUnLock then allows only the
     * network path.
     */
    private boolean isStartPower = false;

    /**
     * Markers drawn by this class for parks, cars and the trip car, so removeOverlay can take them
     * off without clearing routes or the whole map.
     */
    private List<Overlay> mOverlay = new ArrayList<>();
    /**
     * False until setLocation has centred the camera on the first fix.
     */
    private boolean isLocation = false;
    /**
     * Keeps getCarAndParkByAround from overlapping requests; both its response and error listeners
     * clear it.
     */
    private boolean isLoadAroundList = false;
    private boolean isRentCar = false;
    /**
     * Never reassigned in this class; passed to every BlueToothServer call.
     */
    private boolean isMainActivity = true;
    /**
     * True while the current order has status 2; park markers then use the small icon, cars are
     * not drawn, park taps fill the driving card, and navigation runs from the trip position to
     * the selected park.
     */
    private boolean isDriving = false;
    /**
     * Both flags are set once a Bluetooth link is up (event 4000) or a matching ack arrives;
     * afterwards a failed network open or close goes to Bluetooth without asking.
     */
    private boolean isBlueOpenCar = false;
    private boolean isBlueCloseCar = false;

    /**
     * Makes the next onMapStatusChangeFinish skip its reload, because a search result has just
     * moved the camera and loaded its own data.
     */
    private boolean isLoadActivityResult = false;

    private CircleAngleDialog returnDialog;

    /**
     * Last computed distance in whole metres, rounded by adding 0.5 before the int cast; shared by
     * the distance texts and isLimitDistance.
     */
    private int distance;

    /**
     * Main-thread message loop: 0 load the order once located, 1 periodic trip refresh, 2
     * debounced reload at the map centre, 3 show or hide the hint text, 4 hide it, 5 version
     * check.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 定位完成后再查询当前订单，否则稍后重试
                    if (mBdLocation != null && !isAlreadyWalk) {
                        getNowadayOder();
                    } else {
                        // No fix yet, or a walking route was already drawn, so poll again in 500
                        // ms.
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                case 1:
                    // Sent once a minute by the timer from onCountTime; refreshes the trip details
                    // and, once a trip is known, the nearby list around the trip position.
                    if (!TextUtils.isEmpty(mOrderNo)) {
                        getOrderDetail(mOrderNo);
                        if (null != mTripOrderBean) {
                            getCarAndParkByAround(mTripOrderBean.getLatitude(), mTripOrderBean.getLongitude());
                        }
                    }
                    break;
                case 2:
                    LatLng centerTarget = (LatLng) msg.obj;
                    // States 4 and 5 have an order on screen, so a delayed reload must not replace
                    // it.
                    if (null != centerTarget && state != 4 && state != 5) {
                        getCarAndParkByAround(centerTarget.latitude, centerTarget.longitude);
                    }
                    break;
                case 3:
                    Bundle bundle = (Bundle) msg.obj;
                    // Bundle built by getCarAndParkByAround and getNearLimitOne; a positive
                    // "continue" value schedules message 4 to hide the hint after 3000 ms.
                    boolean isShow = bundle.getBoolean("isShow");
                    int aContinue = bundle.getInt("continue", -1);
                    String info = bundle.getString("info");
                    tv_searchempty.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    tv_searchempty.setText(info);
                    if (aContinue > 0) {
                        handler.sendEmptyMessageDelayed(4, 3000);
                    }
                    break;
                case 4:
                    // Clears any other pending hide so the hint is hidden once.
                    handler.removeMessages(4);
                    tv_searchempty.setVisibility(View.GONE);
                    break;
                case 5:
                    // 检查版本更新，结束后继续查询当前订单
                    VersionUpdateUtil.checkUpdate(MainActivity.this, new OnCheckVersionListener() {
                        @Override
                        public void onError() {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onHaveNew() {
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onHaventNew() {
                            handler.sendEmptyMessage(0);
                        }
                    });
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mInstance = this;
        // 注册eventbus
        EventBus.getDefault().register(this);
        // Connectivity events may arrive before the map exists; their chain only reaches the map
        // through message 0, which waits for a location fix.
        registerReceiver();
        initView();
        initOnCarControlListener();
        // Must run before initLocation, which configures mBaiduMap.
        initMap();

        // Fills the drawer header from cached profile data before getPersonalCenter refreshes it.
        setShowLoginBtn();

        initLocation();
        getPersonalCenter();

        getAdData();
    }


    /**
     * Requests advertisements and opens the ad dialog only when the list is non-empty and its
     * first entry has a picture URL; an empty list or failed request shows nothing. The ad icon
     * calls this again on demand.
     */
    private void getAdData() {
        AdParam adParam = new AdParam();
        executeRequest(new BaseRequest<AdResponse>(adParam, new MyResponseListener<AdResponse>(this, false, false) {
            @Override
            public void onResponse(AdResponse adResponse) {
                super.onResponse(adResponse);

                if (adResponse.isSuccess()) {
                    if (null != adResponse.getData()) {
                        List<AdBean> data = adResponse.getData();
                        if (null != data && data.size() > 0 && !TextUtils.isEmpty(data.get(0).getAdvertPicUrl())) {
                            DialogUtil.showADDialog(MainActivity.this, data);
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }


    /**
     * Binds every view of the main layout and routes all their clicks to onClick; the pager starts
     * with an adapter over the empty mCarVodatas list, and later lookups install new adapters.
     */
    private void initView() {

        tvSupply = (LinearLayout) findViewById(R.id.tv_supply);
        ll_cashcoupon = (LinearLayout) findViewById(R.id.ll_cashcoupon);
        tv_censorstate = (TextView) findViewById(R.id.tv_censorstate);
        mLL_needPay = (LinearLayout) findViewById(R.id.ll_needPay);
        btn_goPay = (Button) findViewById(R.id.btn_goPay);
        tv_searchempty = (TextView) findViewById(R.id.tv_searchempty);
        tv_titlename = (TextView) findViewById(R.id.tv_titlename);
        llDriving = (LinearLayout) findViewById(R.id.ll_driving);
        tvCarDetail = (TextView) findViewById(R.id.tv_car_detail);
        tvDriveprice = (TextView) findViewById(R.id.tv_driveprice);
        llViewnetpoint = (LinearLayout) findViewById(R.id.ll_viewnetpoint);
        ivOpendoor = (ImageView) findViewById(R.id.iv_opendoor);
        ivClosedoor = (ImageView) findViewById(R.id.iv_closedoor);
        ivSearchcar = (ImageView) findViewById(R.id.iv_searchcar);
        ivReturncar = (ImageView) findViewById(R.id.iv_returncar);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
        mCarModle = (TextView) findViewById(R.id.tv_carmodle);
        mCarPlateNo_tv = (TextView) findViewById(R.id.tv_carPlateNo);
        mRagMileage = (TextView) findViewById(R.id.tv_ragmileage);
        mCountDown = (TextView) findViewById(R.id.tv_countdown);
        mCancleCountDown = (ImageView) findViewById(R.id.tv_canclecountdown);
        mOpenDoor = (LinearLayout) findViewById(R.id.ll_opendoor);
        mfindCar = (LinearLayout) findViewById(R.id.ll_findcar);
        mOrderCarBar = (LinearLayout) findViewById(R.id.ll_ordercarbar);
        tv_illegal_status = (LinearLayout) findViewById(R.id.tv_illegal_status);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        // Keeps up to three cards on each side of the current one alive in the pager.
        mViewPager.setOffscreenPageLimit(3);
        mIv_position = (ImageView) findViewById(R.id.iv_position);
        mIv_position2 = (ImageView) findViewById(R.id.iv_position2);
        my_order = (LinearLayout) findViewById(R.id.my_order);
        my_wallet = (LinearLayout) findViewById(R.id.mywallet);
        my_coupon = (LinearLayout) findViewById(R.id.myCoupon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tvLevel = (TextView) findViewById(R.id.tv_level);
        ivLevel = (ImageView) findViewById(R.id.iv_level);
        ivCarCaution = (ImageView) findViewById(R.id.iv_car_caution);
        mPoint = (ImageView) findViewById(R.id.iv_marker);
        iv_driving_navigate = (ImageView) findViewById(R.id.iv_driving_navigate);
        mParkInfor = (LinearLayout) findViewById(R.id.ll_parkinfo);
        mParkName = (TextView) findViewById(R.id.tv_parkName);
        mAddressDetail = (TextView) findViewById(R.id.tv_addressDetail);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_detail2 = (TextView) findViewById(R.id.tv_detail2);
        tv_useagemile = (TextView) findViewById(R.id.tv_useagemile);
        tv_driving_address = (TextView) findViewById(R.id.tv_driving_address);
        tv_driving_distance = (TextView) findViewById(R.id.tv_driving_distance);
        tv_driving_parkname = (TextView) findViewById(R.id.tv_driving_parkname);
        tv_driving_duration = (TextView) findViewById(R.id.tv_driving_duration);
        mUserCar_rl = (RelativeLayout) findViewById(R.id.rl_gouserCar);
        ll_gosearch = (LinearLayout) findViewById(R.id.ll_gosearch);
        llFeedetail = (LinearLayout) findViewById(R.id.ll_feedetail);
        ll_parkinfo_driving = (LinearLayout) findViewById(R.id.ll_parkinfo_driving);
        findViewById(R.id.tv_card).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.iv_customerserv).setOnClickListener(this);
        findViewById(R.id.iv_showdrawer).setOnClickListener(this);
        findViewById(R.id.iv_driving_navigate).setOnClickListener(this);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        ll_gosearch.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_illegal_status.setOnClickListener(this);
        my_order.setOnClickListener(this);
        my_wallet.setOnClickListener(this);
        mIv_position.setOnClickListener(this);
        mIv_position2.setOnClickListener(this);
        mUserCar_rl.setOnClickListener(this);
        mCancleCountDown.setOnClickListener(this);
        mOpenDoor.setOnClickListener(this);
        mfindCar.setOnClickListener(this);
        ll_navigation.setOnClickListener(this);
        llViewnetpoint.setOnClickListener(this);
        ivOpendoor.setOnClickListener(this);
        ivClosedoor.setOnClickListener(this);
        ivSearchcar.setOnClickListener(this);
        ivReturncar.setOnClickListener(this);
        btn_goPay.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        tv_censorstate.setOnClickListener(this);
        tvSupply.setOnClickListener(this);
        llFeedetail.setOnClickListener(this);
        mParkInfor.setOnClickListener(this);
        my_coupon.setOnClickListener(this);
        iv_ad.setOnClickListener(this);
        ll_cashcoupon.setOnClickListener(this);

        selectCarAdapter = new SelectCarAdapter(this);
        selectCarAdapter.setData(mCarVodatas);
        mViewPager.setAdapter(selectCarAdapter);
        mViewPager.setOnPageChangeListener(this);
    }


    /**
     * Sets up compass heading tracking, the map object, marker clicks and the route search; must
     * run before initLocation and before anything that touches mBaiduMap.
     */
    private void initMap() {
        myOrientationListener = new MyOrientationListener(this);
        // Only stores the heading; it reaches the map on the next fix in setLocation.
        myOrientationListener.setmOnOrientationListener(x -> {
            mCurrentX = x;
        });
        mBaiduMap = mMapView.getMap();

        // Places the compass 25 dp from the left and 75 dp from the top, converted to pixels for
        // this screen.
        mBaiduMap.setCompassPosition(new android.graphics.Point(DensityUtil.dip2px(getApplicationContext(), 25f), DensityUtil.dip2px(getApplicationContext(), 75f)));
        mBaiduMap.setOnMarkerClickListener(this);
        mMapView.showZoomControls(false);
        // 比例尺
        mMapView.showScaleControl(false);
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }


    /**
     * Single click dispatcher for the main layout, the return-check dialog and the map-app picker.
     * Dialog view IDs only fire after showReturnDialog or showActionSheetDialog has assigned the
     * matching fields. Drawer entries that need a member open LoginActivity with a per-entry
     * request code when memberNo is empty, and onActivityResult then opens the intended screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                Intent newHandIntent = new Intent(this, UseMethodActivity.class);
                startActivity(newHandIntent);
                break;
            case R.id.ll_viewnetpoint:
                // Both coordinates stay 0 until onTripOrder has run, so this button needs a loaded
                // trip.
                if (carLat > 0 && carLon > 0) {
                    Intent netPointIntent = new Intent(this, NetPointActivity.class);
                    netPointIntent.putExtra("carLatitude", carLat);
                    netPointIntent.putExtra("carLongitude", carLon);
                    if (mTripOrderBean != null)
                        netPointIntent.putExtra("returncarstatus", mTripOrderBean.getReturnCarStatus());
                    startActivity(netPointIntent);
                }
                break;
            case R.id.iv_opendoor:
                // Plain door button: the unlock may fall back to Bluetooth when offline.
                isStartPower=false;
                onUnLock(mOrderNo, isStartPower);
                break;
            case R.id.iv_closedoor:
                onLock();
                break;
            case R.id.iv_searchcar:
            case R.id.ll_findcar:
                onSearch();
                break;
            case R.id.iv_returncar:
                returnCar();
                break;
            case R.id.iv_showdrawer:
                // Opening the drawer also swaps the pay bar back to the use-car bar when an unpaid
                // order is showing (state 6).
                setNeedPayLayoutVisible(true);
                drawer.openDrawer(Gravity.LEFT);
                break;

            case R.id.ll_gosearch:
                if (!CommUtil.isNetworkAvaliable()) {
                    CommUtil.showToast(getApplicationContext(), "没有检测到网络");
                    break;
                }
                // In state 6 the pay bar is shown instead and the search screen is not opened.
                int i = setNeedPayLayoutVisible(false);
                if (i != 6) {
                    if (mBdLocation != null) {
                        Intent searchIntent = new Intent(this, AroundParkListByReturnActivity.class);
                        searchIntent.putExtra("province", mBdLocation.getProvince());
                        searchIntent.putExtra("city", mBdLocation.getCity());
                        searchIntent.putExtra("citycode", mBdLocation.getCityCode());
                        searchIntent.putExtra("district", mBdLocation.getDistrict());
                        searchIntent.putExtra("orderstatus", mOrderStatus);
                        searchIntent.putExtra("latitude", mBdLocation.getLatitude());
                        searchIntent.putExtra("longitude", mBdLocation.getLongitude());
                        // Request 4 returns with result 1, 2 or 3, each handled separately in
                        // onActivityResult.
                        startActivityForResult(searchIntent, 4);
                    } else {
                        if (!CommUtil.isNetworkAvaliable()) {
                            CommUtil.showToast(this, "没有检测到网络");
                            break;
                        }
                        CommUtil.showToast(this, "地图正在初始化，请稍等搜索");
                    }
                }
                break;

            case R.id.iv_customerserv:
                setNeedPayLayoutVisible(true);
                DialogUtil.showKefuDialog(this);
                break;
            case R.id.iv_ad:
                getAdData();
                break;

            case R.id.tv_censorstate:

                // Licence problems (0, 2, 3) are checked before a missing deposit, in the same
                // order as the banner text in getMemberStates.
                if (status.getCensorStatus() == 0) {
                    Intent intent = new Intent(this, CardActivity0.class);
                    startActivity(intent);
                } else if (status.getCensorStatus() == 2) {
                    Intent intent = new Intent(this, CardActivity0.class);
                    startActivity(intent);
                } else if (status.getCensorStatus() == 3) {
                    Intent intent = new Intent(this, CardActivity0.class);
                    startActivity(intent);
                } else if (status.getDepositStatus() == 0) {//未缴纳押金
                    Intent intent = new Intent(this, DepositActivity2.class);
                    intent.putExtra("isMainActivty", true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_detail:
                if (mSelectPark != null) {
                    Intent intent_parkSetail = new Intent(this, ParkDetailActivity.class);
                    intent_parkSetail.putExtra("mSelectPark", mSelectPark);
                    startActivity(intent_parkSetail);
                }
                break;
            case R.id.iv_driving_navigate:
                showActionSheetDialog();
                break;
            case R.id.rl_gouserCar:
                // State 6 means an unpaid order; the pay bar is shown and no lookup happens.
                if (setNeedPayLayoutVisible(false) == 6) {
                    break;
                }
                if (target != null) {
                    // Drops a pending camera-move reload so it cannot clear the map while the
                    // nearest item loads.
                    handler.removeMessages(2);
                    getNearLimitOne(target.latitude, target.longitude);
                }
                break;
            case R.id.btn_goPay:
                // Set before getNowadayOder so the payment screen opens with the refreshed order
                // number, and only if the response still reports an unpaid order.
                onNeedPayOrderListener = new OnNeedPayOrderListener() {
                    @Override
                    public void onHaveNeedPayOrder() {
                        Intent intent_orderDtail = new Intent(MainActivity.this, OrderDetailsWaitPayActivity.class);
                        intent_orderDtail.putExtra("orderNo", mOrderNo);
                        MainActivity.this.startActivity(intent_orderDtail);
                        onNeedPayOrderListener = null;
                    }
                };
                getNowadayOder();
                break;

            case R.id.ll_navigation:
                showActionSheetDialog();
                break;
            case R.id.ll_opendoor:
                showOpenDoorDialog();
                break;

            case R.id.tv_canclecountdown:
                String content2 = "是否要取消订单吗？";
                DialogUtil.showHintDialog(this, content2, new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        cancelOrder(mOrderNo);
                    }

                    @Override
                    public void onClose(View view) {
                    }
                });
                break;
            case R.id.iv_position:
            case R.id.iv_position2:
                // Both location buttons re-centre on the user; switchPositionButton decides which
                // of them is visible.
                getLoacation();
                break;

            case R.id.ll_feedetail:
                if (mTripOrderBean != null) {
                    Intent chargedetailIntent = new Intent(this, OrderChargeDetailActivity.class);
                    chargedetailIntent.putExtra("orderNo", mTripOrderBean.getOrderNo());
                    // Request 17 reloads the trip details on return.
                    startActivityForResult(chargedetailIntent, 17);
                }
                break;


            case R.id.btn_close:
                dialog.dismiss();
                break;
            case R.id.tv_breakdown:
            case R.id.iv_breakdown:
                // The three checklist items toggle independently, and each toggle re-evaluates
                // whether the return can proceed.
                setReturnDialogView1(iv_breakDown);
                break;
            case R.id.tv_nopersonnothing:
            case R.id.iv_nopersonnothing:
                setReturnDialogView1(iv_noPersonNoThing);
                break;
            case R.id.tv_closedoorwindow:
            case R.id.iv_closedoorwindow:
                setReturnDialogView1(iv_closeDoor);
                break;

            case R.id.tv_ground:
            case R.id.iv_ground:
                // Choosing ground parking clears every level choice and resets stop_type to 0.
                if (iv_ground.isSelected()) break;
                stop_type = 0;
                iv_underground.setSelected(false);
                iv_ground.setSelected(true);
                iv_parkingstructure.setSelected(false);

                ll_underground_detail.setVisibility(View.GONE);
                ll_parkstation_detail.setVisibility(View.GONE);

                iv_park_1.setSelected(false);
                iv_park_2.setSelected(false);
                iv_park_3.setSelected(false);

                iv_underground_1.setSelected(false);
                iv_underground_2.setSelected(false);
                iv_underground_3.setSelected(false);

                judgeReturnState();
                break;

            case R.id.tv_parkingstructure:
            case R.id.iv_parkingstructure:
                // Shows the structure level list; stop_type changes only once a level is picked.
                ll_underground_detail.setVisibility(View.GONE);
                ll_parkstation_detail.setVisibility(View.VISIBLE);
                setReturnDialogView2(iv_parkingstructure, iv_ground, iv_underground);
                break;
            case R.id.ll_park_1:
                stop_type = 1;
                setReturnDialogView2(iv_park_1, iv_park_2, iv_park_3, iv_underground_1, iv_underground_2, iv_underground_3);
                break;
            case R.id.ll_park_2:
                stop_type = 2;
                setReturnDialogView2(iv_park_2, iv_park_1, iv_park_3, iv_underground_1, iv_underground_2, iv_underground_3);
                break;
            case R.id.ll_park_3:
                stop_type = 3;
                setReturnDialogView2(iv_park_3, iv_park_1, iv_park_2, iv_underground_1, iv_underground_2, iv_underground_3);
                break;

            case R.id.tv_underground:
            case R.id.iv_underground:
                ll_underground_detail.setVisibility(View.VISIBLE);
                ll_parkstation_detail.setVisibility(View.GONE);
                setReturnDialogView2(iv_underground, iv_ground, iv_parkingstructure);
                break;
            case R.id.ll_underground_1:
                stop_type = 4;
                setReturnDialogView2(iv_underground_1, iv_underground_2, iv_underground_3, iv_park_1, iv_park_2, iv_park_3);
                break;
            case R.id.ll_underground_2:
                stop_type = 5;
                setReturnDialogView2(iv_underground_2, iv_underground_1, iv_underground_3, iv_park_1, iv_park_2, iv_park_3);
                break;
            case R.id.ll_underground_3:
                stop_type = 6;
                setReturnDialogView2(iv_underground_3, iv_underground_1, iv_underground_2, iv_park_1, iv_park_2, iv_park_3);
                break;
            case R.id.btn_baidu:
                goBaiDuNagvition();
                break;
            case R.id.btn_gaode:
                double[] lat_Lon;
                // While driving the destination is the selected park, otherwise the car of the
                // current order; coordinates go through MapUtil.bdToGaoDe first.
                if (isDriving) {
                    if (mSelectPark != null) {
                        lat_Lon = MapUtil.bdToGaoDe(Double.parseDouble(mSelectPark.getLatitude()), Double.parseDouble(mSelectPark.getLongitude()));
                        goGaoDeNagvition(lat_Lon);
                    } else {
                        CommUtil.showToast(getApplicationContext(), "唤起导航失败！");
                    }
                } else {
                    lat_Lon = MapUtil.bdToGaoDe(mNowadayOrder.getLatitude(), mNowadayOrder.getLongitude());

                    goGaoDeNagvition(lat_Lon);
                }
                break;
            case R.id.tv_illegal_status:
                // Login check used by every drawer entry: a non-empty memberNo in SPUtil.
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent illegalIntent = new Intent(this, CarIllegalActivity.class);
                    startActivity(illegalIntent);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 9);
                }
                break;
            case R.id.iv_head:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent intentMyWallet = new Intent(this, UserInfoFixActivity.class);
                    startActivityForResult(intentMyWallet, 13);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 10);
                    ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
                }
                break;
            case R.id.my_order:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent intent = new Intent(this, MyOrderListActivity.class);
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 5);
                }
                break;

            case R.id.mywallet:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent intentMyWallet = new Intent(this, MyWalletActivity.class);
                    startActivity(intentMyWallet);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 6);
                }
                break;

            case R.id.ll_cashcoupon:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent cashIntent = new Intent(this, CashCouponActivity.class);
                    startActivity(cashIntent);
                } else {
                    // Request code 16 is also used by the coupon and invite entries;
                    // onActivityResult maps 16 to InviteCodeActivity.
                    startActivityForResult(new Intent(this, LoginActivity.class), 16);
                }
                break;
            case R.id.myCoupon:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent intentMyWallet = new Intent(this, MyCouponActivity.class);
                    startActivity(intentMyWallet);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 16);
                }
                break;


            case R.id.tv_card:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent intent_card = new Intent(this, CardActivity0.class);
                    startActivity(intent_card);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 8);
                }
                break;

            case R.id.tv_invite:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent inviteIntent = new Intent(this, InviteCodeActivity.class);
                    startActivity(inviteIntent);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 16);
                }
                break;
            case R.id.tv_supply:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent supplyIntent = new Intent(this, ParkOpenAdviceActivity.class);
                    startActivity(supplyIntent);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 15);
                }
                break;


            case R.id.tv_setting:
                if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                    Intent intent_FogetWd = new Intent(this, SettingActivity.class);
                    startActivityForResult(intent_FogetWd, 12);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), 7);
                }
                break;
        }
    }

    /**
     * Opens the navigation app found by its package name with a navi URI, reading index 1 of
     * lat_Lon as latitude and index 0 as longitude. When the app is not installed it shows a toast
     * and opens the app's store page; a failed launch is only printed.
     */
    private void goGaoDeNagvition(double[] lat_Lon) {
        boolean isInstall2 = CommUtil.isAvilible(this, "com.autonavi.minimap");
        if (isInstall2) {
            try {
                Intent intent = new Intent();
                uri = Uri.parse("androidamap://navi?sourceApplication=公众租车&poiname=场站地址&lat=" + lat_Lon[1] + "&lon=" + lat_Lon[0] + "&dev=0");
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(MainActivity.this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    /**
     * Opens a driving-direction URI in the Baidu Maps app: while driving from the trip position to
     * the selected park, aborting with a toast when either is missing; otherwise from the user's
     * fix to the current order's car. Any exception inside the try, such as a null fix or order,
     * ends in the same failure toast.
     */
    private void goBaiDuNagvition() {
        boolean isInstall = CommUtil.isAvilible(this, "com.baidu.BaiduMap");
        if (isInstall) {
            try {
                Intent intent = new Intent();

                if (isDriving) {
                    if (mTripOrderBean == null || mSelectPark == null) {
                        CommUtil.showToast(getApplicationContext(), "唤起导航失败!");
                        return;
                    }
                    parse = Uri.parse("baidumap://map/direction? &origin=" + mTripOrderBean.getLatitude() + "," + mTripOrderBean.getLongitude() + "&destination=" + mSelectPark.getLatitude() + "," + mSelectPark.getLongitude() + "&mode=driving");
                } else {
                    parse = Uri.parse("baidumap://map/direction? &origin=" + mBdLocation.getLatitude() + "," + mBdLocation.getLongitude() + "&destination=" + mNowadayOrder.getLatitude() + "," + mNowadayOrder.getLongitude() + "&mode=driving");
                }


                intent.setData(parse);

                startActivity(intent);
            } catch (Exception e) {
                CommUtil.showToast(getApplicationContext(), "唤起导航失败!");
            }
        } else {
            Toast.makeText(MainActivity.this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Asks the server whether the car may be returned before showing the return checklist; code 1
     * opens showReturnDialog and any other code shows the server message when there is one. Until
     * order details have loaded (isGetOrderDetail) it only shows a wait toast.
     */
    private void returnCar() {
        if (isGetOrderDetail) {
            // Both the response and the error listener dismiss this progress indicator.
            showProgress();
            //还车前验证接口
            CheckBeforeReturnParam param = new CheckBeforeReturnParam();
            param.setOrderNo(mOrderNo);
            executeRequest(new BaseRequest<>(param,
                    new MyResponseListener<CheckBeforeReturnResponse>(this) {
                        @Override
                        public void onResponse(CheckBeforeReturnResponse checkResponse) {
                            super.onResponse(checkResponse);
                            MainActivity.this.dismissProgress();
                            if (checkResponse.getCode() == 1) {
                                MainActivity.this.showReturnDialog();
                            } else if (checkResponse.getMsg() != null) {
                                CommUtil.showToast(MainActivity.this, checkResponse.getMsg());
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MainActivity.this.dismissProgress();
                }
            }), false);
        } else
            CommUtil.showToast(this, "正在加载订单数据，请稍后还车");
    }


	/**
	 * Inflates a fresh return checklist on each call and rebinds the dialog fields used by onClick
	 * and judgeReturnState, so those fields always point at the newest dialog. The checklist rows
	 * and the parking choices route their clicks through onClick.
	 */
	private void showReturnDialog(){
		LinearLayout rootView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog_recent1, null);
		returnDialog = new CircleAngleDialog(this, rootView, R.style.dialog);
		ImageView mNoCancle = (ImageView) rootView.findViewById(R.id.btn_nocancle);
		TextView tv_title=(TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText("还车检查");
		iv_breakDown=(ImageView) rootView.findViewById(R.id.iv_breakdown);
		iv_noPersonNoThing=(ImageView) rootView.findViewById(R.id.iv_nopersonnothing);
		iv_closeDoor=(ImageView) rootView.findViewById(R.id.iv_closedoorwindow);
		iv_ground=(ImageView) rootView.findViewById(R.id.iv_ground);
		iv_underground=(ImageView) rootView.findViewById(R.id.iv_underground);
		iv_parkingstructure=(ImageView) rootView.findViewById(R.id.iv_parkingstructure);
		tv_breakDown=(TextView) rootView.findViewById(R.id.tv_breakdown);
		tv_nopersonnothing=(TextView) rootView.findViewById(R.id.tv_nopersonnothing);
		tv_closedoorwindow=(TextView) rootView.findViewById(R.id.tv_closedoorwindow);
		tv_ground=(TextView) rootView.findViewById(R.id.tv_ground);
		tv_underground=(TextView) rootView.findViewById(R.id.tv_underground);
		tv_parkingstructure=(TextView) rootView.findViewById(R.id.tv_parkingstructure);
		iv_park_1=(ImageView) rootView.findViewById(R.id.iv_park_1);
		iv_park_2=(ImageView) rootView.findViewById(R.id.iv_park_2);
		iv_park_3=(ImageView) rootView.findViewById(R.id.iv_park_3);
		iv_underground_1=(ImageView) rootView.findViewById(R.id.iv_underground_1);
		iv_underground_2=(ImageView) rootView.findViewById(R.id.iv_underground_2);
		iv_underground_3=(ImageView) rootView.findViewById(R.id.iv_underground_3);
		LinearLayout ll_park_1=(LinearLayout) rootView.findViewById(R.id.ll_park_1);
		LinearLayout ll_park_2=(LinearLayout) rootView.findViewById(R.id.ll_park_2);
		LinearLayout ll_park_3=(LinearLayout) rootView.findViewById(R.id.ll_park_3);
		LinearLayout ll_underground_1=(LinearLayout) rootView.findViewById(R.id.ll_underground_1);
		LinearLayout ll_underground_2=(LinearLayout) rootView.findViewById(R.id.ll_underground_2);
		LinearLayout ll_underground_3=(LinearLayout) rootView.findViewById(R.id.ll_underground_3);
		ll_underground_detail=(LinearLayout) rootView.findViewById(R.id.ll_underground_detail);
		ll_parkstation_detail=(LinearLayout) rootView.findViewById(R.id.ll_parkstation_detail);


		iv_breakDown.setOnClickListener(this);
		iv_noPersonNoThing.setOnClickListener(this);
		iv_closeDoor.setOnClickListener(this);
		iv_underground.setOnClickListener(this);
		iv_ground.setOnClickListener(this);
		iv_parkingstructure.setOnClickListener(this);
		tv_breakDown.setOnClickListener(this);
		tv_nopersonnothing.setOnClickListener(this);
		tv_closedoorwindow.setOnClickListener(this);
		tv_underground.setOnClickListener(this);
		tv_ground.setOnClickListener(this);
		tv_parkingstructure.setOnClickListener(this);
		ll_park_1.setOnClickListener(this);
		ll_park_2.setOnClickListener(this);
		ll_park_3.setOnClickListener(this);
		ll_underground_1.setOnClickListener(this);
		ll_underground_2.setOnClickListener(this);
		ll_underground_3.setOnClickListener(this);

		mNoCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDialog.dismiss();
			}
		});
		returnDialog.setContentView(rootView);
		returnDialog.show();
	}
	/**
	 * Flips one checklist item and re-evaluates the return conditions.
	 */
	private void setReturnDialogView1(View mView){
		if(!mView.isSelected()){
			mView.setSelected(true);
		}else{
			mView.setSelected(false);
		}
		judgeReturnState();
	}

	/**
	 * Radio-style choice among three views: selects mView and clears the other two. Clicking a
	 * view that is already selected does nothing, so judgeReturnState is not re-run.
	 */
	private void setReturnDialogView2(View mView,View mView1,View mView2){
		if(!mView.isSelected()){
			mView.setSelected(true);
			mView1.setSelected(false);
			mView2.setSelected(false);
			judgeReturnState();
		}
	}

	/**
	 * Same radio behaviour over all six level choices of both lists, so picking an underground
	 * level clears any structure level and the reverse.
	 */
	private void setReturnDialogView2(View mView,View mView1,View mView2,View mView3,View mView4,View mView5){
		if(!mView.isSelected()){
			mView.setSelected(true);
			mView1.setSelected(false);
			mView2.setSelected(false);
			mView3.setSelected(false);
			mView4.setSelected(false);
			mView5.setSelected(false);
			judgeReturnState();
		}
	}



	/**
	 * Decides whether the return may proceed: all checklist items selected and either ground
	 * parking or a level chosen under structure or underground. When that holds and a trip with a
	 * plate is loaded, the dialog closes and MyOrderActivity2 opens with request 3, receiving the
	 * order, Bluetooth identifiers and stop_type. Checks done without a parking choice leave
	 * everything as it is.
	 */
	private void judgeReturnState(){
		if(iv_breakDown.isSelected()&&iv_noPersonNoThing.isSelected()&&iv_noPersonNoThing.isSelected()&&iv_closeDoor.isSelected()&&!(iv_ground.isSelected()||iv_underground.isSelected()||iv_parkingstructure.isSelected())){

		}
		else if(iv_breakDown.isSelected()&&iv_noPersonNoThing.isSelected()&&iv_noPersonNoThing.isSelected()&&iv_closeDoor.isSelected()&&iv_ground.isSelected()){
			if (mTripOrderBean!=null){
					if (mTripOrderBean.getCarPlateNo() != null) {
						returnDialog.dismiss();

						Intent intent = new Intent(MainActivity.this, MyOrderActivity2.class);
						intent.putExtra("mOrderNo", mOrderNo);
						intent.putExtra("mac", mBlueToothMac+"");
						intent.putExtra("key", mBlueToothKey+"");
						intent.putExtra("sn", mBlueToothSn+"");
						intent.putExtra("TripOrderBean", mTripOrderBean);
						intent.putExtra("mOrderStatus", mOrderStatus);
						intent.putExtra("stop_type", stop_type);
						startActivityForResult(intent, 3);
					}
			}
		}
		else if(iv_breakDown.isSelected()&&iv_noPersonNoThing.isSelected()&&iv_noPersonNoThing.isSelected()&&iv_closeDoor.isSelected()&&(iv_underground.isSelected()||iv_parkingstructure.isSelected())&&(iv_park_1.isSelected()||iv_park_2.isSelected()||iv_park_3.isSelected()||iv_underground_1.isSelected()||iv_underground_2.isSelected()||iv_underground_3.isSelected())){
			if (mTripOrderBean!=null) {
					if (mTripOrderBean.getCarPlateNo() != null) {
						returnDialog.dismiss();

						Intent intent = new Intent(MainActivity.this, MyOrderActivity2.class);
						intent.putExtra("mOrderNo", mOrderNo);
						intent.putExtra("mac", mBlueToothMac+"");
						intent.putExtra("key", mBlueToothKey+"");
						intent.putExtra("sn", mBlueToothSn+"");
						intent.putExtra("TripOrderBean", mTripOrderBean);
						intent.putExtra("mOrderStatus", mOrderStatus);
						intent.putExtra("stop_type", stop_type);
						startActivityForResult(intent, 3);
					}
			}
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		//声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		//注册监听函数
		mLocationClient.registerLocationListener(this);
		// Options for repeated high-accuracy fixes in bd09ll coordinates with address and POI
		// data; the 3000 ms span keeps onReceiveLocation firing while the client runs.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度模式
		option.setCoorType("bd09ll");//设置返回定位结果是百度经纬度
		option.setScanSpan(3000);//设置发起定位请求的间隔时间为3000ms
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setOpenGps(true);//打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		//需要POI结果，可以在BDLocation.getPoiList()中获取
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);

		// Shows the user's position with a custom icon; the heading is supplied from mCurrentX in
		// setLocation.
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.userlocation_icon);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
		// 地图点击事件处理
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * @param point 点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				// Any map tap hides the driving park card; the rest applies only when there is no
				// current order.
				ll_parkinfo_driving.setVisibility(View.GONE);
				// A tap deselects the item: back to browsing state 1, walking route removed,
				// camera returned to the stored centre and zoom.
				if(mOrderStatus == -1){
					isStarPathPlaning = false;
					// Lets the next empty nearby-list response pass without the hint.
					isOnMarkerClick = true;
					if(target != null) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(target).zoom(zoom);
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}
					state = 1;
					setViewVisible(state);
					if(marker_point != null) {
						mOverlay.remove(marker_point);
						marker_point.remove();
					}
					if(mWalkingRouteverlay != null){
						mWalkingRouteverlay.removeFromMap();
					}
					// Banner visibility matches getMemberStates: hidden only when licence and
					// deposit status are both 1.
					if(status!=null){
						if(status.getCensorStatus()==1&&status.getDepositStatus()==1){
							tv_censorstate.setVisibility(View.GONE);
						}else{
							tv_censorstate.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * @param poi 点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				ll_parkinfo_driving.setVisibility(View.GONE);
				// Same deselection as onMapClick, for taps on a map POI.
				if(mOrderStatus == -1){
					if(marker_point != null) {
						mOverlay.remove(marker_point);
						marker_point.remove();
					}
					if(mWalkingRouteverlay != null){
						mWalkingRouteverlay.removeFromMap();
					}
					isStarPathPlaning = false;
					isOnMarkerClick = true;
					state = 1;
					setViewVisible(state);
					if(target != null) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(target).zoom(zoom);
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}
					if(status!=null){
						if(status.getCensorStatus()==1&&status.getDepositStatus()==1){
							tv_censorstate.setVisibility(View.GONE);
						}else{
							tv_censorstate.setVisibility(View.VISIBLE);
						}
					}
				}
				return false;
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				// A new camera move cancels any reload scheduled by the previous one.
				if(mOrderStatus == -1) {
					handler.removeMessages(2);
					tv_searchempty.setVisibility(View.GONE);
				}
			}

			/**
			 * 地图状态改变中
			 * @param mapStatus 当前地图状态
			 */
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Skips exactly one finished move after a search result moved the camera.
				if(isLoadActivityResult){
					isLoadActivityResult = false;
				}else{
					// Only the browsing case reloads: a known target, no order, and no selected
					// route.
					if(target != null && mOrderStatus == -1 && !isStarPathPlaning) {
						//判断移动距离，当移动超过一定距离时延迟通知handler
						double x = Math.abs((target.latitude - mapStatus.target.latitude));
						double y = Math.abs((target.longitude - mapStatus.target.longitude));
						target = mapStatus.target;
						zoom = mBaiduMap.getMapStatus().zoom;

						// About 0.0015 degrees must change before a reload: moving from latitude
						// 39.9000 to 39.9020 (0.002) qualifies, while a 0.001 nudge only updates
						// target and zoom. The reload waits 500 ms and any newer move cancels it.
						if(x > 0.0015 || y > 0.0015) {
							Message msg = Message.obtain();
							msg.obj=target;
							msg.what = 2;
							handler.removeMessages(2);
							handler.sendMessageDelayed(msg, 500);
						}
					}
				}
			}


		});
		// Only prompts about GPS here; onStart starts the client when it is not running.
		onLocationStart();
	}

	/**
	 * When the GPS provider is off, shows a hint offering the location settings (request 0, which
	 * onActivityResult has no branch for) and starts the client at once; with GPS on it does
	 * nothing and onStart starts the client.
	 */
	public void onLocationStart() {
		if(mLocationClient != null) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// 未开启定位
				String string = "建议开启高精度定位模式,定位更准确!";
				DialogUtil.showHintDialog(MainActivity.this, string, new DialogUtil.OnDialogDoubleClickListener() {

					@Override
					public void onConfirm(View tv) {
						Intent dialogIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(dialogIntent, 0);
					}

					@Override
					public void onClose(View tv) {
					}
				});
				mLocationClient.start();
			}
		}
	}

	/**
	 * 地图标记点击事件
	 **/
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Only markers built by addMarkerForPark or addMarkerForCar carry a bundle, so the checked
		// pin is ignored. The bundle must hold exactly one of the park or car keys, otherwise the
		// selection is cleared with a data-error toast.
		if (marker.getExtraInfo() != null) {
			// 网络连接检测
			if (!CommUtil.isNetworkAvaliable()) {
				CommUtil.showToast(
						getApplicationContext(),
						"没有检测到网络");
			} else if (setNeedPayLayoutVisible(false) == 6){
				// An unpaid order blocks any selection.
				return false;
			} else {
				// 取出点击的停车点或车辆信息
				ParkBean parkBean = (ParkBean) marker.getExtraInfo().getSerializable("parkBean");
				CarBean CarBean1 = (CarBean) marker.getExtraInfo().getSerializable("CarBean");
				// 判空
				if (parkBean == null && CarBean1 != null) {
					mSelectPark = null;
					mSelectCar = CarBean1;
				} else if (parkBean != null && CarBean1 == null) {
					mSelectPark = parkBean;
					mSelectCar = null;
				} else {
					mSelectPark = null;
					mSelectCar = null;
					CommUtil.showToast(this,"数据异常，请重试");
					return false;
				}
				// A car is selected directly: its details load and view state 0 shows its card.
				if(mSelectPark == null && mSelectCar != null){

					tv_censorstate.setVisibility(View.GONE);
					// The string coordinates are parsed with Double.parseDouble, which throws on a
					// null or malformed value.
					final LatLng latLng_select = new LatLng(Double.parseDouble(mSelectCar.getLatitude()), Double.parseDouble(mSelectCar.getLongitude()));
					getGoAddOrderForCar();
					if(latLng_select!=null) {
						isStarPathPlaning = true;
						state = 0;
						setViewVisible(state);
					}
				}else if (mSelectPark != null && mSelectCar == null){
					// While driving, a park tap only fills the small driving card with name,
					// address, distance and free spaces.
					if(isDriving){
						Log.i("MainActivity","onMarkerClick ==>"+mSelectPark.toString());
						ll_parkinfo_driving.setVisibility(View.VISIBLE);
						tv_driving_parkname.setText(mSelectPark.getParkName());
						tv_driving_address.setText(mSelectPark.getAddressDetail());
						tv_driving_distance.setText(Html.fromHtml("距离<font color=\"#fc7830\">"+DistanceUtils.getTwoPoints(mSelectPark.getDistance())+"</font>km  空闲车位<font color=\"#fc7830\">"+mSelectPark.getParkingSpaces()+"</font>"));
					}else {
						// Parks with no cars are not opened; the user gets a no-car toast instead.
						if (mSelectPark.getCarNum() >= 1) {
							tv_censorstate.setVisibility(View.GONE);
							final LatLng latLng_select = new LatLng(Double.parseDouble(mSelectPark.getLatitude()), Double.parseDouble(mSelectPark.getLongitude()));
							getGoAddOrder();
							if(latLng_select!=null){
								isStarPathPlaning = true;
								state = 0;
								setViewVisible(state);
							}
						}else{
							CommUtil.showToast(this,getResources().getString(R.string.park_nocar));
						}
					}

				}
			}
		}
		return false;
	}

	/** 给不同的地图点 添加图标 **/
	private void addMarker(final List<ParkBean> mParks, final List<CarBean> mCars) {
		// 以前图标 移除

		removeOverlay();
		// Removes the previously tracked markers first, then posts park and car marker creation to
		// the main thread; a null or empty list adds nothing.
		LogUtil.e("mParks:  "+mParks.size());

		if (mParks != null && mParks.size() > 0) {
			// Parks and cars are added on the main thread, which alone may touch the map and
			// mOverlay.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (ParkBean parkBean : mParks) {
						addMarkerForPark(parkBean, markerViewDefault(parkBean.getCarNum()));
					}
				}
			});
		}

		// Each car marker uses the default badge view showing 1.
		if (mCars != null && mCars.size() > 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (CarBean CarBean1 : mCars) {
						int i = 0;
						i++;
						LogUtil.e("添加"+i);
						addMarkerForCar(CarBean1, markerViewDefault(1 ));
					}
				}
			});
		}
	}
	/**
	 * 移除mOverlay中的所有覆盖物
	 */
	private void removeOverlay() {
		// Removes only markers tracked in mOverlay and empties the list, leaving route overlays
		// and the checked pin in place.
		if(mOverlay != null && mOverlay.size() > 0){
			for(int i = 0; i < mOverlay.size(); i++){
				Overlay overlay = mOverlay.get(i);
				overlay.remove();
			}
			mOverlay.clear();
		}
	}


    /**
     * 创建停车场图标标签
     *
     * @param parkBean lat，lng数据
     */
    private void addMarkerForPark(ParkBean parkBean, View view) {

        // The park itself travels in the marker's bundle under "parkBean" so onMarkerClick can
        // read it back.
        LatLng latLng = new LatLng(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));

        BitmapDescriptor bdA;
        // Driving mode uses a fixed small icon instead of the count badge.
        if (isDriving) {
            bdA = BitmapDescriptorFactory.fromResource(R.drawable.parker_small);
        } else {
            bdA = BitmapDescriptorFactory.fromView(view);
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bdA);
        Bundle bundle = new Bundle();
        bundle.putSerializable("parkBean", parkBean);
        markerOptions.extraInfo(bundle);
        mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);

        //设置z坐标
        if (parkBean.getCarNum() > 0) {
            // Parks with more cars get a higher z-index, so a park with 5 cars (z 6) sits above
            // one with 2 (z 3) and above cars at z 1.
            mMarker.setZIndex(parkBean.getCarNum() + 1);
        } else {
            mMarker.setZIndex(1);
        }

        mOverlay.add(mMarker);
    }

    /**
     * 创建车辆图标标签
     *
     * @param carBean lat，lng数据
     */
    private void addMarkerForCar(CarBean carBean, View view) {

        // Same as the park marker but stored under the "CarBean" key and always at z-index 1.
        LatLng latLng = new LatLng(Double.parseDouble(carBean.getLatitude()), Double.parseDouble(carBean.getLongitude()));

        BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bdA);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CarBean", carBean);
        markerOptions.extraInfo(bundle);
        mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);

        //设置z坐标
        mMarker.setZIndex(1);

        mOverlay.add(mMarker);
    }

    /**
     * 选中点的标签
     *
     * @param latLng 位置的经纬度
     */
    private void addMarker(LatLng latLng) {

        // Draws the checked pin for the current order's car after removing whatever mMarker
        // currently holds, then keeps the pin in mMarker; it is not added to mOverlay.
        if (latLng == null)
            return;
        if (mMarker != null) {
            mMarker.remove();
        }

        View markerView = View.inflate(this, R.layout.layout_custom_marker_view_checked, null);

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
        MarkerOptions markerOptions = new MarkerOptions().icon(bitmap).position(latLng);
        mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
    }

    /**
     * 停车场默认图标，显示车辆数量
     */
    private View markerViewDefault(int num) {

        // Builds the count badge: 0 or less shows "0", 1 to 99 the number itself, 100 or more
        // three dots; for example 7 shows "7" and 120 shows the dots.
        View markerView = View.inflate(this, R.layout.layout_custom_marker_view_default, null);
        final ImageView iv_marker_icon = (ImageView) markerView.findViewById(R.id.iv_marker_icon);
        final TextView tv_marker_num = (TextView) markerView.findViewById(R.id.tv_marker_num);
        if (num <= 0) {
            tv_marker_num.setText("0");
        } else if (num > 0 && num <= 99) {
            tv_marker_num.setText(String.valueOf(num));
        } else {
            tv_marker_num.setText("•••");
        }
        return markerView;
    }

    /**
     * Ignores fixes once the map is gone. Type 167 leads to the no-permission toast and, on API 23
     * and above, to checkPermission; only types 61, 161, 66 and 65 are accepted as fixes, and any
     * other type is dropped silently.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        if (bdLocation == null || mMapView == null || mBaiduMap == null)
            return;

        int locationType = bdLocation.getLocType();

        if (locationType == 167) {
            CommUtil.showToast(this, "定位失败，没有定位权限");
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermission();
            }
        } else if (locationType == 61 || locationType == 161 || locationType == 66 || locationType == 65) {
            // 查询定位城市离线地图情况
            try {
                // Starts the offline-map step for the fix's city; a failure there is printed and
                // the fix is still used.
                MapOfflineUtil.getmInstance().onStartDown(bdLocation.getCityCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mBdLocation = bdLocation;

            MyApplication.mBdLocation = mBdLocation;

            setLocation(); //设置定位数据
        }
    }

    /**
     * Pushes every accepted fix to the my-location layer with its accuracy radius and the latest
     * heading; only the first fix also moves the camera, seeds target and target2, and loads
     * nearby cars and parks.
     */
    private void setLocation() {
        // 设置定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(mBdLocation.getRadius())// 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mCurrentX).latitude(mBdLocation.getLatitude())
                .longitude(mBdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        // 第一次定位时，将地图位置移动到当前位置
        if (!isLocation) {
            MapStatus.Builder builder = new MapStatus.Builder();
            LatLng ll = new LatLng(mBdLocation.getLatitude(),
                    mBdLocation.getLongitude());
            target = ll;
            target2 = target;
            builder.target(ll).zoom(16f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                    .build()));
            isLocation = true;
            LogUtil.e("setLocation");
            // 获取周边车辆和停车场
            getCarAndParkByAround(mBdLocation.getLatitude(), mBdLocation.getLongitude());
        }

    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    /**
     * 根据订单号获取订单详情
     */
    public void getOrderDetail(String mOrderNo) {
        // Loads a trip's details, stores them in mTripOrderBean, marks details as loaded, posts
        // the bean on EventBus and hands it to onTripOrder. A response without data changes
        // nothing.
        OrderDetailParam param = new OrderDetailParam();
        param.setOrderNo(mOrderNo);

        executeRequest(new BaseRequest(param, new MyResponseListener<OrderDetailResponse>(this, false, false) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                if (response != null) {
                    TripOrderBean data = response.getData();
                    if (data != null) {
                        isGetOrderDetail = true;
                        mTripOrderBean = data;

                        EventBus.getDefault().post(mTripOrderBean);

                        onTripOrder(data);
                    }
                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Loads cars and parks around a point and redraws their markers. The whole map is cleared
     * before the request is sent, so routes, pins and the trip car disappear even if the request
     * then fails. While a request is in flight, later calls only log and return.
     */
    private void getCarAndParkByAround(double lat, double lng) {
        if (isLoadAroundList) {
            LogUtil.e("请求中");
        } else {
            mBaiduMap.clear();
            isLoadAroundList = true;
            GetCarAndParkByAroundParam param = new GetCarAndParkByAroundParam();
            param.setMemberNo(SPUtil.getString("memberNo", ""));
            param.setLatitude(String.valueOf(lat));
            param.setLongitude(String.valueOf(lng));
            executeRequest(new BaseRequest(param, new MyResponseListener<GetCarAndParkByAroundResponse>(this, false, false) {
                @Override
                public void onResponse(GetCarAndParkByAroundResponse response) {
                    super.onResponse(response);
                    isLoadAroundList = false;
                    if (response != null) {

                        if (response.getData() != null) {
                            GetCarAndParkBean carAndParkBean = response.getData();

                            List<CarBean> cars = carAndParkBean.getCar();
                            List<ParkBean> parks = carAndParkBean.getPark();
                            // The two lists are reused, so the same instances stay referenced
                            // across reloads.
                            if (mParks == null) {
                                mParks = new ArrayList<ParkBean>();
                            } else {
                                mParks.clear();
                            }
                            if (mCars == null) {
                                mCars = new ArrayList<CarBean>();
                            } else {
                                mCars.clear();
                            }
                            mParks.addAll(parks);
                            mCars.addAll(cars);
                            // In driving mode only parks are drawn.
                            if (isDriving) {
                                addMarker(mParks, null); // 添加停车场标签
                            } else {
                                addMarker(mParks, mCars); // 添加停车场和车辆标签
                            }

                        } else {

                            // No data: after a map tap or while driving the hint is skipped and
                            // the tap flag reset; otherwise the no-park text shows and hides again
                            // after 3 s through message 3.
                            if (isOnMarkerClick || isDriving) {
                                isOnMarkerClick = false;
                            } else {
                                tv_searchempty.setVisibility(View.VISIBLE);
                                Message msg = Message.obtain();
                                Bundle b = new Bundle();
                                b.putBoolean("isShow", true);
                                b.putInt("continue", 3000);
                                b.putString("info", getResources().getString(R.string.near_nopark));
                                msg.obj = b;
                                msg.what = 3;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }, new MyResponseErrorListener(this, false) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isLoadAroundList = false;
                }
            }), false);
        }

    }

    /**
     * Asks for the single nearest car or park to the map centre and selects it like a marker tap:
     * a car opens its card, a park with at least one car opens its car list, a park without cars
     * shows a toast. No data shows the no-park hint for 3 s; a failed request shows a retry toast.
     */
    private void getNearLimitOne(double lat, double lng) {
        GetNearLimitOneParam param = new GetNearLimitOneParam();
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setLatitude(String.valueOf(lat));
        param.setLongitude(String.valueOf(lng));
        executeRequest(new BaseRequest(param, new MyResponseListener<GetNearLimitOneResponse>(this, false, false) {
            @Override
            public void onResponse(GetNearLimitOneResponse response) {
                super.onResponse(response);

                if (response.getData() != null) {
                    GetNearLimitOneBean getNearLimitOneBean = response.getData();
                    CarBean car = getNearLimitOneBean.getCarVoAround();
                    ParkBean park = getNearLimitOneBean.getParkVoAround();

                    // Same exactly-one rule as onMarkerClick; both or neither returned counts as
                    // bad data.
                    if (park == null && car != null) {
                        mSelectPark = null;
                        mSelectCar = car;
                    } else if (park != null && car == null) {
                        mSelectPark = park;
                        mSelectCar = null;
                    } else {
                        mSelectPark = null;
                        mSelectCar = null;
                        CommUtil.showToast(MainActivity.this, "数据异常，请重试");
                        return;
                    }
                    if (park == null && car != null) {
                        tv_censorstate.setVisibility(View.GONE);
                        LatLng latLng_select = new LatLng(Double.parseDouble(mSelectCar.getLatitude()), Double.parseDouble(mSelectCar.getLongitude()));
                        getGoAddOrderForCar();
                        if (latLng_select != null) {
                            isStarPathPlaning = true;
                            state = 0;
                            setViewVisible(state);
                        }
                    } else if (park != null && car == null) {
                        if (park.getCarNum() >= 1) {
                            tv_censorstate.setVisibility(View.GONE);
                            LatLng latLng_select = new LatLng(Double.parseDouble(mSelectPark.getLatitude()), Double.parseDouble(mSelectPark.getLongitude()));
                            getGoAddOrder();
                            if (latLng_select != null) {
                                isStarPathPlaning = true;
                                state = 0;
                                setViewVisible(state);
                            }
                        } else {
                            CommUtil.showToast(MainActivity.this, getResources().getString(R.string.park_nocar));
                        }
                    }
                } else {
                    Message msg = Message.obtain();
                    Bundle b = new Bundle();
                    b.putBoolean("isShow", true);
                    b.putInt("continue", 3000);
                    b.putString("info", getResources().getString(R.string.near_nopark));
                    msg.obj = b;
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                CommUtil.showToast(MainActivity.this, "数据获取失败,请重试");
            }
        }), false);
    }

    /**
     * For a logged-in member, caches the profile under "PersonalCenterBean" and refreshes the
     * drawer header; without a member it just shows the login prompt.
     */
    private void getPersonalCenter() {
        if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
            PersonalCenterParam param = new PersonalCenterParam();
            param.setMemberNo(MyApplication.getMemberno());
            executeRequest(new BaseRequest(param, new MyResponseListener<PersonalCenterResponse>(this, false, false) {
                @Override
                public void onResponse(PersonalCenterResponse response) {
                    super.onResponse(response);
                    if (response != null) {
                        PersonalCenterBean data = response.getData();
                        if (data != null) {
                            SPUtil.setObject("PersonalCenterBean", data);
                            setShowLoginBtn();
                        }
                    }
                }
            }, new MyResponseErrorListener(MainActivity.this)), false);
        } else {
            setShowLoginBtn();
        }
    }

    /**
     * 加载基站车辆信息
     */
    private void getGoAddOrder() {
        // Loads the cars of mSelectPark, fills the address and distance line, installs a new pager
        // adapter with those cars and plans a walking route to the park. Requires mSelectPark to
        // be set. A park without cars hides the card and pager; a response without a car list, or
        // a failed request, offers a retry dialog.
        GoAddOrderParam param = new GoAddOrderParam();
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setParkNo(mSelectPark.getParkNo());

        executeRequest(new BaseRequest<GoAddOrderResponse>(param, new MyResponseListener<GoAddOrderResponse>(this){
            @Override
            public void onResponse(GoAddOrderResponse result) {
                super.onResponse(result);
                LatLng latLng_select = null;
                // A new adapter per response; the pager only uses it once setAdapter runs below,
                // so a response without cars leaves the old adapter in the pager.
                selectCarAdapter = null;
                selectCarAdapter = new SelectCarAdapter(MainActivity.this);
                if (result!=null&&result.getData()!=null) {
                    GoAddOrderBean goAddOrder = result.getData();
                    parkNo = goAddOrder.getParkNo();
                    parkName = goAddOrder.getParkName();
                    address = goAddOrder.getDetailAddress();
                    double latitude = goAddOrder.getLatitude();
                    double longitude = goAddOrder.getLongitude();

                    mAddressDetail.setText(address);

                    // Distance is computed only with a fix; without one latLng_select stays null
                    // and the route step below is skipped.
                    if (mBdLocation != null) {
                        latLng_select = new LatLng(latitude, longitude);
                        // Rounded to whole metres, so 812.4 m becomes 812 and is shown as "812米".
                        distance = (int) (DistanceUtil.getDistance(latLng_select, MyApplication.getUserLatLng()) + 0.5);
                        if (distance > 1000) {
                            // distance / 1000.0 keeps the fraction: 2750 m is passed as 2.75.
                            length = StringUtil.toSingleFloat(distance / 1000.0) + "KM";
                        } else {
                            length = distance + "米";
                        }
                        selectCarAdapter.setWalkLength(length);
                        String distance_time;
                        // Walk time divides the metre count by 60: 45 m gives 0 and is shown as
                        // "45秒", while 150 m gives 2, which goes to getDateFormatCountMin.
                        if (((int)(distance / 60))<1){
                            distance_time = distance + "秒";
                        }else{
                            distance_time = TimeUtil.getDateFormatCountMin((int)(distance / 60));
                        }
                        if (parkName != null) {
                            parkOrCar = parkName;
                        }

                        setParkOrCarInfo(distance_time, parkOrCar);
                    }

                    if (result != null&&result.getData().getCarAndStatusList()!=null) {
                        mCarVodatas.clear();
                        mCarVodatas = result.getData().getCarAndStatusList();
                        if (mCarVodatas.size() >= 1) {
                            switchPositionButton(2);
                            mParkInfor.setVisibility(View.VISIBLE);
                            mViewPager.setVisibility(View.VISIBLE);
                            tv_detail.setVisibility(View.VISIBLE);
                            tv_detail2.setVisibility(View.VISIBLE);
                            mSelectCarVo = mCarVodatas.get(0);
                            selectCarAdapter.setData(mCarVodatas);
                            selectCarAdapter.setParkNo(goAddOrder.getParkNo());
                            selectCarAdapter.setWalkLength(length);
                            mViewPager.setAdapter(selectCarAdapter);

                            if (latLng_select == null) {
                                return;
                            } else {
                                // Ended again by the route result callbacks or by the over-100-km
                                // branch.
                                LoadingTool.StartLoading(MainActivity.this);
                                isStarPathPlaning = true;
                                Log.i("MainActivity","distance ==>"+distance);
                                Log.i("MainActivity","MyApplication.searchRange ==>"+MyApplication.searchRange);
                                // Within the server-set search range (in km) the route starts at
                                // the user, otherwise at the map centre up to 99 km by integer
                                // division. With a range of 3, 2500 m routes from the user, 5000 m
                                // from the centre (5 < 100), and 150000 m gives up.
                                if (distance < MyApplication.searchRange * 1000.0) {// 搜索范围内获取路径
                                    plantwalking(latLng_select, true);
                                } else {
                                    if (distance / 1000 < 100) {
                                        plantwalking(latLng_select, false);
                                    } else {
                                        LoadingTool.EndLoading(MainActivity.this);
                                        CommUtil.showToast(MainActivity.this, "路径超出100km ，路径规划失败");
                                    }
                                }
                            }
                        } else {
                            // With no cars, target is fixed to the current camera target and
                            // further camera moves stop reloading.
                            target = mBaiduMap.getMapStatus().target;
                            isStarPathPlaning = true;

                            switchPositionButton(3);
                            CommUtil.showToast(MainActivity.this, getResources().getString(R.string.park_nocar));

                            mViewPager.setVisibility(View.GONE);
                            mParkInfor.setVisibility(View.GONE);
                        }
                    } else {

                        String content = "车辆数据请求失败，是否重试";
                        DialogUtil.showHintDialog(MainActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                getGoAddOrder();
                            }

                            @Override
                            public void onClose(View v) {
                            }
                        });
                    }
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                String content = "车辆数据请求失败，是否重试";
                DialogUtil.showHintDialog(MainActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        getGoAddOrder();
                    }

                    @Override
                    public void onClose(View v) {
                        state = 2;
                        setViewVisible(state);
                    }
                });
            }
        }));
    }

    /**
     * 加载基站信息
     */
    private void getGoAddOrder2() {
        // Used after picking a park on the search screen: turns the response into a ParkBean,
        // makes it the selection, draws only that park's marker, centres on it and then calls
        // getGoAddOrder for its cars. A failure offers a retry or, when closed, view state 2.
        GoAddOrderParam params = new GoAddOrderParam();
        params.setMemberNo(SPUtil.getString("memberNo", ""));
        params.setParkNo(mSelectPark.getParkNo());
        executeRequest(new BaseRequest<GoAddOrderResponse>(params, new MyResponseListener<GoAddOrderResponse>(this){
            @Override
            public void onResponse(GoAddOrderResponse result) {
                super.onResponse(result);

                if (result!=null&&result.isSuccess()&&result.getData()!=null){
                    GoAddOrderBean data = result.getData();
                    ParkBean parkBean = new ParkBean();
                    parkBean.setLongitude(String.valueOf(data.getLongitude()));
                    parkBean.setLatitude(String.valueOf(data.getLatitude()));
                    parkBean.setAddressDetail(data.getDetailAddress());
                    parkBean.setCarNum(data.getCarNumber());
                    parkBean.setParkNo(data.getParkNo());
                    parkBean.setParkName(data.getParkName());
                    mSelectPark = parkBean;

                    LatLng latLng_select = new LatLng(Double.parseDouble(mSelectPark.getLatitude()), Double.parseDouble(mSelectPark.getLongitude()));

                    distance = (int) (DistanceUtil.getDistance(latLng_select, MyApplication.getUserLatLng()) + 0.5);
                    if (distance > 1000) {
                        length = StringUtil.toSingleFloat(distance / 1000.0) + "KM";
                    } else {
                        length = StringUtil.toDoubleFloat(distance) + "米";
                    }

                    removeOverlay();
                    addMarkerForPark(parkBean, markerViewDefault(parkBean.getCarNum()));
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng_select).zoom(16.0F);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    getGoAddOrder();
                }
            }
        },
                new MyResponseErrorListener(this){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);

                        String content = "站点数据获取失败，是否重试";
                        DialogUtil.showHintDialog(MainActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                getGoAddOrder2();
                            }

                            @Override
                            public void onClose(View v) {
                                state = 2;
                                setViewVisible(state);
                            }
                        });
                    }
                }));
    }

    /**
     * 加载车辆信息
     */
    private void getGoAddOrderForCar() {
        // Loads a single car's details for mSelectCar, shows its address and distance, plans a
        // walking route with the same range rules as getGoAddOrder, and shows the car alone in a
        // new pager adapter with an empty park number. Requires mSelectCar to be set; a failure
        // offers a retry or, when closed, view state 2.
        GoAddOrderForCarParam params = new GoAddOrderForCarParam();
        params.setMemberNo(SPUtil.getString("memberNo", ""));
        params.setCarNo(mSelectCar.getCarNo());

        executeRequest(new BaseRequest<GoAddOrderForCarResponse>(params, new MyResponseListener<GoAddOrderForCarResponse>(this){
            @Override
            public void onResponse(GoAddOrderForCarResponse result) {
                super.onResponse(result);

                selectCarAdapter = null;
                selectCarAdapter = new SelectCarAdapter(MainActivity.this);
                if (result!=null&&result.getData()!=null) {
                    switchPositionButton(2);
                    CarVoBean carVoBean = result.getData();

                    carPlateNo = carVoBean.getCarPlateNo();
                    address = carVoBean.getAddress();

                    double latitude = carVoBean.getLatitude();
                    double longitude = carVoBean.getLongitude();

                    mParkInfor.setVisibility(View.VISIBLE);
                    tv_detail.setVisibility(View.GONE);
                    tv_detail2.setVisibility(View.GONE);

                    mAddressDetail.setText(address);

                    LatLng latLng = new LatLng(latitude, longitude);

                    if (mBdLocation != null) {
                        distance = (int) (DistanceUtil.getDistance(latLng, MyApplication.getUserLatLng()) + 0.5);
                        if (distance > 1000) {
                            length = StringUtil.toSingleFloat(distance / 1000.0) + "KM";
                        } else {
                            length = distance + "米";
                        }
                        selectCarAdapter.setWalkLength(length);
                        String time;
                        if (((int)(distance / 60))<1){
                            time = distance + "秒";
                        }else{
                            time = TimeUtil.getDateFormatCountMin((int)(distance / 60));
                        }
                        if (carPlateNo != null) {
                            parkOrCar = carPlateNo;
                        }

                        setParkOrCarInfo(time, parkOrCar);

                        if (latLng != null) {
                            if (distance < MyApplication.searchRange * 1000.0) {// 搜索范围内获取路径
                                plantwalking(latLng, true);
                            } else {
                                if (distance / 1000 < 100) {
                                    plantwalking(latLng, false);
                                } else {
                                    LoadingTool.EndLoading(MainActivity.this);
                                    CommUtil.showToast(MainActivity.this, "路径超出100km ，路径规划失败");
                                }
                            }
                        }
                    }

                    // mCarVodatas keeps its identity here (clear then add), whereas getGoAddOrder
                    // swaps in the response list.
                    mCarVodatas.clear();
                    mSelectCarVo = carVoBean;
                    mCarVodatas.add(carVoBean);
                    mViewPager.setVisibility(View.VISIBLE);
                    selectCarAdapter.setData(mCarVodatas);
                    selectCarAdapter.setParkNo("");
                    selectCarAdapter.setWalkLength(length);
                    mViewPager.setAdapter(selectCarAdapter);
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                String content = "车辆数据请求失败，是否重试";
                DialogUtil.showHintDialog(MainActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        getGoAddOrderForCar();
                    }

                    @Override
                    public void onClose(View v) {
                        state = 2;
                        setViewVisible(state);
                    }
                });
            }
        }));
        
    }


    /**
     * Central resynchronisation with the server's current order. Without data, code 0 means no
     * order: after a cancel it fully resets timers, map and Bluetooth and reloads around target,
     * otherwise it only restores the no-order bar; code 2 resets and re-centres on the user. With
     * data, the order's number, status, Bluetooth identifiers and park text are stored, code 2
     * switches to the pay bar, and the order status then picks the waiting view (0, 1) or the
     * driving layout (2).
     */
    private void getNowadayOder() {
        GetNowadayOrderParam param = new GetNowadayOrderParam();
        param.setMemberNo(SPUtil.getString("memberNo", ""));

        executeRequest(new BaseRequest(param, new MyResponseListener<GetNowadayOrderResponse>(this, false, false) {
            @Override
            public void onResponse(GetNowadayOrderResponse getNowadayOrderResponse) {
                super.onResponse(getNowadayOrderResponse);
                int code = getNowadayOrderResponse.getCode();
                if (getNowadayOrderResponse.getData() == null) {
                    switch (code) {
                        case 0:
                            isDriving = false;
                            ll_parkinfo_driving.setVisibility(View.GONE);
                            mBaiduMap.hideInfoWindow();
                            // iscancleOrder is set only by a successful cancelOrder and is
                            // consumed here.
                            if (iscancleOrder) {
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                    mCountDownTimer = null;
                                }
                                if (mCountDownTimerCancel != null) {
                                    mCountDownTimerCancel.cancel();
                                    mCountDownTimerCancel = null;
                                }
                                mBaiduMap.clear();
                                iscancleOrder = false;
                                mOrderNo = null;
                                mOrderStatus = -1;
                                isStarPathPlaning = false;
                                state = 1;
                                setViewVisible(state);
                                // An ended order no longer needs the car's Bluetooth connection.
                                closeBlueTooth();
                                if (target != null) {
                                    MapStatus.Builder builder = new MapStatus.Builder();
                                    builder.target(target).zoom(zoom);
                                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                    getCarAndParkByAround(target.latitude, target.longitude);
                                }
                            } else {
                                state = -1;
                                mOrderNo = null;
                                mOrderStatus = -1;
                                isStarPathPlaning = false;
                                llDriving.setVisibility(View.GONE);
                                mUserCar_rl.setVisibility(View.VISIBLE);
                                switchPositionButton(1);
                                mLL_needPay.setVisibility(View.GONE);
                            }


                            break;
                        case 2:
                            ll_parkinfo_driving.setVisibility(View.GONE);
                            isDriving = false;
                            mBaiduMap.clear();
                            mBaiduMap.hideInfoWindow();
                            mOrderNo = null;
                            mOrderStatus = -1;
                            state = 1;
                            setViewVisible(state);
                            closeBlueTooth();
                            // Without a fix the map stays cleared until a later reload.
                            if (mBdLocation != null) {
                                MapStatus.Builder builder = new MapStatus.Builder();
                                LatLng ll = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                                builder.target(ll).zoom(16.0f);
                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                getCarAndParkByAround(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                                isLocation = true;
                            }
                            break;
                    }
                } else {
                    if (getNowadayOrderResponse.getData() != null) {
                        mNowadayOrder = getNowadayOrderResponse.getData();
                        if (mNowadayOrder != null) {
                            mOrderStatus = mNowadayOrder.getOrderStatus();
                            mOrderNo = mNowadayOrder.getOrderNo();
                            // Bluetooth identifiers arrive with every order response and replace
                            // the previous ones.
                            mBlueToothSn = mNowadayOrder.getDeviceSn();
                            mBlueToothMac = mNowadayOrder.getMacAddr();
                            mBlueToothKey = mNowadayOrder.getDeviceKey();
                            mCarPlateNo = mNowadayOrder.getCarPlateNo();
                            mCarBrandName = mNowadayOrder.getCarBrandName();
                            GetNowadayOrderBean.ParkOrderVoBean parkOrderVo = mNowadayOrder.getParkOrderVo();
                            if (parkOrderVo != null) {
                                // Park text from an earlier order is kept when the new one has no
                                // park part.
                                address = parkOrderVo.getAddress();
                                parkName = parkOrderVo.getParkName();
                            }
                            selectCarAdapter.setOrderNo(mOrderNo);
                        }
                        switch (code) {
                            case 1:
                                mBaiduMap.clear();
                                mBaiduMap.hideInfoWindow();
                                break;
                            case 2:
                                        // Unpaid order: the route, minute timer, car card and
                                        // pager go away and the pay bar shows; a callback left by
                                        // the pay button opens the payment screen now.
                                        state = 6;
                                        if (mWalkingRouteverlay != null) {
                                            mWalkingRouteverlay.removeFromMap();
                                        }
                                        if (mTimer != null) {
                                            mTimer.cancel();
                                            mTimer = null;
                                        }
                                        mParkInfor.setVisibility(View.GONE);
                                        mViewPager.setVisibility(View.GONE);
                                        ll_gosearch.setVisibility(View.VISIBLE);
                                        tv_titlename.setVisibility(View.GONE);
                                        mUserCar_rl.setVisibility(View.GONE);
                                        switchPositionButton(2);
                                        mLL_needPay.setVisibility(View.VISIBLE);
                                        if (onNeedPayOrderListener != null) {
                                            onNeedPayOrderListener.onHaveNeedPayOrder();
                                        }
                                break;
                        }
                    } else {
                        mNowadayOrder = null;
                    }
                    // The order status picks the main layout separately from the response code
                    // handled above.
                    switch (mNowadayOrder.getOrderStatus()) {
                        case 0:
                        case 1:
                            state = 4;
                            isDriving = false;
                            setViewVisible(state);
                            tv_detail.setVisibility(View.GONE);
                            tv_detail2.setVisibility(View.GONE);
                            // Waiting for pickup: fills the car bar, distance line, checked pin
                            // and both countdowns, and clears the selection because the ordered
                            // car replaces it.
                            mCarModle.setText(mNowadayOrder.getCarBrandName() + mNowadayOrder.getCarModelName());
                            mCarPlateNo_tv.setText(mNowadayOrder.getCarPlateNo());
                            mRagMileage.setText("续航  " + mNowadayOrder.getRangeMileage() + "km");
                            mAddressDetail.setText(address);
                            if (mBdLocation != null) {
                                LatLng latLng_select = new LatLng(mNowadayOrder.getLatitude(), mNowadayOrder.getLongitude());
                                LatLng latLng_location = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                                distance = (int) (DistanceUtil.getDistance(latLng_select, latLng_location) + 0.5);
                                if (distance > 1000d) {
                                    // Exactly 1000 m falls to the metre branch.
                                    length = StringUtil.toSingleFloat(distance / 1000.0) + "KM";
                                } else {
                                    length = distance + "米";
                                }
                                selectCarAdapter.setWalkLength(length);
                                String time;
                                if (distance / 60 < 1) {
                                    time = distance + "秒";
                                } else {
                                    time = TimeUtil.getDateFormatCountMin(distance / 60);
                                }
                                if (mNowadayOrder != null && mNowadayOrder.getCarPlateNo() != null) {
                                    parkOrCar = mNowadayOrder.getCarPlateNo();
                                }
                                setParkOrCarInfo(time, parkOrCar);
                            }
                            LatLng latLng_select = new LatLng(mNowadayOrder.getLatitude(), mNowadayOrder.getLongitude());
                            addMarker(latLng_select);

                            MapStatus.Builder builder = new MapStatus.Builder();
                            LatLng ll = new LatLng(mNowadayOrder.getLatitude(), mNowadayOrder.getLongitude());
                            builder.target(ll).zoom(16.0f);
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            // Restarted on each reload; both methods cancel their previous timer
                            // first.
                            mileageTime(mNowadayOrder, parkOrCar);
                            mileageTimeCancel(mNowadayOrder);

                            mSelectPark = null;
                            mSelectCar = null;
                            break;
                        case 2:
                            // Driving: switches to state 5, loads trip details and starts the
                            // minute refresh.
                            showDrivingLayout();
                            isDriving = true;
                            break;
                        case 3:
                            isDriving = false;
                            break;
                        case 4:
                    isDriving= false;
                    break;
                        default:
                            isDriving= false;
                            break;
                    }
                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * State 5 clears the map, getOrderDetail then redraws the car, and onCountTime both records
     * mOrderNo and schedules the minute refresh.
     */
    private void showDrivingLayout() {
        state = 5;
        setViewVisible(state);
        getOrderDetail(mOrderNo);
        onCountTime(mOrderNo);
    }


    /**
     * Results by request code: 3 after a completed return resets to browsing; 4 from the search
     * screen with result 1 (load park and nearby list), 2 (select the park only) or 3 (move to a
     * point); 5 to 10, 15 and 16 open the screen wanted before logging in; 12 and 13 refresh the
     * header; 14 reloads the order or rebuilds the pager; 17 reloads trip details.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 1 && resultCode == 1) || (requestCode == 2 && resultCode == 1)) {
            // 无需处理
        } else if (requestCode == 3 && resultCode == 1) {
            // Return finished: clear the map, reload the order and move back to the user with the
            // nearby list.
            mBaiduMap.clear();
            state = 1;
            setViewVisible(state);
            getNowadayOder();
            if (mBdLocation != null) {
                MapStatus.Builder builder = new MapStatus.Builder();
                LatLng ll = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                builder.target(ll).zoom(16.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            isLocation = true;
            if (mBdLocation != null) {
                getCarAndParkByAround(mBdLocation.getLatitude(), mBdLocation.getLongitude());
            }
        } else if (requestCode == 4 && resultCode == 1) {
            // Both the nearby reload and getGoAddOrder2 run; the camera first animates to the old
            // target, and getGoAddOrder2 later centres on the park.
            isLoadActivityResult = true;
            ParkBean parkBean = (ParkBean) data.getSerializableExtra("data");
            mSelectPark = parkBean;
            LatLng latLng = new LatLng(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));
            getCarAndParkByAround(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));
            zoom = 16.0f;
            if (target != null) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(target).zoom(zoom);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            if (parkBean != null) {
                getGoAddOrder2();
            }
        } else if (requestCode == 4 && resultCode == 2) {
            state = 0;
            setViewVisible(state);
            isLoadActivityResult = true;
            ParkBean parkBean = (ParkBean) data.getSerializableExtra("data");
            mSelectPark = parkBean;
            LatLng latLng = new LatLng(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));
            zoom = 16.0f;
            if (target != null) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(target).zoom(zoom);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            if (parkBean != null) {
                getGoAddOrder2();
            }
        } else if (requestCode == 4 && resultCode == 3) {
            isLoadActivityResult = true;
            // The defaults read mBdLocation when the extras are fetched, so this branch needs a
            // fix even when both extras are present.
            double longitude = data.getDoubleExtra("Longitude", mBdLocation.getLongitude());
            double latitude = data.getDoubleExtra("Latitude", mBdLocation.getLatitude());
            LatLng latLng = new LatLng(latitude, longitude);
            target = latLng;
            zoom = 16.0f;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(zoom);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // Not while an order is on screen (states 4 and 5).
            if (state != 4 && state != 5) {
                getCarAndParkByAround(latitude, longitude);
            }
        } else if (requestCode == 5) {
            // startActivity(Class) opens the screen only if the login produced a memberNo.
            startActivity(MyOrderListActivity.class);
        } else if (requestCode == 6) {
            startActivity(MyWalletActivity.class);
        } else if (requestCode == 7) {
            startActivity(SettingActivity.class);
        } else if (requestCode == 8) {
            startActivity(CardActivity0.class);
        } else if (requestCode == 9) {
            startActivity(CarIllegalActivity.class);

        } else if (requestCode == 10) {
            if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
                setShowLoginBtn();
            }

        } else if (requestCode == 11 && resultCode == 1) {
            // 无需处理
        } else if (requestCode == 12 && resultCode == 100) {
            setShowLoginBtn();
        } else if (requestCode == 13) {
            setShowLoginBtn();
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                isLoadActivityResult = true;
                getNowadayOder();

            } else if (resultCode == 200) {
                // Result 200 rebuilds the adapter from the same cars and returns to the page the
                // user was on.
                selectCarAdapter = null;
                selectCarAdapter = new SelectCarAdapter(MainActivity.this);

                selectCarAdapter.setData(mCarVodatas);
                if (parkNo != null) {
                    selectCarAdapter.setParkNo(parkNo);
                } else {
                    selectCarAdapter.setParkNo("");
                }
                selectCarAdapter.setWalkLength(length);
                mViewPager.setAdapter(selectCarAdapter);
                mViewPager.setCurrentItem(page);
            }

        } else if (requestCode == 15) {
            startActivity(ParkOpenAdviceActivity.class);

        } else if (requestCode == 16) {
            startActivity(InviteCodeActivity.class);
        } else if (requestCode == 17) {
            if (!TextUtils.isEmpty(mOrderNo)) {
                getOrderDetail(mOrderNo);
            }
        }

    }


    /**
     * Opens a screen only for a logged-in member, refreshing the drawer header first; after a
     * cancelled login nothing opens.
     */
    private void startActivity(Class<?> className) {
        if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
            setShowLoginBtn();
            startActivity(new Intent(this, className));
        }
    }

    /**
     * 设置登录按钮
     */

    private void setShowLoginBtn() {
        // Logged in with a cached profile: shows level, nickname, avatar and the caution icon when
        // censor status is not 1. Logged in without a cached profile leaves the header as it was.
        // Logged out: shows the login prompt in smaller accent text and hides level and caution.
        if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
            PersonalCenterBean object = SPUtil.getObject("PersonalCenterBean", PersonalCenterBean.class);
            if (object != null) {
                ivCarCaution.setVisibility(object.getCensorStatus() != 1 ? View.VISIBLE : View.GONE);
                tvLevel.setText(object.getLevelName());
                ivLevel.setVisibility(View.VISIBLE);
                tvLevel.setVisibility(View.VISIBLE);
                tv_name.setText(SPUtil.getString("memberNick", ""));
                tv_name.setTextColor(0xFF333333);
                // Size is set in pixels converted from 18 dp, so it does not follow the system
                // font scale.
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(), 18f));
                Glide.with(this).load(SPUtil.getString("url", "")).placeholder(R.drawable.image_head)
                        .error(R.drawable.image_head).transform(new CircleTransform(this)).into(iv_head);
            }
        } else {
            tv_name.setText("立即登录");
            tv_name.setTextColor(0xFFEB5411);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(getApplicationContext(), 11f));
            ivLevel.setVisibility(View.GONE);
            tvLevel.setVisibility(View.GONE);
            ivCarCaution.setVisibility(View.GONE);
            Glide.with(this).load(SPUtil.getString("url", "")).error(R.drawable.image_head)
                    .transform(new CircleTransform(this)).into(iv_head);

        }
    }


    @Override
    public void onInfoWindowClick() {

    }

    /**
     * Re-centres on the last fix at zoom 16; without a fix the button does nothing.
     */
    public void getLoacation() {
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
        // Runs the billing countdown of a waiting order: the span is TimeUtil's end time from the
        // creation and charging-start fields minus the server's now time. Each second it
        // recomputes distance, length, the countdown text and the distance line while a fix
        // exists, and at the end it reloads the order. A span of zero or less clears the map
        // instead of counting.
        if (data != null) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            final LatLng latLng_select = new LatLng(data.getLatitude(), data.getLongitude());
            long endTime = TimeUtil.getDateFormat(data.getCreateTime(), data.getStrtChargingTime());
            long startTime = TimeUtil.getDateFormat(data.getNowTime());
            long countTime = endTime - startTime;
            if (countTime <= 0) {
                mBaiduMap.clear();
                mBaiduMap.hideInfoWindow();
            } else {
                mCountDownTimer = new CountDownTimer(countTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (mBdLocation != null) {
                            LatLng latLng_location = new LatLng(mBdLocation.getLatitude(),
                                    mBdLocation.getLongitude());
                            distance = (int) (DistanceUtil.getDistance(latLng_select, latLng_location) + 0.5);
                            if (distance > 1000) {
                                length = StringUtil.toSingleFloat(distance / 1000.0) + "KM";
                            } else {
                                length = distance + "米";
                            }
                            mCountDown.setText("将于" + TimeUtil.getDateFormatCountSecond(millisUntilFinished, true) + "后开始计费");
                            String time;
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
                        getNowadayOder();
                    }
                };
                mCountDownTimer.start();
            }
        }
    }

    /**
     * Same span calculation with the cancel-time field; ticks do nothing and the finish reloads
     * the order. No timer starts when the span is not positive.
     */
    private void mileageTimeCancel(GetNowadayOrderBean data) {
        if (data != null) {
            if (mCountDownTimerCancel != null) {
                mCountDownTimerCancel.cancel();
                mCountDownTimerCancel = null;
            }
            long endTime = TimeUtil.getDateFormat(data.getCreateTime(), data.getCancelOrderTime());
            long startTime = TimeUtil.getDateFormat(data.getNowTime());
            long countTime = endTime - startTime;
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

    /**
     * Cancels the order on the server; on success iscancleOrder makes the following getNowadayOder
     * run the full reset. Empty order numbers are ignored.
     */
    public void cancelOrder(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            CancelOrderParam param = new CancelOrderParam();
            param.setOrderNo(orderNo);
            executeRequest(new BaseRequest<BaseResponse>(param, new MyResponseListener<BaseResponse>(this) {
                @Override
                public void onResponse(BaseResponse baseResponse) {
                    super.onResponse(baseResponse);
                    if (baseResponse.isSuccess()) {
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
        // Shows the locking progress dialog, then locks over the network when connected or over
        // Bluetooth otherwise; network results end in onLock(boolean, int).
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
        // With isStartPower (confirmed from the open-door dialog) only the network is allowed and
        // having no connection just shows a toast; otherwise unlocking falls back to Bluetooth
        // when offline.
        if (isStartPower) {
            if (CommUtil.isNetworkAvaliable()) {
                showDoorStatusDialog(0);
                onUnLockNetWork(orderNo);
            } else {
                CommUtil.showToast(MainActivity.this, "网络未连接");
            }
        } else {
            showDoorStatusDialog(0);
            if (CommUtil.isNetworkAvaliable()) {
                onUnLockNetWork(orderNo);
            } else {
                BlueToothServer.getInstance().onUserCar(mBlueToothMac, mBlueToothKey, isMainActivity);
            }
        }
    }

    /**
     * Uses the cached lock URL; when none is cached, getCarControlUrl fetches the URLs and then
     * sends the lock as type 1. Success and failure both end in onLock(boolean, 2).
     */
    private void onLockNetWork() {
        if (!TextUtils.isEmpty(SPUtil.getString("carLock", ""))) {
            CarDoorParam param = new CarDoorParam();
            param.setUrl(SPUtil.getString("carLock", ""));
            param.setMemberNo(SPUtil.getString("memberNo", ""));
            param.setDeviceSn(mBlueToothSn);
            param.setOrderNo(mOrderNo);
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
     * Same pattern for unlocking; a null response or transport error is reported as code 102,
     * otherwise the server's code is passed on so onUnLock can react to -6.
     */
    private void onUnLockNetWork(final String orderNo) {
        if (!TextUtils.isEmpty(SPUtil.getString("carUnlock", ""))) {
            CarDoorParam param = new CarDoorParam();
            param.setUrl(SPUtil.getString("carUnlock", ""));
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
     * Common end of a lock attempt, where type 2 is the network path and 1 Bluetooth. A failed
     * network lock asks before trying Bluetooth, unless a Bluetooth link has already worked, in
     * which case Bluetooth is tried at once.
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

    /**
     * Common end of an unlock attempt. Success stops both countdowns, then uploads the Bluetooth
     * billing start when one was received or, unless already driving (status 2), reloads the
     * order. Code -6 asks the user to reload the ended order; any other network failure offers or
     * directly starts a Bluetooth unlock as onLock does. Bluetooth failures (type 1) show nothing
     * here.
     */
    public void onUnLock(boolean isSuccess, int type, int code, String startTime) {
        dismissDoor();
        if (isSuccess) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            if (mCountDownTimerCancel != null) {
                mCountDownTimerCancel.cancel();
                mCountDownTimerCancel = null;
            }
            CommUtil.showToast(MainActivity.this, "车门开锁成功");
            // Every caller passes startBillingTime, which starts as empty text and is only set
            // from a split field.
            if (!startTime.equals("")) {
                BlueToothUpdateOrder(mOrderNo, startTime);
            } else {
                if (mOrderStatus != 2) {
                    getNowadayOder();
                }
            }
        } else {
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
        // Find-car command: network when connected, Bluetooth otherwise, with network results
        // ending in onSearch(boolean, int).
        showDoorStatusDialog(2);
        //1.判断网络
        if (CommUtil.isNetworkAvaliable()) {
            onSearchCarNetWork();
        } else {
            BlueToothServer.getInstance().onSearchCar(mBlueToothMac, mBlueToothSn, mBlueToothKey, isMainActivity);
        }
    }

    /**
     * Same cached-URL pattern as lock and unlock, fetching the URLs with type 2 when none is
     * cached.
     */
    private void onSearchCarNetWork() {
        if (!TextUtils.isEmpty(SPUtil.getString("carFind", ""))) {
            CarDoorParam param = new CarDoorParam();
            param.setUrl(SPUtil.getString("carFind", ""));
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
            getCarControlUrl("", 2);
        }
    }

    /**
     * Unlike the door results, a failed network search always asks before trying Bluetooth,
     * whatever the Bluetooth link state; success shows nothing.
     */
    public void onSearch(boolean isSuccess, int type) {
        dismissDoor();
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

    /**
     * Draws the trip: null data reloads the order and stops the minute refresh. Otherwise it
     * replaces the car marker, updates the driving bar, shows an info window over the car and
     * moves the camera; order status 3 or 4 then triggers follow-up reloads.
     */
    public void onTripOrder(TripOrderBean data) {
        if (data == null) {
            getNowadayOder();
            onCountTime(null);
        } else {
            mBaiduMap.hideInfoWindow();
            if (carMarker != null) {
                carMarker.remove();
                mOverlay.remove(carMarker);
            }
            // The net-point button shows only for return statuses 1 and 2; the non-short-circuit |
            // gives the same result as || here.
            llViewnetpoint.setVisibility((data.getReturnCarStatus() == 1) | (data.getReturnCarStatus() == 2) ? View
                    .VISIBLE : View.GONE);
            LatLng latLng_select = new LatLng(
                    data.getLatitude(),
                    data.getLongitude());
            // Before the first location fix the distance is left as it was.
            if (mBdLocation != null) {
                LatLng latLng_location = new LatLng(
                        mBdLocation.getLatitude(),
                        mBdLocation.getLongitude());
                distance = (int) (DistanceUtil.getDistance(latLng_select, latLng_location) + 0.5);
                if (distance > 1000) {
                    length = StringUtil.toSingleFloat(distance / 1000.0) + "KM";
                } else {
                    length = StringUtil.toDoubleFloat(distance) + "米";
                }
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
            mBaiduMap.showInfoWindow(new InfoWindow(view, new LatLng(carLat, carLon), -100));
            MapStatus.Builder builder = new MapStatus.Builder();
            // Centres 0.02 degrees south of the car so the car appears in the upper part of the
            // map; rotation and tilt are reset to 0.
            LatLng ll = new LatLng(carLat - 0.02, carLon);
            builder.target(ll).zoom(14.0f);
            builder.target(ll).rotate(0);
            builder.target(ll).overlook(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // Status 3 clears the map, switches to view state 1 and, once there is a location fix,
            // recentres on the user and loads nearby cars and parking. Status 4 only reloads the
            // order.
            if (data.getOrderStatus() == 3) {
                mBaiduMap.clear();
                state = 1;
                setViewVisible(state);
                getNowadayOder();
                if (mBdLocation != null) {
                    MapStatus.Builder builderLocation = new MapStatus.Builder();
                    LatLng ll2 = new LatLng(mBdLocation.getLatitude(),
                            mBdLocation.getLongitude());
                    builderLocation.target(ll2).zoom(16.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builderLocation.build()));
                    isLocation = true;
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
        // Records the order number and replaces the minute timer: the task first fires after 1 s,
        // then every 60 s, and only posts message 1, so the refresh itself runs on the main
        // thread. The timer thread is a daemon; an empty or null number just stops the refresh.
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

    /**
     * Keeps the selected car and page index in step with the pager and passes the index to the
     * adapter.
     */
    @Override
    public void onPageSelected(int position) {
        mSelectCarVo = mCarVodatas.get(position);
        page = position;
        selectCarAdapter.setPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A confirmed open sets isStartPower, which limits the unlock to the network path.
     */
    public void showOpenDoorDialog() {
        DialogUtil.showConfirmRecent(MainActivity.this, new DialogUtil.OnDialogDoubleClickListener() {
            @Override
            public void onConfirm(View view) {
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
     * After login, refreshes the profile header and the current order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        getPersonalCenter();
        getNowadayOder();
    }


    /**
     * Closes the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RentEvent event){
        if (drawer != null) {
            drawer.closeDrawers();
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberStateEvent event){
        
    }
    /**
     * Payment changes reload the order, which removes the pay bar once the server stops reporting
     * an unpaid order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderPayStateEvent event){
        getNowadayOder();
    }


    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetEvent event) {

        // The first connected event starts the version-check chain (message 5, then 0); later
        // reconnections reload the order directly. Disconnect events do nothing.
        boolean netCon = event.isNetCon();
        if (netCon) {
            if (firstEnter) {
                handler.sendEmptyMessage(5);
                firstEnter = false;
            } else {
                getNowadayOder();
            }
        }

    }
    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BlueToothState event) {

        // Bluetooth connection steps arrive here on the main thread, and every listed case first
        // hides the door progress dialog. Connect leads to pairing (2000), a successful pairing
        // connects again (3000), and an established link (4000) starts receiving and sets both
        // Bluetooth flags, so later network failures use Bluetooth without asking.
        switch (event.getBlueToothState()){
            case 1001:
                //连接蓝牙
                dismissDoor();
                BlueToothServer.getInstance().onConnect(mBlueToothMac,isMainActivity);
                break;
            case 1004:
                //连接蓝牙异常
                dismissDoor();
                break;
            case 2000:
                //蓝牙连接成功
                dismissDoor();
                BlueToothServer.getInstance().onPair(MainActivity.this,mBlueToothMac,isMainActivity);
                break;
            case 2001:
                //蓝牙连接失败
                dismissDoor();
                break;
            case 2004:
                //断开蓝牙
                dismissDoor();
                BlueToothServer.getInstance().onOpenBlueTooth();
                break;
            case 3000:
                //配对成功
                dismissDoor();
                BlueToothServer.getInstance().onClosePair();
                BlueToothServer.getInstance().onConnect(mBlueToothMac,isMainActivity);
                break;
            case 3001:
                //配对失败
                dismissDoor();
                BlueToothServer.getInstance().onClosePair();
                DialogUtil.showHintDialog2(MainActivity.this, "蓝牙配对失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {
                        BlueToothServer.getInstance().onPairFail();
                    }
                });

                break;
            case 4000:
                //蓝牙建立连接成功
                dismissDoor();
                BlueToothServer.getInstance().onCloseReceive();
                BlueToothServer.getInstance().onReceive(isMainActivity);
                CommUtil.showToast(MainActivity.this,"蓝牙连接成功");
                isBlueOpenCar=true;
                isBlueCloseCar=true;
                break;
            case 4001:
                //蓝牙建立连接失败
                dismissDoor();
                DialogUtil.showHintDialog2(MainActivity.this, "蓝牙连接失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {

                    }
                });

                break;
            case 5000:
                //蓝牙收到数据成功
                LogUtil.e("BLUETOOTH_RECEIVE");
                dismissDoor();
                String blueToothMsg = event.getBlueToothMsg();
                // Parses the reply, then acknowledges receipt to BlueToothServer.
                setBlueToothMsg(blueToothMsg);


                BlueToothServer.getInstance().onGetMassageSuccess();




                break;
            case 5001:
                //蓝牙线程链接中断，并没有断开链接
                dismissDoor();
                BlueToothServer.getInstance().onCloseReceive();
                BlueToothServer.getInstance().onReceive(isMainActivity);
                CommUtil.showToast(MainActivity.this,"蓝牙线程链接中断，请重新连接");
                break;
            case 5002:
                //蓝牙建立连接失败
                dismissDoor();
                DialogUtil.showHintDialog2(MainActivity.this, "蓝牙连接失败，请重试", new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onConfirm(View v) {

                    }
                });

                break;
            case 5003:
                //蓝牙连接超时
                dismissDoor();
                // The timeout goes through onCarControlListener.onError, whose dialog closes
                // Bluetooth on confirm.
                if (onCarControlListener != null) {
                    onCarControlListener.onError("蓝牙连接超时,请重试");
                }

                break;
        }


    }


    /**
     * State 100 forwards download progress to the update dialog, 101 to 104 each show a fixed
     * error toast, and other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UpdateProgressBean event) {
        if (event != null) {
            switch (event.getState()) {
                case 100:
                    int progress = event.getProgress();
                    VersionUpdateUtil.setProgress(progress, this);
                    break;
                case 101:
                    CommUtil.showToast(this, "数据异常");
                    break;
                case 102:
                    CommUtil.showToast(this, "没有检测到内存卡");
                    break;
                case 103:
                    CommUtil.showToast(this, "请求服务器异常");
                    break;
                case 104:
                    CommUtil.showToast(this, "系统未知异常");
                    break;
            }
        }

    }




    /**
     * Moves the pager one card forward (true) or back (false), staying between index 0 and the
     * last card.
     */
    public void changeViewpage(boolean type){
        if (type){
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem < selectCarAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(currentItem+1);
            }
        }else {
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem >= 1) {
                mViewPager.setCurrentItem(currentItem-1);
            }
        }
    }



    /**
     * Builds a bottom-anchored, full-width picker whose buttons route through onClick to
     * goBaiDuNagvition, goGaoDeNagvition or dismissal; the new dialog replaces the field, so
     * btn_close dismisses the latest one.
     */
    private void showActionSheetDialog(){
        dialog=new Dialog(this,R.style.TransparentDialog);
        inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_select_map, null);
        baidu= (TextView) inflate.findViewById(R.id.btn_baidu);
        gaode= (TextView) inflate.findViewById(R.id.btn_gaode);
        close= (TextView) inflate.findViewById(R.id.btn_close);
        //点击事件
        baidu.setOnClickListener(this);
        gaode.setOnClickListener(this);
        close.setOnClickListener(this);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获得dialog的window窗口
        Window dialogWindow =dialog.getWindow();
        //设置dialog在屏幕底部
        dialogWindow.setGravity( Gravity.BOTTOM);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口距底部的偏移
        lp.y = 20;
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Any key while the drawer is open closes the drawer and still reaches super. Otherwise a back
     * press shows an exit hint and a second within 2 s exits: presses at 0 ms and 1500 ms exit,
     * presses at 0 ms and 2500 ms show the hint twice.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    CommUtil.showToast(this, "再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                } else {
                    exitApp();
                }
                // Consumes the back key so the default finish does not run.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Closes the Bluetooth connection before ending the process.
     */
    private void exitApp(){
        closeBlueTooth();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }



    //注册网络监听服务
    private void registerReceiver() {
        // Listens for connectivity changes with NetConnectionReceiver; paired with
        // unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        myReceiver = new NetConnectionReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    //解注册网络监听服务
    private void unregisterReceiver(){
        unregisterReceiver(myReceiver);
    }


    //获取各车门URL
    private void getCarControlUrl( final String orderNo, final int type){
        // Fetches the door, lock and find-car URLs plus the unlock distance and search range,
        // caches the non-empty URLs in SPUtil, then sends the pending command: type 0 unlock for
        // orderNo, 1 lock, 2 find car. The command is sent after any response, using whatever URL
        // is now cached; a failed fetch sends nothing.
        final CarControlParam controlParam = new CarControlParam();
        executeRequest(new BaseRequest(controlParam,new MyResponseListener<CarControlResponse>(MainActivity.this){
            @Override
            public void onResponse(CarControlResponse response) {
                super.onResponse(response);
                if (response != null && response.getData()!=null) {
                    MyApplication.unLockCarDoorDistance=response.getData().getUnLockCarDoorDistance();

                    if(!TextUtils.isEmpty(response.getData().getFindCar())) {
                        SPUtil.put("carFind",response.getData().getFindCar());
                    }
                    if(!TextUtils.isEmpty(response.getData().getLockCarDoor())) {
                        SPUtil.put("carLock",response.getData().getLockCarDoor());
                    }
                    if(!TextUtils.isEmpty(response.getData().getUnLockCarDoor())) {
                        SPUtil.put("carUnlock",response.getData().getUnLockCarDoor());
                    }
                    // A range of 0 or less keeps the previous search range.
                    if(response.getData().getRange()>0){
                        MyApplication.searchRange=response.getData().getRange();
                    }

                    response.getData().getIsDecrypt();
                }
                switch (type){
                    case 0:
                        //开车门
                        CarDoorParam param=new CarDoorParam();
                        param.setUrl(SPUtil.getString("carUnlock",""));
                        param.setMemberNo(SPUtil.getString("memberNo",""));
                        param.setOrderNo(orderNo);
                        param.setDeviceSn(mBlueToothSn);
                        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(MainActivity.this,true,false) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                super.onResponse(response);
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        onUnLock(true,2,response.getCode(),startBillingTime);
                                    }else {
                                        onUnLock(false,2,response.getCode(),startBillingTime);
                                    }
                                }else {
                                    onUnLock(false,2,102,startBillingTime);
                                }

                            }
                        }, new MyResponseErrorListener(MainActivity.this,true) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                onUnLock(false,2,102,startBillingTime);
                            }
                        }),true);
                        break;
                    case 1:
                        //锁车门
                        CarDoorParam param1=new CarDoorParam();
                        param1.setUrl(SPUtil.getString("carLock",""));
                        param1.setMemberNo(SPUtil.getString("memberNo",""));
                        param1.setDeviceSn(mBlueToothSn);
                        executeRequest(new BaseRequest(param1, new MyResponseListener<BaseResponse>(MainActivity.this,true,false) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                super.onResponse(response);
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        onLock(true,2);
                                    }else {
                                        onLock(false,2);
                                    }
                                }else {
                                    onLock(false,2);
                                }

                            }
                        }, new MyResponseErrorListener(MainActivity.this,true) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                onLock(false,2);
                            }
                        }),true);
                        break;
                    case 2:
                        //寻车
                        CarDoorParam param2=new CarDoorParam();
                        param2.setUrl(SPUtil.getString("carFind",""));
                        param2.setMemberNo(SPUtil.getString("memberNo",""));
                        param2.setDeviceSn(mBlueToothSn);
                        executeRequest(new BaseRequest(param2, new MyResponseListener<BaseResponse>(MainActivity.this,true,false) {
                            @Override
                            public void onResponse(BaseResponse response) {
                                super.onResponse(response);
                                if (response != null) {
                                    if (response.isSuccess()) {
                                        onSearch(true,2);
                                    }else {
                                        onSearch(false,2);
                                    }
                                }else {
                                    onSearch(false,2);
                                }

                            }
                        }, new MyResponseErrorListener(MainActivity.this,true) {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                onSearch(false,2);
                            }
                        }),true);
                        break;


                }
            }
        }, new MyResponseErrorListener(MainActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }),false);
    }


    //上传订单信息
    private void BlueToothUpdateOrder(String orderNo,final String startTime){
        // Uploads the billing start of an order unlocked over Bluetooth. Success clears the saved
        // copy in SPUtil and reloads the order unless already driving; a refusal, a transport
        // error or no network saves the current order number and start time under bt_orderno and
        // bt_stattime.
        BlueToothUpdateOrderParam param = new BlueToothUpdateOrderParam();
        param.setOrderNo(orderNo);
        if(CommUtil.isNetworkAvaliable()) {
            executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this) {
                @Override
                public void onResponse(BaseResponse response) {
                    super.onResponse(response);
                    if (response != null && response.isSuccess()) {
                        if(mOrderStatus!=2) {
                            getNowadayOder();
                        }
                        SPUtil.put("bt_orderno", "");
                        SPUtil.put("bt_stattime", "");
                    }else {
                        saveBTDataLocal(mOrderNo,startTime);

                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    saveBTDataLocal(mOrderNo,startTime);
                }
            }));
        }else {
            saveBTDataLocal(mOrderNo,startTime);
        }
    }

    //保存本地
    private void saveBTDataLocal(String mOrderNo, String startTime) {
        // Overwrites any earlier pair, so only one pending upload is kept.
        SPUtil.put("bt_orderno", mOrderNo);
        SPUtil.put("bt_stattime", startTime);
    }

    //解析
    public void setBlueToothMsg(String blueToothMsg) {
        // Parses a comma-separated device reply after removing CRLF: field 2 is the message type
        // and, for types 33 and 36, the last two fields are the command key and its result. Type
        // 33 reports door, lock and find-car results and then requests a status report; type 36
        // stores field 4 as billing start and, for key 3 with result 200, sends the Bluetooth
        // unlock; type 24 is a status report mapped from fields 4 to 20 into BlueToothStatBean.
        // Any exception while parsing is caught and nothing else happens.
        if (blueToothMsg != null) {
            LogUtil.e(blueToothMsg);

            try {
                String[] blmsgs = blueToothMsg.replaceAll("\\r\\n", "").split(",");

                if (blmsgs.length <= 0) {
                    return;
                }
                String data = blmsgs[2];
                //ACK应答
                if (data.equalsIgnoreCase("33")) {

                    this.key = blmsgs[blmsgs.length - 2];
                    this.values = blmsgs[blmsgs.length - 1];
                    switch (key) {
                        case "B01":
                            //开车门
                            isBlueOpenCar=true;
                            if(this.values.equals("500")) {
                                // Code 101 has no effect here, since onUnLock reads the code only
                                // on failure.
                                onUnLock(true,1,101,startBillingTime);
                            }else {
                                CommUtil.showToast(MainActivity.this,"开车门失败，请重试");
                            }

                            break;
                        case "B81":
                            //关车门
                            isBlueCloseCar=true;
                            if(this.values.equals("500")) {
                                onLock(true, 1);
                            }else {
                                CommUtil.showToast(MainActivity.this,"关车门失败，请重试");
                            }
                            break;
                        case "B06":
                            //寻车
                            if(this.values.equals("500")) {
                                onSearch(true, 1);
                            }else {
                                CommUtil.showToast(MainActivity.this,"寻车失败");
                            }
                            break;
                    }
                    //获取状态
                    BlueToothServer.getInstance().onStatCar();
                } else if (data.equalsIgnoreCase("36")) {
                    startBillingTime = blmsgs[4];
                    this.key = blmsgs[blmsgs.length - 2];
                    this.values = blmsgs[blmsgs.length - 1];
                    switch (key) {
                        case "3":
                            //开车门
                            isBlueOpenCar=true;
                            if(this.values.equals("200")) {
                                BlueToothServer.getInstance().onUnlock(mBlueToothMac, mBlueToothSn, mBlueToothKey,isMainActivity);
                            }else {
                                CommUtil.showToast(MainActivity.this,"开车门失败，请重试");
                            }

                            break;

                    }
                } else if (data.equalsIgnoreCase("24")) {
                    //检测状态返回
                    BlueToothStatBean bluetoothCarBean = new BlueToothStatBean();
                    bluetoothCarBean.setBtNowTime(blmsgs[4]);
                    // Values other than 1 and 2 pass through the swap below unchanged.
                    bluetoothCarBean.setBtKeyState(Integer.parseInt(blmsgs[5]));
                    //app端取反
                    if (bluetoothCarBean.getBtKeyState() == 1) {
                        bluetoothCarBean.setBtKeyState(2);
                    } else if (bluetoothCarBean.getBtKeyState() == 2) {
                        bluetoothCarBean.setBtKeyState(1);
                    }
                    bluetoothCarBean.setBtDoorState(Integer.parseInt(blmsgs[6]));
                    bluetoothCarBean.setBtShift(Integer.parseInt(blmsgs[7]));
                    bluetoothCarBean.setBtSpeed(Integer.parseInt(blmsgs[8]));
                    bluetoothCarBean.setBtTotalMileage(Integer.parseInt(blmsgs[9]));
                    bluetoothCarBean.setBtBatteryVoltage(Double.parseDouble(blmsgs[10]));
                    bluetoothCarBean.setBtTotalVoltage(Double.parseDouble(blmsgs[11]));
                    bluetoothCarBean.setBtTotalCurrent(Double.parseDouble(blmsgs[12]));
                    bluetoothCarBean.setBtRemainingElectricity(Integer.parseInt(blmsgs[13]));
                    bluetoothCarBean.setBtRange(Integer.parseInt(blmsgs[14]));
                    bluetoothCarBean.setBtChargingState(Integer.parseInt(blmsgs[15]));
                    bluetoothCarBean.setBtNetworkValue(Integer.parseInt(blmsgs[16]));
                    bluetoothCarBean.setBtLocationState(Integer.parseInt(blmsgs[17]));
                    bluetoothCarBean.setBtSatelliteSum(Integer.parseInt(blmsgs[18]));
                    // Field 19 is read as longitude and field 20 as latitude.
                    bluetoothCarBean.setLongitude(Double.parseDouble(blmsgs[19]));
                    bluetoothCarBean.setLatitude(Double.parseDouble(blmsgs[20]));

                    if (onCarControlListener != null) {
                        onCarControlListener.onBuleToothValue(bluetoothCarBean);
                    }


                }
            } catch (Exception e) {
                if (onCarControlListener != null) {
                }
            }
        }

    }

    /**
     * Error messages containing "401" are suppressed; others show a dialog that closes Bluetooth
     * on confirm. Status reports hide the progress dialog and are forwarded to the server by
     * onBlueToothControl.
     */
    private void initOnCarControlListener() {
        onCarControlListener = new OnCarControlListener() {

            @Override
            public void onError(String msg) {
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
                dismissDoor();
                onBlueToothControl(mCarPlateNo, mBlueToothSn, value);
            }
        };
    }

    //蓝牙---- 后台数据
    private void onBlueToothControl(String carPlateNo, String deviceNo, BlueToothStatBean stateBean) {
        // Copies a Bluetooth status report into the server's car-status request with the order's
        // plate and device serial, widening integer readings to double where the parameter takes
        // one. The response is not used beyond the shared listeners.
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
        // With location, storage and phone-state permissions all granted it prepares the download
        // files through DownLoadUtil; otherwise, on API 23 and above, it requests all four with
        // request code 100.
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
    /**
     * Marks that a route result arrived (which holds handler message 0 back), ends the loading
     * indicator, and on success replaces the previous walking overlay with one for the result and
     * zooms to fit it. An empty route list leaves the new overlay without data.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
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
                if (mWalkingRouteverlay != null) {
                    mWalkingRouteverlay.removeFromMap();
                }
                mWalkingRouteverlay = new WalkingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(mWalkingRouteverlay);
                if (walkingRouteResult.getRouteLines() == null || walkingRouteResult.getRouteLines().size() <= 0)
                    return;
                // The last route line of the result is drawn.
                WalkingRouteLine routeLine = walkingRouteResult.getRouteLines().get(walkingRouteResult.getRouteLines().size() - 1);
                mWalkingRouteverlay.setData(routeLine);
                mWalkingRouteverlay.addToMap();
                mWalkingRouteverlay.zoomToSpan();
            }
        }

    }

    /**
     * Mirrors the walking handler with the driving overlay; no method of this class issues a
     * driving search.
     */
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
                if (mDrivingRouteOverlay != null) {
                    mDrivingRouteOverlay.removeFromMap();
                }
                mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(mDrivingRouteOverlay);
                if (drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().size() <= 0)
                    return;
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
     * Returns false only when the server-set unlock distance is a non-empty number and the last
     * computed distance exceeds it, for example limit 500 with distance 620; without a limit it
     * returns true. A non-numeric limit makes Integer.valueOf throw.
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


    /**
     * Starts location and compass tracking when the client is not already running; both are
     * stopped only in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 开启定位
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
            myOrientationListener.star();
        }
    }

    /**
     * Refreshes licence and deposit status on every resume, then forwards the lifecycle to the map
     * view and the analytics agent.
     */
    @Override
    public void onResume() {
        super.onResume();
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
        // Stops timers and pending handler messages before tearing down the route search, map,
        // location, compass, Bluetooth, EventBus and receiver, and finally drops mBaiduMap.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCountDownTimerCancel != null) {
            mCountDownTimerCancel.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        mSearch.destroy();
        mMapView.onDestroy();//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理

        // 退出时销毁定位
        mLocationClient.stop();

        // 停止方向监听
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        closeBlueTooth();
        EventBus.getDefault().unregister(this);
        unregisterReceiver();
        if (null != mBaiduMap) {
            mBaiduMap = null;
        }


    }
    /**
     * Builds the line "name, distance, walk time", greying the name and colouring both figures
     * orange; needs length to be set. Offsets follow the fixed text: six characters of spacing and
     * label before length, four of separator after it. With a 6-character name, length "320米" (4
     * chars) and walk time "45秒" (3 chars): start1 12, end1 16, start2 20, end2 23.
     */
    private void setParkOrCarInfo(String walkTime, String str) {
        String distanceTxt = str + "    距离" + length + "，步行约" + walkTime;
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

    /**
     * Acts only in state 6 (unpaid order): true restores the use-car bar, false shows the pay bar.
     * It always returns the current state, so callers test for 6 and stop.
     */
    private int setNeedPayLayoutVisible(boolean isUserCarBarVisible) {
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

    /**
     * Applies the visibility set for a view state; states 0, 1, 2, 4 and 5 are handled and any
     * other value, including 6 and -1, changes nothing here. Only state 5 clears the map.
     */
    private void setViewVisible(int state) {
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
            case 2://搜索框检索状态：有搜索框，搜索标题中间可不显示
                // State 2 only restores the centre pin and the use-car bar; the search box and
                // order bars keep their current visibility.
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
     * Picks which location button shows: 1 the second, 2 the first, 3 neither.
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

    /**
     * Starts a walking route search to enll from the user's position (isUserCar) or from the map
     * centre; the result arrives in onGetWalkingRouteResult. It returns without searching when
     * either point is missing and hides the centre pin before searching.
     */
    private void plantwalking(LatLng enll, boolean isUserCar) {

        LogUtil.e("plantwalking");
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
        if (isUserCar) {
            latLng_point = new LatLng(MyApplication.getUserLatLng().latitude, MyApplication.getUserLatLng().longitude);
        } else {
            latLng_point = new LatLng(target.latitude, target.longitude);
        }
        stNode = PlanNode.withLocation(latLng_point);
        enNode = PlanNode.withLocation(enll);

        mSearch.walkingSearch((new WalkingRoutePlanOption())
                .from(stNode)
                .to(enNode));
    }

    // 查询会员驾照认证与预付费状态
    public void getMemberStates() {
        // For a logged-in member, stores licence and deposit status and sets the banner: hidden
        // when both are 1, otherwise the first matching problem in the order licence 0, 2, 3, then
        // deposit 0. Logged out hides the banner; a failed request leaves it unchanged.
        if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
            GetStatusParam param = new GetStatusParam();
            param.setMemberNo(SPUtil.getString("memberNo", ""));
            executeRequest(new BaseRequest(param, new MyResponseListener<GetStatusResponse>(this) {
                @Override
                public void onResponse(GetStatusResponse response) {
                    super.onResponse(response);
                    if (response != null && response.isSuccess()) {
                        status = response.getData();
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
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }));
        } else {
            tv_censorstate.setVisibility(View.GONE);
        }
    }
}
