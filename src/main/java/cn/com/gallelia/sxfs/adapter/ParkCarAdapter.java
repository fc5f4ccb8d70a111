/*
 * Pager adapter for the rollviewpager StaticPagerAdapter. Each page inflates item_park_photo, and
 * Glide loads the URL at that position into it, showing parks_photo_default while loading and on
 * error. Because getItemPosition returns POSITION_NONE, a setData followed by notifyDataSetChanged
 * rebuilds every page.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.gallelia.sxfs.R;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The park photo pager of ParkDetailActivity: one page per photo URL.
 */
public class ParkCarAdapter extends StaticPagerAdapter {

    private Context mContext;
    /**
     * Starts empty so the pager has no pages before setData.
     */
    private List<String> mData = new ArrayList<>();

    public ParkCarAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference; a null list gives zero pages, and the caller must notify
     * for the pager to refresh.
     */
    public void setData(List<String> data) {
        this.mData = data;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.item_park_photo, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_park_photo);
        // Glide is bound to the adapter's context rather than the container's.
        Glide.with(mContext).load(mData.get(position)).placeholder(R.drawable.parks_photo_default)
                .error(R.drawable.parks_photo_default).into(imageView);
        return view;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after notifyDataSetChanged, so new photos replace the old ones.
        return POSITION_NONE;
    }
}
