/*
 * Shows purchasable packages as list rows, each with a name, valid days, minutes, a daily
 * deduction cap, a price and a selection marker. getView inflates a new row on each call, stores
 * its child views in the adapter's fields, and then calls setView, which fills those same fields
 * from the item at that position. setView must therefore run right after the lookups, for the row
 * just inflated. setData swaps the list by reference without notifying, while replaceAll and
 * replace change the list in place and call notifyDataSetChanged.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.PackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的套餐
 */

public class PayComboAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before any data is supplied.
     */
    List<PackageBean> packageBeanList = new ArrayList<PackageBean>();

    private TextView mPackageName;//包name
    private TextView mVailableTime;//有效天数
    private TextView mResidueMinute;//剩余分钟
    private TextView mDeductionCeiling;//单日抵扣上限
    private TextView mPackageAmount;//包金额
    private TextView mTvFlag;//标记
    private ImageView mSelect;
    private TextView tv1;
    private TextView tv2;


    public PayComboAdapter(Context mContext) {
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
        return packageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated each time, so no state carries over
        // between positions.
        View view = View.inflate(mContext, R.layout.layout_item_paycombo, null);
        mPackageName = (TextView) view.findViewById(R.id.tv_packagename);
        mVailableTime = (TextView) view.findViewById(R.id.tv_vailableTime);
        mResidueMinute = (TextView) view.findViewById(R.id.tv_residueMinute);
        mDeductionCeiling = (TextView) view.findViewById(R.id.tv_deductionCeiling);
        mPackageAmount = (TextView) view.findViewById(R.id.tv_packageAmount);
        mSelect = (ImageView) view.findViewById(R.id.iv_slecte);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);

        setView(position);
        return view;
    }


    private void setView(int position) {
        mPackageName.setText(packageBeanList.get(position).getPackageName());
        mVailableTime.setText("有效天数：" + packageBeanList.get(position).getAvailableDays()
                + "天");
        mPackageAmount.setText(packageBeanList.get(position).getPrice() + "");
        mResidueMinute.setText(packageBeanList.get(position).getMinutes() + "分钟");

        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);

        // Example: a deduction ceiling of 30 produces "单日抵扣：上限30分钟".
        mDeductionCeiling.setText("单日抵扣：上限" + packageBeanList.get(position).getDeductionCeiling() + "分钟");

        // The selected state of the marker image follows the item's isSelected flag and is set
        // both ways, so the drawable's selector state can show which package is picked.
        if (packageBeanList.get(position).isSelected()) {
            mSelect.setSelected(true);
        } else {
            mSelect.setSelected(false);
        }
    }

    /**
     * Clears and refills the current list object instead of replacing it, so a list handed over by
     * setData is changed in the caller's hands too. A null elem makes addAll throw.
     */
    public void replaceAll(List<PackageBean> elem) {
        packageBeanList.clear();
        packageBeanList.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * The position must already exist in the list, or List.set throws IndexOutOfBoundsException.
     */
    public void replace(int position, PackageBean elem) {
        packageBeanList.set(position, elem);
        notifyDataSetChanged();
    }

}
