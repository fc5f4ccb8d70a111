/*
 * Feeds a list view with package invoice records. Each row shows the payable amount, a time, the
 * package name, a selected icon and an optional month header. getView reuses recycled rows through
 * a ViewHolder kept in the view tag. It shows a header only when a record's month or year differs
 * from the record just above it, so records of one month share one header only when they sit next
 * to each other. setData swaps the list without calling notifyDataSetChanged, so the caller must
 * refresh the view after it.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.TaocanInvoiceRecordBean;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ComboSpeciesOrderAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData is called; setData then holds the
     * caller's list itself rather than a copy of it.
     */
    private List<TaocanInvoiceRecordBean> myOrderBeanList;

    private Context mContext;

    public ComboSpeciesOrderAdapter(Context mContext) {
        myOrderBeanList = new ArrayList<>();
        this.mContext = mContext;
    }

    public void setData(List<TaocanInvoiceRecordBean> myBeanList) {
        this.myOrderBeanList = myBeanList;
    }

    @Override
    public int getCount() {
        return myOrderBeanList.size();
    }

    @Override
    public TaocanInvoiceRecordBean getItem(int position) {
        return myOrderBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the row layout's root are not
            // turned into layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_combo_species_order_lv2, null,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaocanInvoiceRecordBean taocanInvoiceRecordBean = myOrderBeanList.get(position);
        holder.tv_payableAmount.setText("¥" + StringUtil.toDoubleFloat(taocanInvoiceRecordBean.getPayableAmount()));
        holder.tv_time.setText(taocanInvoiceRecordBean.getVailableTime1());
        holder.tv_comboName.setText(taocanInvoiceRecordBean.getPackageName());
        // The selected state is set on every bind, so a recycled row does not keep the previous
        // row's check mark.
        holder.iv_select.setSelected(taocanInvoiceRecordBean.isSelect());

        // 同年同月的记录只在第一条显示月份标题
        int i = 0;
        // This is always the first record's month, and it is only used when position is 0, where
        // it is the current row's own month.
        int month_0 = myOrderBeanList.get(i).getMonth();
        if (position == 0) {
            holder.tv_month.setVisibility(View.VISIBLE);
            holder.tv_month.setText(month_0 + "月");
        } else if (position > 0) {
            // Example: rows with months 5, 5 and 4 in the same year show "5月", then no header,
            // then "4月"; the same month in a different year still shows a header.
            if
                    (
                    myOrderBeanList.get(position).getMonth() ==
                            (myOrderBeanList.get(position - 1).getMonth())) {
                if
                        (
                        myOrderBeanList.get(position).getYear() ==
                                (myOrderBeanList.get(position - 1).getYear())) {
                    // The header is hidden and its text cleared explicitly, because a recycled row
                    // may still be showing another row's header.
                    holder.tv_month.setText("");
                    holder.tv_month.setVisibility(View.GONE);
                } else {
                    holder.tv_month.setText(myOrderBeanList.get(position).getMonth() + "月");
                    holder.tv_month.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tv_month.setText(myOrderBeanList.get(position).getMonth() + "月");
                holder.tv_month.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }


    /**
     * Holds the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private static class ViewHolder {

        TextView tv_payableAmount;
        TextView tv_month;
        TextView tv_time;
        ImageView iv_select;
        TextView tv_comboName;

        ViewHolder(View view) {
            iv_select = view.findViewById(R.id.iv_select);
            tv_time = view.findViewById(R.id.tv_time);
            tv_comboName = view.findViewById(R.id.tv_comboName);
            tv_payableAmount = view.findViewById(R.id.tv_payableAmount);
            tv_month = view.findViewById(R.id.tv_monthtime);
        }
    }
}
