/*
 * Shows the signed-in member's rental deposit. It fetches the deposit detail from the server,
 * fills the phone, balance and amount labels, and uses the amount still owed to decide which of
 * the top-up button, payment rows and refund link are visible. Tapping a payment row sets
 * selectpay, and the top-up button then hands the member number to the shared PayUtil instance,
 * with this activity as the result listener. A successful payment of type 2 either reloads the
 * detail or, when the screen was opened with the isMainActivty flag, closes it. A failed or empty
 * detail response leads to a retry-or-close dialog.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.DepositDetailBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.MyDepositDetailParam;
import cn.com.gallelia.sxfs.net.params.MyDepositRefundApplyParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.MyDepositDetailResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.PayUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

public class DepositActivity extends BaseActivity implements PayUtil.OnPayCallBackListener, View.OnClickListener {

    private TextView tv_availableAmout;
    private TextView tv_depositAmountNeed;
    private TextView btn_depositAmountNeed;
    private LinearLayout ll1;
    private RelativeLayout rl_pay;
    private TextView tv_phone;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private ImageView iv_zfbpay;
    private ImageView iv_wxpay;
    /**
     * Read once from the launching intent and false when the extra is absent. onSuccess uses it to
     * choose between reloading the detail and closing the screen after a paid deposit.
     */
    private boolean isMainActivty;
    private TextView tv_return;
    private ImageView iv_return;
    private TextView mTitle;
    private Button btn_alipay;
    private Button btn_wxpay;
    private Button btn_refund;
    private int selectpay=-1;//0支付宝支付 1微信支付

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit);
        isMainActivty = getIntent().getBooleanExtra("isMainActivty", false);
        tv_availableAmout = (TextView) findViewById(R.id.tv_availableAmout);
        tv_depositAmountNeed = (TextView) findViewById(R.id.tv_depositAmountNeed);
        btn_depositAmountNeed = (TextView) findViewById(R.id.btn_depositAmountNeed);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        iv_zfbpay = (ImageView) findViewById(R.id.iv_zfbpay);
        iv_wxpay = (ImageView) findViewById(R.id.iv_wxpay);
        tv_return = (TextView) findViewById(R.id.tv_return);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("租车押金");
        findViewById(R.id.iv_back).setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        ll1.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        btn_depositAmountNeed.setOnClickListener(this);
        iv_zfbpay.setOnClickListener(this);
        iv_wxpay.setOnClickListener(this);
        // The first detail request is sent here, once per creation. Later reloads come from the
        // top-up click, the retry dialog and a successful payment.
        getMyDepositDetail();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the PayUtil singleton. The top-up click passes this activity
        // in as the payment listener, and this call removes it when the screen is destroyed.
        PayUtil.getInstance().removeOnPayCallBackListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl1://支付宝

                // Both the selected state and the background drawable are swapped, so only the
                // tapped row shows normal_icon and the other row shows normal1_icon. selectpay
                // records the choice that the top-up button reads.
                iv_zfbpay.setSelected(true);
                iv_wxpay.setSelected(false);
                Log.e("iv_zfbpay", "onClick: " + iv_zfbpay.toString());
                iv_zfbpay.setBackgroundResource(R.drawable.normal_icon);
                iv_wxpay.setBackgroundResource(R.drawable.normal1_icon);
                selectpay = 0;
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl2://微信
                iv_zfbpay.setSelected(false);
                iv_wxpay.setSelected(true);
                Log.e("iv_wxpay", "onClick: " + iv_wxpay.toString());
                iv_wxpay.setBackgroundResource(R.drawable.normal_icon);
                iv_zfbpay.setBackgroundResource(R.drawable.normal1_icon);
                selectpay = 1;
                break;
            case R.id.tv_return:
                startActivity(new Intent(this, ReturnDepositActivity.class));
                break;
            case R.id.btn_depositAmountNeed:
                // selectpay starts at -1, so tapping top-up before choosing a row only shows the
                // "choose a payment method" toast. A value of 0 starts an Alipay deposit payment
                // and 1 starts a WeChat Pay one, both for the current member number.
                if (selectpay == 0) {
                    Log.e("selectpay", "onClick: " + selectpay);
                    //支付宝支付
                    PayUtil.getInstance().onAlipayPayDeposit(this, MyApplication.getMemberno(), this);
                } else if (selectpay == 1) {
                    //微信支付
                    Log.e("selectpay", "onClick: " + selectpay);
                    PayUtil.getInstance().onWeChatPayDeposit(this, MyApplication.getMemberno(), this);
                } else if (selectpay == -1) {
                    //支付方式为空
                    CommUtil.showToast(this, "请选择支付方式");
                }

                // Reached on every top-up click whichever branch ran, including the -1 case. The
                // detail is therefore requested again right after the payment call is made, not
                // after the payment finishes.
                getMyDepositDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Files a refund application for the current member. On success it shows a fixed notice whose
     * confirm button closes the screen, and it logs the DepositRefund analytics event. Separately,
     * any non-empty server message is shown in a second dialog that only dismisses, so a
     * successful reply that carries a message opens two dialogs.
     */
    private void addDepositRefund() {
        MyDepositRefundApplyParam param = new MyDepositRefundApplyParam();
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this, true, false) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                if (baseResponse != null) {
                    if (baseResponse.isSuccess()) {
                        String content = "申请退款成功，请等待客服审核成功后将在7个工作日内退还至原账户";
                        DialogUtil.showHintDialog2(DepositActivity.this, content, new DialogUtil.OnDialogClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                finish();
                            }
                        });
                        MobclickAgent.onEvent(DepositActivity.this, "DepositRefund");
                    }

                }
                if (baseResponse != null && !TextUtils.isEmpty(baseResponse.getMsg())) {
                    String content = StringUtil.toStringValues(baseResponse.getMsg());
                    DialogUtil.showHintDialog2(DepositActivity.this, content, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onConfirm(View v) {
                        }
                    });
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }


    /**
     * Requests the deposit detail for the current member and redraws the screen from it. A null
     * response, null data or a network error all end in onShowErrorDialog, which can call this
     * method again.
     */
    private void getMyDepositDetail() {
        MyDepositDetailParam param = new MyDepositDetailParam();
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest(param, new MyResponseListener<MyDepositDetailResponse>(this) {
            // These belong to this one listener instance. They are copied from the bean inside the
            // owed-amount branch and read again further down to pick the button text.
            private double depositAmountNeed;
            private double carRentalAmount;

            @Override
            public void onResponse(MyDepositDetailResponse myDepositDetailResponse) {
                super.onResponse(myDepositDetailResponse);
                if (myDepositDetailResponse != null) {
                    DepositDetailBean bean = myDepositDetailResponse.getData();
                    if (bean != null) {
                        tv_phone.setText(bean.getPhone());
                        if (!String.valueOf(bean.getAvailableAmount()).equals(null)) {
                            tv_availableAmout.setText(String.valueOf(bean.getAvailableAmount()));

                        } else {
                            tv_availableAmout.setText("");
                        }
                        //1.如果平台应补交金额(depositAmountNeed)>0  ---实际租车金额总和(carRentalAmount)-平台应补交金额(depositAmountNeed)》0
                        if (bean.getDepositAmountNeed() > 0) {
                            //1.1有租车记录 显示 应补交金额(余额不足)情况2

                            if (!String.valueOf(bean.getDepositAmountNeed()).equals(null)) {

                                 depositAmountNeed = bean.getDepositAmountNeed();
                                 carRentalAmount = bean.getCarRentalAmount();

                                // The sign of the rental total minus the amount owed picks the
                                // wording. For example, carRentalAmount 300 and depositAmountNeed
                                // 100 give 200 > 0, so the label reads "平台应补交 100.0 元". Two values
                                // of 100 give 0, so it reads "平台应交押金 100.0 元". A negative
                                // difference matches neither branch and leaves the label as it
                                // was.
                                if( (carRentalAmount-depositAmountNeed)>0){
                                    tv_depositAmountNeed.setText("平台应补交 " + String.valueOf(bean.getDepositAmountNeed()) + " 元");
                                }else if( (carRentalAmount-depositAmountNeed)==0){
                                    tv_depositAmountNeed.setText("平台应交押金 " + String.valueOf(bean.getDepositAmountNeed()) + " 元");
                                }
                            } else {
                                tv_depositAmountNeed.setText("");
                            }

                            // When money is owed, the deposit row stops responding to taps and the
                            // payment area is shown. The zero-owed branch below reverses both.
                            ll1.setClickable(false);//不可点击进入租车押金转入
                            rl_pay.setVisibility(View.VISIBLE);//显示转入侧电话


                            // The refund icon and text are shown together when the balance is
                            // positive, or when the balance is zero and returnAmount is 1.
                            // Otherwise both are hidden. The zero-owed branch below repeats the
                            // same rule.
                            if (bean.getAvailableAmount() > 0) {//可用余额大于 0

                                iv_return.setVisibility(View.VISIBLE);
                                tv_return.setVisibility(View.VISIBLE);

                            } else if (bean.getAvailableAmount() == 0 && bean.getReturnAmount() == 1) {//可用余额等于 0 并且申请提现标识

                                iv_return.setVisibility(View.VISIBLE);
                                tv_return.setVisibility(View.VISIBLE);

                            } else {//可用余额等于 0 并且不可申请提现
                                iv_return.setVisibility(View.GONE);
                                tv_return.setVisibility(View.GONE);

                            }


                            rl_pay.setVisibility(View.VISIBLE);//显示转入侧电话
                            btn_depositAmountNeed.setVisibility(View.VISIBLE);
                            // This uses the same difference test as the label above. Values of 300
                            // and 100 give "补交押金 100.0 元", and equal values give "去支付 100.0 元".
                            if( (carRentalAmount-depositAmountNeed)>0){
                                btn_depositAmountNeed.setText("补交押金 " + String.valueOf(bean.getDepositAmountNeed()) + " 元");
                            }else if( (carRentalAmount-depositAmountNeed)==0){
                                btn_depositAmountNeed.setText("去支付 " + String.valueOf(bean.getDepositAmountNeed()) + " 元");
                            }

                        } else if (bean.getDepositAmountNeed() == 0) {//押金等于0 情况3

                            // Reached only when the amount owed is exactly 0. A negative amount
                            // matches neither branch, so only the phone and balance labels change.
                            ll1.setClickable(true);//可点击进入租车押金转入
                            tv_depositAmountNeed.setText("平台租车押金");
                            btn_depositAmountNeed.setVisibility(View.GONE);//不显示补交按钮
                            rl_pay.setVisibility(View.GONE);//不显示转入侧电话

                            if (bean.getAvailableAmount() > 0) {//可用余额大于 0

                                iv_return.setVisibility(View.VISIBLE);
                                tv_return.setVisibility(View.VISIBLE);

                            } else if (bean.getAvailableAmount() == 0 && bean.getReturnAmount() == 1) {//可用余额等于 0 并且可申请提现

                                iv_return.setVisibility(View.VISIBLE);
                                tv_return.setVisibility(View.VISIBLE);

                            } else {//可用余额等于 0 并且不可申请提现

                                iv_return.setVisibility(View.GONE);
                                tv_return.setVisibility(View.GONE);

                            }
                        }

                    } else {
                        onShowErrorDialog();
                    }
                } else {
                    onShowErrorDialog();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onShowErrorDialog();
            }
        }));
    }


    /**
     * Confirm sends a new detail request and close finishes the activity. A failure that keeps
     * happening returns here each time until the member closes the screen.
     */
    private void onShowErrorDialog() {
        String content = "数据获取失败，是否重试？";
        DialogUtil.showHintDialog(this, content, new DialogUtil.OnDialogDoubleClickListener() {
            @Override
            public void onConfirm(View v) {
                getMyDepositDetail();
            }

            @Override
            public void onClose(View v) {
                finish();
            }
        });
    }


    @Override
    public void onSuccess(int payType) {
        // Only payType 2 is acted on; other success types are ignored by this screen.
        if (payType == 2) {

            if (!isMainActivty) {
                getMyDepositDetail();
            } else {//主动跳转到租车押金返回上层
                finish();
            }
        }
    }

    /**
     * Code 101 maps to the WeChat Pay failure text and 102 to the Alipay one. Any other code falls
     * back to the generic "错误" toast.
     */
    @Override
    public void onError(int payType) {
        String msg = "错误";
        if (payType == 101) {
            msg = "微信支付失败";
        } else if (payType == 102) {
            msg = "支付宝支付失败";
        }

        CommUtil.showToast(this, msg);
    }
}
