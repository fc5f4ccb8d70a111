/*
 * Grid adapter for comment tags. Each cell inflates item_comment_tag, shows the bean's tag text
 * and sets the TextView's selected state from the bean's flag, so toggling selection is done on
 * the beans and then redrawn.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.CommentTagCotentBean;

import java.util.List;

/**
 * 订单评价的标签表格：选中的标签换底色
 */
public class OrderCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentTagCotentBean> mTags;

    public OrderCommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only stores the reference and does not notify; the caller must call notifyDataSetChanged
     * after this and after changing any bean's selected flag.
     */
    public void setData(List<CommentTagCotentBean> tags) {
        this.mTags = tags;
    }

    @Override
    public int getCount() {
        // Before setData is called the grid has zero cells.
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public Object getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and the text and selected state are reset below on
        // every call, so no state carries over from another tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_comment_tag, null);
        }
        TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
        CommentTagCotentBean tag = mTags.get(position);
        tvTag.setText(tag.getTag());
        tvTag.setSelected(tag.isSelected());
        return convertView;
    }
}
