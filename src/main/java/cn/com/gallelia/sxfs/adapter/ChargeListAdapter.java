/*
 * Backs a ListView of account bills; each row shows a signed, coloured amount, a type label, a
 * time and a bill number for one ChargeBean. Rows are reused through a ViewHolder kept in the view
 * tag. The shared viewHolder field is reassigned on every getView call, so it only describes the
 * row currently being bound.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.ChargeBean;
import cn.com.gallelia.sxfs.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before setData. setData swaps the reference without notifying,
     * so the caller must call notifyDataSetChanged, and a null list would make getCount throw.
     */
    private List<ChargeBean> list_charge=new ArrayList<>();
    private ViewHolder viewHolder;
    private Context context;

    public ChargeListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ChargeBean> list_charge) {
        this.list_charge = list_charge;
    }

    @Override
    public int getCount() {
        return list_charge.size();
    }

    @Override
    public Object getItem(int position) {
        return list_charge.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_chargelist, null);
            viewHolder = new ViewHolder();
            //账单金额
            viewHolder.mBusinessMoney = (TextView) convertView.findViewById(R.id.tv_businessMoney);
            // Read right after inflation and before any setTextColor, so it holds the layout's own
            // colour. The default branch restores it because a recycled row may still carry a
            // debit or credit colour.
            viewHolder.mDefaultMoneyColor = viewHolder.mBusinessMoney.getCurrentTextColor();
            //账单时间
            viewHolder.mBusinessTime = (TextView) convertView.findViewById(R.id.tv_businessTime);
            //账单单号
            viewHolder.mBusinessNo = (TextView) convertView.findViewById(R.id.tv_businessNo);
            //账单类型
            viewHolder.mBusinessType = (TextView) convertView.findViewById(R.id.tv_businessType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ChargeBean chargeBean = list_charge.get(position);
        int businessType = chargeBean.getBusinessType();
        // Type 1, a rental order, shows as a debit with "-" in one color. Type 2, a recharge,
        // shows as a credit with "+" in another. Any other type shows a blank label and the
        // unsigned amount in the layout's default color.
        switch (businessType) {
            case 1:
                viewHolder.mBusinessType.setText("租车订单号");
                //这里加-和+号
                viewHolder.mBusinessMoney.setText("-"+ CommUtil.getDecimalFormatPrice(chargeBean.getAccountMoney()));
                viewHolder.mBusinessMoney.setTextColor(context.getResources().getColor(R.color.textview_fc7830));

                break;
            case 2:
                viewHolder.mBusinessType.setText("优惠充值单号");
                viewHolder.mBusinessMoney.setText("+"+CommUtil.getDecimalFormatPrice(chargeBean.getAccountMoney()));
                viewHolder.mBusinessMoney.setTextColor(context.getResources().getColor(R.color.textview_028e1a));

                break;
            default:
                viewHolder.mBusinessType.setText("");
                viewHolder.mBusinessMoney.setText(CommUtil.getDecimalFormatPrice(chargeBean.getAccountMoney()));
                viewHolder.mBusinessMoney.setTextColor(viewHolder.mDefaultMoneyColor);
                break;
        }
        // Time and bill number are set straight from the bean with no conversion, unlike the
        // amount, which goes through CommUtil.
        viewHolder.mBusinessTime.setText(chargeBean.getAccountTime());
        viewHolder.mBusinessNo.setText(chargeBean.getBusinessNo());
        return convertView;
    }

    /**
     * Inner class holding the four row views and the default amount colour captured when the row
     * was inflated.
     */
    class ViewHolder {
        //账单金额
        TextView mBusinessMoney;
        //账单时间
        TextView mBusinessTime;
        //账单单号
        TextView mBusinessNo;
        //账单类型
        TextView mBusinessType;
        int mDefaultMoneyColor;
    }
}
