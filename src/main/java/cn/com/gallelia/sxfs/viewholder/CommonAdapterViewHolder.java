/*
 * Lets an adapter reuse list rows. With no recycled view, get inflates a new row and a holder;
 * otherwise it returns the holder kept in the recycled view's tag. getView finds each child view
 * by id once per row.
 */
package cn.com.gallelia.sxfs.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for CommonAdapter: inflates the row once and caches the views looked up by id.
 */
public class CommonAdapterViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonAdapterViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static CommonAdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonAdapterViewHolder(context, parent, layoutId);
        }
        // The tag must hold a holder made by this class, or the cast fails; layoutId is not
        // checked again for recycled rows.
        return (CommonAdapterViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // An id that is not found caches null and is searched again on the next call; a wrong V
        // fails with a cast error at the caller.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
