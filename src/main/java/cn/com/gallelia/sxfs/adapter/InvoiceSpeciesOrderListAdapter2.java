/*
 * Feeds a list view with order invoice records. Each row shows the amount in yuan, the start
 * billing and finish times, the start and end parks, the plate, the brand and model, a selected
 * icon and an optional month header. getView binds each row through a ViewHolder cached in the
 * view tag. It shows a header only when a record's month or year differs from the previous
 * record's, so records must sit next to each other to share a header. setData swaps the list
 * without calling notifyDataSetChanged.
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
import cn.com.gallelia.sxfs.bean.OrderInvoiceRecordBean;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSpeciesOrderListAdapter2 extends BaseAdapter {

    /**
     * Starts empty, so the list renders no rows until setData is called.
     */
    private List<OrderInvoiceRecordBean> myOrderBeanList;

    private Context mContext;

    public InvoiceSpeciesOrderListAdapter2(Context mContext) {
        myOrderBeanList = new ArrayList<>();
        this.mContext = mContext;
    }

    /**
     * Keeps a reference to the caller's list; the caller has to call notifyDataSetChanged
     * afterwards for the view to redraw.
     */
    public void setData(List<OrderInvoiceRecordBean> myBeanList) {
        this.myOrderBeanList = myBeanList;
    }

    @Override
    public int getCount() {
        return myOrderBeanList.size();
    }

    @Override
    public OrderInvoiceRecordBean getItem(int position) {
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
            // Inflated with no parent, so the row root's layout_ attributes are not applied as
            // layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invoice_species_order_lv2, null,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInvoiceRecordBean data = myOrderBeanList.get(position);
        holder.tv_payableAmount.setText(StringUtil.toDoubleFloat(data.getPayableAmount()) + "元");
        // Both times pass through StringUtil.toStringValues before being shown.
        holder.tv_startBillingTime.setText(StringUtil.toStringValues(data.getStartBillingTime()));
        holder.tv_endtime.setText(StringUtil.toStringValues(data.getFinishTime()));
        holder.tv_startparkName.setText(data.getStartPark());
        holder.tv_endpark.setText(data.getActualTerminalPark());
        holder.tv_carPlateNo.setText(data.getCarPlateNo());
        // Brand and model end with a " | " separator, and the plate fills its own view next to
        // them.
        holder.tv_carBrandName.setText(data.getCarBrandName() + " " + data.getCarModelName() + " | ");
        // The icon's selected state comes from the bean on every bind, so a recycled row cannot
        // keep a stale check mark.
        holder.iv_select.setSelected(data.isSelect());

        // 同年同月的记录只在第一条显示月份标题
        int i = 0;
        // Always the first record's month; it is only read when position is 0.
        int month_0 = myOrderBeanList.get(i).getMonth();
        if (position == 0) {
            holder.tv_month.setVisibility(View.VISIBLE);
            holder.tv_month.setText(month_0 + "月");
        } else if (position > 0) {
            // Example: months 3, 3 and 3 where the third row has a different year show "3月", then
            // nothing, then "3月" again.
            if
                    (
                    myOrderBeanList.get(position).getMonth() ==
                            (myOrderBeanList.get(position - 1).getMonth())) {
                if
                        (
                        myOrderBeanList.get(position).getYear() ==
                                (myOrderBeanList.get(position - 1).getYear())) {
                    // Cleared and hidden explicitly, because the recycled view may have been
                    // showing a header.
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
     * Caches the nine child views of a row so they are looked up once per inflation.
     */
    private static class ViewHolder {


        TextView tv_payableAmount;
        TextView tv_month;
        TextView tv_startBillingTime;
        TextView tv_endtime;
        ImageView iv_select;
        TextView tv_startparkName;
        TextView tv_endpark;
        TextView tv_carBrandName;
        TextView tv_carPlateNo;

        ViewHolder(View view) {
            iv_select = view.findViewById(R.id.iv_select);
            tv_startBillingTime = view.findViewById(R.id.tv_startBillingTime);
            tv_endtime = view.findViewById(R.id.tv_endtime);
            tv_payableAmount = view.findViewById(R.id.tv_payableAmount);
            tv_month = view.findViewById(R.id.tv_monthtime);

            tv_startparkName = view.findViewById(R.id.tv_startparkName);
            tv_endpark = view.findViewById(R.id.tv_endpark);
            tv_carBrandName = view.findViewById(R.id.tv_carBrandName);
            tv_carPlateNo = view.findViewById(R.id.tv_carPlateNo);
        }
    }
}
