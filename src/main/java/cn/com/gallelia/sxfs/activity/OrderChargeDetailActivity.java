/*
 * Shows the fee breakdown of a trip order. Data can come from a serialized TripOrderBean under the
 * intent key "orderbean", which is rendered at once, and from an "orderNo" extra that triggers a
 * server fetch whose result is rendered when the response arrives. setView writes the total and
 * each fee line; optional lines whose amount is not positive are hidden. Duration and mileage
 * amounts are drawn struck through when the order is discounted and a daily cap applies. The back
 * icon closes the screen with RESULT_OK.
 */
package cn.com.gallelia.sxfs.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetOrderDetailParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.OrderDetailResponse;
import cn.com.gallelia.sxfs.utils.TimeUtil;

import com.android.volley.VolleyError;

/**
 * 订单详情-费用明细
 */
public class OrderChargeDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    /**
     * Order passed in by the caller; may be null when only an order number was supplied.
     */
    private TripOrderBean data;
    private LinearLayout llContent;
    private TextView tvAllmoney;
    private TextView tvStart;
    private TextView tvDuration1;
    private TextView tvDuration2;
    private TextView tvMile1;
    private TextView tvMile2;
    private TextView tvStartpark;
    private TextView tvFinishpark;
    private TextView tvAddfee;
    private LinearLayout llStart;
    private LinearLayout llStartpark;
    private LinearLayout llReturnpark;
    private LinearLayout llAddfee;
    /**
     * Order number used to fetch fresh details; an empty or missing value skips the fetch.
     */
    private String orderNo;
    private LinearLayout llInsurance;
    private TextView tvInsurance;
    private TextView tvCeil1;
    private TextView tvCeil2;
    private LinearLayout llCeil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderchargedetail);
        data = (TripOrderBean) getIntent().getSerializableExtra("orderbean");
        orderNo = getIntent().getStringExtra("orderNo");
        // When both extras are present, the intent bean is shown first and the server data later
        // overwrites the same views through setView.
        if(!TextUtils.isEmpty(orderNo)){
            getOrderDetail();
        }
        initView();
        initListener();
        if(data!=null){
            setView(data);
        }

        initView();
        initListener();

    }

    private void initView() {
        llInsurance = (LinearLayout) findViewById(R.id.ll_insurance);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvInsurance = (TextView) findViewById(R.id.tv_insurance);
        llStart = (LinearLayout) findViewById(R.id.ll_start);
        llCeil = (LinearLayout) findViewById(R.id.ll_ceil);
        llStartpark = (LinearLayout) findViewById(R.id.ll_startpark);
        llReturnpark = (LinearLayout) findViewById(R.id.ll_returnpark);
        llAddfee = (LinearLayout) findViewById(R.id.ll_addfee);
        tvStartpark = (TextView) findViewById(R.id.tv_startpark);
        tvFinishpark = (TextView) findViewById(R.id.tv_finishpark);
        tvAddfee = (TextView) findViewById(R.id.tv_addfee);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAllmoney = (TextView) findViewById(R.id.tv_allmoney);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvCeil1 = (TextView) findViewById(R.id.tv_ceil1);
        tvCeil2 = (TextView) findViewById(R.id.tv_ceil2);
        tvDuration1 = (TextView) findViewById(R.id.tv_duration1);
        tvDuration2 = (TextView) findViewById(R.id.tv_duration2);
        tvMile1 = (TextView) findViewById(R.id.tv_mile1);
        tvMile2 = (TextView) findViewById(R.id.tv_mile2);
        tvTitle.setText("费用明细");

    }

    private void setView(TripOrderBean data) {
        // The content container is made visible only here, once there is order data to show.
        llContent.setVisibility(View.VISIBLE);
        tvAllmoney.setText(data.getNowAmount() + "");
        // Day count is embedded in the label; for example, daySum 2 gives "日封顶(2天)", with the
        // capped total on the next line.
        tvCeil1.setText("日封顶(" + data.getDaySum() + "天)");
        tvCeil2.setText(data.getBillingCapPerDaySum()+"元");
        // The cap row appears only when the capped sum is above zero; zero or a negative value
        // hides it.
        llCeil.setVisibility(data.getBillingCapPerDaySum()>0?View.VISIBLE:View.GONE);
        tvDuration1.setText("时长费(" + TimeUtil.getDateFormatCountHour(data.getOrderDuration()) + ")");
        tvMile1.setText("里程费(" + data.getOrderMileage() + "公里)");
        tvDuration2.setText(data.getMinutesAmount() + "元");
        tvMile2.setText(data.getMileageAmount() + "元");
        // The else branch clears the strike-through flag with AND NOT, so a second setView call
        // does not keep a strike left by earlier data; the OR above adds the flag without dropping
        // other paint flags.
        if(data.isDiscount()&&data.getBillingCapPerDaySum()>0){
            tvDuration2.setPaintFlags(tvDuration2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvMile2.setPaintFlags(tvMile2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            tvDuration2.setPaintFlags(tvDuration2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            tvMile2.setPaintFlags(tvMile2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        tvStart.setText(data.getBaseFee() + "元");
        // The same pattern holds for each optional fee below: the text is always set, but its row
        // is visible only for amounts above zero. For example, startParkAmount 0 hides
        // ll_startpark.
        llStart.setVisibility(data.getBaseFee()>0?View.VISIBLE:View.GONE);
        tvStartpark.setText(data.getStartParkAmount() + "元");
        llStartpark.setVisibility(data.getStartParkAmount()>0?View.VISIBLE:View.GONE) ;
        tvFinishpark.setText(data.getFinishParkAmount() + "元");
        llReturnpark.setVisibility(data.getFinishParkAmount()>0?View.VISIBLE:View.GONE);
        tvAddfee.setText(data.getServiceFeeAmount() + "元");
        llAddfee.setVisibility(data.getServiceFeeAmount() >0?View.VISIBLE:View.GONE);
        tvInsurance.setText(data.getRegardlessFranchise() + "元");
        llInsurance.setVisibility(data.getRegardlessFranchise() >0?View.VISIBLE:View.GONE);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    //获取订单详情
    private void getOrderDetail(){
        // The progress indicator shown here is dismissed in both the success and error listeners,
        // so neither outcome leaves it on screen.
        showProgress();
        GetOrderDetailParam param = new GetOrderDetailParam();
        param.setOrderNo(orderNo);
        executeRequest(new BaseRequest<OrderDetailResponse>(param,
                new MyResponseListener<OrderDetailResponse>(this) {
                    @Override
                    public void onResponse(OrderDetailResponse response) {
                        super.onResponse(response);
                        dismissProgress();
                        // A null response or null data leaves the views as they were, including
                        // anything already filled from the intent bean.
                        if(response!=null&&response.getData()!=null){
                            setView(response.getData());
                        }

                    }
                }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Calls the base error handling first, then removes the progress indicator started
                // in getOrderDetail.
                dismissProgress();
            }
        }), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.iv_back:
                // RESULT_OK is returned on every back press, whether or not the detail fetch
                // succeeded.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
