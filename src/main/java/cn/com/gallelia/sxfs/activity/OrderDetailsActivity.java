/*
 * Shows the details of one trip order and lets the user pay for it. onCreate builds the views,
 * reads the order number from the launching Intent and requests the order from the server. The
 * response fills the screen through setOrderDetail. Clicking a payment row records the chosen
 * method in selectPay, and the pay button hands the order number to PayUtil, which reports back
 * through onSuccess or onError. Leaving by the back icon, the back key or a successful payment
 * sets result code 1 before finishing.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.ShareBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetOrderDetailParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.OrderDetailResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.PayUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.TimeUtil;

/**
 * 行程详情
 * */
public class OrderDetailsActivity extends BaseActivity implements PayUtil.OnPayCallBackListener,View.OnClickListener {

    public static final String FROM = "from";
    /**
     * Intent extra key whose value onCreate stores in mOrderNo; both the detail request and the
     * payment calls send this number.
     */
    public static final String ORDERNO = "orderNo";
    public static final int FROM_ORDER_DETAIL = 0;
    public static final int FROM_ORDER_LIST = 1;
    public static final int FROM_ORDER_HOME = 2;
    private TextView mBillingCarStation;//取车站点
    private TextView mReturnCarStation;//还车站点
    private TextView mCarModle; //车辆
    private TextView mUserAllTime;// 用车时长
    private TextView mPackageAmount;// 套餐时长抵消费用
    private TextView mPrivilege;// 优惠减免费用
    private TripOrderBean mTripOrderBean;

    private int page;
    private String mOrderNo; // 行程详情订单

    private RelativeLayout mBtn_goPay;// 支付宝支付按钮
    private RelativeLayout mWx_pay;// 微信支付按钮
    private int pay_way = 0;
    /**
     * Stays 0 until a payment row is tapped, and the pay button refuses to proceed while it is 0.
     */
    private int selectPay = 0; // 选中的支付方式，支付宝：1，微信：2
    private Button btn_share,btn_pay;
    private ImageView iv_zfbpay,iv_wxpay;
    private TextView tv_illegal;//查看违章
    private TextView tv_orderMileage,tv_time_cost,tv_distance_cost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Views must be looked up before the request starts, because setOrderDetail writes into
        // them when the response arrives.
        initView();

