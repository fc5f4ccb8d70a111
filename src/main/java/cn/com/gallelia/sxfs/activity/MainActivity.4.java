package cn.com.gallelia.sxfs.activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.CarBean;
import cn.com.gallelia.sxfs.bean.GetCarAndParkBean;
import cn.com.gallelia.sxfs.bean.GetNearLimitOneBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetCarAndParkByAroundParam;
import cn.com.gallelia.sxfs.net.params.GetNearLimitOneParam;
import cn.com.gallelia.sxfs.net.params.OrderDetailParam;
import cn.com.gallelia.sxfs.net.params.PersonalCenterParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetCarAndParkByAroundResponse;
import cn.com.gallelia.sxfs.net.response.GetNearLimitOneResponse;
import cn.com.gallelia.sxfs.net.response.OrderDetailResponse;
import cn.com.gallelia.sxfs.net.response.PersonalCenterResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.MapOfflineUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Map screen that shows the user's location and nearby parks and cars, and handles selecting them
 * and loading the current order.
 */
public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        View.OnClickListener, OnGetRoutePlanResultListener, InfoWindow.OnInfoWindowClickListener, ViewPager.OnPageChangeListener, BDLocationListener {
    /**
     * 地图模块
     */
    private MapView mMapView; //地图控件
    private BaiduMap mBaiduMap; //地图
    private float mCurrentX = 100; //定位图标旋转角度
    private BDLocation mBdLocation; //定位信息
    private Marker mMarker;//地图上覆盖物
    /**
     * -1 means nothing is selected yet. A successful selection sets it to 0.
     */
    private int state = -1;
    private boolean isStarPathPlaning = false;
    private boolean isOnMarkerClick = false;
    private boolean isLocation = false;
    private boolean isLoadAroundList = false;
    private boolean isGetOrderDetail = false;
    private LatLng target;
    private LatLng target2;

    private List<Overlay> mOverlay = new ArrayList<>();//添加在地图上的覆盖物集合

    private ParkBean mSelectPark;
    private CarBean mSelectCar;

    public TripOrderBean mTripOrderBean;

    private List<ParkBean> mParks;
    private List<CarBean> mCars;

    private TextView tv_searchempty;
    private TextView tv_censorstate;

    /**
     * When true, parks use a small fixed icon and car markers are not drawn.
     */
    private boolean isDriving = false;

    /**
     * 创建停车场图标标签
     *
     * @param parkBean lat，lng数据
     */
    private void addMarkerForPark(ParkBean parkBean, View view) {

        // parseDouble throws if the latitude or longitude is null or not numeric.
        LatLng latLng = new LatLng(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));

        BitmapDescriptor bdA;
        // While driving, the passed view is ignored and a fixed small icon is used.
        if (isDriving) {
            bdA = BitmapDescriptorFactory.fromResource(R.drawable.parker_small);
        } else {
            bdA = BitmapDescriptorFactory.fromView(view);
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(bdA);
        Bundle bundle = new Bundle();
        // The extra-info keys are "parkBean" here and "CarBean" for cars. Readers must use these
        // exact spellings.
        bundle.putSerializable("parkBean", parkBean);
        markerOptions.extraInfo(bundle);
        // mMarker always points at the last overlay added. mOverlay keeps all of them.
        mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);

        //设置z坐标
        if (parkBean.getCarNum() > 0) {
            // Parks with more cars are drawn above the others, and all are above car markers. For
            // example, a park with 3 cars gets z-index 4, a park with 0 cars gets 1, and a car
            // marker also gets 1.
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

        if (latLng == null)
            return;
        // Whatever mMarker currently points to is removed before the checked marker takes its
        // place.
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

        View markerView = View.inflate(this, R.layout.layout_custom_marker_view_default, null);
        final ImageView iv_marker_icon = (ImageView) markerView.findViewById(R.id.iv_marker_icon);
        final TextView tv_marker_num = (TextView) markerView.findViewById(R.id.tv_marker_num);
        // Counts up to 99 are shown as digits and larger counts as "•••". Zero or negative counts
        // show "0".
        if (num <= 0) {
            tv_marker_num.setText("0");
        } else if (num > 0 && num <= 99) {
            tv_marker_num.setText(String.valueOf(num));
        } else {
            tv_marker_num.setText("•••");
        }
        return markerView;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // Fixes that arrive before or after the map exists are ignored.
        if (bdLocation == null || mMapView == null || mBaiduMap == null)
            return;

        int locationType = bdLocation.getLocType();

        // Code 167 is reported as missing location permission. On API 23 and above the permission
        // check runs again.
        if (locationType == 167) {
            CommUtil.showToast(this, "定位失败，没有定位权限");
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermission();
            }
        } else if (locationType == 61 || locationType == 161 || locationType == 66 || locationType == 65) {
            // 查询定位城市离线地图情况
            try {
                // A failure to start the offline map download is swallowed so the location is
                // still stored and shown.
                MapOfflineUtil.getmInstance().onStartDown(bdLocation.getCityCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

            mBdLocation = bdLocation;

            // The latest fix is also stored on MyApplication for use outside this screen.
            MyApplication.mBdLocation = mBdLocation;

            setLocation(); //设置定位数据
        }
    }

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
            // target and target2 both start at the first fix.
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

    /**
     * Required by the listener interface. Hotspot messages are ignored.
     */
    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    /**
     * 根据订单号获取订单详情
     */
    public void getOrderDetail(String mOrderNo) {
        OrderDetailParam param = new OrderDetailParam();
        param.setOrderNo(mOrderNo);

        executeRequest(new BaseRequest(param, new MyResponseListener<OrderDetailResponse>(this, false, false) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                if (response != null) {
                    TripOrderBean data = response.getData();
                    if (data != null) {
                        // mTripOrderBean is set before the event is posted, so the field already
                        // matches the posted object when subscribers run.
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

    private void getCarAndParkByAround(double lat, double lng) {
        // This flag keeps a second around-query from starting while one is in flight. The extra
        // call is dropped, not queued. Both the success and error paths clear it so later calls
        // can run.
        if (isLoadAroundList) {
            LogUtil.e("请求中");
        } else {
            // Every overlay is removed from the map before the request is sent. The map stays
            // empty until a response redraws the markers.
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
                            // Both lists are reused and cleared so they hold only the latest
                            // response.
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
                            // While driving, only park markers are drawn.
                            if (isDriving) {
                                addMarker(mParks, null); // 添加停车场标签
                            } else {
                                addMarker(mParks, mCars); // 添加停车场和车辆标签
                            }

                        } else {

                            // An empty result after a marker click or while driving shows no
                            // notice and only resets the click flag. Otherwise the empty text is
                            // shown and the handler gets what 3 with the "near_nopark" text.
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

                    // Exactly one of park and car must be present. If both or neither are, the
                    // selection is cleared, an error toast is shown and nothing else happens.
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
                        // A park is only selectable when it has at least one car. Otherwise only a
                        // toast is shown, but mSelectPark keeps the park.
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
                    // No data gives the same notice as an empty around-query.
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

    private void getPersonalCenter() {
        // The request is only sent when a member number is stored. The login button is refreshed
        // in both cases.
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
                            // The profile is cached before the login button is refreshed.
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
}
