/*
 * Shows the member's wallet: the balance and points fetched from the server, plus entries for
 * recharge, recharge history, deposit, coupons and invoices. onCreate sets the content, makes the
 * status and navigation bars translucent on API 19 and above, and routes every click target to one
 * onClick. Balance and points are fetched in onResume rather than onCreate, so they reload each
 * time the screen comes to the front, including after any screen it opened closes.
 * onActivityResult only passes to super, so the request codes used here change nothing by
 * themselves.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.PersonalCenterParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.PersonalCenterResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;

/**
 * @Description: 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    /* 充值按钮 */
    private TextView mRecharge;
    /* 标题 */
    private TextView  mTitle;
    /* 返回按钮 */
    private ImageView mBack;
    /* 押金*/
    private RelativeLayout mDeposit_rl;
    /* 优惠券 */
    private RelativeLayout mCombo_rl;
    /* 开票 */
    private RelativeLayout mInvoice_rl;
    /* 账户余额 */
    private TextView mBalance;
    /* 充值明细 */
    private TextView mChargeDetail;
    /* 积分 */
    private TextView mIntegal_tv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        initState();
        initViews();
    }

    /* 初始化状态 */
    private void initState() {
        // 设置透明状态栏和导航栏
        if (Build.VERSION.SDK_INT >= 19) {
            // Both translucent flags exist from API 19, which is why the version check guards
            // them. Below that level the bars are left as they are.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /* 初始化view */
    private void initViews() {
        mRecharge = (TextView) findViewById(R.id.tv_recharge);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("我的钱包");
        mBalance = (TextView)findViewById(R.id.tv_balance);
        mChargeDetail = (TextView) findViewById(R.id.tv_chargedetail);
        mDeposit_rl = (RelativeLayout)findViewById(R.id.rl_deposit);
        mCombo_rl = (RelativeLayout)findViewById(R.id.rl_combo);
        mInvoice_rl = (RelativeLayout)findViewById(R.id.rl_invoice);
        mIntegal_tv =(TextView)findViewById(R.id.tv_integral);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mDeposit_rl.setOnClickListener(this);
        mCombo_rl.setOnClickListener(this);
        mInvoice_rl.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mChargeDetail.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }

    /* 获取当前用户余额和积分 */
    private void getPersonalCenter() {
        PersonalCenterParam param = new PersonalCenterParam();
        param.setMemberNo(MyApplication.getMemberno());
        // The reply fills the points and balance views. If the response or its data is null, the
        // views keep their current text.
        executeRequest(new BaseRequest<PersonalCenterResponse>(param, new MyResponseListener<PersonalCenterResponse>(this,false,false) {
            @Override
            public void onResponse(PersonalCenterResponse personalCenterResponse) {
                super.onResponse(personalCenterResponse);
                if(personalCenterResponse!=null){
                    PersonalCenterBean data = personalCenterResponse.getData();
                    if(data!=null){
                        // Points are shown by string concatenation. The balance is formatted by
                        // CommUtil.getDecimalFormatPrice.
                        mIntegal_tv.setText(""+data.getMemberPoint());
                        mBalance.setText(CommUtil.getDecimalFormatPrice(data.getMemberBalance()));
                    }

                }
            }
        }, new MyResponseErrorListener(this)),false);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // 充值
            case R.id.tv_recharge:
                intent = new Intent(this, RechargeActivity.class);
                // Request codes 4, 2, 1 and 3 all end in onActivityResult, which does nothing
                // beyond super. The refreshed balance on return comes from onResume.
                startActivityForResult(intent, 4);
                break;
            // 充值明细
            case R.id.tv_chargedetail:
                Intent intent_chargelist = new Intent(this, ChargeListActivity.class);
                startActivity(intent_chargelist);
                break;
            /* 押金 */
            case R.id.rl_deposit:
                Intent intentDeposit = new Intent(MyWalletActivity.this, DepositActivity2.class);
                // Passes isMainActivty as false to DepositActivity2.
                intentDeposit.putExtra("isMainActivty", false);
                startActivityForResult(intentDeposit, 2);
                break;
            /* 优惠券 */
            case R.id.rl_combo:
                Intent intentPricingPackageList = new Intent(MyWalletActivity.this, MyCouponActivity.class);
                startActivityForResult(intentPricingPackageList, 1);
                break;
            /* 开票记录 */
            case R.id.rl_invoice:
                Intent intentInvoiceSpecies = new Intent(MyWalletActivity.this,InvoiceSpeciesActivity.class);
                startActivityForResult(intentInvoiceSpecies, 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a recharge or deposit made on another screen
        // shows here when the user comes back.
        getPersonalCenter();
    }
}
