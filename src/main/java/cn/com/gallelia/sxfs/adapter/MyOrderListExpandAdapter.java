/*
 * Feeds an ExpandableListView with three fixed groups and divides two order lists among them. The
 * first group holds only the first entry of myOrderBeanList, the middle group holds the rest of
 * that list, and the last group holds all of myMoreOrderBeanList. getChildrenCount and getChild
 * apply the same split so that counts and items line up. Group rows show the group label and an
 * arrow that depends on whether the group is expanded, and child rows are inflated from a fixed
 * layout. The adapter keeps no data set observers.
 */
package cn.com.gallelia.sxfs.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.bean.MyOrderBean;

import java.util.List;

/**
 * 我的订单GroupAdapter
 */

public class MyOrderListExpandAdapter  implements ExpandableListAdapter {

    private Context mContext;

    /**
     * The length of this array sets getGroupCount, and its last index selects myMoreOrderBeanList
     * in getChildrenCount and getChild.
     */
    private String[] mGroups = { "最新", "一个月", "更多"};

    private List<MyOrderBean> myOrderBeanList;

    private List<MyOrderBean> myMoreOrderBeanList;


    /**
     * Keeps both lists as given, without copying them. A null list gives empty groups in
     * getChildrenCount and getChild.
     */
    public MyOrderListExpandAdapter(List<MyOrderBean> myOrderBeanList, List<MyOrderBean> myMoreOrderBeanList, Context mContext) {
        this.mContext = mContext;
        this.myOrderBeanList = myOrderBeanList;
        this.myMoreOrderBeanList = myMoreOrderBeanList;
    }

    /**
     * Observers are not stored, so the adapter cannot tell the list view that the data changed.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return mGroups != null ? mGroups.length : 0;
    }

    /**
     * Worked example: with 5 latest orders and 3 more orders, group 0 has 1 child, group 1 has 4
     * and group 2 has 3. A null or empty latest list gives 0 for both group 0 and group 1.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        int len = 0;
        if (groupPosition == 0) {
            if (myOrderBeanList != null && myOrderBeanList.size() > 0) {
                len = 1;
            }
        } else if (groupPosition == getGroupCount() - 1) {
            if (myMoreOrderBeanList != null) {
                len = myMoreOrderBeanList.size();
            }
        } else {
            if (myOrderBeanList != null && myOrderBeanList.size() > 0) {
                len = myOrderBeanList.size() - 1;
            }
        }

        return len;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups != null ? mGroups[groupPosition] : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        Object object = null;

        // Group 0 returns the first order for any childPosition, which matches its child count of
        // 1.
        if (groupPosition == 0) {
            if (myOrderBeanList != null && myOrderBeanList.size() > 0) {
                object = myOrderBeanList.get(0);
            }
        } else if (groupPosition == getGroupCount() - 1) {
            if (myMoreOrderBeanList != null && myMoreOrderBeanList.size() > 0) {
                if (childPosition < myMoreOrderBeanList.size()) {
                    object = myMoreOrderBeanList.get(childPosition);
                } else {
                    // A childPosition past the end of the list returns the last item instead of
                    // throwing.
                    object = myMoreOrderBeanList.get(myMoreOrderBeanList.size()-1);
                }
            }
        } else {
            // Example: child 0 of the middle group is index 1 and child 3 is index 4, so with 5
            // orders the middle group reaches the end of the list.
            if (myOrderBeanList != null && myOrderBeanList.size() > 0 && myOrderBeanList.size() >= childPosition) {
                // 第一条属于"最新"分组，这里从第二条开始
                object = myOrderBeanList.get(childPosition + 1);
            }
        }

        return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups because they are only the child position, and hasStableIds
     * reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup mViewHolderGroup;

        if (convertView == null) {

            // Inflating against the parent with attachToRoot false applies the row's layout params
            // without adding the row to the parent, which the list does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myorder_groupview, parent, false);
            mViewHolderGroup = new ViewHolderGroup();

            mViewHolderGroup.iv_group_pre = (ImageView) convertView.findViewById(R.id.iv_group_pre);
            mViewHolderGroup.tv_group_context = (TextView) convertView.findViewById(R.id.tv_group_context);

            convertView.setTag(mViewHolderGroup);
        } else {
            mViewHolderGroup = (ViewHolderGroup) convertView.getTag();
        }

        String context = (String) getGroup(groupPosition);
        mViewHolderGroup.tv_group_context.setText(context);

        // The expanded and collapsed states each get their own arrow image, and the image is set
        // on every call because group rows are recycled.
        if (isExpanded) {
            mViewHolderGroup.iv_group_pre.setImageResource(R.drawable.arrow_btn);
        } else {
            mViewHolderGroup.iv_group_pre.setImageResource(R.drawable.arrow_btn_pre);
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChildT mViewHolderChildT;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myorder_childtest, parent, false);
            mViewHolderChildT = new ViewHolderChildT();

            convertView.setTag(mViewHolderChildT);
        } else {
            mViewHolderChildT = (ViewHolderChildT) convertView.getTag();
        }

        final MyOrderBean myOrderBean = (MyOrderBean) getChild(groupPosition, childPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, because the three groups exist even when both order lists are
        // empty.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }


    /**
     * Caches the arrow and the label of one group row and is stored as that row's tag.
     */
    private class ViewHolderGroup {
        ImageView iv_group_pre;
        TextView tv_group_context;

    }

    private class ViewHolderChild {
        TextView tv_child_orderNo;
        TextView tv_child_orderStatus;
        TextView tv_child_createTime;
        TextView tv_child_payableAmount;
        TextView tv_child_orderAmount;
        TextView btn_child_pay;


    }

    private class ViewHolderChildT {
    }

}
