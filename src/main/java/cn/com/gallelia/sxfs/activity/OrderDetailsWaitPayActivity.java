/*
 * Shows the billing details of one trip order, chosen by the "orderNo" intent extra. onCreate
 * binds the views and click listeners, then calls the balance-check endpoint. Only a successful
 * balance-check response goes on to fetch the order detail. That response fills mTripOrderBean and
 * isComment, and setOrderDetail shows one of three layouts (driving, waiting for payment, paid)
 * based on the order and pay status. The payment and comment screens are started for a result, and
 * a result code of 1 from either triggers a fresh detail load. Every exit path hands result code 1
 * back to the caller.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.ShareBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.events.OrderPayStateEvent;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CheckBalanceParam;
import cn.com.gallelia.sxfs.net.params.GetOrderDetailParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.CheckBalanceResponse;
import cn.com.gallelia.sxfs.net.response.OrderDetailResponse;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.TimeUtil;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsWaitPayActivity  extends BaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private Button btnShare;
    private RelativeLayout rl;
    private TextView tvTitle;
    private TextView tvSeed;
    private TextView tvMemberCensor;
    private LinearLayout llWaitpay;
    private TextView tvShouldpay;
    private TextView tvDuration;
    private TextView tvMiles;
    private TextView tvMoneydetail;
    private TextView tvPrivilege;
    private TextView tvBalance;
    private TextView tvInsurance;
    private Button btnGopay;
    private LinearLayout llGodetail;
    private LinearLayout llPayed;
    private TextView tv2Allmoney;
    private TextView tv2Start;
    private LinearLayout llStartpark;

    private LinearLayout llStart;
    private TextView tv2Startpark;
    private TextView tv2Finishpark;
    private LinearLayout llFinishpark;
    private TextView tv2Addfee;
    private LinearLayout llPrivilege;
    private LinearLayout llWaitpayBalance;
    private LinearLayout llAddfee;
    private TextView tv2Ceil1;
    private TextView tv2Ceil2;
    private TextView tv2Duration1;
    private TextView tv2Duration2;
    private TextView tv2Mile1;
    private TextView tv2Mile2;
    private TextView tv2Privilege;
    private TextView tv2Balance;
    private TextView tv2Payed;
    private LinearLayout llCeil;
    private LinearLayout llBalance;
    private LinearLayout llInsurance;
    private LinearLayout ll_comment;
    private String mOrderNo;
    private TripOrderBean mTripOrderBean;
    private LinearLayout llIspayed;
    private TextView tv2Paytype;
    private LinearLayout ll_privilege2;
    /**
     * TYPE_DRIVING, TYPE_WAITPAY and TYPE_PAYED are values for order_status.
     * TYPE_WAITPAY_FROMRETURN is compared only against the "from" intent extra, so its value 2 is
     * a separate number space that happens to sit beside them.
     */
    private final int TYPE_DRIVING = 1;
    private final int TYPE_WAITPAY_FROMRETURN = 2;
    private final int TYPE_WAITPAY = 3;
    private final int TYPE_PAYED = 4;
    /**
     * Starts at -1, which matches no case in setOrderDetail's switch, so nothing is rendered until
     * a status maps to one of the TYPE_ values.
     */
    private int order_status = -1;
    /**
     * Read from the intent, defaulting to -1 when the extra is absent. Only the value
     * TYPE_WAITPAY_FROMRETURN (2) changes behaviour: it switches the title to the return-success
     * text.
     */
    private int from;
    private LinearLayout llPaytype;
    private TextView comment;
    /**
     * Passed to the comment screen so it knows whether to show an existing comment. It is set from
     * the server's isCommented flag on each detail load.
     */
    private boolean isComment = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);

        setContentView(R.layout.activity_order_waitpay);
        mOrderNo = getIntent().getStringExtra("orderNo");
        from = getIntent().getIntExtra("from",-1);

        // initView must run before initListener, because the listeners are attached to fields that
        // initView assigns. checkBalance runs last, because its callbacks write into those views.
        initView();
        initListener();
        checkBalance();

    }

    private void checkBalance() {
        // The progress indicator is dismissed in both the success and error callbacks, so it
        // cannot stay up after the request finishes.
        showProgress();
        CheckBalanceParam param = new CheckBalanceParam();
        param.setOrderNo(mOrderNo);
        executeRequest(new BaseRequest(param, new MyResponseListener<CheckBalanceResponse>(this) {
            @Override
            public void onResponse(CheckBalanceResponse response) {
                super.onResponse(response);
                dismissProgress();
                // Code 1 means the server deducted the order from the account balance; the dialog
                // shows the deducted amount taken from response.getData(). The OrderPayStateEvent
                // lets other EventBus subscribers learn that the order's payment state changed.
                // Codes 0, 2 and 3 do nothing extra here.
                if (response.getCode()==1){
                    EventBus.getDefault().post(new OrderPayStateEvent());
                    DialogUtil.showHintDialog9(OrderDetailsWaitPayActivity.this, "该订单已成功从您的账户余抵扣"+response.getData()+"元", new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onConfirm(View view) {

                        }
                    });
                }else if(response.getCode()==2){

                }else if (response.getCode()==3){

                }else if (response.getCode()==0){

                }
                // Runs for every response code, right after any dialog is shown, so the detail
                // reflects any deduction the check just made.
                getOrderDetail();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On error only the progress is dismissed and getOrderDetail is never called.
                // mTripOrderBean then stays null, so the pay and fee-detail clicks do nothing.
                dismissProgress();
            }
        }));
    }

    private void initView() {
        llInsurance = (LinearLayout)findViewById(R.id.ll_insurance);
        ll_comment = (LinearLayout)findViewById(R.id.ll_comment);
        tvInsurance = (TextView)findViewById(R.id.tv_insurance);
        llPrivilege = (LinearLayout)findViewById(R.id.ll_privilege);
        llWaitpayBalance = (LinearLayout)findViewById(R.id.ll_waitpay_balance);
        llStart = (LinearLayout)findViewById(R.id.ll_start);
        llStartpark = (LinearLayout)findViewById(R.id.ll_startpark);
        llFinishpark = (LinearLayout)findViewById(R.id.ll_finishpark);
        llAddfee = (LinearLayout)findViewById(R.id.ll_addfee);
        llBalance = (LinearLayout)findViewById(R.id.ll_balance);
        llPaytype = (LinearLayout)findViewById(R.id.ll_paytype);
        tv2Addfee = (TextView)findViewById(R.id.tv_2_addfee);
        tv2Startpark = (TextView)findViewById(R.id.tv_2_startpark);
        tv2Finishpark = (TextView)findViewById(R.id.tv_2_finishpark);
        llIspayed = (LinearLayout)findViewById(R.id.ll_ispayed);
        rl = (RelativeLayout)findViewById(R.id.rl);
        ivBack = (ImageView)findViewById(R.id.iv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvMemberCensor = (TextView)findViewById(R.id.tv_MemberCensor);
        tvSeed = (TextView)findViewById(R.id.tv_seed);
        llWaitpay = (LinearLayout)findViewById(R.id.ll_waitpay);
        tvShouldpay = (TextView)findViewById(R.id.tv_shouldpay);
        tvDuration = (TextView)findViewById(R.id.tv_duration);
        tvMiles = (TextView)findViewById(R.id.tv_miles);
        llGodetail = (LinearLayout)findViewById(R.id.ll_godetail);
        tvMoneydetail = (TextView)findViewById(R.id.tv_moneydetail);
        tvPrivilege = (TextView)findViewById(R.id.tv_privilege);
        tvBalance = (TextView)findViewById(R.id.tv_balance);
        btnGopay = (Button) findViewById(R.id.btn_gopay);
        llPayed = (LinearLayout)findViewById(R.id.ll_payed);
        tv2Allmoney = (TextView)findViewById(R.id.tv_2_allmoney);
        tv2Start = (TextView)findViewById(R.id.tv_2_start);
        llCeil = (LinearLayout)findViewById(R.id.ll_ceil);
        tv2Ceil1 = (TextView)findViewById(R.id.tv_2_ceil1);
        tv2Ceil2 = (TextView)findViewById(R.id.tv_2_ceil2);
        tv2Duration1 = (TextView)findViewById(R.id.tv_2_duration1);
        tv2Duration2 = (TextView)findViewById(R.id.tv_2_duration2);
        tv2Mile1 = (TextView)findViewById(R.id.tv_2_mile1);
        tv2Mile2 = (TextView)findViewById(R.id.tv_2_mile2);
        tv2Privilege = (TextView)findViewById(R.id.tv_2_privilege);
        tv2Balance = (TextView)findViewById(R.id.tv_2_balance);
        tv2Payed = (TextView)findViewById(R.id.tv_2_payed);
        btnShare = (Button)findViewById(R.id.btn_share);
        tv2Paytype = (TextView)findViewById(R.id.tv_2_paytype);
        ll_privilege2 = (LinearLayout)findViewById(R.id.ll_privilege2);
        comment = (TextView)findViewById(R.id.order_comment);
        // With this title set here, the TYPE_WAITPAY branch of setOrderDetail skips its own title
        // so the return-success text is kept.
        if (from== TYPE_WAITPAY_FROMRETURN){
            tvTitle.setText("还车成功");
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        llGodetail.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnGopay.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                // Result code 1 tells the caller to refresh; onBackPressed does the same.
                setResult(1);
                finish();
                break;
            case R.id.btn_share:
                showShareDialog();
                break;
            case R.id.ll_comment:
                Intent intent = new Intent(this,OrderCommentActivity.class);
                intent.putExtra("mOrderNo",mOrderNo);
                intent.putExtra("isComment",isComment);
                // Request code 2 pairs with onActivityResult, which reloads the detail when this
                // screen returns result code 1, for example after a comment is submitted.
                startActivityForResult(intent,2);
                break;
            case R.id.ll_godetail://查看费用详情
                // mTripOrderBean is null until the first detail load succeeds, so this click is
                // ignored before then.
                if(mTripOrderBean!=null){
                    Intent intentDetail = new Intent(this, OrderChargeDetailActivity.class);
                    intentDetail.putExtra("orderbean",mTripOrderBean);
                    startActivity(intentDetail);
                }
                break;
            case R.id.btn_gopay:
                if(mTripOrderBean!=null){
                    Intent intentPay = new Intent(this, PayRechargeActivity.class);
                    intentPay.putExtra("order",mTripOrderBean);
                    // Request code 1 pairs with onActivityResult, which treats result code 1 as a
                    // successful payment.
                    intentPay.putExtra("type",1);
                    startActivityForResult(intentPay,1);
                }
                break;
        }
    }

    private void showShareDialog() {
        // The share content is fixed text and a fixed URL and image; nothing from the current
        // order is included.
        ShareBean shareBean = new ShareBean();
        shareBean.setContent("这是内容");
        shareBean.setTitle("这是标题");
        shareBean.setUrl("http://www.carshare.example/");
        shareBean.setImageUrl("http://www.carshare.example/img/logoChange.png");
        DialogUtil.showShareDialog(this,shareBean);
    }

    //获取订单信息
    private void getOrderDetail() {
        // Unlike checkBalance, this request shows no progress indicator, so refreshes triggered
        // from onActivityResult happen without a loading state.
        GetOrderDetailParam param = new GetOrderDetailParam();
        param.setOrderNo(mOrderNo);
        executeRequest(new BaseRequest(param, new MyResponseListener<OrderDetailResponse>(this) {
            @Override
            public void onResponse(OrderDetailResponse result) {
                super.onResponse(result);
                // A null result or null data leaves the previous bean and the views as they were.
                if(result!=null&&result.getData()!=null){
                    mTripOrderBean = result.getData();
                    // Only 0 and 1 are handled, so any other value keeps the previous isComment.
                    // The label is changed to "查看评价" when the value is 1 but is never changed back
                    // when it is 0.
                    if (mTripOrderBean.getIsCommented()==0){//未评价
                        isComment = false;
                    }else if (mTripOrderBean.getIsCommented()==1){//已评价
                        isComment = true;
                        comment.setText("查看评价");
                    }
                    setOrderDetail(mTripOrderBean);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), true);
    }

    private void setOrderDetail(TripOrderBean data) {
        if (data!=null){
            // The comment entry is hidden on every load and shown again only for an ended order
            // (status 3) that is paid. A completed order (status 4) keeps it hidden even though it
            // uses the paid layout.
            ll_comment.setVisibility(View.GONE);
            //订单状态，3：已结束
            if (data.getOrderStatus()==3){
                //支付状态：0待支付，1已支付
                if (data.getPayStatus()==0){
                    //待支付
                    order_status = TYPE_WAITPAY;
                }else if(data.getPayStatus()==1){
                    //已支付
                    ll_comment.setVisibility(View.VISIBLE);
                    order_status = TYPE_PAYED;
                }
            }else if (data.getOrderStatus()==4){//4已完成
                order_status = TYPE_PAYED;
            }else {
                //订单进行中
                order_status = TYPE_DRIVING;
            }
            switch (order_status) {
                case TYPE_DRIVING://订单进行中
                    tvTitle.setText("订单进行中");
                    llWaitpay.setVisibility(View.GONE);
                    llPayed.setVisibility(View.VISIBLE);
                    llIspayed.setVisibility(View.GONE);
                    // For a running order, nowAmount is the total accrued so far. It is shown in
                    // the same paid-style layout, but without the payment summary block.
                    tv2Allmoney.setText(data.getNowAmount()+"");
                    tv2Ceil1.setText("日封顶(" + data.getDaySum() + "天)");
                    tv2Ceil2.setText(data.getBillingCapPerDaySum() + "元");
                    // The daily-cap row shows the number of days and the cap sum. It is hidden
                    // when the cap sum is 0, for example on a trip of less than a day with no cap
                    // reached.
                    llCeil.setVisibility(data.getBillingCapPerDaySum() > 0 ? View.VISIBLE : View.GONE);
                    tv2Duration1.setText("时长费(" + TimeUtil.getDateFormatCountHour(data.getOrderDuration())+")");
                    tv2Mile1.setText("里程费("+data.getOrderMileage()+"公里)");
                    tv2Duration2.setText(data.getMinutesAmount() + "元");
                    tv2Mile2.setText(data.getMileageAmount() + "元");
                    // The itemised duration and mileage fees are struck through only when a
                    // discount applies and the daily cap is above zero; otherwise the strike is
                    // cleared, as after a reload.
                    if (data.isDiscount()&&data.getBillingCapPerDaySum() > 0){
                        tv2Duration2.setPaintFlags(tv2Duration2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                        tv2Mile2.setPaintFlags(tv2Mile2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                    }else{
                        tv2Duration2.setPaintFlags(tv2Duration2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        tv2Mile2.setPaintFlags(tv2Mile2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    tv2Start.setText(data.getBaseFee() + "元");
                    // Each fee row's text is always set, but the row is shown only when the amount
                    // is above 0. A base fee of 0 therefore hides llStart even though its text
                    // reads "0元".
                    llStart.setVisibility(data.getBaseFee() > 0 ? View.VISIBLE : View.GONE);
                    tv2Startpark.setText(data.getStartParkAmount() + "元");
                    llStartpark.setVisibility(data.getStartParkAmount() > 0 ? View.VISIBLE : View.GONE);
                    tv2Finishpark.setText(data.getFinishParkAmount() + "元");
                    llFinishpark.setVisibility(data.getFinishParkAmount() > 0 ? View.VISIBLE : View.GONE);
                    tv2Addfee.setText(data.getServiceFeeAmount() + "元");
                    llAddfee.setVisibility(data.getServiceFeeAmount() > 0 ? View.VISIBLE : View.GONE);
                    tvInsurance.setText(data.getRegardlessFranchise()+"元");
                    llInsurance.setVisibility(data.getRegardlessFranchise()>0 ? View.VISIBLE: View.GONE);
                    break;
                case TYPE_WAITPAY:
                    // The title is left alone when the screen was opened after returning a car, so
                    // "还车成功" set in initView stays.
                    if (from!=TYPE_WAITPAY_FROMRETURN){
                        tvTitle.setText("待支付");
                    }
                    llWaitpay.setVisibility(View.VISIBLE);
                    llPayed.setVisibility(View.GONE);
                    llIspayed.setVisibility(View.GONE);
                    // The payable amount is the headline figure. nowAmount is the gross total
                    // shown in the detail row, and the discount and pack-minutes lines are shown
                    // as negatives.
                    tvShouldpay.setText(data.getPayableAmount()+"");
                    tvDuration.setText(TimeUtil.getDateFormatCountHour(data.getOrderDuration()));
                    tvMiles.setText(data.getOrderMileage()+"公里");
                    tvMoneydetail.setText(data.getNowAmount()+"元  ");
                    tvPrivilege.setText("-"+data.getDiscountAmount()+"元");
                    llPrivilege.setVisibility(data.getDiscountAmount()>0 ? View.VISIBLE : View.GONE);
                    tvBalance.setText("-"+data.getPackMinutesDiscountAmount()+"元");
                    // Pack-minutes deductions appear in the balance row. The row is hidden when
                    // the value is 0 or below, because the test is strictly greater than 0.
                    llWaitpayBalance.setVisibility(data.getPackMinutesDiscountAmount()>0 ? View.VISIBLE: View.GONE);
                    break;
                case TYPE_PAYED:
                    tvTitle.setText("订单详情");
                    llWaitpay.setVisibility(View.GONE);
                    llPayed.setVisibility(View.VISIBLE);
                    // This visibility is set unconditionally here but recomputed below from the
                    // three amounts, so the later check decides the final state.
                    llIspayed.setVisibility(View.VISIBLE);
                    tv2Allmoney.setText(data.getNowAmount() + "");
                    tv2Ceil1.setText("日封顶(" + data.getDaySum() + "天)");
                    tv2Ceil2.setText(data.getBillingCapPerDaySum() + "元");
                    llCeil.setVisibility(data.getBillingCapPerDaySum() > 0 ? View.VISIBLE : View.GONE);
                    tv2Duration1.setText("时长费(" + TimeUtil.getDateFormatCountHour(data.getOrderDuration())+")");
                    tv2Mile1.setText("里程费("+data.getOrderMileage()+"公里)");
                    tv2Duration2.setText(data.getMinutesAmount() + "元");
                    tv2Mile2.setText(data.getMileageAmount() + "元");
                    if (data.isDiscount()&&data.getBillingCapPerDaySum() > 0){
                        tv2Duration2.setPaintFlags(tv2Duration2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                        tv2Mile2.setPaintFlags(tv2Mile2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                    }else{
                        tv2Duration2.setPaintFlags(tv2Duration2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                        tv2Mile2.setPaintFlags(tv2Mile2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    tv2Start.setText(data.getBaseFee() + "元");
                    llStart.setVisibility(data.getBaseFee() > 0 ? View.VISIBLE : View.GONE);
                    tv2Startpark.setText(data.getStartParkAmount() + "元");
                    llStartpark.setVisibility(data.getStartParkAmount() > 0 ? View.VISIBLE : View.GONE);
                    tv2Finishpark.setText(data.getFinishParkAmount() + "元");
                    llFinishpark.setVisibility(data.getFinishParkAmount() > 0 ? View.VISIBLE : View.GONE);
                    tv2Addfee.setText(data.getServiceFeeAmount() + "元");
                    llAddfee.setVisibility(data.getServiceFeeAmount() > 0 ? View.VISIBLE : View.GONE);
                    tv2Privilege.setText("-"+data.getDiscountAmount()+"元");
                    // The paid layout uses its own discount and balance rows (ll_privilege2,
                    // llBalance), separate from the waiting-for-payment rows, with the same
                    // greater-than-0 rule.
                    ll_privilege2.setVisibility(data.getDiscountAmount()>0 ? View.VISIBLE : View.GONE);
                    tv2Balance.setText("-"+data.getPackMinutesDiscountAmount()+"元");
                    llBalance.setVisibility(data.getPackMinutesDiscountAmount()>0 ? View.VISIBLE : View.GONE);
                    // Only payType 1 maps to Alipay; every other value, including unknown ones, is
                    // labelled as WeChat Pay.
                    tv2Paytype.setText(data.getPayType()==1 ? "支付宝支付" : "微信支付");
                    tv2Payed.setText("-"+data.getPayableAmount()+"元");
                    // The payment-method row is shown only when money was actually paid. An order
                    // fully covered by discounts hides it.
                    llPaytype.setVisibility(data.getPayableAmount()>0 ? View.VISIBLE : View.GONE);
                    // Example: payable 0, discount 0 and pack-minutes 0 hides the whole payment
                    // summary. Payable 0 with discount 5 shows it, with only the discount row
                    // visible.
                    if (data.getPayableAmount()>0||data.getDiscountAmount()>0||data.getPackMinutesDiscountAmount()>0){//状态为已支付的情况下
                        llIspayed.setVisibility(View.VISIBLE);
                    }else{
                        llIspayed.setVisibility(View.GONE);
                    }
                    tvInsurance.setText(data.getRegardlessFranchise()+"元");
                    llInsurance.setVisibility(data.getRegardlessFranchise()>0 ? View.VISIBLE: View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment is passed up with setResult(1) so the caller refreshes. The detail
        // is then reloaded, which moves the screen to the paid layout once the server reports pay
        // status 1.
        if (requestCode==1&&resultCode==1){
            //支付成功
            setResult(1);
            getOrderDetail();
        }else if (requestCode==2&&resultCode==1){
            //回调成功，刷新数据
            getOrderDetail();
        }
    }
    @Override
    public void onBackPressed() {
        // Same as the back icon: always returns result code 1 so the caller reloads, whether or
        // not anything changed.
        setResult(1);
        finish();
    }
}
