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

public class MainActivity extends BaseActivity
        implements BaiduMap.OnMarkerClickListener, View.OnClickListener, OnGetRoutePlanResultListener, InfoWindow.OnInfoWindowClickListener, ViewPager.OnPageChangeListener, BDLocationListener {

    private String TAG = MainActivity.class.getSimpleName();
    public static MainActivity mInstance;

    private BaiduMap mBaiduMap;
    private java.util.Timer mTimer;
    /**
     * 当前方向
     */
    private float mCurrentX = 100f;
    private MapView mMapView;
    private MyOrientationListener myOrientationListener;

    private LocationClient mLocationClient = null;
    private BDLocation mBdLocation;
    /**
     * This is the map zoom level for this screen.
     */
    private float zoom = 16f;

    // 路线规划
    private RoutePlanSearch mSearch = null;
    private PlanNode stNode;
    private PlanNode enNode;
    private LatLng spll;
    private LatLng target;

    int start1 = 0;
    int end1 = 0;
    int start2 = 0;
    int end2 = 0;
    private String length;

    private CarVoBean mSelectCarVo;
    private CarBean mSelectCar;
    private ParkBean mSelectPark;

    private List<CarBean> mCars;
    private List<ParkBean> mParks;
    private List<CarVoBean> mCarVodatas = new ArrayList<CarVoBean>();
    private List<CarVoBean> mSelectedCarVodatas = new ArrayList<CarVoBean>();
    private LatLng target2;

    private Uri uri;
    private Uri parse;

    private Marker mMarker;

    private Marker carMarker;

    private TextView close;

    private ImageView iv_closeDoor;

    private Dialog dialog;

    private View inflate;

    private ImageView iv_breakDown;

    private TextView tv_breakDown;

    private TextView tvDriveprice;

    private ImageView mPoint;

    private TextView gaode;

    private TextView baidu;

    private String carPlateNo;
    private String mCarPlateNo = "";
    private double carLat;
    private double carLon;

    private ImageView ivOpendoor;
    private ImageView ivClosedoor;
    private ImageView ivSearchcar;
    private ImageView ivReturncar;

    private ImageView iv_ad;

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
    private String mOrderNo;

    private String startBillingTime = "";
    private LinearLayout tv_illegal_status;
    private String mCarBrandName;
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mCountDownTimerCancel;

    public TripOrderBean mTripOrderBean;
    private GetNowadayOrderBean mNowadayOrder;
    /**
     * -1 means no order status has been set yet.
     */
    private int mOrderStatus = -1;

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

    private DrivingRouteOverlay mDrivingRouteOverlay;
    private WalkingRouteOverlay mWalkingRouteverlay;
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
     * This is the request code 100 for the phone state permission. It must not collide with other
     * request codes used by this activity.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private GetStatusResponse.Status status;

    private OnCarControlListener onCarControlListener;
    private boolean iscancleOrder = false;
    private boolean isGetOrderDetail = false;
    private boolean firstEnter = true;

    private long mExitTime;

    private int stop_type = 0;
    /**
     * -1 means no state yet. Values 4 and 5 stop the map-move reload in message 2.
     */
    private int state = -1;

    private boolean startBilling = false;
    private OnNeedPayOrderListener onNeedPayOrderListener = null;

    /**
     * These are the two modes, 1 and 2, that car commands can be sent through.
     */
    private static final int TYPE_BLUETOOTH = 1;
    private static final int TYPE_NETWORK = 2;
    private String mBlueToothMac = "";
    private String mBlueToothSn = "";
    private String mBlueToothKey = "";

    private String parkOrCar = "";

    private boolean isStarPathPlaning = false;
    private boolean isOnMarkerClick = false;

    private boolean isStartPower = false;

    private List<Overlay> mOverlay = new ArrayList<>();
    private boolean isLocation = false;
    private boolean isLoadAroundList = false;
    private boolean isRentCar = false;
    private boolean isMainActivity = true;
    private boolean isDriving = false;
    private boolean isBlueOpenCar = false;
    private boolean isBlueCloseCar = false;

    private boolean isLoadActivityResult = false;

    private CircleAngleDialog returnDialog;

    private int distance;

    /**
     * Message codes: 0 waits for location, then loads the current order. 1 loads the order detail.
     * 2 reloads nearby cars and parks. 3 shows the empty-search hint. 4 hides it. 5 checks for
     * updates, then falls through to 0.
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
                        // This retries every 500 ms with no limit. It keeps polling until a
                        // location has arrived and isAlreadyWalk is false, so if isAlreadyWalk
                        // stays true the current order is never fetched.
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(mOrderNo)) {
                        getOrderDetail(mOrderNo);
                        if (null != mTripOrderBean) {
                            // This only runs when mOrderNo is non-empty and mTripOrderBean is
                            // already set. Nearby cars and parks are loaded around the order's
                            // coordinates, not the user's location.
                            getCarAndParkByAround(mTripOrderBean.getLatitude(), mTripOrderBean.getLongitude());
                        }
                    }
                    break;
                case 2:
                    // msg.obj must be a LatLng (or null) for message 2.
                    LatLng centerTarget = (LatLng) msg.obj;
                    // States 4 and 5 skip the nearby car and park reload on map moves, so the
                    // current markers are kept. A null LatLng in msg.obj is ignored.
                    if (null != centerTarget && state != 4 && state != 5) {
                        getCarAndParkByAround(centerTarget.latitude, centerTarget.longitude);
                    }
                    break;
                case 3:
                    Bundle bundle = (Bundle) msg.obj;
                    // msg.obj must be a Bundle for message 3. Any other type fails the cast.
                    boolean isShow = bundle.getBoolean("isShow");
                    // A missing "continue" key reads as -1. The hint then stays visible until
                    // message 4 arrives from somewhere else.
                    int aContinue = bundle.getInt("continue", -1);
                    String info = bundle.getString("info");
                    tv_searchempty.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    tv_searchempty.setText(info);
                    if (aContinue > 0) {
                        // Any positive "continue" value hides the hint 3000 ms later. Zero or
                        // negative leaves it on screen.
                        handler.sendEmptyMessageDelayed(4, 3000);
                    }
                    break;
                case 4:
                    // This clears every queued hide message. Several message 3 posts sent close
                    // together then end with a single hide, not several.
                    handler.removeMessages(4);
                    tv_searchempty.setVisibility(View.GONE);
                    break;
                case 5:
                    // 检查版本更新，结束后继续查询当前订单
                    VersionUpdateUtil.checkUpdate(MainActivity.this, new OnCheckVersionListener() {
                        @Override
                        public void onError() {
                            // All three outcomes of the version check send message 0. Order lookup
                            // therefore waits for the update check but runs whatever its result.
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
            // Returning false means the Handler's own handleMessage also runs after this callback.
            // Every message is handled here, and the default branch just breaks.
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
        // The static instance is assigned only here, so it stays null until the first onCreate
        // runs.
        mInstance = this;
        // 注册eventbus
        EventBus.getDefault().register(this);
        registerReceiver();
        // initView must run before initMap, because initMap reads mMapView, which is only found
        // here. Calling it after setContentView is required for the same reason: every
        // findViewById depends on the inflated layout.
        initView();
        initOnCarControlListener();
        // initMap creates mSearch and sets this activity as its route listener. Route planning is
        // therefore unavailable until this line has run.
        initMap();

        setShowLoginBtn();

        initLocation();
        getPersonalCenter();

        getAdData();
    }


    private void getAdData() {
        AdParam adParam = new AdParam();
        executeRequest(new BaseRequest<AdResponse>(adParam, new MyResponseListener<AdResponse>(this, false, false) {
            @Override
            public void onResponse(AdResponse adResponse) {
                super.onResponse(adResponse);

                if (adResponse.isSuccess()) {
                    if (null != adResponse.getData()) {
                        List<AdBean> data = adResponse.getData();
                        // The dialog is shown only when the list is non-empty and the first ad has
                        // a picture URL. Later entries are not checked for a picture before the
                        // whole list is passed on.
                        if (null != data && data.size() > 0 && !TextUtils.isEmpty(data.get(0).getAdvertPicUrl())) {
                            DialogUtil.showADDialog(MainActivity.this, data);
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only handed to the shared error listener. No ad and no retry
                // follow.
                super.onErrorResponse(volleyError);
            }
        }));
    }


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
        // This keeps three pages on each side of the current one alive, so swiping between nearby
        // car cards does not rebuild them.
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
        // The adapter is given the same list object the activity holds in mCarVodatas.
        selectCarAdapter.setData(mCarVodatas);
        mViewPager.setAdapter(selectCarAdapter);
        // The activity receives page changes through its ViewPager.OnPageChangeListener methods.
        mViewPager.setOnPageChangeListener(this);
    }


    private void initMap() {
        myOrientationListener = new MyOrientationListener(this);
        // The orientation callback only stores the heading. It takes effect the next time the
        // location marker is drawn with mCurrentX.
        myOrientationListener.setmOnOrientationListener(x -> {
            mCurrentX = x;
        });
        mBaiduMap = mMapView.getMap();

        // The compass is offset 25 dp from the left and 75 dp from the top. Both values go through
        // DensityUtil.dip2px, so the gap stays the same physical size on any screen density.
        mBaiduMap.setCompassPosition(new android.graphics.Point(DensityUtil.dip2px(getApplicationContext(), 25f), DensityUtil.dip2px(getApplicationContext(), 75f)));
        mBaiduMap.setOnMarkerClickListener(this);
        mMapView.showZoomControls(false);
        // 比例尺
        mMapView.showScaleControl(false);
        // Route results from this search arrive in this activity's OnGetRoutePlanResultListener
        // methods.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }
}
