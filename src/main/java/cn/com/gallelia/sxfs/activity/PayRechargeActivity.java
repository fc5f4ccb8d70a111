/*
 * Lets the user pick WeChat or Alipay and pay for one of three things, chosen by the int extra
 * "type": 1 is an existing trip order, 2 is a deposit and 3 is a pricing package. onCreate reads
 * the extra that matches that type, initView shows its amount, and the confirm button starts the
 * payment through the PayUtil singleton with this activity as the callback. For an order, the
 * server's current pay status is fetched first, so an order that is already paid is not charged
 * again. PayUtil reports the outcome through onSuccess or onError, and the callback listener is
 * removed in onDestroy.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.PackageBean;
import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.events.MemberStateEvent;
import cn.com.gallelia.sxfs.events.OrderPayStateEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetOrderDetailParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.OrderDetailResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.PayUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择支付方式界面
 */
public class PayRechargeActivity extends BaseActivity implements View.OnClickListener,PayUtil.OnPayCallBackListener{
    private TextView pageTitle;
    private ImageView ivBack;
    private Button btnConfirm;
    private PackageBean packageData;
    /**
     * True means WeChat is the chosen method and false means Alipay. onCreate sets it to true, and
     * tapping either payment row sets it again.
     */
    private boolean isWechat;
    private TextView tvPrice;
    private RelativeLayout rlWechat;
    private ImageView ivWechat;
    private RelativeLayout rlZhifubao;
    private ImageView ivZhifubao;

    private TextView tvTitle;
    private TripOrderBean orderBean;

