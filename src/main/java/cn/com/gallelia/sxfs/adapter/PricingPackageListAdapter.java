/*
 * Lists the user's packages with the name, expiry, amount, remaining and total minutes, daily cap,
 * and an availability flag with a matching background. getView inflates a new row on each call and
 * keeps its child views in adapter fields, and setView then fills those fields for the same
 * position, so the two must run in that order. setData replaces the list reference without
 * notifying. getItem returns null and getItemId returns 0 for every position, so callers read the
 * item from the list they supplied.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.PackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐
 */

public class PricingPackageListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setData.
     */
    List<PackageBean> packageBeanList = new ArrayList<PackageBean>();
    private TextView mPackageName;//包name
    private TextView mVailableTime;//有效期至
    private TextView mResidueMinute;//剩余分钟
    private TextView mDeductionCeiling;//单日抵扣上限
    private TextView mPackageAmount;//包金额
    private TextView mTvFlag;//标记
    private RelativeLayout mRl;
    private TextView tv1;
    private TextView tv2;

    public PricingPackageListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<PackageBean> packageBeanList) {
        this.packageBeanList= packageBeanList;
    }

    @Override
    public int getCount() {
        return packageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row each call means visibility changes such as hiding mTvFlag never leak into
        // another position.
        View view = View.inflate(mContext, R.layout.layout_item_pricingpackage, null);
        mPackageName = (TextView) view.findViewById(R.id.tv_packagename);
        mVailableTime = (TextView) view.findViewById(R.id.tv_vailableTime);
        mResidueMinute = (TextView) view.findViewById(R.id.tv_residueMinute);
        mDeductionCeiling = (TextView) view.findViewById(R.id.tv_deductionCeiling);
        mPackageAmount = (TextView) view.findViewById(R.id.tv_packageAmount);
        mTvFlag = (TextView) view.findViewById(R.id.tv_flag);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);

        mRl = (RelativeLayout) view.findViewById(R.id.rl);

        setView(position);
        return view;
    }


    private void setView(int position) {
        mPackageName.setText(packageBeanList.get(position).getPackageName());
        mVailableTime.setText("有效期至：" + packageBeanList.get(position).getVailableTime2());
        mPackageAmount.setText(packageBeanList.get(position).getPackAmount() + "");
        // Example: 30 remaining minutes of a 120-minute package produce "30分钟/共120分钟".
        mResidueMinute.setText(packageBeanList.get(position).getResidueMinute() + "分钟" + "/共" + packageBeanList.get(position).getPackMinute() + "分钟");

        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        mDeductionCeiling.setText("单日抵扣：上限" + packageBeanList.get(position).getDeductionCeiling() + "分钟");

        int isAvailable = packageBeanList.get(position).getIsAvailable();

        // Codes 0 ("不可用"), 2 ("已过期") and 3 ("已使用") show their text on the flag over combo_bg2.
        // Code 1 hides the flag and uses combo_bg. Any other code leaves the layout's default flag
        // and background.
        switch (isAvailable) {
            case 0:
                mTvFlag.setText("不可用");
                mRl.setBackgroundResource(R.drawable.combo_bg2);
                break;
            case 1:
                mTvFlag.setVisibility(View.GONE);
                mRl.setBackgroundResource(R.drawable.combo_bg);
                break;
            case 2:
                mTvFlag.setText("已过期");
                mRl.setBackgroundResource(R.drawable.combo_bg2);
                break;
            case 3:
                mTvFlag.setText("已使用");
                mRl.setBackgroundResource(R.drawable.combo_bg2);
                break;
        }

    }
}
