package cn.com.gallelia.sxfs.activity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.SelectCarAdapter;
import cn.com.gallelia.sxfs.bean.CarBean;
import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.bean.GoAddOrderBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GoAddOrderForCarParam;
import cn.com.gallelia.sxfs.net.params.GoAddOrderParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GoAddOrderForCarResponse;
import cn.com.gallelia.sxfs.net.response.GoAddOrderResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.TimeUtil;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener,
        OnGetRoutePlanResultListener, InfoWindow.OnInfoWindowClickListener, ViewPager.OnPageChangeListener, BDLocationListener {

    private BaiduMap mBaiduMap;
    private ViewPager mViewPager;
    private TextView tv_detail;
    private TextView tv_detail2;
    private LinearLayout mParkInfor;
    private TextView mAddressDetail;
    private LatLng target;

    private float zoom = 16;

    /**
     * -1 until a view state is set; failed loads that the user dismisses set it to 2.
     */
    private int state = -1;

    private SelectCarAdapter selectCarAdapter;
    private String parkNo;
    private String parkName;
    private String carPlateNo;
    private String address;
    private String length;

    private int distance;

    private BDLocation mBdLocation;

    private boolean isStarPathPlaning = false;
    private List<CarVoBean> mCarVodatas = new ArrayList<>();

    private ParkBean mSelectPark;
    private CarVoBean mSelectCarVo;
    private CarBean mSelectCar;
    private String parkOrCar = "";// 记录基站或车辆信息

    /**
     * 加载基站车辆信息
     */
    private void getGoAddOrder() {
        GoAddOrderParam param = new GoAddOrderParam();
        // Sends an empty member number when none is stored.
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        // Requires mSelectPark to be non-null when this request is built.
        param.setParkNo(mSelectPark.getParkNo());

        executeRequest(new BaseRequest<GoAddOrderResponse>(param, new MyResponseListener<GoAddOrderResponse>(this){
            @Override
            public void onResponse(GoAddOrderResponse result) {
                super.onResponse(result);
                LatLng latLng_select = null;
                // A new adapter is built for every response so no cars from an earlier park
                // remain.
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

                    // Distance, info text and routing depend on a location fix; without one,
                    // length keeps whatever value it last had and is still passed to the adapter
                    // below.
                    if (mBdLocation != null) {
                        latLng_select = new LatLng(latitude, longitude);
                        // Rounds the straight-line distance to the nearest metre before truncating
                        // to int, so 1234.6 m becomes 1235.
                        distance = (int) (DistanceUtil.getDistance(latLng_select, MyApplication.getUserLatLng()) + 0.5);
                        if (distance > 1000) {
                            // distance is an int, so distance / 1000 truncates to whole kilometres
                            // before formatting: 2750 m is passed as 2.
                            length = StringUtil.toSingleFloat(distance / 1000) + "KM";
                        } else {
                            length = distance + "米";
                        }
                        selectCarAdapter.setWalkLength(length);
                        String distance_time;
                        // Below 60 the raw distance value is shown with a seconds suffix; from 60
                        // up, distance / 60 (150 gives 2) is handed to getDateFormatCountMin.
                        if (((int)(distance / 60))<1){
                            distance_time = distance + "秒";
                        }else{
                            distance_time = TimeUtil.getDateFormatCountMin((int)(distance / 60));
                        }
                        // When the park name is null, parkOrCar keeps its previous value, which
                        // may be a plate number from an earlier car lookup.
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
                            // The first car of the park is taken as selected until the pager
                            // moves.
                            mSelectCarVo = mCarVodatas.get(0);
                            selectCarAdapter.setData(mCarVodatas);
                            selectCarAdapter.setParkNo(goAddOrder.getParkNo());
                            selectCarAdapter.setWalkLength(length);
                            mViewPager.setAdapter(selectCarAdapter);

                            // Without a location fix there is no point to route from, so the car
                            // list stays shown but no loading or path planning starts.
                            if (latLng_select == null) {
                                return;
                            } else {
                                LoadingTool.StartLoading(MainActivity.this);
                                isStarPathPlaning = true;
                                Log.i("MainActivity","distance ==>"+distance);
                                Log.i("MainActivity","MyApplication.searchRange ==>"+MyApplication.searchRange);
                                // searchRange is compared in kilometres against a distance in
                                // metres: a searchRange of 2 means under 2000 m takes the first
                                // branch.
                                if (distance < MyApplication.searchRange * 1000.0) {// 搜索范围内获取路径
                                    plantwalking(latLng_select, true);
                                } else {
                                    // Integer kilometres again, so this branch covers 0 to 99999 m
                                    // beyond the search range; 100000 m and more gets no route
                                    // request.
                                    if (distance / 1000 < 100) {
                                        plantwalking(latLng_select, false);
                                    } else {
                                        // No route request is made on this branch, so the loading
                                        // shown above is ended here.
                                        LoadingTool.EndLoading(MainActivity.this);
                                        CommUtil.showToast(MainActivity.this, "路径超出100km ，路径规划失败");
                                    }
                                }
                            }
                        } else {
                            // With no cars, the current map centre is kept as target instead of
                            // the park position.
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
                        // Closing without retry moves the screen to state 2.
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
        GoAddOrderParam params = new GoAddOrderParam();
        params.setMemberNo(SPUtil.getString("memberNo", ""));
        // Requires mSelectPark to be set by the caller; only its park number is read here.
        params.setParkNo(mSelectPark.getParkNo());
        executeRequest(new BaseRequest<GoAddOrderResponse>(params, new MyResponseListener<GoAddOrderResponse>(this){
            @Override
            public void onResponse(GoAddOrderResponse result) {
                super.onResponse(result);

                // A response that is not successful or has no data changes nothing and shows no
                // retry dialog.
                if (result!=null&&result.isSuccess()&&result.getData()!=null){
                    GoAddOrderBean data = result.getData();
                    ParkBean parkBean = new ParkBean();
                    parkBean.setLongitude(String.valueOf(data.getLongitude()));
                    parkBean.setLatitude(String.valueOf(data.getLatitude()));
                    parkBean.setAddressDetail(data.getDetailAddress());
                    parkBean.setCarNum(data.getCarNumber());
                    parkBean.setParkNo(data.getParkNo());
                    parkBean.setParkName(data.getParkName());
                    // mSelectPark is replaced before the chained getGoAddOrder call, which reads
                    // its park number; swapping these two would send the old number.
                    mSelectPark = parkBean;

                    // The coordinates were just stored as strings from doubles, so parsing them
                    // back yields the same values.
                    LatLng latLng_select = new LatLng(Double.parseDouble(mSelectPark.getLatitude()), Double.parseDouble(mSelectPark.getLongitude()));

                    distance = (int) (DistanceUtil.getDistance(latLng_select, MyApplication.getUserLatLng()) + 0.5);
                    if (distance > 1000) {
                        length = StringUtil.toSingleFloat(distance / 1000) + "KM";
                    } else {
                        length = StringUtil.toDoubleFloat(distance) + "米";
                    }

                    // The map is cleared down to this one park marker and centred on it at zoom 16
                    // before the car list is requested.
                    removeOverlay();
                    addMarkerForPark(parkBean, markerViewDefault(parkBean.getCarNum()));
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng_select).zoom(16.0F);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // Chained call; the car list and route for this park are loaded only after the
                    // park itself arrived.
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
        GoAddOrderForCarParam params = new GoAddOrderForCarParam();
        params.setMemberNo(SPUtil.getString("memberNo", ""));
        // Requires mSelectCar to be non-null when this request is built.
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
                    // A single car has no park detail, so both detail rows are hidden.
                    tv_detail.setVisibility(View.GONE);
                    tv_detail2.setVisibility(View.GONE);

                    mAddressDetail.setText(address);

                    LatLng latLng = new LatLng(latitude, longitude);

                    if (mBdLocation != null) {
                        distance = (int) (DistanceUtil.getDistance(latLng, MyApplication.getUserLatLng()) + 0.5);
                        if (distance > 1000) {
                            length = StringUtil.toSingleFloat(distance / 1000) + "KM";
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

                    // The pager shows exactly one entry, the car just loaded, with no park number.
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

}
