/*
 * Shows the member's deposit balance, usage text and help text, and turns one button into either a
 * top-up or a withdrawal request depending on whether money is still owed. The detail is fetched
 * on every onResume and stored in the bean field, which the button handler reads later. Withdrawal
 * takes two server calls. First a check returns a code that picks either a confirmation or an
 * order-list prompt; after confirmation, the refund application opens the withdrawal records and
 * posts a MemberStateEvent. Each request shows the progress indicator and dismisses it on both
 * success and error.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.DepositDetailBean;
import cn.com.gallelia.sxfs.events.MemberStateEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.MyDepositDetailParam;
import cn.com.gallelia.sxfs.net.params.MyDepositRefundApplyParam;
import cn.com.gallelia.sxfs.net.params.MyDepositRefundApplyParam2;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.MyDepositDetailResponse;
import cn.com.gallelia.sxfs.utils.DialogUtil;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class DepositActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvMemberCensor;
    private TextView tvDeposit;
    private TextView tvIntroduction;
    private TextView tvHelp;
    private Button btnConfirm;
    /**
     * Holds the last detail data from the server. It is null until the first response arrives and
     * is set back to null when a response carries no data; in both cases the confirm button does
     * nothing.
     */
    private DepositDetailBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit2);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMemberCensor = (TextView) findViewById(R.id.tv_MemberCensor);
        tvDeposit = (TextView) findViewById(R.id.tv_deposit);
        tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
        tvHelp = (TextView) findViewById(R.id.tv_help);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvMemberCensor.setOnClickListener(this);
        tvTitle.setText("租车押金");
        tvMemberCensor.setText("提现记录");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The button only acts once a detail has loaded; a tap before that is ignored.
                if (null != bean){
                    if (bean.getDepositAmountNeed()>0.0) {
                        // If money is owed, the button opens the recharge screen with the amount
                        // as depositprice and type 2. If nothing is owed, it starts the withdrawal
                        // check instead.
                        Intent intent = new Intent(this, PayRechargeActivity.class);
                        intent.putExtra("depositprice", bean.getDepositAmountNeed());
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    } else {
                        checkIsIllegal();
                    }
                }
                break;
            case R.id.tv_MemberCensor:
                startActivity(new Intent(this, ReturnDepositActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否有违章记录
     */
    private void checkIsIllegal() {
        showProgress();
        MyDepositRefundApplyParam2 param = new MyDepositRefundApplyParam2();
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this, true, false) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                dismissProgress();
                if (baseResponse != null) {
                    // Code 1 opens a confirmation dialog whose confirm button submits the refund
                    // application. Codes 2 and 3 both show the deposit_withoutdraw text with a
                    // button to the order list. Any other code shows nothing here.
                    if (baseResponse.getCode() == 1) {
                        DialogUtil.showDeposit(DepositActivity2.this, "确认", "您确定申请提现！", new DialogUtil.OnDialogDoubleClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                addDepositRefund();
                            }

                            @Override
                            public void onClose(View v) {
                            }
                        });
                    } else if (baseResponse.getCode() == 2 || baseResponse.getCode() == 3) {
                        DialogUtil.showDeposit(DepositActivity2.this, "查看", getResources().getString(R.string.deposit_withoutdraw), new DialogUtil.OnDialogDoubleClickListener() {
                            @Override
                            public void onConfirm(View v) {
                                startActivity(new Intent(DepositActivity2.this, MyOrderListActivity.class));
                            }

                            @Override
                            public void onClose(View v) {
                            }
                        });
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * 申请退还押金
     */
    private void addDepositRefund() {
        showProgress();
        MyDepositRefundApplyParam param = new MyDepositRefundApplyParam();
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this, true, false) {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                dismissProgress();
                if (baseResponse != null) {
                    // Only code 1 leads anywhere. It opens the withdrawal records screen, logs the
                    // DepositRefund analytics event and posts a MemberStateEvent to the default
                    // EventBus. Other codes leave the screen unchanged.
                    if (baseResponse.getCode() == 1) {
                        startActivity(new Intent(DepositActivity2.this,ReturnDepositActivity.class));
                        MobclickAgent.onEvent(DepositActivity2.this, "DepositRefund");
                        EventBus.getDefault().post(new MemberStateEvent());
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * 获取详情
     */
    private void getMyDepositDetail() {
        showProgress();
        MyDepositDetailParam param = new MyDepositDetailParam();
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest(param, new MyResponseListener<MyDepositDetailResponse>(this) {
            private double depositAmountNeed;
            private double carRentalAmount;

            @Override
            public void onResponse(MyDepositDetailResponse myDepositDetailResponse) {
                super.onResponse(myDepositDetailResponse);
                dismissProgress();
                if (myDepositDetailResponse != null) {
                    // Assigned before the null check, so a response without data also clears the
                    // previously loaded bean.
                    bean = myDepositDetailResponse.getData();
                    if (bean != null) {
                        // The withdrawal-records link shows only when returnAmount is 1, and the
                        // button only when the rental total is above 0. The button label follows
                        // the amount owed: 150 owed gives "我要充值(150.0元)", and 0 owed gives "申请提现".
                        tvMemberCensor.setVisibility(bean.getReturnAmount() == 1 ? View.VISIBLE : View.GONE);
                        btnConfirm.setVisibility(bean.getCarRentalAmount() > 0.0 ? View.VISIBLE : View.GONE);
                        btnConfirm.setText(bean.getDepositAmountNeed() > 0.0 ? "我要充值(" + bean.getDepositAmountNeed() + "元)" : "申请提现");
                        // The double is turned into text by string concatenation, so 99.5 shows as
                        // "99.5" and 100 shows as "100.0".
                        tvDeposit.setText(bean.getAvailableAmount() + "");
                        tvIntroduction.setText(bean.getDepositUse());
                        tvHelp.setText(bean.getCashDeposit());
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
                dismissProgress();
                onShowErrorDialog();
            }
        }));
    }


    /**
     * Confirm sends the detail request again and close finishes the screen.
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

    /**
     * Loading here rather than in onCreate refreshes the detail, and with it the button text, each
     * time the screen comes back to the foreground. For example, this happens after the recharge
     * screen or the records screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyDepositDetail();
    }
}
