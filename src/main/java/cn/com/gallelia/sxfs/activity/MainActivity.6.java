package cn.com.gallelia.sxfs.activity;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.SelectCarAdapter;
import cn.com.gallelia.sxfs.bean.CarBean;
import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.bean.GetNowadayOrderBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.inface.OnNeedPayOrderListener;
import cn.com.gallelia.sxfs.map.WalkingRouteOverlay;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetNowadayOrderParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetNowadayOrderResponse;
import cn.com.gallelia.sxfs.utils.CircleTransform;
import cn.com.gallelia.sxfs.utils.DensityUtil;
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener,
        OnGetRoutePlanResultListener, InfoWindow.OnInfoWindowClickListener, ViewPager.OnPageChangeListener,
        BDLocationListener {

    private GetNowadayOrderBean mNowadayOrder;
    private LinearLayout llDriving;
    private LinearLayout ll_gosearch;
    private LinearLayout ll_parkinfo_driving;
    private LinearLayout mParkInfor;
    private RelativeLayout mUserCar_rl;
    private ViewPager mViewPager;
    private BaiduMap mBaiduMap;

    private ImageView ivCarCaution;
    private ImageView ivLevel;
    private ImageView iv_head;
    private TextView tvLevel;
    private TextView tv_name;
    private TextView tv_titlename;
    private TextView tv_detail;
    private TextView tv_detail2;
    private TextView mCarModle;
    private TextView mCarPlateNo_tv;
    private TextView mRagMileage;
    private TextView mAddressDetail;

    private float zoom = 16;
    private int page = 0;
    private BDLocation mBdLocation;
    private int state = -1;
    private WalkingRouteOverlay mWalkingRouteverlay;
    private LatLng target;
    private LinearLayout mLL_needPay;

    private int mOrderStatus = -1;
    private boolean isLoadActivityResult = false;
    private boolean isStarPathPlaning = false;

    private CountDownTimer mCountDownTimer;
    private CountDownTimer mCountDownTimerCancel;
    private Timer mTimer;
    private SelectCarAdapter selectCarAdapter;
    private List<CarVoBean> mCarVodatas = new ArrayList<CarVoBean>();
    private CarBean mSelectCar;
    private ParkBean mSelectPark;

    private int distance;
    private String length;
    private String address;
    private String parkName;
    private String parkNo;
    private String mOrderNo;
    private String mBlueToothMac = "";
    private String mBlueToothSn = "";
    private String mBlueToothKey = "";
    private String mCarPlateNo = "";
    private String mCarBrandName;
    private String parkOrCar = "";

    private boolean isLocation = false;
    private boolean iscancleOrder = false;
    private boolean isDriving = false;
    private OnNeedPayOrderListener onNeedPayOrderListener = null;

    private void getNowadayOder() {
        GetNowadayOrderParam param = new GetNowadayOrderParam();
        param.setMemberNo(SPUtil.getString("memberNo", ""));

        executeRequest(new BaseRequest(param, new MyResponseListener<GetNowadayOrderResponse>(this, false, false) {
            @Override
            public void onResponse(GetNowadayOrderResponse getNowadayOrderResponse) {
                super.onResponse(getNowadayOrderResponse);
                int code = getNowadayOrderResponse.getCode();
                // With no data, only codes 0 and 2 change anything; any other code leaves the
                // screen as it is.
                if (getNowadayOrderResponse.getData() == null) {
                    switch (code) {
                        case 0:
                            isDriving = false;
                            ll_parkinfo_driving.setVisibility(View.GONE);
                            mBaiduMap.hideInfoWindow();
                            // iscancleOrder picks a full reset (timers, map, Bluetooth, nearby
                            // reload) over the lighter one. It is cleared here so the reset runs
                            // once per cancel.
                            if (iscancleOrder) {
                                // Both countdowns are stopped and nulled before the map is
                                // cleared, so a late tick cannot redraw on the emptied map.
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
                                closeBlueTooth();
                                // With no stored target, the map keeps its position and nearby
                                // cars and parks are not reloaded.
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
                        // Code 2 without data recentres on the user's own fix at zoom 16 rather
                        // than on the stored target. isLocation is set only when that fix exists.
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
                            mBlueToothSn = mNowadayOrder.getDeviceSn();
                            mBlueToothMac = mNowadayOrder.getMacAddr();
                            mBlueToothKey = mNowadayOrder.getDeviceKey();
                            mCarPlateNo = mNowadayOrder.getCarPlateNo();
                            mCarBrandName = mNowadayOrder.getCarBrandName();
                            GetNowadayOrderBean.ParkOrderVoBean parkOrderVo = mNowadayOrder.getParkOrderVo();
                            if (parkOrderVo != null) {
                                address = parkOrderVo.getAddress();
                                parkName = parkOrderVo.getParkName();
                            }
                            // selectCarAdapter must already exist when this response arrives.
                            selectCarAdapter.setOrderNo(mOrderNo);
                        }
                        // Code 1 only wipes the map. Code 2 switches to the payment-due layout
                        // with state 6 and notifies the listener if one is set.
                        switch (code) {
                            case 1:
                                mBaiduMap.clear();
                                mBaiduMap.hideInfoWindow();
                                break;
                            case 2:
                                        state = 6;
                                        if (mWalkingRouteverlay != null) {
                                            mWalkingRouteverlay.removeFromMap();
                                        }
                                        // The walking route and its timer are stopped so neither
                                        // keeps updating under the payment layout.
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
                    // Reached only when the response carries data, so mNowadayOrder holds the
                    // fresh order here. This second switch runs after the response-code switch
                    // above, whatever the code was.
                    switch (mNowadayOrder.getOrderStatus()) {
                        // Order statuses 0 and 1 both get state 4: the reserved-car card, a marker
                        // at the car and the two countdowns.
                        case 0:
                        case 1:
                            state = 4;
                            isDriving = false;
                            setViewVisible(state);
                            tv_detail.setVisibility(View.GONE);
                            tv_detail2.setVisibility(View.GONE);
                            mCarModle.setText(mNowadayOrder.getCarBrandName() + mNowadayOrder.getCarModelName());
                            mCarPlateNo_tv.setText(mNowadayOrder.getCarPlateNo());
                            mRagMileage.setText("续航  " + mNowadayOrder.getRangeMileage() + "km");
                            mAddressDetail.setText(address);
                            if (mBdLocation != null) {
                                LatLng latLng_select = new LatLng(mNowadayOrder.getLatitude(), mNowadayOrder.getLongitude());
                                LatLng latLng_location = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                                // Rounds the straight-line distance to the nearest metre; for
                                // example, 1234.6 becomes 1235.
                                distance = (int) (DistanceUtil.getDistance(latLng_select, latLng_location) + 0.5);
                                if (distance > 1000d) {
                                    // distance / 1000 is integer division, so 1999 m passes 1 to
                                    // the formatter. Exactly 1000 m falls to the metre branch.
                                    length = StringUtil.toSingleFloat(distance / 1000) + "KM";
                                } else {
                                    length = distance + "米";
                                }
                                selectCarAdapter.setWalkLength(length);
                                String time;
                                // True only for distances under 60. The metre count is shown as
                                // seconds, so 45 becomes "45秒" and 150 passes 2 to the minute
                                // formatter.
                                if (distance / 60 < 1) {
                                    time = distance + "秒";
                                } else {
                                    time = TimeUtil.getDateFormatCountMin(distance / 60);
                                }
                                if (mNowadayOrder != null && mNowadayOrder.getCarPlateNo() != null) {
                                    parkOrCar = mNowadayOrder.getCarPlateNo();
                                }
                                // The distance and time texts are set only when a location fix
                                // exists. The marker and camera below are set regardless.
                                setParkOrCarInfo(time, parkOrCar);
                            }
                            LatLng latLng_select = new LatLng(mNowadayOrder.getLatitude(), mNowadayOrder.getLongitude());
                            addMarker(latLng_select);

                            MapStatus.Builder builder = new MapStatus.Builder();
                            LatLng ll = new LatLng(mNowadayOrder.getLatitude(), mNowadayOrder.getLongitude());
                            builder.target(ll).zoom(16.0f);
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                            // parkOrCar is only refreshed inside the location branch. Without a
                            // location fix, it still holds the previous plate or "".
                            mileageTime(mNowadayOrder, parkOrCar);
                            mileageTimeCancel(mNowadayOrder);

                            // The reservation now comes from the server order, so the local park
                            // and car selections are dropped.
                            mSelectPark = null;
                            mSelectCar = null;
                            break;
                        case 2:
                            // Status 2 switches to the driving layout; the other statuses only
                            // clear isDriving.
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
     * state must be 5 before setViewVisible, which reads it. The order detail and timer are keyed
     * by mOrderNo, so it must already be set.
     */
    private void showDrivingLayout() {
        state = 5;
        setViewVisible(state);
        getOrderDetail(mOrderNo);
        onCountTime(mOrderNo);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 1 && resultCode == 1) || (requestCode == 2 && resultCode == 1)) {
            // 无需处理
        } else if (requestCode == 3 && resultCode == 1) {
            mBaiduMap.clear();
            state = 1;
            setViewVisible(state);
            // The request is asynchronous, so its response may replace the state 1 set just above.
            getNowadayOder();
            if (mBdLocation != null) {
                MapStatus.Builder builder = new MapStatus.Builder();
                LatLng ll = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                builder.target(ll).zoom(16.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
            // Set even when no location fix exists, unlike the recentre and reload around it.
            isLocation = true;
            if (mBdLocation != null) {
                getCarAndParkByAround(mBdLocation.getLatitude(), mBdLocation.getLongitude());
            }
        } else if (requestCode == 4 && resultCode == 1) {
            isLoadActivityResult = true;
            ParkBean parkBean = (ParkBean) data.getSerializableExtra("data");
            mSelectPark = parkBean;
            // Latitude and longitude arrive as strings and must parse as numbers;
            // Double.parseDouble throws on anything else. The result intent and its "data" extra
            // are dereferenced before the later null check.
            LatLng latLng = new LatLng(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));
            // Result 1 reloads cars and parks around the chosen park; result 2 only sets state 0
            // and does not reload.
            getCarAndParkByAround(Double.parseDouble(parkBean.getLatitude()), Double.parseDouble(parkBean.getLongitude()));
            zoom = 16.0f;
            // The camera goes to the stored target; target is not updated from the park here.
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
            // The fallback values are evaluated before the call, so mBdLocation must be non-null
            // here even when the extras are present.
            double longitude = data.getDoubleExtra("Longitude", mBdLocation.getLongitude());
            double latitude = data.getDoubleExtra("Latitude", mBdLocation.getLatitude());
            LatLng latLng = new LatLng(latitude, longitude);
            target = latLng;
            zoom = 16.0f;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(zoom);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // While an order is reserved (4) or driving (5), the map moves but the nearby results
            // are not reloaded.
            if (state != 4 && state != 5) {
                getCarAndParkByAround(latitude, longitude);
            }
        } else if (requestCode == 5) {
            // Codes 5 to 9 open their page whatever the result code, but only for a logged-in
            // member.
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
            // Activity.RESULT_OK is -1, distinct from the custom code 200 below.
            if (resultCode == Activity.RESULT_OK) {
                isLoadActivityResult = true;
                getNowadayOder();

            } else if (resultCode == 200) {
                // A new adapter is built and refilled from the cached cars, park number and walk
                // length, then the pager returns to the last page index.
                selectCarAdapter = null;
                selectCarAdapter = new SelectCarAdapter(MainActivity.this);

                selectCarAdapter.setData(mCarVodatas);
                // A null parkNo is passed on as "".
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
     * Does nothing when no member number is stored. Otherwise it refreshes the header before
     * opening the page.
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
        // A non-empty stored memberNo is what counts as logged in throughout this class.
        if (!TextUtils.isEmpty(SPUtil.getString("memberNo", ""))) {
            PersonalCenterBean object = SPUtil.getObject("PersonalCenterBean", PersonalCenterBean.class);
            // If the cached profile is missing, the header keeps whatever it showed before.
            if (object != null) {
                // The caution icon shows for any censorStatus other than 1.
                ivCarCaution.setVisibility(object.getCensorStatus() != 1 ? View.VISIBLE : View.GONE);
                tvLevel.setText(object.getLevelName());
                ivLevel.setVisibility(View.VISIBLE);
                tvLevel.setVisibility(View.VISIBLE);
                tv_name.setText(SPUtil.getString("memberNick", ""));
                tv_name.setTextColor(0xFF333333);
                // The size is converted to pixels and set in PX units, so it scales with density;
                // for example, 18dp at density 2 gives 36px.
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
            // The stored avatar URL is still loaded when logged out, with the default head image
            // as the error fallback.
            Glide.with(this).load(SPUtil.getString("url", "")).error(R.drawable.image_head)
                    .transform(new CircleTransform(this)).into(iv_head);

        }
    }
}
