/*
 * Lists deposit refund requests, each with its apply time, the refunded amount and a review
 * status. The Context-only constructor starts with an empty list, and the other constructor takes
 * the caller's list as is, which may be null. getCount and getItem treat null as empty. getView
 * reuses recycled rows through a ViewHolder built from each new row, and sets the time, the amount
 * and the status view on every call.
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
import cn.com.gallelia.sxfs.bean.ReturnBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 退还押金记录适配器
 */

public class ReturnDepositAdapter extends BaseAdapter {
    private List<ReturnBean.DepositRefundsBean> myOrderBeanList ;
    private Context mContext;

    public ReturnDepositAdapter(Context mContext) {
        this.mContext = mContext;
        // Starts with an empty list so getCount is 0 until data is supplied.
        myOrderBeanList = new ArrayList<>();
    }
    /**
     * Stores the given list without copying it, so the caller's later edits show on the next
     * redraw.
     */
    public ReturnDepositAdapter(List<ReturnBean.DepositRefundsBean> myOrderBeanList, Context mContext) {
        this.myOrderBeanList = myOrderBeanList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return myOrderBeanList != null ? myOrderBeanList.size() : 0;
    }

    @Override
    public ReturnBean.DepositRefundsBean getItem(int position) {
        // With a null list getCount is 0, so a list view asks for no rows and getView does not
        // receive this null.
        return myOrderBeanList != null ? myOrderBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // The row is inflated against the parent with attachToRoot false, so its layout params
            // apply but the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_retrun_deposit, parent, false);

            // The holder constructor does the findViewById lookups once, and the tag carries the
            // holder to later reuses of this row.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReturnBean.DepositRefundsBean item = getItem(position);
        holder.tv_time.setText(item.getStringApplyTime());
        // String.valueOf turns the amount into text, so an amount of 50 shows as "退还押金：50元".
        holder.tv_returnNum.setText("退还押金："+String.valueOf(item.getRefundAmount())+"元");


        // Status 3 (rejected) shows the memo. 1 (refunding), 0 or 2 (under review) and 4
        // (refunded) hide it. Every handled branch sets the memo visibility because rows are
        // recycled. Any other value shows no status, icon or memo.
        if (item.getCencorStatus() == 3) {
            holder.tv_status.setText("未通过");
            holder.tv_cencormemo.setVisibility(View.VISIBLE);
            holder.tv_cencormemo.setText(item.getCencorMemo());

            holder.tv_status.setTextColor(0xFFFC7830);
            holder.iv_status.setImageResource(R.drawable.icon_warm);

        } else if (item.getCencorStatus() == 1) {

            holder.tv_status.setText("退款中");

            holder.tv_cencormemo.setVisibility(View.GONE);

            holder.tv_status.setTextColor(0xFF8599A5);
            holder.iv_status.setImageResource(R.drawable.icon_warm2);

        } else if (item.getCencorStatus() == 2 || item.getCencorStatus() == 0) {
            holder.tv_status.setText("审核中");
            holder.tv_cencormemo.setVisibility(View.GONE);


            holder.tv_status.setTextColor(0xFFFC7830);
            holder.iv_status.setImageResource(R.drawable.icon_warm);

        } else if (item.getCencorStatus() == 4) {

            holder.tv_status.setText("已退款");
            holder.tv_cencormemo.setVisibility(View.GONE);

            holder.tv_status.setTextColor(0xFF8599A5);
            holder.iv_status.setImageResource(R.drawable.icon_warm2);
        } else {
            // The text color is not reset in this branch, and with empty text the color has no
            // visible effect.
            holder.tv_status.setText("");
            holder.tv_cencormemo.setVisibility(View.GONE);
            holder.iv_status.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter. Its fields are final and are set once from
     * the row passed to the constructor.
     */
    private static class ViewHolder {
        private final TextView tv_time;
        private final TextView tv_returnNum;
        private final ImageView iv_status;
        private final TextView tv_status, tv_cencormemo;

        ViewHolder(View view) {
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_returnNum = (TextView) view.findViewById(R.id.tv_returnNum);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_cencormemo = (TextView) view.findViewById(R.id.tv_cencormemo);
        }
    }
}
