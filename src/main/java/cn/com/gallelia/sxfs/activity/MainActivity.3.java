package cn.com.gallelia.sxfs.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.CarBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.map.WalkingRouteOverlay;
import cn.com.gallelia.sxfs.net.response.GetStatusResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.DistanceUtils;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.widget.CircleAngleDialog;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Main map screen. One instance handles marker, view, route, info-window, pager and location
 * callbacks.
 */
public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener, OnGetRoutePlanResultListener, InfoWindow.OnInfoWindowClickListener, ViewPager.OnPageChangeListener, BDLocationListener {
	//普通订单状态
	private int mOrderStatus = -1;
	// 地图底图设置
	private BaiduMap mBaiduMap;

	private List<CarBean> mCars;
	private String mOrderNo;
	private List<ParkBean> mParks;
	private CarBean mSelectCar;
	private ParkBean mSelectPark;
	public TripOrderBean mTripOrderBean;
	private GetStatusResponse.Status status;
	private TextView tv_searchempty;
	/**
	 * -1 before any interaction; 0 after a car or park is chosen, 1 after the map is tapped.
	 * Passed to setViewVisible.
	 */
	private int state = -1;

	private boolean isStarPathPlaning = false;//是否在查询路线中
	private boolean isOnMarkerClick = false;//是否点击blackmarker

	private TextView tv_censorstate;// 认证状态

	// 蓝牙 mac、sn、key
	private String mBlueToothMac = "";
	private String mBlueToothSn = "";
	private String mBlueToothKey = "";


	// 定位相关声明
	private LocationClient mLocationClient = null;

	private boolean isLoadActivityResult = false;// 是否返回MainActivity

	/**
	 * Overlays that removeOverlay clears before markers are redrawn.
	 */
	private List<Overlay> mOverlay = new ArrayList<Overlay>();
	private Marker marker_point = null;


	private boolean isDriving = false; // 是否正在用车中

	private LinearLayout ll_underground_detail;
	private LinearLayout ll_parkstation_detail;

	/**
	 * Builds a new return-car dialog on each call and rebinds all checklist fields to its views,
	 * so selections never carry over between showings.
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

		// The close button only dismisses the dialog; current selections are kept until it is
		// rebuilt.
		mNoCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDialog.dismiss();
			}
		});
		returnDialog.setContentView(rootView);
		returnDialog.show();
	}


	private ImageView iv_breakDown;//车辆是否故障
	private ImageView iv_noPersonNoThing;//车内是否无人无物
	private ImageView iv_closeDoor;//是否关车窗关车门
	private ImageView iv_ground;//地面停放
	private ImageView iv_underground;//地下停放
	private ImageView iv_parkingstructure;//构造物停车
	private TextView tv_breakDown;//车辆是否故障
	private TextView tv_nopersonnothing;//车内是否无人无物
	private TextView tv_closedoorwindow;//是否关车窗关车门
	private TextView tv_ground;//地面停放
	private TextView tv_underground;//地下停放
	private TextView tv_parkingstructure;//构造物停车
	private ImageView iv_park_1;
	private ImageView iv_park_2;
	private ImageView iv_park_3;
	private ImageView iv_underground_1;
	private ImageView iv_underground_2;
	private ImageView iv_underground_3;
	/**
	 * Checkbox-style toggle; every tap re-runs the check.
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
	 * Radio-style group: selecting a view clears the others. Tapping the one already selected does
	 * nothing and does not re-run the check.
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
	 * Same radio behaviour across the six level options, which span both the park and underground
	 * rows.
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
	 * Checks the return-car checklist. The three check items must all be selected. With no parking
	 * type chosen, nothing happens. Ground parking proceeds at once. Underground or structure
	 * parking also needs one of the six level options. Proceeding needs a trip order with a plate
	 * number; the dialog is dismissed before the next screen opens with request code 3.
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




	private Dialog dialog;
	private CircleAngleDialog returnDialog;//还车  dialog
	/**
	 * Updated after each counted drag and reused when a map tap re-centers the view.
	 */
	private float zoom = 16.0f; // 地图缩放级别
	/**
	 * Sent to the order screen as "stop_type"; only 0 is set in this class.
	 */
	private int stop_type = 0;

	private View inflate;
	/**
	 * Last counted map center. Re-centering and drag comparison are skipped while it is null.
	 */
	private LatLng target;


	private LinearLayout ll_parkinfo_driving;
	private TextView tv_driving_parkname;
	private TextView tv_driving_address;
	private TextView tv_driving_distance;

	private WalkingRouteOverlay mWalkingRouteverlay;

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		//声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		//注册监听函数
		mLocationClient.registerLocationListener(this);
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
				ll_parkinfo_driving.setVisibility(View.GONE);
				// Map taps reset the selection only while the order status is still -1. The
				// driving info panel above is hidden on every tap.
				if(mOrderStatus == -1){
					isStarPathPlaning = false;
					isOnMarkerClick = true;
					if(target != null) {
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(target).zoom(zoom);
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}
					state = 1;
					setViewVisible(state);
					// Removed from both the tracking list and the map, so a later removeOverlay
					// does not touch it again.
					if(marker_point != null) {
						mOverlay.remove(marker_point);
						marker_point.remove();
					}
					if(mWalkingRouteverlay != null){
						mWalkingRouteverlay.removeFromMap();
					}
					if(status!=null){
						// The censor hint is hidden only when both the censor status and the
						// deposit status equal 1.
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
				// Starting a drag cancels a pending reload from the previous drag and hides the
				// empty-result hint.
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
				// Swallows exactly one status-change event after returning to this screen. The
				// flag is cleared here, so the next drag is handled normally.
				if(isLoadActivityResult){
					isLoadActivityResult = false;
				}else{
					// Movement is ignored while a route is being planned or an order status other
					// than -1 is set.
					if(target != null && mOrderStatus == -1 && !isStarPathPlaning) {
						//判断移动距离，当移动超过一定距离时延迟通知handler
						double x = Math.abs((target.latitude - mapStatus.target.latitude));
						double y = Math.abs((target.longitude - mapStatus.target.longitude));
						// The baseline moves to the new center on every finished drag, even when
						// the threshold is not passed. Each drag is therefore measured against the
						// previous center, and small drags never add up to a reload.
						target = mapStatus.target;
						zoom = mBaiduMap.getMapStatus().zoom;

						// Reload only when the center has moved more than 0.0015 degrees on either
						// axis. For example, 39.9000 to 39.9020 latitude is a 0.0020 difference
						// and triggers a reload, while 39.9000 to 39.9010 does not. Message 2 is
						// sent with the new center and a 500 ms delay, and any pending one is
						// dropped first, so only the last drag in a quick series is handled.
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
		onLocationStart();
	}

	public void onLocationStart() {
		if(mLocationClient != null) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// When the GPS provider is off, this offers to open the system location settings with
			// request code 0.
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
		if (marker.getExtraInfo() != null) {
			// 网络连接检测
			if (!CommUtil.isNetworkAvaliable()) {
				CommUtil.showToast(
						getApplicationContext(),
						"没有检测到网络");
			} else if (setNeedPayLayoutVisible(false) == 6){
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
				if(mSelectPark == null && mSelectCar != null){

					tv_censorstate.setVisibility(View.GONE);
					// Double.parseDouble throws when the car's coordinate strings are null or not
					// numeric.
					final LatLng latLng_select = new LatLng(Double.parseDouble(mSelectCar.getLatitude()), Double.parseDouble(mSelectCar.getLongitude()));
					getGoAddOrderForCar();
					if(latLng_select!=null) {
						isStarPathPlaning = true;
						state = 0;
						setViewVisible(state);
					}
				}else if (mSelectPark != null && mSelectCar == null){
					// While driving, a park marker only fills the info panel; no order flow
					// starts.
					if(isDriving){
						Log.i("MainActivity","onMarkerClick ==>"+mSelectPark.toString());
						ll_parkinfo_driving.setVisibility(View.VISIBLE);
						tv_driving_parkname.setText(mSelectPark.getParkName());
						tv_driving_address.setText(mSelectPark.getAddressDetail());
						tv_driving_distance.setText(Html.fromHtml("距离<font color=\"#fc7830\">"+DistanceUtils.getTwoPoints(mSelectPark.getDistance())+"</font>km  空闲车位<font color=\"#fc7830\">"+mSelectPark.getParkingSpaces()+"</font>"));
					}else {
						// Parks with no cars show a toast instead of starting an order.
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
		LogUtil.e("mParks:  "+mParks.size());

		if (mParks != null && mParks.size() > 0) {
			// Parks and cars are added on two separate threads, so the order between the two
			// groups is not fixed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (ParkBean parkBean : mParks) {
						addMarkerForPark(parkBean, markerViewDefault(parkBean.getCarNum()));
					}
				}
			}).start();
		}

		if (mCars != null && mCars.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (CarBean CarBean1 : mCars) {
						int i = 0;
						i++;
						LogUtil.e("添加"+i);
						// Every car marker is drawn with the count-1 view.
						addMarkerForCar(CarBean1, markerViewDefault(1 ));
					}
				}
			}).start();
		}
	}
	/**
	 * 移除mOverlay中的所有覆盖物
	 */
	private void removeOverlay() {
		// Removes each tracked overlay from the map, then empties the list so the same overlays
		// are not removed twice.
		if(mOverlay != null && mOverlay.size() > 0){
			for(int i = 0; i < mOverlay.size(); i++){
				Overlay overlay = mOverlay.get(i);
				overlay.remove();
			}
			mOverlay.clear();
		}
	}
}
