/*
 * Displays recharge options as rows that show the price paid and the amount credited, and
 * highlights the selected option. setData stores the list reference without notifying, and
 * getCount treats a null list as empty. getView inflates a new row on each call and styles its
 * text and background from the item's isSelect flag.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.PackageBean;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.List;

/**
 * 充值产品
 */

public class RechargeProductAdapter extends BaseAdapter {
    private Context mContext;
    private List<PackageBean> mRecharges;
    private LinearLayout llRecharge;
    private TextView tvBuyprice;
    private TextView tvGetbanlance;

    public RechargeProductAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<PackageBean> recharges) {
        this.mRecharges = recharges;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks getView for no positions before
        // setData.
        return mRecharges == null ? 0:mRecharges.size();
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
        // A new row is inflated on every call, so the row fields always refer to the row being
        // returned.
        View view = View.inflate(mContext, R.layout.item_recharge, null);
        llRecharge = (LinearLayout) view.findViewById(R.id.ll_recharge);
        tvBuyprice = (TextView) view.findViewById(R.id.tv_buyprice);
        tvGetbanlance = (TextView) view.findViewById(R.id.tv_getbanlance);
        
        PackageBean recharge = mRecharges.get(position);

        tvBuyprice.setText(StringUtil.avoid0(recharge.getPrice())+"元");
        tvGetbanlance.setText("到账"+StringUtil.avoid0(recharge.getPackAmount())+"元");

        // The two text colors and the background all follow the same isSelect flag, so a selected
        // option switches to 0xffffffff text and shape_recharge_item2 together.
        tvBuyprice.setTextColor(recharge.isSelect()?0xffffffff:0xfffc7830);
        tvGetbanlance.setTextColor(recharge.isSelect()?0xffffffff :0xfffc7830);
        llRecharge.setBackgroundResource(recharge.isSelect()?R.drawable.shape_recharge_item2:R.drawable.shape_recharge_item);
        return view;
    }
}
