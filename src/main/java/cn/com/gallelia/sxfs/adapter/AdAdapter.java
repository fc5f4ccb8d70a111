/*
 * Supplies one page per AdBean to a RollViewPager. Each getView call inflates a fresh image page
 * and loads the bean's picture URL with Glide, showing a local drawable while loading and on
 * failure.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.AdBean;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends StaticPagerAdapter {

    private Context mContext;
    private List<AdBean> data = new ArrayList<>();
    public AdAdapter(Context mContext , List<AdBean> data) {
        this.mContext=mContext;
        // The list is kept by reference, so getCount follows later changes to the caller's list,
        // and a null list makes getCount throw.
        this.data=data;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.item_viewpager_indicator, null);
        ImageView imageview = (ImageView) view.findViewById(R.id.iv);
        Glide.with(mContext).load(data.get(position).getAdvertPicUrl()).placeholder(R.drawable.confirm_recnet)
                .error(R.drawable.confirm_recnet).into(imageview);
        return view;
    }

    @Override
    public int getCount() {
        return data.size();
    }


}
