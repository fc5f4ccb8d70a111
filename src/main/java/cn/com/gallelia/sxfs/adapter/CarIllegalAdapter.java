/*
 * Backs a ListView of traffic violations. Rows from item_car_illegal_lv are reused through a
 * ViewHolder in the view tag. Each row shows the time, the detail, the car's brand, model and
 * plate, and a status text with a matching icon. setData and refresh replace the list by
 * reference, while the other mutators edit the current list in place and then call
 * notifyDataSetChanged.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.CarIllegalBean;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CarIllegalAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount is 0 and the mutators work before setData is called.
     */
    private List<CarIllegalBean.CarIllegalVosBean> myOrderBeanList=new ArrayList<>();
    private Context mContext;

    public CarIllegalAdapter(Context context) {

        this.mContext = context;
    }


    /**
     * Stores the list without notifying, so callers must call notifyDataSetChanged afterwards; a
     * null list makes getCount return 0 but breaks add and the other mutators.
     */
    public void setData(List<CarIllegalBean.CarIllegalVosBean>carIllegalVos){
        this.myOrderBeanList=carIllegalVos;
    }

    @Override
    public int getCount() {
        return myOrderBeanList != null ? myOrderBeanList.size() : 0;
    }

    @Override
    public CarIllegalBean.CarIllegalVosBean getItem(int position) {
        return myOrderBeanList != null ? myOrderBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_car_illegal_lv, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarIllegalBean.CarIllegalVosBean carIllegalBean = getItem(i);

        holder.tv_illegalTime.setText(StringUtil.toStringValues(carIllegalBean.getIllegalTime()));
        holder.tv_illegalType.setText(StringUtil.toStringValues(carIllegalBean.getIllegalDetail()));
        // Built as brand, a space, model, then " | " and the plate; for brand A, model B and plate
        // C the row reads "A B | C".
        holder.tv_car_info.setText(StringUtil.toStringValues(carIllegalBean.getCarBrandName())+" "+StringUtil.toStringValues(carIllegalBean.getCarModelName())+" | "+StringUtil.toStringValues(carIllegalBean.getCarPlateNo()));

        holder.tv_accidentStatus.setText(StringUtil.toStringValues(carIllegalBean.getProcessingStatus()));
//未处理/已处理
        if("未处理".equals(carIllegalBean.getProcessingStatus())){
            holder.iv_accidentStatus.setImageResource(R.drawable.icon_warm);
        }else if ("已处理".equals(carIllegalBean.getProcessingStatus())){
            holder.iv_accidentStatus.setImageResource(R.drawable.icon_warm2);
        }else {
            holder.iv_accidentStatus.setImageDrawable(null);
        }
        return convertView;
    }


    public List<CarIllegalBean.CarIllegalVosBean> getMyOrderBeanList() {
        return myOrderBeanList;
    }

    public void add(@NonNull CarIllegalBean.CarIllegalVosBean elem) {
        myOrderBeanList.add(elem);
        notifyDataSetChanged();
    }


    public void addAll(@NonNull List<CarIllegalBean.CarIllegalVosBean> elem) {
        myOrderBeanList.addAll(elem);
        notifyDataSetChanged();
    }

    public void remove(@NonNull CarIllegalBean.CarIllegalVosBean elem) {
        myOrderBeanList.remove(elem);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        myOrderBeanList.remove(index);
        notifyDataSetChanged();
    }


    /**
     * 替换原有全部数据
     *
     * @param elem
     */
    public void replaceAll(@NonNull List<CarIllegalBean.CarIllegalVosBean> elem) {
        // clear runs before addAll, so elem must be a different list from the one
        // getMyOrderBeanList returns; passing that same list leaves the adapter empty.
        myOrderBeanList.clear();
        myOrderBeanList.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * 覆盖数据
     *
     * @param elem
     */
    public void refresh(@NonNull List<CarIllegalBean.CarIllegalVosBean> elem) {
        // After this the adapter shares the caller's list, so later edits through either side show
        // up in both.
        if (elem != null) {
            myOrderBeanList = elem;
            notifyDataSetChanged();
        }
    }

    public void insert(int position, CarIllegalBean.CarIllegalVosBean elem) {
        // Negative positions and null beans are skipped; a position past the end still throws from
        // List.add.
        if (position >= 0 && elem != null) {
            myOrderBeanList.add(position, elem);
            notifyDataSetChanged();
        }
    }

    public void replace(int position, CarIllegalBean.CarIllegalVosBean elem) {
        if (position >= 0 && elem != null) {
            myOrderBeanList.set(position, elem);
            notifyDataSetChanged();
        }
    }

    public void replace(CarIllegalBean.CarIllegalVosBean elem) {
        if (elem != null) {
            // A bean with no equal in the list gives indexOf -1, which replace(int, ...) ignores,
            // so nothing is added.
            int position = myOrderBeanList.indexOf(elem);
            replace(position, elem);
        }
    }

    public void clearAll() {
        myOrderBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and then reused through the
     * view tag.
     */
    private static class ViewHolder {
        TextView tv_illegalTime;
        TextView tv_illegalType;
        TextView tv_accidentStatus;
        TextView tv_car_info;
        TextView tv_end;
        ImageView iv_accidentStatus;

        ViewHolder(View v) {
            tv_illegalTime = (TextView) v.findViewById(R.id.tv_illegalTime);
            tv_illegalType = (TextView) v.findViewById(R.id.tv_illegalType);
            tv_accidentStatus = (TextView) v.findViewById(R.id.tv_accidentStatus);
            tv_car_info = (TextView) v.findViewById(R.id.tv_car_info);
            tv_end= (TextView) v.findViewById(R.id.tv_end);
            iv_accidentStatus=(ImageView)v.findViewById(R.id.iv_accidentStatus);
        }
    }


}
