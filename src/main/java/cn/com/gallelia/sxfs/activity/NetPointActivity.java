/*
 * Map screen for finding vehicle return points. It follows the device with Baidu location and
 * loads parks around the map centre, drawing them as markers. The user can search by text, pick a
 * park, see a driving route to it and open an external map app to navigate. Location fixes arrive
 * repeatedly at a 3000 ms scan span. The first fix centres the map, records mLocation and
 * startLat, and calls aroundParkList, whose response redraws markers through addMarker and, while
 * first is set, plans a route to the nearest park. Pans, typed text and banner timers all go
 * through mHandler with delays, and each removeCallbacksAndMessages(null) cancels every pending
 * one. The flags planing, isSearchMoving and positionClick decide which map moves reload parks and
 * when the info panel ll2 replaces the search bar rl1.
 */
package cn.com.gallelia.sxfs.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.CommonAdapter;
import cn.com.gallelia.sxfs.bean.AroundParkByTextBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.ParkListByTextBean;
import cn.com.gallelia.sxfs.db.DBManager;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.map.DrivingRouteOverlay;
import cn.com.gallelia.sxfs.map.MyOrientationListener;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetCarAndParkByAroundParam;
import cn.com.gallelia.sxfs.net.params.getParkListByTextParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetCarAndParkByAroundResponse;
import cn.com.gallelia.sxfs.net.response.GetParkListByTextResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DistanceUtils;
import cn.com.gallelia.sxfs.utils.DownLoadUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.MapOfflineUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.imageupload.MapUtil;
import cn.com.gallelia.sxfs.viewholder.CommonAdapterViewHolder;
import cn.com.gallelia.sxfs.widget.EduSohoIconView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the click, marker, location, list-item and route-search callbacks itself, so all of
 * those events arrive as methods of this activity.
 */
