/*
 * Binds a list of MyCouponBean items to list rows, one row per coupon. setData supplies the list,
 * and getCount, getItem and getView read from it. getView reuses recycled rows through a
 * ViewHolder kept as the row's tag, fills the text fields from the coupon at that position, and
 * then shows the discount block or the amount block, with matching colors and background, by the
 * coupon's method code.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.MyCouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */

public class MyCouponListAdapter extends BaseAdapter {

    private Context context;
    /*
     * 数据源
     */
    private List<MyCouponBean> myOrderBeanList = new ArrayList<MyCouponBean>();

    public MyCouponListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, and notifies no observers, so the list view
     * shows the new data only on its next redraw or after notifyDataSetChanged.
     */
    public void setData(List<MyCouponBean> myOrderBeanList) {
        this.myOrderBeanList = myOrderBeanList;
    }

    @Override
    public int getCount() {
        return myOrderBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return myOrderBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position, not the coupon, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // child views are cached once in a ViewHolder; a recycled row brings its holder back
        // through getTag and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with no parent means the item layout's root layout_ attributes are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mycoupon_listview, null, false);
            //查找控件id
            viewHolder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);

            viewHolder.tv_couponname = (TextView) convertView.findViewById(R.id.tv_couponname);
            viewHolder.tv_validity = (TextView) convertView.findViewById(R.id.tv_validity);

            viewHolder.tv_discountrate = (TextView) convertView.findViewById(R.id.tv_discountrate);
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);

            viewHolder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);

            viewHolder.ll_discountrate = (LinearLayout) convertView.findViewById(R.id.ll_discountrate);
            viewHolder.ll_amount = (LinearLayout) convertView.findViewById(R.id.ll_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every text field is set on each call because a recycled row still shows the previous
        // coupon's values.
        MyCouponBean myCouponBean = myOrderBeanList.get(position);

        viewHolder.tv_couponname.setText(myCouponBean.getTitle());

        viewHolder.tv_validity.setText(myCouponBean.getVailableTime2());
        viewHolder.tv_hint.setText(myOrderBeanList.get(position).getMemo());


        // Both the discount and the amount are written, and only one of their containers is made
        // visible below. Appending "" turns each value into text before setText.
        viewHolder.tv_discountrate.setText(myCouponBean.getDiscount() + "");
        viewHolder.tv_amount.setText(myCouponBean.getAmount() + "");

        // Code 1 (discount coupon) shows the discount block with the icon_coupon_bg2 background
        // and the ab6e03 color, and code 2 (consumption coupon) shows the amount block with
        // icon_coupon_bg and fc7830. Any other code sets no visibility, color or background, so
        // the row keeps whatever it had before.
        switch (myCouponBean.getCouponMethod()) {
            case 1:       //折扣券

                viewHolder.ll_discountrate.setVisibility(View.VISIBLE);
                viewHolder.ll_amount.setVisibility(View.GONE);

                viewHolder.tv_couponname.setTextColor(context.getResources().getColor(R.color.textview_ab6e03));
                viewHolder.tv_validity.setTextColor(context.getResources().getColor(R.color.textview_ab6e03));
                viewHolder.rl_bg.setBackgroundResource(R.drawable.icon_coupon_bg2);
                break;
            case 2:       //消费券

                viewHolder.ll_discountrate.setVisibility(View.GONE);
                viewHolder.ll_amount.setVisibility(View.VISIBLE);

                viewHolder.tv_couponname.setTextColor(context.getResources().getColor(R.color.textview_fc7830));
                viewHolder.tv_validity.setTextColor(context.getResources().getColor(R.color.textview_fc7830));
                viewHolder.rl_bg.setBackgroundResource(R.drawable.icon_coupon_bg);
                break;
        }


        return convertView;
    }


    /**
     * Holds one inflated row's child views, so findViewById runs only when the row is first
     * created.
     */
    class ViewHolder {
        TextView tv_couponname, tv_validity, tv_hint, tv_discountrate, tv_amount;
        RelativeLayout rl_bg;
        LinearLayout ll_amount, ll_discountrate;
    }


}
