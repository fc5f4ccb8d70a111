/*
 * Backs a ListView of accident records. Rows are inflated from item_car_accident_lv and reused
 * through a ViewHolder stored in the view tag, and each field is filled from a CarAccidentBean
 * through StringUtil.toStringValues. Every mutator except refresh edits the current list in place
 * and then calls notifyDataSetChanged so the ListView redraws. refresh instead swaps in the
 * caller's list by reference.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.CarAccidentBean;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CarAccidentAdapter extends BaseAdapter {

    private Context mContext;
    private List<CarAccidentBean> myOrderBeanList;

    /**
     * Starts with an empty list owned by the adapter, so add and the other mutators can run
     * straight away.
     */
    public CarAccidentAdapter(Context context) {
        this.mContext = context;
        this.myOrderBeanList = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference; a null list makes getCount report 0, but the mutators
     * need a non-null list.
     */
    public CarAccidentAdapter(List<CarAccidentBean> myOrderBeanList, Context context) {
        this.myOrderBeanList = myOrderBeanList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return myOrderBeanList != null ? myOrderBeanList.size() : 0;
    }

    @Override
    public CarAccidentBean getItem(int position) {
        return myOrderBeanList != null ? myOrderBeanList.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is cached in the tag; a recycled row reuses its cached views.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_car_accident_lv, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns null only when the list itself is null, and then getCount is 0, so this
        // line is not reached.
        CarAccidentBean carAccidentBean = getItem(i);
        holder.tv_recordAccidentTime.setText(StringUtil.toStringValues(carAccidentBean.getRecordAccidentTime()));
        holder.tv_accidentLocation.setText(StringUtil.toStringValues(carAccidentBean.getAccidentLocation()));
        holder.tv_accidentLevel.setText(StringUtil.toStringValues(carAccidentBean.getAccidentLevel()));
        // 保险公司控件未绑定时跳过
        if (holder.tv_insuranceCompany != null) {
            holder.tv_insuranceCompany.setText(StringUtil.toStringValues(carAccidentBean.getInsuranceCompany()));
        }
        holder.tv_accidentStatus.setText(StringUtil.toStringValues(carAccidentBean.getAccidentStatus()));
        return convertView;
    }


    public List<CarAccidentBean> getMyOrderBeanList() {
        return myOrderBeanList;
    }

    public void add(@NonNull CarAccidentBean elem) {
        myOrderBeanList.add(elem);
        notifyDataSetChanged();
    }


    public void addAll(@NonNull List<CarAccidentBean> elem) {
        myOrderBeanList.addAll(elem);
        notifyDataSetChanged();
    }

    public void remove(@NonNull CarAccidentBean elem) {
        myOrderBeanList.remove(elem);
        notifyDataSetChanged();
    }

    /**
     * Because this overload takes an int, it removes by position rather than by equality.
     */
    public void remove(int index) {
        myOrderBeanList.remove(index);
        notifyDataSetChanged();
    }


    /**
     * 替换原有全部数据
     *
     * @param elem
     */
    public void replaceAll(@NonNull List<CarAccidentBean> elem) {
        // Copies into the current list. The source is copied first, so passing the adapter's own
        // list (from getMyOrderBeanList) keeps its contents.
        List<CarAccidentBean> copy = new ArrayList<>(elem);
        myOrderBeanList.clear();
        myOrderBeanList.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * 覆盖数据
     *
     * @param elem
     */
    public void refresh(@NonNull List<CarAccidentBean> elem) {
        // After this the adapter shares the caller's list, so later changes made through either
        // side show up in both.
        if (elem != null) {
            myOrderBeanList = elem;
            notifyDataSetChanged();
        }
    }

    public void insert(int position, CarAccidentBean elem) {
        // Negative positions and null beans are ignored; a position past the end still reaches
        // List.add and throws.
        if (position >= 0 && elem != null) {
            myOrderBeanList.add(position, elem);
            notifyDataSetChanged();
        }
    }

    public void replace(int position, CarAccidentBean elem) {
        if (position >= 0 && elem != null) {
            myOrderBeanList.set(position, elem);
            notifyDataSetChanged();
        }
    }

    public void replace(CarAccidentBean elem) {
        if (elem != null) {
            // indexOf relies on the bean's equals. When there is no match it returns -1, which
            // replace(int, ...) ignores, so an unknown bean is not added.
            int position = myOrderBeanList.indexOf(elem);
            replace(position, elem);
        }
    }

    public void clearAll() {
        myOrderBeanList.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches row views so findViewById runs only once per inflated row; fields not looked up in
     * the constructor stay null.
     */
    private static class ViewHolder {
        TextView tv_recordAccidentTime;
        TextView tv_accidentLocation;
        TextView tv_accidentLevel;
        TextView tv_insuranceCompany;
        TextView tv_accidentStatus;
        TextView tv_accident_content;
        TextView tv_car_info;

        ViewHolder(View v) {
            tv_recordAccidentTime = (TextView) v.findViewById(R.id.tv_recordAccidentTime);
            tv_accidentLocation = (TextView) v.findViewById(R.id.tv_accidentLocation);
            tv_accidentLevel = (TextView) v.findViewById(R.id.tv_accidentLevel);
            tv_accidentStatus = (TextView) v.findViewById(R.id.tv_accidentStatus);
            tv_car_info = (TextView) v.findViewById(R.id.tv_car_info);
        }
    }


}
