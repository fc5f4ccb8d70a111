package cn.com.gallelia.sxfs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with exactly one header row (the pull hint, so list positions start at 1). Pulling
 * down at the top calls refresh(), reaching the last row calls loadmore(); finish() ends either.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListenter {
        void refresh();

        void loadmore();
    }

    private static final int PULL_DISTANCE = 120;
    private OnRefreshListenter mListener;
    private TextView mHint;
    private float mDownY = -1;
    private boolean mLoading = false;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout header = new LinearLayout(context);
        mHint = new TextView(context);
        mHint.setGravity(Gravity.CENTER);
        mHint.setPadding(0, 20, 0, 20);
        mHint.setVisibility(GONE);
        header.addView(mHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(header, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListenter listener) {
        mListener = listener;
    }

    /**
     * Ends the running refresh or load and hides the hint.
     */
    public void finish() {
        mLoading = false;
        mHint.setVisibility(GONE);
    }

    /**
     * Sees the DOWN before the rows do, so a pull that starts on a clickable row counts too. A pull
     * starts at the top: the first row shows whole (the hidden header has no height, so the list
     * may leave it out once it has scrolled).
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean top = getChildCount() == 0
                    || getFirstVisiblePosition() <= getHeaderViewsCount() && getChildAt(0).getTop() >= 0;
            mDownY = top ? ev.getY() : -1;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mDownY >= 0 && !mLoading && ev.getY() - mDownY > 0) {
                    mHint.setVisibility(VISIBLE);
                    mHint.setText(ev.getY() - mDownY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownY >= 0 && !mLoading) {
                    if (ev.getY() - mDownY > PULL_DISTANCE && mListener != null) {
                        mLoading = true;
                        mHint.setText("正在刷新...");
                        mListener.refresh();
                    } else {
                        mHint.setVisibility(GONE);
                    }
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !mLoading && mListener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            mLoading = true;
            mListener.loadmore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
