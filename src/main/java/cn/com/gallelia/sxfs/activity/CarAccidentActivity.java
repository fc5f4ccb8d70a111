/*
 * Shows a member's car-accident records in three collapsible groups inside one scrolling list: the
 * newest record, the other records from a first query, and a paged group that ends when a page
 * brings fewer than ten records. initViews builds the views, lists and adapters before onCreate
 * starts the two requests, because both response callbacks write into those lists. Each group
 * keeps its records in its own list and gives them to its adapter only while the group is
 * expanded. Collapsing a group swaps in an empty list, and expanding it hands the stored list
 * back. Paging state lives in mPage and mEnd, which onScrollStateChanged advances and the error
 * listener rolls back.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.CarAccidentAdapter;
import cn.com.gallelia.sxfs.bean.CarAccidentBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CarAccidenPageParam;
import cn.com.gallelia.sxfs.net.params.CarAccidentParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.CarAccidentResponse;
import cn.com.gallelia.sxfs.widget.MyListView;
import cn.com.gallelia.sxfs.widget.swipelayout.SwipeLayoutManager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class CarAccidentActivity extends BaseActivity implements AbsListView.OnScrollListener ,View.OnClickListener{
    private ListView lv_group_more;
    private LinearLayout llView;
    private MyListView lv_group_new;
    private MyListView lv_group_month;
    private RelativeLayout rl_group_new;
    private RelativeLayout rl_group_month;
    private RelativeLayout rl_group_more;
    private ImageView iv_group_new;
    private ImageView iv_group_month;
    private ImageView iv_group_more;
    private CarAccidentAdapter mNewAdapter;
    private CarAccidentAdapter mMonthAdapter;
    /**
     * Backing lists for the new, month and more groups. They keep their records through collapse
     * and expand, while the adapters may be showing an empty list.
     */
    private List<CarAccidentBean> myNewOrderBeanList;
    private List<CarAccidentBean> myMonthOrderBeanList;
    private CarAccidentAdapter mMoreOrderAdapter;
    private List<CarAccidentBean> myMoreOrderBeanList;
    /**
     * True while the more group is expanded. It starts false, so the paged adapter stays empty
     * until the user opens that group, and it decides whether a newly loaded page reaches the
     * adapter.
     */
    private boolean isShowMore = false;

    /**
     * Header view holding the new and month groups and all three group bars, so those groups
     * scroll together with the paged rows of lv_group_more.
     */
    private View mListViewHeader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caraccident);

        // Views, lists and adapters must exist before the requests start, since both response
        // callbacks clear and fill them.
        initViews();
        getOneMonthMyInvoice();
        // The first paged load runs without showing progress, unlike later loads started by
        // scrolling or by expanding the group.
        getMoreMonthMyInvoice(false);
    }


    private void getOneMonthMyInvoice(){
        final CarAccidentParam param = new CarAccidentParam();
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest(param,new MyResponseListener<CarAccidentResponse>(CarAccidentActivity.this){
            @Override
            public void onResponse(CarAccidentResponse carAccidentResponse) {
                super.onResponse(carAccidentResponse);
                // A null or unsuccessful response shows llView. A success with a null or empty
                // list leaves every view and list as it was.
                if (carAccidentResponse != null&&carAccidentResponse.isSuccess()) {
                    if (carAccidentResponse.getData() != null && !carAccidentResponse.getData().isEmpty()) {
                        llView.setVisibility(View.GONE);
                        myNewOrderBeanList.clear();
                        myMonthOrderBeanList.clear();

                        // the first record goes to the "new" group, the rest to the month group
                        CarAccidentBean remove = carAccidentResponse.getData().remove(0);
                        remove.setType(0);

                        // remove(0) above took the record out of the response's own list, so only
                        // the rest are copied here. A response of 3 records puts 1 in the new
                        // group and 2 in the month group.
                        myMonthOrderBeanList.addAll(carAccidentResponse.getData());
                        myNewOrderBeanList.add(remove);

                        // A collapsed group only keeps its list; onClick hands that list to the
                        // adapter when the group is expanded again.
                        if (lv_group_month.getVisibility() == View.VISIBLE) {
                            mMonthAdapter.replaceAll(myMonthOrderBeanList);
                        }
                        if (lv_group_new.getVisibility() == View.VISIBLE) {
                            mNewAdapter.replaceAll(myNewOrderBeanList);
                        }
                    }
                }else {
                    llView.setVisibility(View.VISIBLE);
                }
            }
        },new MyResponseErrorListener(CarAccidentActivity.this)));
    }

    /**
     * mPage is the 1-based page to ask for next. Once mEnd is true, scrolling starts no more
     * loads.
     */
    private int mPage=1;
    private boolean mEnd = false;
    private void getMoreMonthMyInvoice(boolean isShowProges){
        final CarAccidenPageParam param = new CarAccidenPageParam();
        param.setMemberNo(MyApplication.getMemberno());
        param.setPageNo(mPage);
        executeRequest(new BaseRequest(param,new MyResponseListener<CarAccidentResponse>(CarAccidentActivity.this,isShowProges){
            @Override
            public void onResponse(CarAccidentResponse carAccidentResponse) {
                super.onResponse(carAccidentResponse);
                // Page 1 replaces the list instead of appending to it, so a restart from page 1
                // does not duplicate records.
                if (mPage==1) {
                    myMoreOrderBeanList.clear();
                }
                if (carAccidentResponse!=null) {
                    // A page of 10 or more records means more may follow, and a shorter or null
                    // list marks the end. With 10 records the next scroll asks for page 2; with 4
                    // no more requests are made. A null response leaves mEnd false so that
                    // scrolling can try again.
                    if (carAccidentResponse.getData() != null && carAccidentResponse.getData().size() >= 10) {
                        mEnd = false;
                    }else {
                        mEnd = true;
                    }
                }else {
                    mEnd = false;
                }

                if (carAccidentResponse!=null&&carAccidentResponse.getData()!=null) {
                    myMoreOrderBeanList.addAll(carAccidentResponse.getData());
                    // While the group is collapsed the page is only stored; the expand branch of
                    // onClick shows it.
                    if (isShowMore) {
                        mMoreOrderAdapter.replaceAll(myMoreOrderBeanList);
                    }
                }
            }
        },new MyResponseErrorListener(CarAccidentActivity.this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A failed page is asked for again by the next scroll.
                if (mPage > 1) {
                    mPage--;
                }
            }
        }),isShowProges);
    }




    private void initViews() {
        mListViewHeader = View.inflate(this, R.layout.layout_order_list_header, null);
        lv_group_more  = (ListView) findViewById(R.id.lv_group_more);
        // false makes the header unselectable. The header still counts as one row of
        // lv_group_more, and the end-of-list check in onScrollStateChanged includes it.
        lv_group_more.addHeaderView(mListViewHeader,null,false);
        llView  = (LinearLayout) mListViewHeader.findViewById(R.id.ll_view);
        lv_group_new  = (MyListView) mListViewHeader.findViewById(R.id.lv_group_new);
        lv_group_month  = (MyListView) mListViewHeader.findViewById(R.id.lv_group_month);
        rl_group_new  = (RelativeLayout) mListViewHeader.findViewById(R.id.rl_group_new);
        rl_group_month  = (RelativeLayout) mListViewHeader.findViewById(R.id.rl_group_month);
        rl_group_more  = (RelativeLayout) mListViewHeader.findViewById(R.id.rl_group_more);
        iv_group_new  = (ImageView) mListViewHeader.findViewById(R.id.iv_group_new);
        iv_group_month  = (ImageView) mListViewHeader.findViewById(R.id.iv_group_month);
        iv_group_more  = (ImageView) mListViewHeader.findViewById(R.id.iv_group_more);

        // Start state: new and month expanded with the open arrow, and more collapsed to match
        // isShowMore being false.
        rl_group_more.setSelected(false);
        lv_group_new.setVisibility(View.VISIBLE);
        iv_group_new.setImageResource(R.drawable.arrow_btn);
        lv_group_month.setVisibility(View.VISIBLE);
        iv_group_month.setImageResource(R.drawable.arrow_btn);

        rl_group_new.setOnClickListener(this);
        rl_group_month.setOnClickListener(this);
        rl_group_more.setOnClickListener(this);
        lv_group_more.setOnScrollListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created here, after the views and before any response callback can run, because onCreate
        // calls this method first.
        myNewOrderBeanList = new ArrayList<>();
        myMonthOrderBeanList = new ArrayList<>();
        myMoreOrderBeanList = new ArrayList<>();

        mMoreOrderAdapter = new CarAccidentAdapter(this);
        mMonthAdapter = new CarAccidentAdapter(this);
        mNewAdapter = new CarAccidentAdapter(this);

        lv_group_month.setAdapter(mMonthAdapter);
        lv_group_more.setAdapter(mMoreOrderAdapter);
        lv_group_new.setAdapter(mNewAdapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当滚动状态为SCROLL_STATE_TOUCH_SCROLL 时，先关闭已经打开的侧滑菜单
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            SwipeLayoutManager.getInstance().closeOpenInstance();
        }

        // Loads the next page only when scrolling stops with the last row of lv_group_more in view
        // and the paged adapter is not empty, so a collapsed more group cannot trigger loads.
        // Example: the header plus 10 rows gives a count of 11, and a last visible position of 10
        // equals 11 - 1, so mPage goes from 1 to 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && (view.getId() == lv_group_more.getId())
                && (view.getLastVisiblePosition() == (view.getCount() - 1))
                && (mMoreOrderAdapter != null)
                && (mMoreOrderAdapter.getCount() > 0)) {
            // mPage is raised before the request, and the error listener lowers it again if the
            // load fails.
            if (!mEnd) {
                mPage++;
                getMoreMonthMyInvoice(true);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_group_new:
                // Collapsing gives the adapter a new empty list but keeps myNewOrderBeanList, so
                // expanding shows the same records without a new request.
                if (lv_group_new.getVisibility()==View.GONE) {
                    lv_group_new.setVisibility(View.VISIBLE);
                    iv_group_new.setImageResource(R.drawable.arrow_btn);
                    mNewAdapter.replaceAll(myNewOrderBeanList);
                }else {
                    lv_group_new.setVisibility(View.GONE);
                    iv_group_new.setImageResource(R.drawable.arrow_btn_pre);
                    mNewAdapter.replaceAll(new ArrayList<CarAccidentBean>());
                }
                break;
            case R.id.rl_group_month:
                if (lv_group_month.getVisibility()==View.GONE) {
                    lv_group_month.setVisibility(View.VISIBLE);
                    iv_group_month.setImageResource(R.drawable.arrow_btn);
                    mMonthAdapter.replaceAll(myMonthOrderBeanList);
                }else {
                    lv_group_month.setVisibility(View.GONE);
                    iv_group_month.setImageResource(R.drawable.arrow_btn_pre);
                    mMonthAdapter.replaceAll(new ArrayList<CarAccidentBean>());
                }
                break;
            case R.id.rl_group_more:
                // On the first expand with nothing loaded and the end not reached, a load of the
                // current mPage starts with progress shown. Otherwise the stored records are shown
                // as they are.
                if (!isShowMore) {
                    iv_group_more.setImageResource(R.drawable.arrow_btn);
                    mMoreOrderAdapter.replaceAll(myMoreOrderBeanList);
                    isShowMore = true;
                    if ((myMoreOrderBeanList == null || myMoreOrderBeanList.size() <= 0)&&!mEnd) {
                        getMoreMonthMyInvoice(true);
                    }
                }else {
                    iv_group_more.setImageResource(R.drawable.arrow_btn_pre);
                    mMoreOrderAdapter.replaceAll(new ArrayList<CarAccidentBean>());
                    isShowMore = false;
                }
                break;
        }

    }
}
