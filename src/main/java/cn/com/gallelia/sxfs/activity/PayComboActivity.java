/*
 * Sells service packages: initData binds packageBeanList to a PayComboAdapter, and getCombo fills
 * it from the server. Taps on list items keep at most one package flagged as selected on the beans
 * themselves, and the two payment rows set typy to 0 or 1. The pay button passes the chosen
 * package number and the member number to PayUtil, which reports back through onSuccess or onError
 * on this activity. Leaving by the back icon or the system back key returns the incoming isUse
 * flag with RESULT_OK.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.PayComboAdapter;
import cn.com.gallelia.sxfs.bean.PackageBean;
import cn.com.gallelia.sxfs.events.ComboEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.PayComboParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.PayComboResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.PayUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayComboActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, PayUtil.OnPayCallBackListener {
    private ListView mListView;
    private ImageView mAply_iv;
    private RelativeLayout mWxPay_rl;
    private RelativeLayout mAply_rl;
    private ImageView mWxPay_iv;
    List<PackageBean> packageBeanList = new ArrayList<>();
    private PayComboAdapter payComboAdapter;
    private boolean isUse;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paycombo);
        // Defaults to true when the caller passes no flag; it is never changed here and only
        // travels back in the result intent.
        isUse = getIntent().getBooleanExtra("isUse", true);
        initView();
        initData();
    }

    private void initData() {
        payComboAdapter = new PayComboAdapter(this);
        payComboAdapter.setData(packageBeanList);
        mListView.setAdapter(payComboAdapter);
        getCombo();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("购买套餐");
        mListView = (ListView) findViewById(R.id.listview);
        mAply_rl = (RelativeLayout) findViewById(R.id.rl_aply);
        mWxPay_rl = (RelativeLayout) findViewById(R.id.rl_wxpay);
        mAply_iv = (ImageView) findViewById(R.id.iv_aply);
        mWxPay_iv = (ImageView) findViewById(R.id.iv_wxpay);

        mAply_rl.setOnClickListener(this);
        mWxPay_rl.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    private boolean isPullFresh = false;

    /**
     * Sends an empty PayComboParam; only a non-empty list replaces the current packages, so an
     * empty reply keeps whatever was shown.
     */
    private void getCombo() {
        PayComboParam param = new PayComboParam();
        executeRequest(new BaseRequest(param, new MyResponseListener<PayComboResponse>(this) {
            @Override
            public void onResponse(PayComboResponse payComboResponse) {
                super.onResponse(payComboResponse);
                List<PackageBean> data = payComboResponse.getData();
                if (data != null && data.size() > 0) {
                    packageBeanList.clear();
                    packageBeanList.addAll(data);
                    payComboAdapter.setData(packageBeanList);
                    payComboAdapter.notifyDataSetChanged();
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
     * Payment method: -1 until a row is tapped, 0 for the Alipay row and 1 for the WeChat row; pay
     * maps 0 to Alipay and any other value to WeChat.
     */
    private int typy = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent1 = new Intent();
                intent1.putExtra("isUse", isUse);
                setResult(RESULT_OK, intent1);
                finish();
                break;
            case R.id.btn_pay:
                if (typy == -1) {
                    CommUtil.showToast(this, "请选择支付方式");
                } else {
                    pay(typy);
                }
                break;
            case R.id.rl_aply:
                typy = 0;
                // The selected states of the two icons mirror typy, so only the chosen method
                // looks checked.
                mAply_iv.setSelected(true);
                mWxPay_iv.setSelected(false);
                break;

            case R.id.rl_wxpay:
                typy = 1;
                mAply_iv.setSelected(false);
                mWxPay_iv.setSelected(true);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles a single selection: tapping an unselected package clears all flags and then
        // marks it, while tapping the selected one clears all, leaving nothing chosen.
        PackageBean packageBean = (PackageBean) payComboAdapter.getItem(position);
        if (!packageBean.isSelected()) {
            setUnSelect();
            packageBean.setSelected(true);
            payComboAdapter.replace(position, packageBean);
        } else {
            setUnSelect();
        }
    }


    /**
     * Resets the selected flag on every bean the adapter holds and hands them back through
     * replaceAll to redraw the list.
     */
    private void setUnSelect() {
        if (payComboAdapter != null && payComboAdapter.getCount() > 0) {
            List<PackageBean> items = new ArrayList<>();
            for (int i = 0; i < payComboAdapter.getCount(); i++) {
                PackageBean item = (PackageBean) payComboAdapter.getItem(i);
                item.setSelected(false);
                items.add(item);
            }
            payComboAdapter.replaceAll(items);
            items.clear();
        }
    }

    /**
     * Returns the first flagged package, or null when none is flagged or the list is empty;
     * onItemClick keeps at most one flagged.
     */
    private PackageBean getSelect() {
        PackageBean selectItem = null;
        if (payComboAdapter != null && payComboAdapter.getCount() > 0) {

            for (int i = 0; i < payComboAdapter.getCount(); i++) {
                PackageBean item = (PackageBean) payComboAdapter.getItem(i);
                if (item.isSelected()) {
                    selectItem = item;
                    break;
                }
            }
        }
        return selectItem;
    }

    /**
     * onClick checks the method before this package check, so the user is asked for a method first
     * and a package second.
     */
    private void pay(int type) {
        PackageBean packageBean = getSelect();
        if (packageBean == null) {
            CommUtil.showToast(this, "请选择套餐");
        } else {
            if (type == 0) {
                PayUtil.getInstance().onAlipayPay(this, MyApplication.getMemberno()
                        , packageBean.getPackageNo(), this);
            } else {
                PayUtil.getInstance().onWeChatPay(this, MyApplication.getMemberno()
                        , packageBean.getPackageNo(), this);
            }
        }
    }

    @Override
    public void onSuccess(int type) {
        // After a successful payment, both method icons and all package flags are cleared while
        // typy keeps its value; the ComboEvent(true) post lets EventBus subscribers react.
        String error = "";
        error = "支付成功";
        CommUtil.showToast(this, error);
        mAply_iv.setSelected(false);
        mWxPay_iv.setSelected(false);
        setUnSelect();
        EventBus.getDefault().post(new ComboEvent(true));
    }

    @Override
    public void onError(int type) {
        String error = "";
        // 102 gets the Alipay failure message and 101 the WeChat one; any other code shows an
        // unknown-state message.
        if (type == 102) {
            error = "支付宝支付失败";
        } else if (type == 101) {
            error = "微信支付失败";
        } else {
            error = "支付未知状态";
        }
        CommUtil.showToast(this, error);
    }

    @Override
    public void onBackPressed() {
        // Same result as the back icon, so the caller receives isUse with RESULT_OK either way.
        Intent intent = new Intent();
        intent.putExtra("isUse", isUse);
        setResult(RESULT_OK, intent);
        finish();
    }
}
