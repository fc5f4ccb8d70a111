/*
 * Shows trip orders with their amount, duration, pickup and return time and place, car info, and a
 * status button whose text and style follow the order and payment status. Completed orders also
 * get violation and accident badges from setIllegalAndAccident. A tap on a row goes to
 * OnClickListener.onTableClick. A tap on the violation badge of a completed order with a violation
 * opens CarIllegalActivity. The add, remove, insert, replace and clear methods change the backing
 * list and then call notifyDataSetChanged so the list redraws.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.activity.CarIllegalActivity;
import cn.com.gallelia.sxfs.bean.MyOrderBean;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MoveOrderListAdapter extends BaseAdapter {

    /**
     * May be null if the two-argument constructor gets null; getCount and getItem treat that as
     * empty, while the mutators other than refresh expect a list.
     */
    private List<MyOrderBean> myOrderBeanList;

    private Context mContext;

    private OnClickListener mOnClickListener;

    public MoveOrderListAdapter(Context mContext) {
        myOrderBeanList = new ArrayList<>();
        this.mContext = mContext;
    }

    /**
     * Uses the caller's list directly, so add, remove and clearAll also change that list.
     */
    public MoveOrderListAdapter(List<MyOrderBean> myBeanList, Context mContext) {
        this.myOrderBeanList = myBeanList;
        this.mContext = mContext;
    }

    /**
     * Optional; while it is null, taps on a row do nothing.
     */
    public void setmOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return myOrderBeanList != null ? myOrderBeanList.size() : 0;
    }

    @Override
    public MyOrderBean getItem(int position) {
        return myOrderBeanList != null ? myOrderBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myorder_childview, parent, false);
            holder = new ViewHolder();
            holder.tv_payableAmount = convertView.findViewById(R.id.tv_payableAmount);
            holder.iv_right = convertView.findViewById(R.id.iv_right);
            holder.tv_order_duration = convertView.findViewById(R.id.tv_orderduration);
            holder.tv_createTime = convertView.findViewById(R.id.tv_createTime);
            holder.tv_finishtime = convertView.findViewById(R.id.tv_finishtime);
            holder.ll_child_table = convertView.findViewById(R.id.ll_child_table);

            holder.tv_illegal_status =  convertView.findViewById(R.id.tv_illegal_status);
            holder.tv_accident_status =  convertView.findViewById(R.id.tv_accident_status);

            holder.tv_child_pay = convertView.findViewById(R.id.tv_pay3);
            holder.tv_carInfo = convertView.findViewById(R.id.tv_car_info);
            holder.iv_orderouttime = convertView.findViewById(R.id.iv_orderouttime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Not null-checked, since getView is only asked for positions below getCount.
        final MyOrderBean data = getItem(position);

        // The badge listener is set or cleared on every bind; without the null branch a recycled
        // row would keep opening the violation screen.
        if(data.getOrderStatus() == 3 && data.getIllegalStatus() == 1){
            holder.tv_illegal_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转违章详情
                    mContext.startActivity(new Intent(mContext, CarIllegalActivity.class));
                }
            });
        } else {
            holder.tv_illegal_status.setOnClickListener(null);
        }

        holder.tv_payableAmount.setText(StringUtil.toStringValues(data.getOrderAmount()) + "元");
        // The duration is turned into a string first, and TimeUtil.getDateFormatCountMin then
        // formats it for display.
        holder.tv_order_duration.setText(TimeUtil.getDateFormatCountMin(StringUtil.toStringValues(data.getOrderDuration())));
        // substring(5) drops the first five characters of the appointment time, so a value shorter
        // than five characters throws StringIndexOutOfBoundsException.
        holder.tv_createTime.setText(StringUtil.toStringValues(data.getAppointmentTime()).substring(5) + "  "
                + StringUtil.toStringValues(data.getActualTakeLoacton()));//订单提车时间
        // A null finish time leaves the field empty; otherwise it is trimmed the same way as the
        // pickup time.
        if (data.getFinishTime() != null) {
            holder.tv_finishtime.setText(StringUtil.toStringValues(data.getFinishTime()).substring(5) + "  "
                    + StringUtil.toStringValues(data.getActualTerminalLocation()));//订单还车时间
        } else {
            holder.tv_finishtime.setText("");
        }
        holder.tv_carInfo.setText(data.getCarBrandName() + " " + data.getCarModelName() + " | " + data.getCarPlateNo());//车型和车牌
        // Hidden before the status branches so that only in-progress orders with a warning show
        // the overtime icon.
        holder.iv_orderouttime.setVisibility(View.GONE);
        // Status 1 (reserved) hides both badges, shows the arrow and uses a transparent background
        // with grey text.
        if (data.getOrderStatus() == 1) {//已预约
            holder.tv_illegal_status.setVisibility(View.GONE);
            holder.tv_accident_status.setVisibility(View.GONE);
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.tv_child_pay.setText("已预约");
            holder.tv_child_pay.setBackgroundColor(Color.parseColor("#00000000"));
            holder.tv_child_pay.setTextColor(mContext.getResources().getColor(R.color.textview_afafaf));
        } else if (data.getOrderStatus() == 2) {//订单进行中
            holder.tv_child_pay.setText("进行中");
            holder.tv_illegal_status.setVisibility(View.GONE);
            holder.tv_accident_status.setVisibility(View.GONE);
            holder.iv_right.setVisibility(View.GONE);
            holder.tv_child_pay.setBackgroundResource(R.drawable.shape_rectangle_bg5);
            holder.tv_child_pay.setTextColor(Color.parseColor("#FFFFFF"));
            if (data.getWarningOrder() == 1) {
                holder.iv_orderouttime.setVisibility(View.VISIBLE);
            } else if (data.getWarningOrder() == 0) {
                holder.iv_orderouttime.setVisibility(View.GONE);
            }
        } else if (data.getOrderStatus() == 3) {
            setIllegalAndAccident(holder, data);
            if (data.getPayStatus() == 0) {//待支付
                holder.tv_child_pay.setBackgroundResource(R.drawable.shape_rectangle_bg5);
                holder.tv_child_pay.setTextColor(Color.parseColor("#FFFFFF"));
                holder.iv_right.setVisibility(View.GONE);
                holder.tv_child_pay.setText("去支付");
            } else if (data.getPayStatus() == 1) {//支付成功
                holder.tv_child_pay.setBackgroundColor(Color.parseColor("#00000000"));
                holder.tv_child_pay.setTextColor(mContext.getResources().getColor(R.color.textview_afafaf));
                holder.iv_right.setVisibility(View.VISIBLE);
                holder.tv_child_pay.setText("已完成");
            }
        } else if(data.getOrderStatus() == 4){//已取消
            holder.tv_child_pay.setBackgroundColor(Color.parseColor("#00000000"));
            holder.tv_child_pay.setTextColor(mContext.getResources().getColor(R.color.textview_afafaf));
            holder.tv_illegal_status.setVisibility(View.GONE);
            holder.tv_accident_status.setVisibility(View.GONE);
            holder.iv_right.setVisibility(View.VISIBLE);
            holder.tv_child_pay.setText("已取消");

        }
        // A new listener is attached on every bind, capturing this position and bean, so a
        // recycled row reports the item it shows now.
        holder.ll_child_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onTableClick(position, data);
                }
            }
        });

        return convertView;
    }

    //违章状态：
    //0, "未核查"
    //1,  "有违章"
    //2, "无违章"
    //事故状态 0 为无 1 为有
    private void setIllegalAndAccident(ViewHolder holder, MyOrderBean data){
        // Both badges are made visible first and then hidden by status. The violation badge reads
        // 0 as checking, 1 as has violation and 2 as hidden. The accident badge reads 0 as hidden
        // and 1 as an accident. Example: illegal 2 and accident 1 leave only the accident badge.
        holder.tv_illegal_status.setVisibility(View.VISIBLE);
        holder.tv_accident_status.setVisibility(View.VISIBLE);
        if(data.getIllegalStatus() == 0){
            holder.tv_illegal_status.setText("违章核查中");
            if(data.getAccidentStatus() == 0){
                holder.tv_accident_status.setVisibility(View.GONE);
            }else if(data.getAccidentStatus() == 1){
                holder.tv_accident_status.setText("交通事故");
            }
        }else if(data.getIllegalStatus() == 1){
            holder.tv_illegal_status.setText("有违章");
            if(data.getAccidentStatus() == 0){
                holder.tv_accident_status.setVisibility(View.GONE);
            }else if(data.getAccidentStatus() == 1){
                holder.tv_accident_status.setText("交通事故");
            }
        }else if(data.getIllegalStatus() == 2){
            holder.tv_illegal_status.setVisibility(View.GONE);
            if(data.getAccidentStatus() == 0){
                holder.tv_accident_status.setVisibility(View.GONE);
            }else if(data.getAccidentStatus() == 1){
                holder.tv_accident_status.setText("交通事故");
            }
        }
    }

    public void add(MyOrderBean elem) {
        myOrderBeanList.add(elem);
        notifyDataSetChanged();
    }

    public void addAll(List<MyOrderBean> elem) {
        myOrderBeanList.addAll(elem);
        notifyDataSetChanged();
    }

    public void remove(MyOrderBean elem) {
        myOrderBeanList.remove(elem);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        myOrderBeanList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Clears and then copies; if elem is the backing list itself, clear empties it first and the
     * list ends up empty.
     */
    public void replaceAll(List<MyOrderBean> elem) {
        myOrderBeanList.clear();
        myOrderBeanList.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list itself; null is ignored, so the current rows stay.
     */
    public void refresh(List<MyOrderBean> orderInfo) {
        if (orderInfo != null) {
            myOrderBeanList = orderInfo;
            notifyDataSetChanged();
        }
    }

    /**
     * A negative position or a null element is ignored; a position above the size makes List.add
     * throw.
     */
    public void insert(int position, MyOrderBean elem) {
        if (position >= 0 && elem != null) {
            myOrderBeanList.add(position, elem);
            notifyDataSetChanged();
        }
    }

    public void replace(int position, MyOrderBean elem) {
        if (position >= 0 && elem != null) {
            myOrderBeanList.set(position, elem);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the element with indexOf (equals); if it is not found, -1 makes replace(int, elem)
     * do nothing.
     */
    public void replace(MyOrderBean elem) {
        if (elem != null) {
            int position = myOrderBeanList.indexOf(elem);
            replace(position, elem);
        }
    }

    public void clearAll() {
        myOrderBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * Filled by hand in getView and stored in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tv_payableAmount;
        TextView tv_child_pay;

        ImageView iv_orderouttime;
        ImageView iv_right;

        TextView tv_createTime;
        TextView tv_finishtime;
        TextView tv_carInfo;
        TextView tv_order_duration;

        TextView tv_illegal_status;
        TextView tv_accident_status;

        LinearLayout ll_child_table;
    }

    /**
     * Callbacks for row actions; onTableClick gets the tapped row's position and bean.
     */
    public interface OnClickListener {
        void onTableClick(int position, MyOrderBean item);
        void onPayClick(int position, MyOrderBean item);
        void onDeleteClick(int position, MyOrderBean item);
    }

}
