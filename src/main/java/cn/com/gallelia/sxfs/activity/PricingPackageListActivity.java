/*
 * Shows two lists of pricing packages, purchased and not purchased, as two fragments in one
 * container, and switches tabs with show and hide instead of replace. isUse remembers the visible
 * tab and is passed to PayComboActivity. Both fragments are removed in onStop. They are added
 * again by onActivityResult when PayComboActivity returns RESULT_OK, or otherwise by onResume when
 * neither is attached. All transactions commit with commitAllowingStateLoss, and both the back
 * icon and system back finish with RESULT_OK.
 */
package cn.com.gallelia.sxfs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.fragment.UnUsePricingPackageFragment;
import cn.com.gallelia.sxfs.fragment.UsePricingPackageFragment;
import cn.com.gallelia.sxfs.utils.LogUtil;

public class PricingPackageListActivity extends BaseActivity implements View.OnClickListener {
    private Button mUse;
    private Button mUnUser;
    private View mLine_use;
    private View mLine_unuse;

    /**
     * Taken once in the constructor and used by every transaction in this class.
     */
    private FragmentManager fragmentManager;

    /**
     * A transaction can be committed only once, so each use first replaces this field with a new
     * beginTransaction.
     */
    private FragmentTransaction fragmentTransaction;

    private UsePricingPackageFragment instance;

    private UsePricingPackageFragment usePricingPackageFragment;

    private UnUsePricingPackageFragment unUsePricingPackageFragment;

    /**
     * True shows the purchased tab. Only the tab buttons change it, and onResume reads it when it
     * re-adds the fragments.
     */
    private boolean isUse = true;//标识是否已购买还是未购买

    private TextView mTitle;

    public PricingPackageListActivity() {
        fragmentManager = getSupportFragmentManager();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pricing_package_list);
        initView();

        // On first entry both fragments are added to the same container and only the purchased
        // list is shown.
        fragmentTransaction = fragmentManager.beginTransaction();

        //第一次进来默认显示已购买套餐列表
        usePricingPackageFragment = UsePricingPackageFragment.getInstance();
        unUsePricingPackageFragment = UnUsePricingPackageFragment.getInstance();

        fragmentTransaction .add(R.id.fl_searchdetail_framelayout,usePricingPackageFragment,"usePricingPackageFragment").show(usePricingPackageFragment)
                .add(R.id.fl_searchdetail_framelayout,unUsePricingPackageFragment,"unUsePricingPackageFragment").hide(unUsePricingPackageFragment);

        fragmentTransaction.commitAllowingStateLoss();

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("套餐列表");
        mUse = (Button) findViewById(R.id.btn_use);
        mUnUser = (Button) findViewById(R.id.btn_unuse);
        mLine_use = findViewById(R.id.line_use);
        mLine_unuse = findViewById(R.id.line_unuse);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_paycombo).setOnClickListener(this);
        mUse.setOnClickListener(this);
        mUnUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click, but only the two tab cases commit it; the other
        // cases leave it unused until the next click replaces it.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.iv_back:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.btn_use:

                mLine_use.setVisibility(View.VISIBLE);
                mLine_unuse.setVisibility(View.GONE);
                // The active tab gets orange text and its underline, and the other tab gets grey
                // text with its underline hidden.
                mUse.setTextColor(Color.parseColor("#EA6A01"));
                mUnUser.setTextColor(Color.parseColor("#7A7A7A"));
                isUse = true;

                fragmentTransaction .show(usePricingPackageFragment).hide(unUsePricingPackageFragment);

                fragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.btn_unuse:
                mLine_use.setVisibility(View.GONE);
                mLine_unuse.setVisibility(View.VISIBLE);
                mUnUser.setTextColor(Color.parseColor("#EA6A01"));
                mUse.setTextColor(Color.parseColor("#7A7A7A"));
                isUse = false;

                fragmentTransaction .show(unUsePricingPackageFragment).hide(usePricingPackageFragment);
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case R.id.btn_paycombo:
                Intent intent = new Intent(this,PayComboActivity.class);
                // PayComboActivity gets the current tab and is expected to send back an "isUse"
                // extra with RESULT_OK, which onActivityResult reads.
                intent.putExtra("isUse",isUse);
                startActivityForResult(intent,0);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0 && resultCode== Activity.RESULT_OK){
            // This local variable hides the field. It only picks the tab shown now, and it is true
            // when the extra is absent. The field keeps its old value, and onResume will use that
            // value on later re-adds.
            boolean isUse =data.getBooleanExtra("isUse",true);
            fragmentTransaction = fragmentManager.beginTransaction();
            // onStop removed both fragments while PayComboActivity was on top, so both are added
            // again here, before onResume runs.
            if(isUse){
                usePricingPackageFragment = UsePricingPackageFragment.getInstance();
                unUsePricingPackageFragment = UnUsePricingPackageFragment.getInstance();
                fragmentTransaction .add(R.id.fl_searchdetail_framelayout,usePricingPackageFragment,"usePricingPackageFragment").show(usePricingPackageFragment)
                        .add(R.id.fl_searchdetail_framelayout,unUsePricingPackageFragment,"unUsePricingPackageFragment").hide(unUsePricingPackageFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }else{
                usePricingPackageFragment = UsePricingPackageFragment.getInstance();
                unUsePricingPackageFragment = UnUsePricingPackageFragment.getInstance();
                fragmentTransaction .add(R.id.fl_searchdetail_framelayout,usePricingPackageFragment,"usePricingPackageFragment").hide(usePricingPackageFragment)
                        .add(R.id.fl_searchdetail_framelayout,unUsePricingPackageFragment,"unUsePricingPackageFragment").show(unUsePricingPackageFragment);

                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flushes any commit queued in onActivityResult, so that isAdded reflects it and the
        // fragments are not added twice.
        fragmentManager.executePendingTransactions();
        // After onCreate, or after onActivityResult has re-added them, this check fails and
        // nothing happens. After a plain stop and restart, both fragments are re-added with the
        // tab saved in isUse.
        if (!usePricingPackageFragment.isAdded() && !unUsePricingPackageFragment.isAdded()) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_searchdetail_framelayout, usePricingPackageFragment, "usePricingPackageFragment")
                    .add(R.id.fl_searchdetail_framelayout, unUsePricingPackageFragment, "unUsePricingPackageFragment")
                    .show(isUse ? usePricingPackageFragment : unUsePricingPackageFragment)
                    .hide(isUse ? unUsePricingPackageFragment : usePricingPackageFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the back icon and always reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("onStop");
        // Both fragments are removed whenever the activity stops, including while PayComboActivity
        // is open on top of it. onActivityResult, or otherwise onResume, adds them again.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(usePricingPackageFragment);
        fragmentTransaction.remove(unUsePricingPackageFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