        mOrderNo = getIntent().getStringExtra(ORDERNO);
        getOrderDetail();
    }

    private void initView() {
        tv_illegal = (TextView) findViewById(R.id.tv_illegal);
        tv_orderMileage = (TextView) findViewById(R.id.tv_orderMileage);//行驶总里程
        tv_time_cost = (TextView) findViewById(R.id.tv_time_cost);//用车时长费用
        tv_distance_cost = (TextView) findViewById(R.id.tv_distance_cost);//用车里程费用
        mWx_pay = (RelativeLayout) findViewById(R.id.rl_wx_pay);//微信选择
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        mBtn_goPay = (RelativeLayout) findViewById(R.id.rl_gopay);//支付宝选择

        mCarModle = (TextView) findViewById(R.id.tv_carmodle);
        mBillingCarStation = (TextView) findViewById(R.id.tv_getcarstation);
        mReturnCarStation = (TextView) findViewById(R.id.tv_returncarstation);
        mUserAllTime = (TextView) findViewById(R.id.tv_useralltime);
        mPackageAmount = (TextView) findViewById(R.id.tv_packageamount);
        mPrivilege = (TextView) findViewById(R.id.privilege);

        iv_zfbpay = (ImageView) findViewById(R.id.iv_zfbpay);
        iv_wxpay = (ImageView) findViewById(R.id.iv_wxpay);

        findViewById(R.id.iv_back).setOnClickListener(this);//返回键
        mWx_pay.setOnClickListener(this);//微信选择
        mBtn_goPay.setOnClickListener(this);//支付宝选择
        tv_illegal.setOnClickListener(this);//查看违章
        btn_pay.setOnClickListener(this);//立即支付
        btn_share.setOnClickListener(this);//分享按钮
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Result code 1 is set on every exit path (back icon, back key, paid) so the
                // caller gets the same signal however the screen closes.
                setResult(1);
                finish();
                break;
            case R.id.btn_share:
                showShareDialog();
                break;
            case R.id.tv_illegal://查看违章
                Intent intent = new Intent(this,CarIllegalActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_gopay://支付宝选择
                // Selection is mutually exclusive: each row selects its own icon and clears the
                // other, so only one check mark shows.
                iv_zfbpay.setSelected(true);
                iv_wxpay.setSelected(false);
                selectPay = 1;
                break;
            case R.id.rl_wx_pay://微信选择
                iv_zfbpay.setSelected(false);
                iv_wxpay.setSelected(true);
                selectPay = 2;
                break;
            case R.id.btn_pay:// 支付
                // Dispatches on the method chosen earlier; this activity is passed both as the
                // context and as the listener that receives the outcome.
                switch (selectPay) {
                    case 0:
                        CommUtil.showToast(this, "请选择支付方式");
                        break;
                    case 1:
                        PayUtil.getInstance().onAlipayPay(this,mOrderNo,this);
                        break;
                    case 2:
                        PayUtil.getInstance().onWeChatPay(this,mOrderNo,this);
                        break;
                }
                break;
        }
    }


    // 分享
    private void showShareDialog() {
        ShareBean shareBean = new ShareBean();
        shareBean.setContent("这是内容");
        shareBean.setTitle("这是标题");
        shareBean.setUrl("http://www.sample.example/");
        shareBean.setImageUrl("http://www.sample.example/img/logoChange.png");
        DialogUtil.showShareDialog(this, shareBean);
    }

    /**
     * 支付成功回调
     *
     * @param type 支付方式
     */
    @Override
    public void onSuccess(int type) {
        // Only type 1 closes the screen with a toast; any other success type is ignored here.
        if(type == 1){
            CommUtil.showToast(this, "支付成功");
            setResult(1);
            finish();
        }
    }

    /**
     * 支付失败回调
     *
     * @param type 支付方式
     */
    @Override
    public void onError(int type) {
        // Failure codes map to a toast per channel: 101 for WeChat, 102 for Alipay; other codes
        // show nothing.
        if(type == 101){
            CommUtil.showToast(this, "微信支付失败");
        }else if(type == 102){
            CommUtil.showToast(this, "支付宝支付失败");

        }
    }


    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        GetOrderDetailParam param = new GetOrderDetailParam();
        param.setOrderNo(mOrderNo);
        // The listener fills the screen only when both the response and its data are non-null, so
        // an empty reply leaves the layout unchanged.
        executeRequest(new BaseRequest(param, new MyResponseListener<OrderDetailResponse>(this) {

            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                if (response != null && response.getData() != null) {
                    mTripOrderBean = response.getData();
                    setOrderDetail(mTripOrderBean);
                }
            }
        }, new MyResponseErrorListener(this)), true);
    }

    /**
     * 设置订单数据
     */
    private void setOrderDetail(TripOrderBean data) {
        if (data != null) {
            // Payment controls appear only when the order status is 3 and the pay status is 0.
            // Status 3 with pay status 1 hides them, and any other status hides them too. Status 3
            // with a pay status other than 0 or 1 leaves them as the layout set them.
            if (data.getOrderStatus() == 3) {
                if (data.getPayStatus() == 0) {// 未支付
                    mWx_pay.setVisibility(View.VISIBLE);
                    mBtn_goPay.setVisibility(View.VISIBLE);
                    btn_pay.setVisibility(View.VISIBLE);
                } else if (data.getPayStatus() == 1) {// 已支付
                    mWx_pay.setVisibility(View.GONE);
                    mBtn_goPay.setVisibility(View.GONE);
                    btn_pay.setVisibility(View.GONE);
                }
            } else {
                mWx_pay.setVisibility(View.GONE);
                mBtn_goPay.setVisibility(View.GONE);
                btn_pay.setVisibility(View.GONE);
            }

            // Car line is "brand model | plate".
            mCarModle.setText(data.getCarBrandName() + " " + data.getCarModelName() + " | " + data.getCarPlateNo());
            // Amounts are wrapped in a font tag so that only the number is drawn in orange and the
            // yuan unit keeps the default color.
            mPrivilege.setText(Html.fromHtml("<font color=\"#EB5411\">"
                    +  StringUtil.toStringValues(data.getNowAmount())+"</font>"
                    + "元"));
            mBillingCarStation.setText(data.getActualTakeLoacton());
            mPackageAmount.setText(Html.fromHtml("<font color=\"#EB5411\">"
                    + StringUtil.toStringValues(data.getPackMinutesDiscountAmount())+"</font>"
                    + "元"));
            data.getPackMinutesDiscountAmount();//套餐抵消费用
            tv_time_cost.setText(Html.fromHtml("<font color=\"#EB5411\">"+  StringUtil.toStringValues(data.getMinutesAmount())+"</font>"+ "元"));//用车时长费用
            tv_distance_cost.setText(Html.fromHtml("<font color=\"#EB5411\">"+  StringUtil.toStringValues(data.getMileageAmount())+"</font>"+ "元"));//用车里程费用

            mReturnCarStation.setText(data.getActualTerminalLocation());
            // The formatted duration is split on its Chinese markers so that hour and minute
            // numbers can be colored on their own.
            String dateFormatCountHour = TimeUtil.getDateFormatCountHour(data.getOrderDuration());

            // Without the hour marker the text is taken as minutes only; for "45分" the substring
            // up to "分" gives "45".
            if (dateFormatCountHour.indexOf("小") == -1) {// 不含小时，只显示分钟
                String mMinute = dateFormatCountHour.substring(0, dateFormatCountHour.indexOf("分"));
                mUserAllTime.setText(Html.fromHtml("<font color=\"#EB5411\">"
                        + mMinute + "</font>"
                        + "分"));
            } else {
                // With hours, for "2小时15分" index of "小" is 1, so the hour is "2". The minutes
                // start at 1 + 2 = 3, skipping both characters of "小时", and end before "分", giving
                // "15". A string that lacks "分" would make substring throw.
                String mHour = dateFormatCountHour.substring(0, dateFormatCountHour.indexOf("小"));
                String mMinute = dateFormatCountHour.substring(dateFormatCountHour.indexOf("小") + 2, dateFormatCountHour.indexOf("分"));
                mUserAllTime.setText(Html.fromHtml("<font color=\"#EB5411\">" + mHour + "</font>"
                        + "时"
                        + "<font color=\"#EB5411\">" + mMinute + "</font>"
                        + "分"));
            }

            // Only 0 hides and 1 shows the violation link; any other value leaves its current
            // visibility.
            switch (data.getIsIllegal()) {
                case 0:
                    tv_illegal.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_illegal.setVisibility(View.VISIBLE);
                    break;
            }

            // Mileage is shown as the formatted number with a "km" suffix.
            tv_orderMileage.setText(StringUtil.toStringValues(data.getOrderMileage())+"km");

        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back icon so the hardware back key returns the same result code 1.
        setResult(1);
        finish();
    }
}
