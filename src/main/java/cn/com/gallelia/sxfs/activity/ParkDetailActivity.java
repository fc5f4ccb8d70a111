/*
 * Shows one park's details. onCreate reads the ParkBean passed under the "mSelectPark" extra and
 * keeps its park number, coordinates and up to three photo URLs; the photos feed the
 * ParkCarAdapter behind the RollPagerView carousel. When a park number is present, getGoAddOrder
 * asks the server for the park's data, and its response listener fills the text views and replaces
 * the carousel photos; a failure offers a retry dialog. The navigation icon opens a bottom sheet
 * whose buttons route back into onClick. From there the code launches the Baidu or Gaode map app,
 * or opens that app's store page when it is not installed.
 */
package cn.com.gallelia.sxfs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.ParkCarAdapter;
import cn.com.gallelia.sxfs.bean.CarVoBean;
import cn.com.gallelia.sxfs.bean.ParkBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GoAddOrderParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GoAddOrderResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DensityUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.imageupload.MapUtil;

import com.android.volley.VolleyError;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.ArrayList;
import java.util.List;

/*
* 网点详情页
*/
public class ParkDetailActivity extends BaseActivity implements View.OnClickListener {

    private RollPagerView mViewPage;
    private TextView mCarNum;
    private TextView mParkAddress,getcaramount;
    private TextView mReturnCarAmount;
    private TextView mParingSpaceNum;
    private TextView mChargingpile;
    private TextView mSpacecarstation;
    private TextView mParkName;
    private String selectParkNo;
    private ParkCarAdapter parkCarAdapter;
    /**
     * Holds the car list from the latest server response; its size is what tv_carmun shows.
     */
    private List<CarVoBean> carAndStatusList = new ArrayList<>();
    /**
     * Count of cars in carAndStatusList after the last handled response.
     */
    private int carNum;
    /**
     * Park coordinates as strings from the ParkBean, starting empty and staying empty when no park
     * extra arrives; the Baidu link uses them as they are, while the Gaode path parses them with
     * Double.valueOf.
     */
    private String latitude = "";
    private String longitude = "";
    private String parkName;
    private String address;
    private TextView baidu;
    private TextView gaode;
    private TextView close;
    /**
     * The map choice sheet; a new Dialog replaces it on each tap of the navigation icon, and
     * btn_close dismisses whichever one was shown last.
     */
    private Dialog dialog;
    private Uri uri;
    private Uri parse;
    private ImageView mNavitation;
    /**
     * Carousel photo URLs shared with parkCarAdapter, filled first from the intent and later
     * replaced by the server's URLs, holding zero to three entries with empty ones skipped.
     */
    private List<String> photoList = new ArrayList<>();
    private TextView tv_telephone,tv_time;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkdetail);

        // A missing extra leaves selectParkNo null, which skips the server request below, so the
        // page shows only its layout defaults.
        ParkBean mSelectPark = (ParkBean) getIntent().getSerializableExtra("mSelectPark");
        if (mSelectPark != null) {
            selectParkNo = mSelectPark.getParkNo();
            latitude = mSelectPark.getLatitude();
            longitude = mSelectPark.getLongitude();
            // Clearing before adding keeps the list at no more than the three photo slots.
            photoList.clear();
            if(!TextUtils.isEmpty(mSelectPark.getParkPhotoUrl1())){
                photoList.add(mSelectPark.getParkPhotoUrl1());
            }
            if(!TextUtils.isEmpty(mSelectPark.getParkPhotoUrl2())){
                photoList.add(mSelectPark.getParkPhotoUrl2());
            }
            if(!TextUtils.isEmpty(mSelectPark.getParkPhotoUrl3())){
                photoList.add(mSelectPark.getParkPhotoUrl3());
            }


        }

        // initView must run before the carousel setup below, because mViewPage is only bound
        // there.
        initView();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Dot indicator for the carousel in the orange textview color and white, lifted 8dp above
        // the bottom edge by the padding call.
        mViewPage.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.textview_fc7830), Color.WHITE));
        mViewPage.setHintPadding(0, 0, 0, DensityUtil.dip2px(this, 8));
        // The adapter gets the same photoList instance that the response listener later refills,
        // so setData and notifyDataSetChanged there refresh the carousel.
        parkCarAdapter = new ParkCarAdapter(this);
        parkCarAdapter.setData(photoList);
        mViewPage.setAdapter(parkCarAdapter);

        // Without a park number no request is sent, and the text views keep their layout values.
        if(!TextUtils.isEmpty(selectParkNo)){
            getGoAddOrder();
        }
    }

    private ImageView iv_point1,iv_point2,iv_point3;

    private void initView() {
        mNavitation = (ImageView) findViewById(R.id.iv_navitation);
        mViewPage = (RollPagerView) findViewById(R.id.viewpager);
        mParkName = (TextView) findViewById(R.id.tv_parkName);
        tv_telephone = (TextView)findViewById(R.id.tv_telephone);
        tv_telephone.setText("400-000-0000");
        tv_time = (TextView) findViewById(R.id.tv_time);
        getcaramount = (TextView) findViewById(R.id.getcaramount);
        mReturnCarAmount = (TextView) findViewById(R.id.tv_returncaramount);
        mParingSpaceNum = (TextView) findViewById(R.id.paringSpaceNum);
        mParkAddress = (TextView) findViewById(R.id.tv_parkaddrsess);
        mChargingpile = (TextView) findViewById(R.id.chargingpile);
        mSpacecarstation = (TextView) findViewById(R.id.tv_spacecarstation);
        mCarNum = (TextView) findViewById(R.id.tv_carmun);
        mTitle = (TextView)findViewById(R.id.tv_title);
        mTitle.setText("网点信息");
        iv_point1 = (ImageView) findViewById(R.id.iv_point1);
        iv_point2 = (ImageView) findViewById(R.id.iv_point2);
        iv_point3 = (ImageView) findViewById(R.id.iv_point3);
        mNavitation.setOnClickListener(this);
    }

    /**
     * Posts the stored member number and selectParkNo through executeRequest; the anonymous
     * listeners below handle the result when it comes back.
     */
    private void getGoAddOrder() {
        GoAddOrderParam param = new GoAddOrderParam();
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setParkNo(selectParkNo);
        executeRequest(new BaseRequest(param, new MyResponseListener<GoAddOrderResponse>(this) {
            // Lives on the listener instance, so it holds the count from the most recent response
            // this listener handled.
            private int paringSpaceNum;

            @Override
            public void onResponse(GoAddOrderResponse goAddOrderResponse) {
                super.onResponse(goAddOrderResponse);
                // A null response or null data leaves every view as it was.
                if (goAddOrderResponse != null && goAddOrderResponse.getData() != null) {
                    parkName = goAddOrderResponse.getData().getParkName();
                    address = goAddOrderResponse.getData().getAddress();
                    List<CarVoBean> list = goAddOrderResponse.getData().getCarAndStatusList();
                    // Replaces rather than appends, so a retry after an error does not double the
                    // car list.
                    carAndStatusList.clear();
                    carAndStatusList.addAll(list);
                    paringSpaceNum = goAddOrderResponse.getData().getParingSpaceNum();
                    String businessHours = goAddOrderResponse.getData().getBusinessHours();
                    int chargingPostNum = goAddOrderResponse.getData().getChargingPostNum();
                    // Both amounts are doubles, so the string concatenation below shows an amount
                    // of 5 as "5.0".
                    double returnCarAmount = goAddOrderResponse.getData().getReturnCarAmount();
                    double getCarAmount = goAddOrderResponse.getData().getGetCarAmount();
                    // For example, three cars in the response make carNum 3, shown as "3".
                    carNum = carAndStatusList.size();
                    //设置停车场名称
                    mParkName.setText(parkName);
                    //设置可用车位数
                    mParingSpaceNum.setText(paringSpaceNum + "");
                    //设置营业时间
                    tv_time.setText(businessHours);
                    //设置取车量
                    getcaramount.setText(""+getCarAmount);
                    //设置还车量
                    mReturnCarAmount.setText("" + returnCarAmount);
                    //设置充电桩数量
                    mChargingpile.setText(chargingPostNum + "");
                    //设置停车场地址
                    mParkAddress.setText(address);
                    //设置车的总数量
                    mCarNum.setText(carNum + "");
                    //设置轮播图片
                    photoList.clear();
                    // Server photos replace the intent's ones; with only URL 1 and URL 3
                    // non-empty, the carousel shows two pages in that order.
                    if (!TextUtils.isEmpty(goAddOrderResponse.getData().getParkPhotoUrl1())) {
                        photoList.add(goAddOrderResponse.getData().getParkPhotoUrl1());
                    }
                    if (!TextUtils.isEmpty(goAddOrderResponse.getData().getParkPhotoUrl2())) {
                        photoList.add(goAddOrderResponse.getData().getParkPhotoUrl2());
                    }
                    if (!TextUtils.isEmpty(goAddOrderResponse.getData().getParkPhotoUrl3())) {
                        photoList.add(goAddOrderResponse.getData().getParkPhotoUrl3());
                    }
                    // Hands the same list back and notifies the adapter, so the carousel rebuilds
                    // from the new URLs.
                    parkCarAdapter.setData(photoList);
                    parkCarAdapter.notifyDataSetChanged();

                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Each failure opens this dialog. Confirming calls getGoAddOrder again with a
                // fresh request built from the same member and park numbers, while closing does
                // nothing and leaves the page as it is.
                String content = "车辆数据请求失败，是否重试";
                DialogUtil.showHintDialog(ParkDetailActivity.this, content, new DialogUtil.OnDialogDoubleClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        getGoAddOrder();
                    }

                    @Override
                    public void onClose(View view) {

                    }
                });
            }
        }));
    }

    /**
     * Builds the map choice sheet from layout_dialog_select_map and wires its three buttons to
     * this activity's onClick, so their taps share one dispatcher with the navigation icon.
     */
    private void showActionSheetDialog() {
        dialog = new Dialog(this, R.style.TransparentDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_dialog_select_map, null);

        baidu = (TextView) view.findViewById(R.id.btn_baidu);
        gaode = (TextView) view.findViewById(R.id.btn_gaode);
        close = (TextView) view.findViewById(R.id.btn_close);
        baidu.setOnClickListener(this);
        gaode.setOnClickListener(this);
        close.setOnClickListener(this);

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity plus a full-width layout turns the dialog into a sheet along the screen's
        // bottom; with bottom gravity, y = 20 lifts it 20 pixels off that edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Routes taps from the navigation icon and the three sheet buttons, the only views given
        // this listener.
        switch (v.getId()) {
            case R.id.iv_navitation:
                showActionSheetDialog();
                break;

            case R.id.btn_close:
                dialog.dismiss();
                break;

            case R.id.btn_baidu:
                goBaiDuNagvition();
                break;

            case R.id.btn_gaode:
                // The park coordinates go through MapUtil.bdToGaoDe before reaching the Gaode
                // link; latitude and longitude must hold numeric strings here for Double.valueOf
                // to parse.
                double[] lat_Lon = MapUtil.bdToGaoDe(Double.valueOf(latitude), Double.valueOf(longitude));
                goGaoDeNagvition(lat_Lon);
                break;
        }
    }


    /*
    * 调用高德导航
    * */
    private void goGaoDeNagvition(double[] lat_Lon) {
        //判断是否安装高德地图APP
        boolean isInstall = CommUtil.isAvilible(this, "com.autonavi.minimap");
        // The navi link is built only when the package is installed; it puts element 1 of lat_Lon
        // as lat and element 0 as lon, so it depends on the order MapUtil returns.
        if (isInstall) {
            try {
                //设置intent
                Intent intent = new Intent();
                uri = Uri.parse("androidamap://navi?sourceApplication=" + "公众租车" + "&poiname=场站地址" + "&lat=" + lat_Lon[1] + "&lon=" + lat_Lon[0] + "&dev=0");
                //设置uri
                intent.setData(uri);
                //启动该页面即可
                startActivity(intent);

            } catch (Exception e) {
                // A failed launch is only logged here, with no toast for the user, unlike the
                // Baidu path.
                e.printStackTrace();
            }
        }
        //未安装高德地图APP——跳转至应用市场下载
        else {
            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + "com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    }

    /**
     * 调用百度导航
     */
    private void goBaiDuNagvition() {

        //判断是否安装百度地图APP
        boolean isInstall = CommUtil.isAvilible(this, "com.baidu.BaiduMap");
        // The origin is the last location in MyApplication.mBdLocation and the destination is the
        // park. Any exception while building or launching the link is reported with a toast.
        if (isInstall) {
            // The link uses the raw latitude and longitude strings with no conversion, unlike the
            // Gaode path.
            try {
                //设置intent
                Intent intent = new Intent();
                //设置相关参数
                parse = Uri.parse("baidumap://map/direction? &origin="+MyApplication.mBdLocation.getLatitude()+","+MyApplication.mBdLocation.getLongitude()+"&destination="+latitude+","+longitude+"&mode=driving");

                //设置uri
                intent.setData(parse);
                //启动该页面即可
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "百度导航启动失败", Toast.LENGTH_LONG).show();
            }
        }
        //未安装百度地图APP——跳转至应用市场下载
        else {
            // Same fallback as the Gaode path: a toast, then the store page for the Baidu package.
            Toast.makeText(this, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=" + "com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }



}
