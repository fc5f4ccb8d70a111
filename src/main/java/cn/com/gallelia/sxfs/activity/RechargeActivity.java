/*
 * Lists packages in a grid and sends the chosen one to PayRechargeActivity as a type 3 payment.
 * onCreate starts two requests at once: one for the package list and one for the member's
 * verification record. Only packages of type 2 are kept from the list, and the first is
 * preselected. Confirm goes on only when the verification record has loaded with censorStatus 1;
 * it then asks the server whether this member may buy the selected package before opening the
 * payment screen. onItemClick keeps selectPosition and each PackageBean's select flag in step.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.RechargeProductAdapter;
import cn.com.gallelia.sxfs.bean.PackageBean;
import cn.com.gallelia.sxfs.bean.searchMemberCensor;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.JudgeIsBuyPricingPackageParams;
import cn.com.gallelia.sxfs.net.params.PayComboParam;
import cn.com.gallelia.sxfs.net.params.searchMemberCensorParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.JudgeIsBuyPricingPackageResponse;
import cn.com.gallelia.sxfs.net.response.PayComboResponse;
import cn.com.gallelia.sxfs.net.response.searchMemberCensorResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠充值主界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private String TAG = RechargeActivity.class.getSimpleName();

    private TextView pageTitle;
    private GridView gvRecharge;
    private RechargeProductAdapter adapter;
    private TextView tvRechargerule;
    private Button btnConfirm;
    /**
     * This same list object is given to the adapter in initView, so initData can clear and refill
     * it and only needs to call notifyDataSetChanged.
     */
    private List<PackageBean> packagelist;//产品列表
    /**
     * Starts at 0 to match initData, which marks the first kept package as selected.
     */
    private int selectPosition = 0;
    /**
     * Stays null until the verification request returns data; until then the confirm button does
     * nothing and shows no message.
     */
    private searchMemberCensor memberCensor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_recharge);

        packagelist = new ArrayList<>();
        initView();
        initListener();
        // Both requests call showProgress, and each one's response or error handler dismisses it.
        initData();
        getMemberCensor();
    }

    private void initView() {
        pageTitle = (TextView) findViewById(R.id.tv_title);
        pageTitle.setText("优惠充值");
        gvRecharge = (GridView) findViewById(R.id.gv_recharge);
        tvRechargerule = (TextView) findViewById(R.id.tv_rechargerule);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        adapter = new RechargeProductAdapter(this);
        gvRecharge.setAdapter(adapter);
        adapter.setData(packagelist);
        adapter.notifyDataSetChanged();
    }

    private void initListener() {
        btnConfirm.setOnClickListener(this);
        tvRechargerule.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        gvRecharge.setOnItemClickListener(this);
    }

    private void initData() {
        showProgress();
        PayComboParam param = new PayComboParam();
        executeRequest(new BaseRequest(param, new MyResponseListener<PayComboResponse>(this){

            @Override
            public void onResponse(PayComboResponse payComboResponse) {
                super.onResponse(payComboResponse);
                dismissProgress();
                List<PackageBean> data = payComboResponse.getData();
                packagelist.clear();
                // Example: if the server returns packages of types 1, 2 and 2, the grid shows the
                // two type 2 packages, and the first of those is marked selected.
                if (data!=null && data.size()>0){
                    for (int i=0;i<data.size();i++){
                        if (data.get(i).getType() == 2){
                            packagelist.add(data.get(i));
                        }
                    }
                    if (packagelist!=null & packagelist.size()>0){
                        packagelist.get(0).setSelect(true);
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgress();
            }
        }));
    }

    //判断是否可以会员充值,认证通过可以
    private void getMemberCensor() {
        showProgress();
        searchMemberCensorParam param = new searchMemberCensorParam();
        // The member number is read from preferences under "memberNo", with an empty string when
        // it is not stored.
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        executeRequest(new BaseRequest(param, new MyResponseListener<searchMemberCensorResponse>(this) {
            @Override
            public void onResponse(searchMemberCensorResponse searchMemberCensorResponse) {
                super.onResponse(searchMemberCensorResponse);
                dismissProgress();
                if (searchMemberCensorResponse!=null && searchMemberCensorResponse.getData()!=null){
                    memberCensor = searchMemberCensorResponse.getData();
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


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm://跳转到选择支付方式
                if (memberCensor!=null){
                    if (memberCensor.getCensorStatus() == 1){
                        // This guards against an empty list, for example before initData has
                        // answered or when no type 2 package came back.
                        if ((packagelist!=null)&&(packagelist.size()!=0)&&(packagelist.get(selectPosition)!=null)) {
                            showProgress();
                            JudgeIsBuyPricingPackageParams param = new JudgeIsBuyPricingPackageParams();
                            param.setMemberNo(SPUtil.getString("memberNo", ""));
                            param.setPackageNo(packagelist.get(selectPosition).getPackageNo());
                            executeRequest(new BaseRequest(param, new MyResponseListener<JudgeIsBuyPricingPackageResponse>(this) {
                                @Override
                                public void onResponse(JudgeIsBuyPricingPackageResponse judgeIsBuyPricingPackageResponse) {
                                    super.onResponse(judgeIsBuyPricingPackageResponse);
                                    dismissProgress();
                                    if (judgeIsBuyPricingPackageResponse.getData() != null) {
                                        // 0 shows the server's message explaining why the package
                                        // cannot be bought. 1 opens the payment screen with the
                                        // package and type 3. Any other value does nothing beyond
                                        // dismissing progress.
                                        int isBuyPackage = judgeIsBuyPricingPackageResponse.getData().getIsBuyPackage();
                                        if (isBuyPackage == 0) {
                                            CommUtil.showToast(RechargeActivity.this, judgeIsBuyPricingPackageResponse.getMsg());
                                        } else if (isBuyPackage == 1) {
                                            Intent intent = new Intent(RechargeActivity.this, PayRechargeActivity.class);
                                            // PayRechargeActivity reads this with
                                            // getSerializableExtra("package") when type is 3.
                                            intent.putExtra("package", (Serializable) packagelist.get(selectPosition));
                                            intent.putExtra("type",3);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }, new MyResponseErrorListener(this) {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);
                                    dismissProgress();
                                }
                            }));
                        }
                    }else{
                        // A loaded record with any censorStatus other than 1 gets a toast saying
                        // identity verification has not passed.
                        CommUtil.showToast(getApplicationContext(),"您尚未通过身份认证");
                    }
                }
                break;
            case R.id.tv_rechargerule://充值规则
                Intent intent = new Intent(this, WebViewActivity.class);
                // WebViewActivity receives the FROM_RECHARGE value under "from" for the recharge
                // rules link.
                intent.putExtra("from", WebViewActivity.FROM_RECHARGE);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped index becomes the only selected package. For example, tapping item 2 of 3
        // sets the flags to false, false, true, and the grid is redrawn.
        selectPosition = i;
        for (int j=0;j<packagelist.size();j++){
            PackageBean recharge = packagelist.get(j);
            recharge.setSelect(i==j);
        }
        adapter.notifyDataSetChanged();
    }
}