public class NetPointActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BDLocationListener
  , AdapterView.OnItemClickListener, OnGetRoutePlanResultListener{

    /**
     * Request code sent along with the four permissions requested together in checkPermission.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求码
    private String TAG = NetPointActivity.class.getSimpleName();

    private LinearLayout ll2;
    private TextView close;
    private MapView mapView;
    private BitmapDescriptor big;
    private View inflate;
    private Dialog dialog;
    private Uri uri;
    private TextView baidu;
    private TextView gaode;
    private ListView lv;
    private TextView hintText;
    private TextView tvSearchInfo;
    private TextView tv_space;
    private ImageView ivMarker;
    private TextView distance;



    /**
     * Adapter over park_list, which holds either the search history read from DBManager or the
     * latest text-search results; both are filled in place and followed by notifyDataSetChanged.
     */
    private CommonAdapter<AroundParkByTextBean> mCommonAdapter;
    private double carLatitude;
    private double carLongitude;

    private BaiduMap baiduMap;
    private LocationClient mLocationClient;
    private BitmapDescriptor small;
    private MyOrientationListener myOrientationListener;
    private MyLocationConfiguration myLocationConfiguration;
    private Marker mMarker;
    private ArrayList<ParkBean> mParks;
    private DBManager mDbManager;
    /**
     * Return mode from the launching intent: 1 and 2 pick the two messages set in initView, and
     * the default -1 leaves tv_return_status as laid out.
     */
    private int returncarstatus;
    private ImageView mIv_position;
    private BDLocation mBdLocation;


    private ImageView ivSearchpoint;
    private ImageView ivCleanedit;
    private ImageView ivNavi;
    private EduSohoIconView searchImg;
    private LinearLayout rl1;
    private TextView tvPointname;
    private TextView tvPointdes;
    private EditText etContent;
    private TextView tv_return_status;

    private boolean isLoadAroundList = false;
    private List<AroundParkByTextBean> park_list;//搜索数据
    private Uri parse;
    private boolean isLocation = false;
    /**
     * Markers this activity put on the map, both park markers and the route start marker, kept so
     * addMarker can remove them, the click handlers can reset their icons and cleanRoute can drop
     * the start marker.
     */
    private List<Overlay> mOverlay = new ArrayList<>();
    /**
     * Set only by the first accepted fix in setLocation; searchPoint refuses to run while it is
     * still null.
     */
    private LatLng mLocation;
    /**
     * Position of the selected park, set by plantwalking and onMarkerClick and read by the
     * navigation buttons, which do nothing while it is null.
     */
    private LatLng selPointLat;
    private Marker marker_point;
    /**
     * Latest heading from MyOrientationListener, fed into MyLocationData as the direction of the
     * location dot; 100 is used until the sensor reports.
     */
    private float mCurrentX = 100;
    /**
     * One-shot flag: set when a search pick moves the map so that the resulting
     * onMapStatusChangeFinish skips the around-park reload, then cleared there after any finished
     * move.
     */
    private boolean isSearchMoving = false;
    /**
     * While true, plantwalking places the start marker and runs a driving search; aroundParkList
     * clears it after planning to the nearest park once.
     */
    private boolean first = false;//计算最近的一个位置的规划

    /**
     * Single handler for debounced work and the status banner: what 0 loads parks around msg.obj,
     * 1 runs a text search, 100 shows or hides tvSearchInfo and 101 hides it. Because several
     * callers clear it with removeCallbacksAndMessages(null), scheduling one kind of work cancels
     * the others still pending.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://加载周边标记
                    LatLng lat = (LatLng) msg.obj;
                    aroundParkList(lat.latitude,lat.longitude);
                    break;
                case 1://搜索数据
                    String searchCondition = (String) msg.obj;
                    if (!TextUtils.isEmpty(searchCondition)) {
                        searchPoint(searchCondition);
                    }
                    break;
                case 100://搜索框显示
                    Bundle b = (Bundle) msg.obj;
                    boolean isShow = b.getBoolean("isShow");
                    // Defaults to -1 when the key is absent, so only bundles that set a positive
                    // "continue" schedule the automatic hide.
                    int aContinue = b.getInt("continue", -1);
                    String info = b.getString("info");
                    tvSearchInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    tvSearchInfo.setText(info);
                    // Example: the error path in aroundParkList sends continue 2000, so "加载出错"
                    // appears now and message 101 hides it 2 s later.
                    if (aContinue > 0) {
                        mHandler.sendEmptyMessageDelayed(101, aContinue);
                    }
                    break;
                case 101://消失搜索框
                    // Clears every pending message, including a queued text search or around-park
                    // load, not only the banner timer.
                    mHandler.removeCallbacksAndMessages(null);
                    tvSearchInfo.setVisibility(View.GONE);
                    break;
            }
        }
    };
    //起点终点
    private PlanNode stNode;
    private PlanNode enNode;
    //路线
    private RoutePlanSearch mSearch = null;
    /**
     * True while a driving route is shown; it stops map moves from reloading parks or swapping ll2
     * back to rl1, and tells cleanRoute to restore the camera.
     */
    private boolean planing = false;
    private DrivingRouteOverlay mDrivingRouteOverlay;
    /**
     * Route start and camera-restore target: the first fix, then the map centre after each user
     * pan.
     */
    private LatLng startLat;
    /**
     * Zoom captured when a route is planned, so cleanRoute can return to it after zoomToSpan has
     * changed the view.
     */
    private float zoom = 16.0f;
    /**
     * Set when an address (tag 2) suggestion is picked; the next aroundParkList response calls
     * plantwalking for the nearest park and clears it.
     */
    private boolean positionClick = false;
    private static final int TYPE_NETWORK = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_netpoint);
        carLatitude = getIntent().getDoubleExtra("carLatitude", -1);
        carLongitude = getIntent().getDoubleExtra("carLongitude", -1);
        returncarstatus = getIntent().getIntExtra("returncarstatus", -1);

        mDbManager = new DBManager(this);
        mParks = new ArrayList<>();
        // Makes the first successful around-park response plan a route to the nearest park.
        first = true;
        small = BitmapDescriptorFactory.fromResource(R.drawable.parker_small);
        big = BitmapDescriptorFactory.fromResource(R.drawable.parker_big);

        // Order matters: initMap creates baiduMap, which initListener and initLocation use, and
        // initAdapter needs lv from initView. initLocation also starts the location client.
        initView();
        initMap();
        initListener();
        initLocation();
        initAdapter();
    }

    private void initView() {
        tvSearchInfo = (TextView) findViewById(R.id.tv_searchinfo);
        ivSearchpoint = (ImageView) findViewById(R.id.iv_searchpoint);
        ivCleanedit = (ImageView) findViewById(R.id.iv_cleanedit);
        ivNavi = (ImageView) findViewById(R.id.iv_navi);
        rl1 = (LinearLayout) findViewById(R.id.rl1);

        ll2 = (LinearLayout) findViewById(R.id.ll2);
        tvPointname = (TextView) findViewById(R.id.tv_pointname);
        tvPointdes = (TextView) findViewById(R.id.tv_pointdes);
        etContent = (EditText) findViewById(R.id.et_content);
        searchImg = (EduSohoIconView) findViewById(R.id.iv_search);
        hintText = (TextView) findViewById(R.id.tv_hint);
        tv_return_status = (TextView) findViewById(R.id.tv_return_status);

        mapView = (MapView) findViewById(R.id.mapView);
        mIv_position = (ImageView) findViewById(R.id.iv_position);
        ivMarker = (ImageView) findViewById(R.id.iv_marker);
        lv = (ListView) findViewById(R.id.lv);
        distance = (TextView) findViewById(R.id.tv_distance);
        tv_space = (TextView) findViewById(R.id.tv_space);
        // Text is set only for modes 1 and 2; any other value keeps the text from the layout.
        if (returncarstatus != -1) {
            if (returncarstatus == 1) {
                tv_return_status.setText("该城市只支持网点还车，请查询网点");
            } else if (returncarstatus == 2) {
                tv_return_status.setText("该城市支持随意还，无需选择网点");
            }
        }
    }

    private void initAdapter() {
        try {
            park_list = new ArrayList<>();
            // Each row shows one AroundParkByTextBean from park_list, laid out according to its
            // addressTag.
            mCommonAdapter = new CommonAdapter<AroundParkByTextBean>(this, park_list, R.layout.item_search_city) {
                @Override
                public void convert(CommonAdapterViewHolder holder, AroundParkByTextBean aroundParkByTextBean) {
                    TextView tv_view6 = (TextView) holder.getView(R.id.textView6);
                    TextView tv_station = (TextView) holder.getView(R.id.tv_station);
                    TextView tv_location = (TextView) holder.getView(R.id.tv_loacation);
                    TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                    TextView tv_district = (TextView) holder.getView(R.id.tv_district);
                    TextView tv_distance = (TextView) holder.getView(R.id.tv_distance);
                    TextView tv_carNum = (TextView) holder.getView(R.id.tv_carnum);
                    if (aroundParkByTextBean != null) {
                        // Tag 1 (a park, per moveToPoint1) shows the station label and car count;
                        // a carNum of -1 hides both the count and the distance.
                        if (aroundParkByTextBean.getAddressTag() == 1) {
                            tv_view6.setVisibility(View.VISIBLE);
                            tv_location.setVisibility(View.GONE);

                            tv_station.setVisibility(View.VISIBLE);
                            tv_carNum.setVisibility(View.VISIBLE);
                            if (aroundParkByTextBean.getCarNum() == -1) {
                                tv_carNum.setVisibility(View.GONE);
                            } else {
                                tv_carNum.setVisibility(View.VISIBLE);
                                tv_carNum.setText(StringUtil.toStringValues(aroundParkByTextBean.getCarNum() + "辆车可用"));
                            }
                            if (aroundParkByTextBean.getCarNum() == -1) {
                                tv_distance.setVisibility(View.GONE);
                            } else {
                                tv_distance.setVisibility(View.VISIBLE);
                                String distance = StringUtil.toDoubleFloat(aroundParkByTextBean.getDistance() / 1000.0);
                                tv_distance.setText(distance + "km");
                            }

                        } else if (aroundParkByTextBean.getAddressTag() == 2) {
                            tv_view6.setVisibility(View.GONE);
                            tv_location.setVisibility(View.VISIBLE);
                            tv_carNum.setVisibility(View.GONE);
                            tv_station.setVisibility(View.GONE);
                            if (aroundParkByTextBean.getCarNum() == -1) {
                                tv_distance.setVisibility(View.GONE);
                            } else {
                                tv_distance.setVisibility(View.VISIBLE);
                                String distance = StringUtil.toDoubleFloat(aroundParkByTextBean.getDistance() / 1000.0);
                                tv_distance.setText(distance + "km");
                            }

                        }
                        tv_name.setText(StringUtil.toStringValues(aroundParkByTextBean.getParkName()));
                        tv_district.setText(StringUtil.toStringValues(aroundParkByTextBean.getAddressDetail()));
                    }
                }
            };
            lv.setAdapter(mCommonAdapter);
            // The list starts out with the stored search history, so suggestions exist before
            // anything is typed.
            readFromDB();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("异常" + e.getMessage());
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        // The activity's own onMarkerClick is registered here; initListener and
        // onGetDrivingRouteResult later set other marker listeners on the same map.
        baiduMap.setOnMarkerClickListener(this);
        // 方向传感器监听
        myOrientationListener = new MyOrientationListener(this);
        myOrientationListener.setmOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // Only stores the heading; it reaches the map at the next setLocation call.
                mCurrentX = x;
            }
        });
        // Focus goes to the map so that etContent is not the focused view when the screen opens.
        mapView.setFocusable(true);
        mapView.setFocusableInTouchMode(true);
        mapView.requestFocus();

        // Driving results come back asynchronously through onGetDrivingRouteResult; the search
        // object is destroyed in onDestroy.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    private void initListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_navi).setOnClickListener(this);
        mIv_position.setOnClickListener(this);
        ivSearchpoint.setOnClickListener(this);
        ivCleanedit.setOnClickListener(this);
        lv.setOnItemClickListener(this);

        // Plain map taps and POI taps are handled the same way; onMapPoiClick returns false, so it
        // does not consume the tap.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                mapClick();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                mapClick();
                return false;
            }
        });
        etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the field focuses it and removes any route shown, so the search UI is
                // not mixed with a planned route.
                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                cleanRoute();
            }
        });
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus expands the search UI and shows the suggestion list. Losing focus
                // hides the list but collapses the UI only when the trimmed text is empty.
                if (b) {//获得焦点
                    searchImg.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                    ivSearchpoint.setVisibility(View.VISIBLE);
                    ivCleanedit.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.VISIBLE);
                } else {//失去焦点
                    lv.setVisibility(View.GONE);
                    int length = etContent.getText().toString().trim().length();
                    if (length <= 0) {
                        searchImg.setVisibility(View.VISIBLE);
                        hintText.setVisibility(View.VISIBLE);
                        ivSearchpoint.setVisibility(View.GONE);
                        ivCleanedit.setVisibility(View.GONE);
                        // onItemClick sets the hint to a picked park's name; collapsing clears it
                        // again.
                        etContent.setHint("");
                    }
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: each change cancels what is pending and schedules the search 1000 ms
                // later, so typing "abc" quickly sends one search for "abc". Clearing the text
                // instead removes all markers and shows the history again.
                String topic = etContent.getText().toString();
                if (topic.length() > 0) {
                    Message msg = Message.obtain();
                    msg.obj = topic;
                    msg.what = 1;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendMessageDelayed(msg, 1000);
                } else {
                    mHandler.removeCallbacksAndMessages(null);
                    if (mParks != null) {
                        mParks.clear();
                        addMarker(mParks);
                        readFromDB();
                    }
                }
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Pans made by the user bring the search bar back; pans caused by route planning
                // or a search pick keep the info panel.
                if (!planing&&!isSearchMoving) {
                    rl1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                }
                // Any pending debounced load, search or banner hide is dropped as soon as the map
                // starts moving.
                mHandler.removeCallbacksAndMessages(null);

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                Log.i(TAG, "onMapStatusChange ==>");

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng target = baiduMap.getMapStatus().target;
                Log.i(TAG, "onMapStatusChangeFinish==latitude ==>" + target.latitude);
                Log.i(TAG, "onMapStatusChangeFinish==longitude ==>" + target.longitude);
                    // User pans only: the new centre becomes startLat, and parks around it load
                    // 2000 ms after the move ends, replacing any earlier pending load.
                    if (!isSearchMoving && !planing) {
                        startLat = mapStatus.target;
                        Message msg = Message.obtain();
                        msg.obj = target;
                        msg.what = 0;
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendMessageDelayed(msg, 2000);
                    }
                    // Reset after every finished move, so a search pick suppresses exactly one
                    // reload.
                    isSearchMoving = false;

            }
        });
    }

    //查询数据
    private void readFromDB() {
        // Park markers are cleared first, so the history view shows none.
        if (mParks != null) {
            mParks.clear();
            addMarker(mParks);
        }
        List<AroundParkByTextBean> select = mDbManager.select();
        // History is shown in the reverse of the order DBManager.select returns it.
        Collections.reverse(select);
        park_list.clear();
        park_list.addAll(select);
        mCommonAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the screen to browsing. It removes the route and moves focus from etContent to the
     * map, which hides the suggestion list through the focus listener. It then hides the keyboard,
     * resets every tracked marker to the small icon and shows the search bar in place of ll2.
     */
    private void mapClick() {
        cleanRoute();
        if (mapView != null) {
            mapView.setFocusable(true);
            mapView.setFocusableInTouchMode(true);
            mapView.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(mapView.getWindowToken(), 0);
        if (mOverlay != null) {
            for (Overlay o : mOverlay) {
                // mOverlay only ever receives Markers returned by addOverlay, so this cast holds.
                Marker m = (Marker) o;
                if (small == null) {
                    small = BitmapDescriptorFactory
                            .fromResource(R.drawable.parker_small);
                }
                m.setIcon(small);
            }
        }
        rl1.setVisibility(View.VISIBLE);
        ll2.setVisibility(View.GONE);
    }

    //清空路线
    private void cleanRoute() {
        // Undoes plantwalking: the centre pin shows again and the start marker and route overlay
        // are removed. The camera animates back to startLat at the saved zoom only if a route was
        // being shown. planing is read before it is reset, so the order of the last two steps
        // matters.
        ivMarker.setVisibility(View.VISIBLE);
        if (marker_point != null) {
            mOverlay.remove(marker_point);
            marker_point.remove();
        }
        if (mDrivingRouteOverlay != null) {
            mDrivingRouteOverlay.removeFromMap();
        }
        if (planing && startLat != null) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(startLat).zoom(zoom);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        planing = false;
    }

    /**
     * 路线规划
     *
     * @param aroundParkBean
     */
    private void plantwalking(ParkBean aroundParkBean, LatLng stl, LatLng enl) {
        // Shows the info panel for a park and, while first is true, draws a start marker at stl
        // and requests a driving route from stl to enl. It returns silently if either end is null,
        // for example before any fix or pan has set startLat.
        if (stl == null || enl == null) {
            return;
        }
        if (aroundParkBean == null) {
            CommUtil.showToast(this, "数据异常，请重试");
            return;
        }
        Log.i(TAG, "aroundParkBean ==>" + aroundParkBean.toString());
        selPointLat = null;
        // Coordinates arrive as strings; a value that is not a number makes Double.parseDouble
        // throw.
        selPointLat = new LatLng(Double.parseDouble(aroundParkBean.getLatitude()), Double.parseDouble(aroundParkBean.getLongitude()));
        rl1.setVisibility(View.GONE);
        ll2.setVisibility(View.VISIBLE);

        tvPointname.setText(aroundParkBean.getParkName());
        tv_space.setText(Html.fromHtml("剩余车位<font color=\"#fc7830\">" + aroundParkBean.getParkingSpaces() + "</font>"));
        // The distance is measured between the park and the user position held by MyApplication,
        // not from startLat.
        distance.setText(Html.fromHtml("距离<font color=\"#fc7830\">" + DistanceUtils.getDistance(selPointLat,MyApplication.getUserLatLng()) + "</font>"));
        tvPointdes.setText(aroundParkBean.getAddressDetail());
        // For a search pick the camera moves to the park facing north with no tilt; isSearchMoving
        // then keeps that move from reloading parks.
        if (isSearchMoving) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(enl).rotate(0);
            builder.target(enl).overlook(0);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        if (first) {
            // Set before the search starts, so camera moves caused by the route do not reload
            // parks or bring the search bar back.
            planing = true;
            zoom = baiduMap.getMapStatus().zoom;
            View markerView = View.inflate(this, R.layout.layout_point, null);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(stl);
            markerOptions.icon(bitmap);
            marker_point = (Marker) baiduMap.addOverlay(markerOptions);
            // Tracked so that cleanRoute and addMarker can remove the start marker later.
            mOverlay.add(marker_point);

            stNode = PlanNode.withLocation(stl);
            enNode = PlanNode.withLocation(enl);
            mSearch.drivingSearch((new DrivingRoutePlanOption())
              .from(stNode)
              .to(enNode));
        }

    }

    /**
     * 初始化定位相关
     */
    private void initLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        // Fixes are delivered to onReceiveLocation of this activity.
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置定位间隔3000毫秒
        option.setScanSpan(3000);
        // Coordinates are requested as bd09ll, the system the Baidu map draws in, which is why the
        // Gaode button converts them. The 3000 ms scan span makes onReceiveLocation fire
        // repeatedly, not once.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // 设置是否当GPS有效时，按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 设置是否允许模拟GPS
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);

        // 设置开启定位
        baiduMap.setMyLocationEnabled(true);
        // 设置自定义一个定位框
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.userlocation_icon2);
        // The true flag enables direction on the location dot, which setLocation fills from
        // mCurrentX.
        myLocationConfiguration = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
        baiduMap.setMyLocationConfigeration(myLocationConfiguration);
        // Starts fixes right away; onStart checks isStarted before starting the client again.
        onLocationStart();
    }

    @Override
    public void onClick(View view) {
        // Handles the screen's buttons and the map-chooser dialog's buttons, which
        // showActionSheetDialog wires to this same method.
        switch (view.getId()) {
            case R.id.iv_position:// 定位到当前位置


                getLoacation();

                break;
            case R.id.iv_searchpoint:// 按输入条件搜索网点
                String searchText = etContent.getText().toString().trim();
                if (searchText != null && !TextUtils.isEmpty(searchText)) {
                    // Runs the search at once, without the 1000 ms debounce the text watcher
                    // applies.
                    searchPoint(searchText);
                } else {
                    Toast.makeText(getApplicationContext(),"请输入搜索条件",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_cleanedit:
                // Setting empty text fires afterTextChanged, which already clears the markers and
                // reloads history; the steps below repeat that work directly.
                etContent.setText("");
                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                mHandler.removeCallbacksAndMessages(null);
                if (mParks != null) {
                    mParks.clear();
                    addMarker(mParks);
                    readFromDB();
                }
                break;
            case R.id.tv_cancel://关闭页面
                finish();
                break;
            case R.id.iv_navi:// 选择地图应用导航

                showActionSheetDialog();

                break;
            case R.id.btn_close://取消启动地图

                // dialog refers to the one most recently created by showActionSheetDialog.
                dialog.dismiss();
                break;
            case R.id.btn_baidu://启动百度地图
                if (selPointLat != null) {
                    if (isAvilible(this, "com.baidu.BaiduMap")) {//传入指定应用包名
                        // The origin is the latest fix, so navigation waits until at least one fix
                        // has arrived.
                        if (mBdLocation == null) {
                            Toast.makeText(this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        try {
                            Intent intent = new Intent();
                            // The baidumap URI carries origin and destination as
                            // latitude,longitude pairs and asks for driving mode; any failure to
                            // start it is ignored.
                            parse = Uri.parse("baidumap://map/direction? " +
                              "&origin=" + mBdLocation.getLatitude() + "," + mBdLocation.getLongitude() +
                              "&destination=" + selPointLat.latitude + "," +
                              selPointLat.longitude + "&mode=driving");
                            //打开百度地图
                            intent.setData(parse);
                            startActivity(intent);

                        } catch (Exception e) {
                        }
                    } else {//未安装
                        // When the app is not installed, the user is sent to its market page.
                        Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                        Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_gaode://启动高德地图
                if (selPointLat != null) {
                    if (isAvilible(this, "com.autonavi.minimap")) {//传入指定应用包名
                        try {
                            Intent intent = new Intent();
                            // The Gaode app uses its own coordinates, so the BD-09 point is
                            // converted first; the result is read as index 1 for latitude and
                            // index 0 for longitude.
                            double[] lat_Lon = MapUtil.bdToGaoDe(selPointLat.latitude, selPointLat.longitude);
                            uri = Uri.parse("androidamap://navi?sourceApplication=公众租车" +
                              "&poiname=场站地址&lat=" + lat_Lon[1] +
                              "&lon=" + lat_Lon[0] + "&dev=0");
                            //将功能Scheme以URI的方式传入data
                            intent.setData(uri);
                            //启动该页面即可
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {//未安装
                        Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                        Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    //查询网点
    private void searchPoint(String searchCondition) {
        // Server text search around the first fix, shown with a loading indicator that either
        // listener ends. Results only replace the suggestion list; markers are cleared only when
        // nothing comes back.
        if (mLocation == null) {
            CommUtil.showToast(this, "正在定位，请稍后再试");
            return;
        }
        LoadingTool.StartLoading(this);
        getParkListByTextParam param = new getParkListByTextParam();
        param.setLatitude(mLocation.latitude);
        param.setLongitude(mLocation.longitude);
        param.setMemberNo(MyApplication.getMemberno());
        param.setContent(searchCondition);
        param.setLimit(0);
        param.setPaymentType(0);
        executeRequest(new BaseRequest(param, new MyResponseListener<GetParkListByTextResponse>(this) {
            @Override
            public void onResponse(GetParkListByTextResponse getParkListByTextResponse) {
                LoadingTool.EndLoading(NetPointActivity.this);
                super.onResponse(getParkListByTextResponse);
                // On an unsuccessful response nothing here changes park_list or the markers.
                if (getParkListByTextResponse.isSuccess()) {
                    ParkListByTextBean parkListByTextBean = getParkListByTextResponse.getData();
                    park_list.clear();
                    if (parkListByTextBean != null) {
                        List<AroundParkByTextBean> parkVOSearchs = parkListByTextBean.getParkVOSearchs();
                        if (parkVOSearchs != null && parkVOSearchs.size() > 0) {
                            park_list.addAll(parkVOSearchs);
                            if (park_list != null && park_list.size() > 0) {
                                if (mParks == null) {
                                    mParks = new ArrayList<>();
                                }else {
                                    mParks.clear();
                                }
                                lv.setVisibility(View.VISIBLE);
                                mCommonAdapter.notifyDataSetChanged();
                            } else {
                                lv.setVisibility(View.GONE);
                                if (mParks != null) {
                                    mParks.clear();
                                    addMarker(mParks);
                                }
                            }
                        } else {
                            if (mParks != null) {
                                mParks.clear();
                                addMarker(mParks);
                            }
                        }
                    } else {
                        if (mParks != null) {
                            mParks.clear();
                            addMarker(mParks);
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingTool.EndLoading(NetPointActivity.this);
                super.onErrorResponse(error);
            }
        }));
    }

    //搜索数据跳转到相应地址
    private void moveToPoint1(AroundParkByTextBean bean) {
        // A picked suggestion moves the map in one of two ways. Tag 1 (a park) is added as a
        // marker and routed from startLat. Tag 2 (an address) moves the camera to zoom 14, and the
        // park load after that move plans to the nearest park through positionClick.
        double latitude = Double.parseDouble(bean.getLatitude());
        double longitude = Double.parseDouble(bean.getLongitude());
        if (bean.getAddressTag() == 1) {//addressTag1网点2地址
            isSearchMoving = true;
            ParkBean parkBean = new ParkBean(bean.getParkNo(), bean.getParkName(), bean.getParkType(), bean.getAddressDetail(), bean.getLongitude(), bean.getLatitude(), bean.getDistance(), bean.getCarNum(), bean.getParkingSpaces());
            // Appended to mParks, so the park markers already shown stay alongside the picked one.
            mParks.add(parkBean);
            addMarker(mParks);
            plantwalking(parkBean, startLat, new LatLng(latitude, longitude));

        } else if (bean.getAddressTag() == 2) {
            // The camera move below counts as a normal map move, so onMapStatusChangeFinish
            // schedules a load 2000 ms later, and its response consumes positionClick.
            positionClick = true;
            MapStatus.Builder builder = new MapStatus.Builder();
            LatLng ll = new LatLng(latitude, longitude);
            builder.target(ll).zoom(14.0f);
            builder.target(ll).rotate(0);
            builder.target(ll).overlook(0);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }

    }

    /**
     * 判断手机是否安装某个应用
     *
     * @param context
     * @param packageName
     */
    public static boolean isAvilible(Context context, String packageName) { //此处的packageName即所要打开程序的包名
        // Collects the name of every installed package and tests whether the given one is among
        // them; a null list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有Ture没有False

    }

    public void onLocationStart() {
        // Null-guarded so it can be called before initLocation has created the client.
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Ignores callbacks that carry no fix or arrive after the map is gone.
        if (bdLocation == null || mapView == null || baiduMap == null) {
            return;
        }
        int type = bdLocation.getLocType();
        // Location type 167 is handled as missing permission: a toast, plus a permission check on
        // Android 6.0 and later. Types outside both branches are ignored and keep the previous
        // mBdLocation.
        if (type == 167) {
            CommUtil.showToast(this, "定位失败，没有定位权限");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermission();
            }

        } else if (type == BDLocation.TypeGpsLocation
          || type == BDLocation.TypeNetWorkLocation
          || type == BDLocation.TypeOffLineLocation
          || type == BDLocation.TypeCacheLocation) {
            // For accepted fix types an offline map download for the fix's city code is started;
            // exceptions are only printed, so the fix is still applied.
            try {
                MapOfflineUtil.getmInstance().onStartDown(bdLocation.getCityCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored before setLocation, which reads it.
            mBdLocation = bdLocation;

            setLocation();
        }
    }

    public void getLoacation() {
        // Re-centres on the last fix at zoom 16, clears any route and reloads parks there; it does
        // nothing before the first fix. aroundParkList itself returns early while a load is
        // already running.
        if (mBdLocation != null) {
            cleanRoute();
            MapStatus.Builder builder = new MapStatus.Builder();
            LatLng ll = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
            builder.target(ll).zoom(16.0f);
            builder.target(ll).rotate(0);
            builder.target(ll).overlook(0);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            isLocation = true;
            if (mBdLocation != null) {
                aroundParkList(mBdLocation.getLatitude(), mBdLocation.getLongitude());
            }

        }
    }

    private void setLocation() {
        // Runs on each accepted fix. Every call updates the location dot with its accuracy radius
        // and compass heading, but only the first one (isLocation false) centres the map, stores
        // mLocation and starts the first park load.
        Log.i(TAG, "setLocation =mCurrentX=>" + mCurrentX);
        // 获取定位的经纬度坐标
        double lat = mBdLocation.getLatitude();
        double lon = mBdLocation.getLongitude();
        Log.i(TAG, "setLocation =lat=>" + lat + "lon==>" + lon);

        MyLocationData locData = new MyLocationData.Builder().accuracy(mBdLocation.getRadius()).direction(mCurrentX).latitude(mBdLocation.getLatitude()).longitude(mBdLocation.getLongitude()).build();
        baiduMap.setMyLocationData(locData);
        baiduMap.setMyLocationConfigeration(myLocationConfiguration);
        if (!isLocation) {
            MapStatus.Builder builder = new MapStatus.Builder();
            mLocation = new LatLng(lat, lon);
            builder.target(mLocation).zoom(16.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            isLocation = true;
            aroundParkList(lat, lon);
            // startLat is assigned after aroundParkList is called; the response that reads it is
            // delivered later through the request listener.
            startLat = new LatLng(lat, lon);

        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Handles park markers only: markers without a ParkBean under "data", such as the start
        // marker, return at once. All tracked markers are reset to the small icon and the clicked
        // one gets the big icon. The info panel is filled, then plantwalking fills it again and
        // plans a route only while first is true. The method returns false in every case.
        if (marker.getExtraInfo() == null) {
            return false;
        }
        if (marker.getExtraInfo().getSerializable("data") == null) {
            return false;
        }
        if (mOverlay != null) {
            for (Overlay o : mOverlay) {
                Marker m = (Marker) o;
                if (small == null) {
                    small = BitmapDescriptorFactory
                      .fromResource(R.drawable.parker_small);
                }
                m.setIcon(small);
            }
        }
        if (big == null) {
            big = BitmapDescriptorFactory.fromResource(R.drawable.parker_big);
        }
        marker.setIcon(big);
        ParkBean aroundParkBean = (ParkBean) marker.getExtraInfo().getSerializable("data");
        if (aroundParkBean == null) {
            CommUtil.showToast(this, "数据异常，请重试");
            return false;
        }
        Log.i(TAG, "aroundParkBean ==>" + aroundParkBean.toString());
        selPointLat = null;
        selPointLat = new LatLng(Double.parseDouble(aroundParkBean.getLatitude()), Double.parseDouble(aroundParkBean.getLongitude()));
        rl1.setVisibility(View.GONE);
        ll2.setVisibility(View.VISIBLE);

        tvPointname.setText(aroundParkBean.getParkName());
        tv_space.setText(Html.fromHtml("剩余车位<font color=\"#fc7830\">" + aroundParkBean.getParkingSpaces() + "</font>"));
        distance.setText(Html.fromHtml("距离<font color=\"#fc7830\">" + DistanceUtils.getDistance(selPointLat,MyApplication.getUserLatLng()) + "</font>"));
        tvPointdes.setText(aroundParkBean.getAddressDetail());
        plantwalking(aroundParkBean, startLat, new LatLng(Double.parseDouble(aroundParkBean.getLatitude()), Double.parseDouble(aroundParkBean.getLongitude())));

        return false;
    }

    private void showActionSheetDialog() {
        // Builds a new bottom sheet for choosing Baidu or Gaode each time it is called; dialog is
        // overwritten, so btn_close dismisses the latest one.
        dialog = new Dialog(this, R.style.TransparentDialog);
        inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_select_map, null);
        baidu = (TextView) inflate.findViewById(R.id.btn_baidu);
        gaode = (TextView) inflate.findViewById(R.id.btn_gaode);
        close = (TextView) inflate.findViewById(R.id.btn_close);
        baidu.setOnClickListener(this);
        gaode.setOnClickListener(this);
        close.setOnClickListener(this);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // With BOTTOM gravity, y is an offset of 20 px up from the bottom edge; the width fills
        // the screen.
        lp.y = 20; // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //加载周边网点
    private void aroundParkList(double latitude, double longitude) {
        // Loads parks around a point. isLoadAroundList allows one request at a time: calls made
        // while one is pending return at once and are not queued, and both listeners clear the
        // flag. A banner shows while the request runs.
        Log.i(TAG, "aroundParkList ==>执行搜索周边网点");
        if (isLoadAroundList) return;
        isLoadAroundList = true;
        Message msg = Message.obtain();
        Bundle b = new Bundle();
        b.putBoolean("isShow", true);
        b.putString("info", "正在搜索附近还车点...");
        msg.obj = b;
        msg.what = 100;
        mHandler.sendMessage(msg);
        GetCarAndParkByAroundParam param = new GetCarAndParkByAroundParam();
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setLatitude(String.valueOf(latitude));
        param.setLongitude(String.valueOf(longitude));

        executeRequest(new BaseRequest(param, new MyResponseListener<GetCarAndParkByAroundResponse>(NetPointActivity.this, false, false) {
            @Override
            public void onResponse(GetCarAndParkByAroundResponse getCarAndParkByAroundResponse) {
                super.onResponse(getCarAndParkByAroundResponse);
                isLoadAroundList = false;
                // Clearing the map removes every overlay, including a drawn route and the start
                // marker, before the new markers are added.
                if (baiduMap != null) {
                    baiduMap.clear();
                    baiduMap.hideInfoWindow();
                }
                // Missing data shows a banner that hides after 2000 ms; an empty park list takes
                // the success path and simply draws no markers.
                if (getCarAndParkByAroundResponse == null || getCarAndParkByAroundResponse.getData() == null) {
                    Message msg = Message.obtain();
                    Bundle b = new Bundle();
                    b.putBoolean("isShow", true);
                    b.putInt("continue", 2000);
                    b.putString("info", "附近没有还车点，请重新搜索或移动地图看看");
                    msg.obj = b;
                    msg.what = 100;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    Bundle b = new Bundle();
                    b.putBoolean("isShow", false);
                    msg.obj = b;
                    msg.what = 100;
                    mHandler.sendMessage(msg);
                    //停车场
                    if (mParks == null) {
                        mParks = new ArrayList<>();
                    }else {
                        mParks.clear();
                    }
                    mParks.addAll(getCarAndParkByAroundResponse.getData().getPark());
                    addMarker(mParks);
                    // Sorted after drawing, so only the list order changes; index 0 is then the
                    // park with the smallest distance.
                    Collections.sort(mParks, new DistanceComparator());
                    Log.i(TAG, "排序后 ==>" + String.valueOf(mParks));
                    // 对最近的网点做路线规划
                    if (first && !mParks.isEmpty()) {
                        // Runs once, on the first successful load that returns parks; first stays
                        // false afterwards.
                        plantwalking(mParks.get(0), startLat, new LatLng(Double.parseDouble(mParks.get(0).getLatitude()), Double.parseDouble(mParks.get(0).getLongitude())));
                        first = false;
                    }
                    if (positionClick && !mParks.isEmpty()) {
                        // After an address pick this shows the nearest park's panel; with first
                        // already false it draws no route.
                        plantwalking(mParks.get(0), startLat, new LatLng(Double.parseDouble(mParks.get(0).getLatitude()), Double.parseDouble(mParks.get(0).getLongitude())));
                        positionClick = false;
                    }

                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadAroundList = false;
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                b.putBoolean("isShow", true);
                b.putInt("continue", 2000);
                b.putString("info", "加载出错");
                msg.obj = b;
                msg.what = 100;
                mHandler.sendMessage(msg);
            }
        }), false);

    }

    //排序
    public class DistanceComparator implements Comparator<ParkBean> {
        @Override
        public int compare(ParkBean object1, ParkBean object2) {// 实现接口中的方法
            return object1.getDistance() > object2.getDistance() ? 1 : (object1.getDistance() < object2.getDistance() ? -1 : 0); // 按照距离排列
        }
    }

    private void addMarker(List<ParkBean> datas) {
        // Redraws park markers from scratch. Every tracked overlay, park markers and the route
        // start marker alike, is removed from the map and forgotten, then one marker is added per
        // park. A null or empty list just clears them.
        if (mOverlay != null && mOverlay.size() > 0) {
            for (int i = 0; i < mOverlay.size(); i++) {
                Overlay overlay = mOverlay.get(i);
                overlay.remove();
            }
            mOverlay.clear();
        }
        if (datas != null && datas.size() > 0) {
            for (ParkBean aroundParkBean : datas) {
                addMarker(aroundParkBean, markerViewDefault(aroundParkBean));
            }
        } else {
            mOverlay.clear();
        }
    }

    private void addMarker(ParkBean data, View icon) {
        // Coordinates are parsed here as well, so one bad coordinate string stops the loop in the
        // list overload with an exception.
        LatLng latLng = new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        if (small == null) {
            small = BitmapDescriptorFactory.fromResource(R.drawable.parker_small);
        }
        markerOptions.icon(small);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        markerOptions.extraInfo(bundle);
        // Falls back to the map from mapView when baiduMap is null.
        if (baiduMap == null) {
            baiduMap = mapView.getMap();
        }
        mMarker = (Marker) baiduMap.addOverlay(markerOptions);
        // The z-index grows with available cars so parks with more cars draw on top: carNum 3
        // gives 4, while 0 or -1 gives 1.
        if (data.getCarNum() > 0) {
            mMarker.setZIndex(data.getCarNum() + 1);
        } else {
            mMarker.setZIndex(1);
        }
        mOverlay.add(mMarker);
    }

    private View markerViewDefault(ParkBean aroundParkBean) {
        // Inflates the default marker layout with "P" in its number field and returns that view.
        View markerView = View.inflate(this, R.layout.layout_custom_marker_view_default, null);
        ImageView view = (ImageView) markerView.findViewById(R.id.iv_marker_icon);

        TextView tvNum = (TextView) markerView.findViewById(R.id.tv_marker_num);
        tvNum.setText("P");

        return markerView;
    }

    //6.0以上提示权限申请
    public void checkPermission() {
        // When all four permissions are granted, DownLoadUtil creates its files. Otherwise all
        // four are requested together under BAIDU_READ_PHONE_STATE, on Android 6.0 and later only.
        int p1 = ActivityCompat.checkSelfPermission(this,
          Manifest.permission.ACCESS_COARSE_LOCATION);
        int p2 = ActivityCompat.checkSelfPermission(this,
          Manifest.permission.ACCESS_FINE_LOCATION);
        int p3 = ActivityCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int p4 = ActivityCompat.checkSelfPermission(this,
          Manifest.permission.READ_PHONE_STATE);
        if (p1 == PackageManager.PERMISSION_GRANTED
          && p2 == PackageManager.PERMISSION_GRANTED
          && p3 == PackageManager.PERMISSION_GRANTED
          && p4 == PackageManager.PERMISSION_GRANTED) {
            DownLoadUtil.getInstance().crateFiles();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                  Manifest.permission.ACCESS_COARSE_LOCATION,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE,
                  Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
            }


        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Location and the compass listener are started together, and only when the client reports
        // it is not running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
            myOrientationListener.star();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView lifecycle is forwarded as the Baidu map SDK requires.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending delayed loads and searches are dropped first, so none of them runs after the map
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mSearch != null) {
            mSearch.destroy();
        }
        mapView.onDestroy();
        mLocationClient.stop();
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        if (baiduMap != null) {
            baiduMap = null;
        }
        // Icons are recycled and nulled; the null checks around the marker code rebuild them if
        // they are needed again.
        if (small != null) {
            small.recycle();
            small = null;
        }
        if (big != null) {
            big.recycle();
            big = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open suggestion list and is consumed; otherwise it gets the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && lv != null && lv.getVisibility() == View.VISIBLE) {
            lv.setVisibility(View.GONE);
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Picking a suggestion stores it in the history database and hides the list. The map then
        // moves as moveToPoint1 decides, the name becomes the field's hint and the keyboard is
        // hidden.
        AroundParkByTextBean bean = mCommonAdapter.getItem(i);
        Log.i(TAG, "onItemClick ==>" + bean);
        if (bean != null) {
            mDbManager.insert(bean);
            lv.setVisibility(View.GONE);
            moveToPoint1(bean);
            etContent.setHint(bean.getParkName());

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(mapView.getWindowToken(), 0);
        }
    }


    /**
     * Only drivingSearch is issued in this activity, so the walking, transit, indoor and biking
     * callbacks are left empty.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // A null result or any error only ends the loading indicator; the centre pin stays
        // visible.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            LoadingTool.EndLoading(this);
            return;
        }

        // The centre pin is hidden while a route is shown; cleanRoute shows it again.
        ivMarker.setVisibility(View.GONE);

        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有歧义
            LoadingTool.EndLoading(this);
            return;
        }
        LoadingTool.EndLoading(this);
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only one route overlay exists at a time; the previous one is removed before a new
            // one is built.
            if (mDrivingRouteOverlay != null) {
                mDrivingRouteOverlay.removeFromMap();
            }
            //创建DrivingRouteOverlay实例
            mDrivingRouteOverlay = new DrivingRouteOverlay(
              baiduMap);
            // Marker taps on the map go to the route overlay's handler from here on.
            baiduMap.setOnMarkerClickListener(mDrivingRouteOverlay);
            if (drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().size() <= 0) {
                return;
            }
            // The last route line in the result is drawn, and zoomToSpan fits the camera to it;
            // this is why plantwalking saved the zoom beforehand.
            DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(drivingRouteResult.getRouteLines().size() - 1);
            mDrivingRouteOverlay.setData(drivingRouteLine);
            mDrivingRouteOverlay.addToMap();
            mDrivingRouteOverlay.zoomToSpan();

        }

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

}