    /**
     * 1 means order payment, 2 deposit and 3 package. It is -1 when the extra is missing; then no
     * price is shown, the confirm button matches no branch and does nothing, and onSuccess does
     * nothing.
     */
    private int payForType;
    /**
     * Only filled for type 2, and -1 if its extra is missing. It is only displayed: the deposit
     * calls to PayUtil pass the member number, not this amount.
     */
    private double depositprice;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_payrecharge);

        // Only the field that belongs to the type is filled; the others stay null or 0, so later
        // code always checks payForType before it touches packageData, depositprice or orderBean.
        payForType = getIntent().getIntExtra("type",-1);
        if (payForType == 3){//充值 套餐
            packageData = (PackageBean) getIntent().getSerializableExtra("package");
        }else if (payForType == 2){//充值 押金
            depositprice = getIntent().getDoubleExtra("depositprice", -1);
        }else if (payForType == 1){//订单支付
            orderBean = (TripOrderBean) getIntent().getSerializableExtra("order");
        }
        // WeChat starts out selected, but updateSelect is not called here, so the tick icons come
        // from the layout until a row is tapped.
        isWechat = true;
        initView();
        initListener();
    }

    private void initView() {
        tvPrice = (TextView) findViewById(R.id.tv_price);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlWechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        ivWechat = (ImageView) findViewById(R.id.iv_wechat);
        rlZhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        ivZhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        pageTitle = (TextView) findViewById(R.id.tv_title);

        pageTitle.setText("选择支付方式");

        if (payForType == 3){
            tvPrice.setText(""+packageData.getPrice());
        }else if (payForType == 2){
                // String concatenation formats the double as Java does, so a deposit of 99 is
                // shown as "99.0".
                tvPrice.setText(""+depositprice);
        }else if (payForType == 1){
            tvPrice.setText(""+orderBean.getPayableAmount());
        }
    }

    private void initListener(){
        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        rlZhifubao.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Before an order is paid, its current state is fetched from the server by order
                // number, and payment starts only inside the response.
                if (payForType == 1) {//订单支付
                    showProgress();
                    GetOrderDetailParam param = new GetOrderDetailParam();
                    param.setOrderNo(orderBean.getOrderNo());
                    executeRequest(new BaseRequest(param, new MyResponseListener<OrderDetailResponse>(this) {

                        @Override
                        public void onResponse(OrderDetailResponse orderDetailResponse) {
                            super.onResponse(orderDetailResponse);
                            dismissProgress();
                            if (orderDetailResponse != null) {
                                if (orderDetailResponse.getData() != null) {
                                    // Pay status 0 starts the chosen payment for this order
                                    // number. Pay status 1 shows a toast, closes this screen,
                                    // posts OrderPayStateEvent and opens MainActivity. Any other
                                    // status only dismisses the progress dialog.
                                    if (orderDetailResponse.getData().getPayStatus() == 0) {
                                        if (isWechat) {//微信支付
                                            PayUtil.getInstance().onWeChatPay(PayRechargeActivity.this, orderBean.getOrderNo(), PayRechargeActivity.this);
                                        } else {//支付宝支付
                                            PayUtil.getInstance().onAlipayPay(PayRechargeActivity.this, orderBean.getOrderNo(), PayRechargeActivity.this);
                                        }
                                    } else if (orderDetailResponse.getData().getPayStatus() == 1) {
                                        CommUtil.showToast(getApplicationContext(), "该订单已支付或冲账");
                                        finish();
                                        EventBus.getDefault().post(new OrderPayStateEvent());

                                        startActivity(new Intent(PayRechargeActivity.this,MainActivity.class));
                                    }
                                } else {
                                    // A response without data shows the server's own message
                                    // instead.
                                    CommUtil.showToast(getApplicationContext(), orderDetailResponse.getMsg());
                                }
                            } else {
                                CommUtil.showToast(getApplicationContext(), "请求错误");
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            CommUtil.showToast(getApplicationContext(), "请求错误");
                            dismissProgress();
                        }
                    }), true);

                }
                // This block only acts for types 3 and 2. A type 1 press also reaches it, but it
                // matches neither branch, so the order request above is the only action. Package
                // payments send the member number and package number; deposit payments send only
                // the member number.
                if (isWechat){//微信支付
                    if (payForType == 3) {
                        PayUtil.getInstance().onWeChatPay(this, MyApplication.getMemberno(), packageData.getPackageNo(), PayRechargeActivity.this);
                    }else if (payForType == 2){
                        PayUtil.getInstance().onWeChatPayDeposit(this, MyApplication.getMemberno(), PayRechargeActivity.this);
                    }
                }else {//支付宝支付
                    if (payForType == 3) {
                        PayUtil.getInstance().onAlipayPay(PayRechargeActivity.this, MyApplication.getMemberno(),packageData.getPackageNo(),PayRechargeActivity.this);
                    }else if (payForType == 2){
                        PayUtil.getInstance().onAlipayPayDeposit(PayRechargeActivity.this, MyApplication.getMemberno(),PayRechargeActivity.this);
                    }
                }
                break;
            case R.id.rl_wechat:
                // Each payment row stores the choice and then redraws both tick icons.
                isWechat = true;
                updateSelect();
                break;
            case R.id.rl_zhifubao:
                isWechat = false;
                updateSelect();
                break;
        }
    }
    /**
     * 更新支付的图片
     */
    private void updateSelect() {
        // The two icons always show opposite states, so exactly one method looks selected.
        ivWechat.setImageResource(isWechat?R.drawable.r_select_yes:R.drawable.r_select_no);
        ivZhifubao.setImageResource(!isWechat?R.drawable.r_select_yes:R.drawable.r_select_no);
    }

    @Override
    public void onSuccess(int type) {
        CommUtil.showToast(this,"支付成功");
        if (payForType == 3){
            startActivity(new Intent(this, MyWalletActivity.class));
        }else if(payForType == 2) {
            EventBus.getDefault().post(new MemberStateEvent());//支付状态改变， 发送消息
            finish();
        }else if(payForType == 1){
            setResult(1);
            EventBus.getDefault().post(new OrderPayStateEvent());
            finish();
        }
    }

    @Override
    public void onError(int type) {
        String str = "";
        if (type == 102){
            str = "支付宝支付失败";
        }else if (type == 101){
            str = "微信支付失败";
        }else {
            str = "支付未知状态";
        }
        CommUtil.showToast(this,str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayUtil.getInstance().removeOnPayCallBackListener();
    }
}
