/*
 * Base list adapter over one row layout. Subclasses implement convert to fill a row from one item,
 * and getView gets or reuses a CommonAdapterViewHolder for mLayoutId and hands it to convert.
 * clearAll, replaceAll and replace change mDatas and then notify the list.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.gallelia.sxfs.viewholder.CommonAdapterViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over one row layout. The (Context, List, int) form shows the caller's own list
 * object, so a caller may fill that list and then notify; the (Context, int) form owns its list.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        this(context, new ArrayList<T>(), layoutId);
    }

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    public abstract void convert(CommonAdapterViewHolder holder, T t);

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonAdapterViewHolder holder = CommonAdapterViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public void clearAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> datas) {
        // Passing the adapter's own list skips the clear, which would otherwise empty it before
        // addAll copies from it; e.g. replaceAll(mDatas) with 3 items keeps 3 rows instead of 0.
        if (datas != mDatas) {
            mDatas.clear();
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void replace(int position, T data) {
        // position must be between 0 and size minus 1, or List.set throws
        // IndexOutOfBoundsException.
        mDatas.set(position, data);
        notifyDataSetChanged();
    }
}
