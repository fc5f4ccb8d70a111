package cn.com.gallelia.sxfs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.GetNowadayOrderBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.inface.OnNeedPayOrderListener;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CheckBeforeReturnParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.CheckBeforeReturnResponse;
import cn.com.gallelia.sxfs.net.response.GetStatusResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.imageupload.MapUtil;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;

/**
 * Main map screen. It handles map markers, info windows, route plans, pager swipes and location
 * updates itself, and routes every tap through onClick.
 */
public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener,
        OnGetRoutePlanResultListener, InfoWindow.OnInfoWindowClickListener, ViewPager.OnPageChangeListener,
        BDLocationListener {

    private Button btn_goPay;
    public TripOrderBean mTripOrderBean;
    private double carLat;
    private double carLon;
    private LinearLayout ll_gosearch,
            my_order, ll_cashcoupon;
    private TextView tv_nopersonnothing;
    private ImageView iv_noPersonNoThing, iv_ad, iv_closeDoor;
    private TextView tv_censorstate, tv_closedoorwindow;
    private TextView tv_detail;
    private LinearLayout ll_navigation;
    private TextView tv_ground, tv_parkingstructure, tv_underground;
    private ImageView iv_ground, iv_parkingstructure, iv_underground;
    private ImageView iv_park_1, iv_park_2, iv_park_3, iv_underground_1, iv_underground_2, iv_underground_3;
    private LinearLayout ll_underground_detail, ll_parkstation_detail;
    /**
     * Return parking type. 0 means ground level, 1 to 3 are the parking-structure options and 4 to
     * 6 are the underground options. It is set only by the ground tap and by the six option taps.
     */
    private int stop_type = 0;
    private ImageView iv_breakDown;

    private ImageView iv_driving_navigate;
    private BDLocation mBdLocation;

    private LatLng target;
    private GetNowadayOrderBean mNowadayOrder;

    private String mOrderNo;
    private ParkBean mSelectPark;
    /**
     * Stays -1 until an order status is stored; it is passed as-is to the return-point search.
     */
    private int mOrderStatus = -1;
    /**
     * Gates returnCar: until this is true, returning shows a wait message and sends no request.
     */
    private boolean isGetOrderDetail = false;

    private Dialog dialog;
    private Uri uri;

    private DrawerLayout drawer;
    private ImageView iv_head;
    private Uri parse;
    private LinearLayout tv_illegal_status;

    private GetStatusResponse.Status status;
    private boolean isStartPower = false;

    private OnNeedPayOrderListener onNeedPayOrderListener = null;
    private boolean isDriving = false;

    /**
     * Dispatches by view id. Several ids share one case so a label and its icon act the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                Intent newHandIntent = new Intent(this, UseMethodActivity.class);
                startActivity(newHandIntent);
                break;
            case R.id.ll_viewnetpoint:
                // Both coordinates start at 0.0, so the net-point screen opens only after both are
                // set to positive values. A zero or negative coordinate also keeps it closed.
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
                // Reset before every door-open tap, so this path always asks for unlock without
                // starting power.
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
                setNeedPayLayoutVisible(true);
                drawer.openDrawer(Gravity.LEFT);
                break;

            case R.id.ll_gosearch:
                if (!CommUtil.isNetworkAvaliable()) {
                    CommUtil.showToast(getApplicationContext(), "没有检测到网络");
                    break;
                }
                // Any return other than 6 lets the search proceed; 6 stops it here.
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
                        // Request code 4 identifies this search when its result comes back to
                        // onActivityResult.
                        startActivityForResult(searchIntent, 4);
                    } else {
                        if (!CommUtil.isNetworkAvaliable()) {
                            CommUtil.showToast(this, "没有检测到网络");
                            break;
                        }
                        // With no location yet, no search screen opens; the user is told to wait
                        // for the map.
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

                // Censor statuses 0, 2 and 3 all open CardActivity0. The deposit check is reached
                // only for other censor statuses, and a paid deposit with such a status does
                // nothing.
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
                // Same gate as the search: a return of 6 stops this tap.
                if (setNeedPayLayoutVisible(false) == 6) {
                    break;
                }
                if (target != null) {
                    // Drops any queued handler message 2 before the request, so a pending one does
                    // not run alongside it.
                    handler.removeMessages(2);
                    getNearLimitOne(target.latitude, target.longitude);
                }
                break;
            case R.id.btn_goPay:
                // Set before getNowadayOder so it is in place if that call reports an order to
                // pay. It clears itself after one launch, so later order checks do not reopen the
                // payment screen.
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
                getLoacation();
                break;

            case R.id.ll_feedetail:
                if (mTripOrderBean != null) {
                    Intent chargedetailIntent = new Intent(this, OrderChargeDetailActivity.class);
                    chargedetailIntent.putExtra("orderNo", mTripOrderBean.getOrderNo());
                    startActivityForResult(chargedetailIntent, 17);
                }
                break;


            case R.id.btn_close:
                dialog.dismiss();
                break;
            case R.id.tv_breakdown:
            case R.id.iv_breakdown:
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
                // A repeat tap on ground keeps the current state.
                if (iv_ground.isSelected()) break;
                // Ground has no sub-options, so all six options are cleared and the type goes back
                // to 0.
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
                // Only the detail panel and header icons change here; stop_type keeps its old
                // value until an option below is tapped.
                ll_underground_detail.setVisibility(View.GONE);
                ll_parkstation_detail.setVisibility(View.VISIBLE);
                setReturnDialogView2(iv_parkingstructure, iv_ground, iv_underground);
                break;
            // Each option passes its own image first and the other five after it, so choosing one
            // level clears any choice under the other header.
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
                // As with the parking structure, stop_type changes only when one of the three
                // options is tapped.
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
                // While driving, the destination is the selected park. Otherwise it is the car of
                // the current order.
                if (isDriving) {
                    if (mSelectPark != null) {
                        // Park coordinates are strings and are parsed before conversion to the
                        // Gaode system.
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
                // An empty memberNo sends the user to LoginActivity instead. Each entry has its
                // own request code, except cash coupons, my coupons and invite, which share 16.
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
     * Opens Gaode navigation if its package is installed, otherwise points the store at it. A
     * failure to start the intent is printed and the screen stays as it was.
     */
    private void goGaoDeNagvition(double[] lat_Lon) {
        boolean isInstall2 = CommUtil.isAvilible(this, "com.autonavi.minimap");
        if (isInstall2) {
            try {
                Intent intent = new Intent();
                // Index 1 is sent as lat and index 0 as lon, so the converted array is read as
                // longitude first. dev=0 sends the coordinates without asking Gaode to convert
                // them again.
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
     * Opens Baidu Map directions if the app is installed, otherwise points the store at it. While
     * driving, the route runs from the trip order's position to the selected park. Otherwise it
     * runs from the current location to the order's car.
     */
    private void goBaiDuNagvition() {
        boolean isInstall = CommUtil.isAvilible(this, "com.baidu.BaiduMap");
        if (isInstall) {
            try {
                Intent intent = new Intent();

                if (isDriving) {
                    // Both ends of the driving route come from these objects, so without either
                    // one no intent is sent.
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

            }
        } else {
            Toast.makeText(MainActivity.this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Asks the server whether the order may be returned before showing the return dialog.
     */
    private void returnCar() {
        if (isGetOrderDetail) {
            showProgress();
            //还车前验证接口
            CheckBeforeReturnParam param = new CheckBeforeReturnParam();
            param.setOrderNo(mOrderNo);
            executeRequest(new BaseRequest<>(param,
                    new MyResponseListener<CheckBeforeReturnResponse>(this) {
                        @Override
                        public void onResponse(CheckBeforeReturnResponse checkResponse) {
                            // The base listener runs first, then the progress is closed on this
                            // path and on the error path, so it never stays on screen.
                            super.onResponse(checkResponse);
                            MainActivity.this.dismissProgress();
                            // Code 1 means the check passed. Any other code shows the server
                            // message, or nothing when that message is null.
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

}
