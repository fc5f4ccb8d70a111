/*
 * Shows a booking confirmation screen for one car and books it after checking the member's status.
 * On creation it reads the car and park numbers from the launching intent and sends two separate
 * requests. One loads car details, which fill the views and are kept for later clicks. The other
 * loads price rules, which are kept and shown at once in a hint dialog. Rule and insurance rows
 * open dialogs built from whichever response has arrived, and they do nothing while it is still
 * null. Confirming starts a status check that leads to the booking request only if every member
 * condition passes.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.CarDetail;
import cn.com.gallelia.sxfs.bean.PriceRule;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CarDetailParam;
import cn.com.gallelia.sxfs.net.params.GetStatusParam;
import cn.com.gallelia.sxfs.net.params.PriceRuleParam;
import cn.com.gallelia.sxfs.net.params.RentCarParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.CarDetailResponse;
import cn.com.gallelia.sxfs.net.response.GetStatusResponse;
import cn.com.gallelia.sxfs.net.response.PriceRuleResponse;
import cn.com.gallelia.sxfs.net.response.RentCarResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.DistanceUtils;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;

public class ConfirmRecentActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout rl;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivCar;
    private TextView tvCarnum;
    private TextView tvCarname;
    private TextView tvCardistance;
    private LinearLayout llCoinrule;
    private TextView tvChargerule;
    private LinearLayout llAnyplace;
    private LinearLayout llNetpoint;
    private LinearLayout ll3;
    private TextView tvMoney;
    private TextView tvStartprice;
    private TextView tvServiceprice;
    private LinearLayout llConfirm;
    /**
     * Read from the "carNo" intent extra; when null, both initial requests are skipped, but a
     * booking request can still be sent with it.
     */
    private String carNo;
    /**
     * Taken from the "parkNo" intent extra and passed to the booking request as is, without any
     * check here.
     */
    private String parkNo;
    private String TAG = ConfirmRecentActivity.class.getSimpleName();
    /**
     * Null until the price rule response arrives, and it stays null if that request fails; the
     * coin rule and any-place rows ignore clicks while it is null.
     */
    private PriceRule priceRule;
    private TextView tvConfirmrecent, pageTitle;
    private LinearLayout llServiceprice, llServiceissue, llInsurance, llShowinsurance;
    /**
     * Set from the car detail response; it gates the net point and insurance tip clicks and
     * supplies the franchise amount used when booking.
     */
    private CarDetail carDetailResponseData;
    private TextView tvBillingcap;
    private TextView tvInsuranceMoney;
    /**
     * Starts false, so a booking sends a franchise of 0.0 unless the user has tapped the insurance
     * icon an odd number of times.
     */
    private boolean isInsuranceCheck;    //是否包含上免赔险费用
    private ImageView ivInsurance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_confirmrecent);
        // A missing extra gives null here rather than an exception.
        carNo = getIntent().getStringExtra("carNo");
        parkNo = getIntent().getStringExtra("parkNo");

        LogUtil.e("carNo : " + carNo + "parkNo : " + parkNo);
        // initView must run before initListener, because initListener uses fields such as
        // llConfirm and ivInsurance that initView assigns; both requests then start showProgress,
        // and each of their callbacks dismisses it.
        initView();
        initListener();
        initData();
        getHintData();

    }



    private void initView() {
        llServiceprice = (LinearLayout) findViewById(R.id.ll_serviceprice);
        llServiceissue = (LinearLayout) findViewById(R.id.ll_serviceissue);
        tvBillingcap = (TextView) findViewById(R.id.tv_billingcap);

        rl = (RelativeLayout) findViewById(R.id.rl);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivCar = (ImageView) findViewById(R.id.iv_car);
        tvCarnum = (TextView) findViewById(R.id.tv_carnum);
        tvCarname = (TextView) findViewById(R.id.tv_carname);
        tvCardistance = (TextView) findViewById(R.id.tv_cardistance);
        llCoinrule = (LinearLayout) findViewById(R.id.ll_coinrule);
        tvChargerule = (TextView) findViewById(R.id.tv_chargerule);
        llAnyplace = (LinearLayout) findViewById(R.id.ll_anyplace);
        llNetpoint = (LinearLayout) findViewById(R.id.ll_netpoint);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvStartprice = (TextView) findViewById(R.id.tv_startprice);
        tvServiceprice = (TextView) findViewById(R.id.tv_serviceprice);
        llConfirm = (LinearLayout) findViewById(R.id.ll_confirm);
        tvConfirmrecent = (TextView) findViewById(R.id.tv_confirmrecent);
        // Looks up the same R.id.tv_title view as tvTitle, so both fields refer to one view.
        pageTitle = (TextView) findViewById(R.id.tv_title);

        llInsurance = (LinearLayout) findViewById(R.id.ll_insurance);
        llShowinsurance = (LinearLayout) findViewById(R.id.ll_showinsurance);

        tvInsuranceMoney = (TextView) findViewById(R.id.tv_insuranceMoney);
        ivInsurance = (ImageView) findViewById(R.id.iv_insurance);


        pageTitle.setText("确认订车");


    }

    private void initListener() {
        // These rows are found again by id, so they are the same views held in the fields; every
        // click goes to onClick, which dispatches on the view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_coinrule).setOnClickListener(this);
        findViewById(R.id.ll_anyplace).setOnClickListener(this);
        findViewById(R.id.ll_netpoint).setOnClickListener(this);
        llConfirm.setOnClickListener(this);
        llShowinsurance.setOnClickListener(this);
        llInsurance.setOnClickListener(this);
        ivInsurance.setOnClickListener(this);
    }


    /**
     * Loads the price rules for this car and member, then shows the pick-up and return explanation
     * as soon as they arrive.
     */
    private void getHintData() {
        if (carNo != null) {
            showProgress();
            PriceRuleParam priceRuleParam = new PriceRuleParam();
            priceRuleParam.setCarNo(carNo);
            priceRuleParam.setMemberNo(SPUtil.getString("memberNo", ""));
            executeRequest(new BaseRequest(
                    priceRuleParam,
                    new MyResponseListener<PriceRuleResponse>(this, false,
                            false) {

                        @Override
                        public void onResponse(PriceRuleResponse priceRuleResponse) {
                            super.onResponse(priceRuleResponse);
                            dismissProgress();
                            // On a null response priceRule keeps its old value and no dialog is
                            // shown.
                            if (priceRuleResponse != null) {
                                priceRule = priceRuleResponse.getData();
                                showHintDialog();
                            }

                        }
                    }, new MyResponseErrorListener(this, false) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // On error only the progress is dismissed; priceRule stays null, so the rule
                    // rows do nothing.
                    dismissProgress();
                }
            }), false);
        }


    }

    /**
     * Loads the car details that setView displays and that later clicks and the booking read from
     * carDetailResponseData.
     */
    private void initData() {
        if (carNo != null) {
            showProgress();
            CarDetailParam carDetailParam = new CarDetailParam();
            carDetailParam.setCarNo(carNo);
            carDetailParam.setMemberNo(SPUtil.getString("memberNo", ""));
            executeRequest(new BaseRequest(
                    carDetailParam,
                    new MyResponseListener<CarDetailResponse>(this, false,
                            false) {

                        @Override
                        public void onResponse(CarDetailResponse carDetailResponse) {
                            super.onResponse(carDetailResponse);
                            dismissProgress();
                            if (carDetailResponse != null) {
                                // The data is stored before setView runs, so click handlers can
                                // use it as soon as the views show it.
                                carDetailResponseData = carDetailResponse.getData();
                                setView(carDetailResponse.getData());
                            }
                        }
                    }, new MyResponseErrorListener(this, false) {

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissProgress();
                }
            }), false);
        }


    }

    private void setView(CarDetail data) {
        // If the photo fails to load, the cardefault drawable is shown instead.
        Glide.with(getApplicationContext()).load(data.getCarPhotoUrl1())
                .error(R.drawable.cardefault).into(ivCar);
        tvCarnum.setText(data.getCarPlateNo());
        tvCarname.setText(data.getCarBrandName() + data.getCarModelName()
                + " | " + data.getSeaTing() + "座");
        // The distance runs from the car's coordinates to the location stored in
        // MyApplication.mBdLocation, and DistanceUtils does the formatting.
        tvCardistance.setText("续航 "
                + data.getRangeMileage()
                + "KM | 距离"
                + DistanceUtils.getDistance(
                new LatLng(data.getLatitude(), data.getLongitude()),
                new LatLng(MyApplication.mBdLocation.getLatitude(),
                        MyApplication.mBdLocation.getLongitude())));
        // The "封顶" label ends this text, and the cap amount itself goes into tvBillingcap on the
        // next line.
        tvChargerule.setText(data.getOfMinute() + "元/分钟 + "
                + data.getOfKm() + "元/公里    " + "封顶");
        // Concatenating with "" turns the value into a String before setText, so a number is shown
        // as text.
        tvBillingcap.setText("" + data.getBillingCapPerDay());
        tvStartprice.setText("" + data.getBaseFee());
        // A null service fee is shown as "0".
        if (data.getServiceFeeGet() != null) {
            tvServiceprice.setText("" + data.getServiceFeeGet());
        } else {
            tvServiceprice.setText("0");
        }

        tvInsuranceMoney.setText(data.getRegardlessFranchise() + "元");

        // The service price row appears only when isPark is 1.
        llServiceprice.setVisibility(data.getIsPark() == 1 ? View.VISIBLE : View.GONE);
        // Return status 1 shows only the net point row, 2 shows both rows and 3 shows only the
        // any-place row; for example 2 makes both this test and the next one true, and any other
        // value hides both rows.
        llNetpoint.setVisibility(data.getReturnCarStatus() == 1 | data.getReturnCarStatus() == 2 ? View.VISIBLE : View.GONE);

        llAnyplace.setVisibility(data.getReturnCarStatus() == 2 | data.getReturnCarStatus() == 3 ? View.VISIBLE : View.GONE);
        llInsurance.setVisibility(data.getIsRegardless() == 1 ? View.VISIBLE : View.GONE);

        // getDingshi gives the minutes the car is held for free, shown on the confirm button.
        tvConfirmrecent.setText("确认订车  (免费保留" + data.getDingshi() + "分钟)");

    }

    /**
     * 提示网点、任意点取还车说明
     */
    private void showHintDialog() {
        String topContent = "";
        // Each "|" in the rule text becomes a line break; the return status here is compared as a
        // string, unlike the int in CarDetail.
        String centerContent = priceRule.getPricingRuleBill().replace("|", "\r\n");
        // Status "2" or "3" chooses wording that covers both net point and any-place returns, and
        // any other value gives the net point only text.
        if ("2".equals(priceRule.getReturnCarStatus()) || "3".equals(priceRule.getReturnCarStatus())) {
            topContent = getResources().getString(R.string.app_name) + "支持网点还车及随意还车。详细说明如下: ";
        } else {
            topContent = getResources().getString(R.string.app_name) + "网点取还车说明，详细如下：";
        }
        DialogUtil.showHintDialog4(ConfirmRecentActivity.this,
                topContent,
                centerContent, new DialogUtil.OnDialogClickListener() {
                    // The confirm callback does nothing here.
                    @Override
                    public void onConfirm(View v) {

                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Result 200 is the same code onBackPressed uses, distinct from RESULT_OK, which
                // only a successful booking returns.
                setResult(200);
                finish();
                break;
            case R.id.ll_coinrule:
                if (priceRule != null) {
                    // Instruction items are separated by a blank line, unlike the single breaks in
                    // the other dialogs.
                    String content = priceRule.getBillingInstructions().replace("|", "\r\n\r\n");
                    DialogUtil.showHintDialog6(this,
                            content, new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm(View v) {

                                }
                            });
                }
                break;
            case R.id.ll_anyplace:
                if (priceRule != null) {
                    String content = priceRule.getAnyPointExplanation().replace("|", "\r\n");
                    String topContent = " " + getResources().getString(R.string.app_name) + "支持任意合法停车位还车。\r\n 任意点还车必须注意：";
                    DialogUtil.showHintDialog5(this,
                            topContent,
                            content, new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm(View v) {

                                }
                            });
                }

                break;
            case R.id.ll_netpoint:
                if (carDetailResponseData != null) {
                    // The net point screen gets the car's coordinates and its return status.
                    Intent intent = new Intent(ConfirmRecentActivity.this, NetPointActivity.class);
                    intent.putExtra("carLatitude", carDetailResponseData.getLatitude());
                    intent.putExtra("carLongitude", carDetailResponseData.getLongitude());
                    intent.putExtra("returncarstatus", carDetailResponseData.getReturnCarStatus());
                    startActivity(intent);
                }

                break;
            case R.id.ll_showinsurance:
                if (carDetailResponseData != null) {
                    DialogUtil.showHintDialog8(this,
                            carDetailResponseData.getInsuranceTips(), new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm(View v) {

                                }
                            });
                }
                break;
            case R.id.iv_insurance:
                // Each tap flips the flag and swaps the icon, and orderCar reads the flag when the
                // booking is sent.
                isInsuranceCheck = !isInsuranceCheck;
                ivInsurance.setImageResource(isInsuranceCheck ? R.drawable.icon_greenconfirm : R.drawable.icon_defaultconfirm);
                break;
            case R.id.ll_confirm:
                // Confirm does not book directly; it first checks the member's status, and that
                // check calls orderCar.
                getMemberStates();
                break;
        }
    }

    /**
     * Called only from the success branch of getMemberStates, after StartLoading, so every path
     * here must end the loading indicator.
     */
    private void orderCar() {
        RentCarParam rentCarParam = new RentCarParam();
        rentCarParam.setMemberNo(SPUtil.getString("memberNo", ""));
        rentCarParam.setCarNo(carNo);
        rentCarParam.setParkNo(parkNo);

        // If the car details never arrived, the franchise is left unset on the parameter.
        if (carDetailResponseData != null) {
            // For example, with the box checked and a franchise of 20.0 the request carries 20.0;
            // unchecked, it carries 0.0.
            rentCarParam.setRegardlessFranchise(isInsuranceCheck ? carDetailResponseData.getRegardlessFranchise() : 0.0);
        }

        executeRequest(new BaseRequest(rentCarParam, new MyResponseListener<RentCarResponse>(this) {
            @Override
            public void onResponse(RentCarResponse response) {
                super.onResponse(response);
                LoadingTool.EndLoading(ConfirmRecentActivity.this);
                // Success needs both the success flag and non-null data; otherwise the server's
                // message is shown as a toast and the screen stays open.
                if (response.isSuccess() && response.getData() != null) {
                    CommUtil.showToast(ConfirmRecentActivity.this, "恭喜你！订车成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommUtil.showToast(ConfirmRecentActivity.this, response.getMsg());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the loading indicator is ended here on error.
                LoadingTool.EndLoading(ConfirmRecentActivity.this);
            }
        }));
    }

    /**
     * 确认订车时判断用户状态
     */
    public void getMemberStates() {
        // Loading starts here; each branch that does not book ends it, while the booking branch
        // leaves it to orderCar.
        LoadingTool.StartLoading(this);
        GetStatusParam param = new GetStatusParam();
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        executeRequest(new BaseRequest(param, new MyResponseListener<GetStatusResponse>(this) {
            @Override
            public void onResponse(GetStatusResponse response) {
                super.onResponse(response);
                String hint;
                if (response != null && response.isSuccess()) {
                    GetStatusResponse.Status status = response.getData();
                    //如果用户正常使用车辆
                    if (status.getCensorStatus() == 1 && status.getDepositStatus() == 1 && "1".equals(status.getUserIllegal())) {
                        orderCar();
                    } else {
                        LoadingTool.EndLoading(ConfirmRecentActivity.this);
                        // The checks run in order: license status 0, 2 and 3 first, then deposit
                        // 0, then userIllegal "0", and only the first match shows a dialog. For
                        // example, censor 1 with deposit 0 shows the deposit dialog; censor 1 with
                        // deposit 2 and userIllegal "1" matches none, so loading ends with no
                        // dialog.
                        if (status.getCensorStatus() == 0) {
                            hint = "驾照未认证，请先认证";
                            DialogUtil.showHintDialog(ConfirmRecentActivity.this, hint, new DialogUtil.OnDialogDoubleClickListener() {
                                @Override
                                public void onConfirm(View v) {
                                    // All three license cases open CardActivity0 on confirm, and
                                    // closing the dialog does nothing.
                                    Intent intent = new Intent(ConfirmRecentActivity.this, CardActivity0.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onClose(View v) {

                                }
                            });
                        } else if (status.getCensorStatus() == 2) {
                            hint = "驾照认证审核中，请稍等";
                            DialogUtil.showHintDialog(ConfirmRecentActivity.this, hint, new DialogUtil.OnDialogDoubleClickListener() {
                                @Override
                                public void onConfirm(View v) {
                                    Intent intent = new Intent(ConfirmRecentActivity.this, CardActivity0.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onClose(View v) {

                                }
                            });
                        } else if (status.getCensorStatus() == 3) {
                            hint = "驾照认证未通过，请重新认证 ";
                            DialogUtil.showHintDialog(ConfirmRecentActivity.this, hint, new DialogUtil.OnDialogDoubleClickListener() {
                                @Override
                                public void onConfirm(View v) {
                                    Intent intent = new Intent(ConfirmRecentActivity.this, CardActivity0.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onClose(View v) {

                                }
                            });
                        } else if (status.getDepositStatus() == 0) {
                            hint = "未支付用车押金，请缴纳押金再用车";
                            DialogUtil.showHintDialog(ConfirmRecentActivity.this, hint, new DialogUtil.OnDialogDoubleClickListener() {
                                @Override
                                public void onConfirm(View v) {
                                    Intent intent = new Intent(ConfirmRecentActivity.this, DepositActivity2.class);
                                    // The deposit screen is opened with isMainActivty set to true.
                                    intent.putExtra("isMainActivty", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void onClose(View v) {

                                }
                            });
                        } else if ("0".equals(status.getUserIllegal())) {
                            hint = "您的用车资格暂被取消，请联系客服！";
                            // This case uses a single-button dialog whose confirm does not
                            // navigate anywhere.
                            DialogUtil.showHintDialog2(ConfirmRecentActivity.this, hint, new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onConfirm(View v) {

                                }
                            });
                        }
                    }
                } else {
                    // On a null or failed response this code only ends the loading indicator.
                    LoadingTool.EndLoading(ConfirmRecentActivity.this);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only ends the loading indicator, and no booking is attempted.
                LoadingTool.EndLoading(ConfirmRecentActivity.this);
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // The system back key returns the same result 200 as the on-screen back icon.
        setResult(200);
        finish();
    }
}
