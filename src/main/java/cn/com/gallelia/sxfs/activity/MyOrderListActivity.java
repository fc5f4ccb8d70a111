/*
 * Shows the member's orders in a pull-to-refresh list, loaded page by page, and opens an order's
 * detail screen when its row is tapped. onCreate sets up the header, wires the adapter's row
 * callbacks, requests page 1, then attaches the adapter and the empty view. Each reply is posted
 * to the handler with the page it answers. Page 1 replaces the rows, later pages append, and mPage
 * moves one past the last page that returned rows. When the detail screen answers with result code
 * 1, the list reloads from page 1 with no delay.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.MoveOrderListAdapter;
import cn.com.gallelia.sxfs.bean.MyOrderBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.MoreOrderParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.MyOrderListResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的订单里面的更多订单类
 */
public class MyOrderListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListenter {
    private PullToRefreshListView lv_group_more;  /* 更多的listview */
    public LayoutInflater mLayoutInflater;        /* inflter */
    private MoveOrderListAdapter mMoreAdapter;   /* 更多的适配器 */
    private ImageView mBack;
    private TextView mTitle;
    /**
     * myMoreOrderBeanList is the list the adapter is built on and the list the handler clears and
     * fills.
     */
    private List<MyOrderBean> myOrderBeanList,myMoreOrderBeanList;
    /* 分页参数 */
    private int mPage = 1;
    /**
     * Becomes true on the first pull, which holds replies for 1500 ms. Only onActivityResult sets
     * it back to false.
     */
    private boolean isPullFresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_myorderlist);
        mLayoutInflater = LayoutInflater.from(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("我的订单");
        lv_group_more = (PullToRefreshListView) findViewById(R.id.lv_group_more);
        mBack = (ImageView) findViewById(R.id.iv_back);
        lv_group_more.setOnRefreshListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myOrderBeanList = new ArrayList<>();
        myMoreOrderBeanList = new ArrayList<>();
        // Built on myMoreOrderBeanList. The handler changes that list and then calls
        // notifyDataSetChanged(), so the rows follow it.
        mMoreAdapter = new MoveOrderListAdapter(myMoreOrderBeanList,this);
        mMoreAdapter.setmOnClickListener(new MoveOrderListAdapter.OnClickListener() {
            @Override
            public void onTableClick(int position, MyOrderBean data) {
                Intent intent = new Intent(MyOrderListActivity.this,OrderDetailsWaitPayActivity.class);
                intent.putExtra("orderNo", data.getOrderNo());
                // Request code 1 links the detail screen to onActivityResult, which reloads when
                // the screen answers with result code 1.
                startActivityForResult(intent, 1);
            }

            @Override
            public void onPayClick(int position, MyOrderBean data) {

            }

            @Override
            public void onDeleteClick(int position, MyOrderBean data) {

            }
        });
        // The request goes out before setAdapter, but its reply is only handled through a queued
        // handler message after onCreate returns, so by then the adapter is in place.
        getMoreOrder();
        lv_group_more.setAdapter(mMoreAdapter);
        CommUtil.setEmptyView(lv_group_more,View.inflate(getApplicationContext(), R.layout.layout_empty,null));
    }



    /* 获取更多订单 */
    private void getMoreOrder() {
        MoreOrderParam param = new MoreOrderParam();
        // The member number comes from SPUtil under key memberNo, with an empty string as the
        // default. The page is sent as an int.
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setPageNo(mPage);
        // Captures the page at send time, so the handler files the reply by the page it answers
        // even if mPage was reset in between.
        final int requestPage = mPage;
        executeRequest(new BaseRequest<MyOrderListResponse>(param, new MyResponseListener<MyOrderListResponse>(MyOrderListActivity.this) {
            @Override
            public void onResponse(MyOrderListResponse myOrderListResponse) {
                super.onResponse(myOrderListResponse);
                Message message = new Message();
                message.obj = myOrderListResponse;
                message.what = 0;
                message.arg1 = requestPage;
                if (isPullFresh) {
                    // After any pull, the reply is held 1500 ms before the handler gets it.
                    handler.sendMessageDelayed(message, 1500);
                } else {
                    handler.sendMessage(message);
                }
            }
        }, new MyResponseErrorListener(MyOrderListActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message = new Message();
                // Message 1 carries no data. The handler only finishes the list, and the rows and
                // mPage are left unchanged.
                message.what = 1;
                if (isPullFresh) {
                    handler.sendMessageDelayed(message, 1500);
                } else {
                    handler.sendMessage(message);
                }
            }
        }));
    }

    /**
     * Created during activity construction on the main thread, so it runs on the main looper. All
     * changes to the rows and to mPage happen here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    lv_group_more.finish();
                    MyOrderListResponse myOrderListResponse = (MyOrderListResponse) msg.obj;
                    List<MyOrderBean> data = myOrderListResponse.getData();
                    // Null or empty data leaves mPage unchanged, and the rows too, except that an
                    // empty page 1 clears them.
                    if (data != null && data.size() > 0) {
                        if (msg.arg1 == 1) {
                            myMoreOrderBeanList.clear();
                            myMoreOrderBeanList.addAll(data);
                            mMoreAdapter.notifyDataSetChanged();
                        }else{
                            myMoreOrderBeanList.addAll(data);
                            mMoreAdapter.notifyDataSetChanged();
                        }
                        // When page 2 returns rows, mPage becomes 3, and the next loadmore asks
                        // for it.
                        mPage = msg.arg1 + 1;
                    } else if (msg.arg1 == 1) {
                        myMoreOrderBeanList.clear();
                        mMoreAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    lv_group_more.finish();
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                switch (resultCode){
                    case 1:
                        // Restarts at page 1 and clears isPullFresh, so the reply replaces the
                        // rows at once instead of after 1500 ms. Other request or result codes
                        // change nothing.
                        mPage = 1;
                        isPullFresh = false;
                        getMoreOrder();
                        break;
                }
                break;
        }
    }

    @Override
    public void refresh() {
        // Back to page 1, so the handler replaces the rows instead of appending.
        mPage = 1;
        isPullFresh = true;
        getMoreOrder();
    }

    @Override
    public void loadmore() {
        // Asks for mPage as it stands. An empty page leaves mPage unchanged, so the same page is
        // asked for again.
        isPullFresh = true;
        getMoreOrder();
    }
}
