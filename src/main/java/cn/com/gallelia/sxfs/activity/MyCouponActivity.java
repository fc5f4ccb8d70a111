/*
 * Shows the member's coupons in a pull-to-refresh list, loaded from the server one page at a time,
 * and links to a coupon redemption screen. onCreate builds the views, starts the fetch for page 1
 * and then registers the refresh and item listeners. Each fetch records the page it asked for. Its
 * reply or error is posted to the handler, which replaces the rows for page 1, appends them for
 * later pages and sets mPage one past the page that returned rows. After the first pull, every
 * later reply reaches the handler 1500 ms late.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.MyCouponListAdapter;
import cn.com.gallelia.sxfs.bean.MyCouponBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetCouponListParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetCouponListResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListenter, AdapterView.OnItemClickListener {
    private MyCouponListAdapter myCouponListAdapter;
    private TextView mTitle;
    private ImageView mBack;
    private PullToRefreshListView coupon_listview;
    private List<MyCouponBean> myOrderBeanList;
    /**
     * Next page to request. It starts at 1, refresh() resets it to 1, and only the handler
     * advances it, after a page comes back with rows.
     */
    private int mPage = 1;
    /**
     * Set by refresh() and loadmore() and never cleared in this class, so once a pull has
     * happened, replies and errors are held 1500 ms before the handler sees them.
     */
    private boolean isPullFresh = false;
    private TextView mediumTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        initView();
        initData();
        initLinstener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle.setText("我的优惠劵");
        coupon_listview = (PullToRefreshListView) findViewById(R.id.lv_coupon);
        mediumTitle = (TextView)findViewById(R.id.tv_MemberCensor);
        mediumTitle.setVisibility(View.VISIBLE);
        mediumTitle.setText("兑换优惠券");
        mediumTitle.setTextColor(getResources().getColor(R.color.blue_msg));
        // The header's side text opens CashCouponActivity with plain startActivity, so nothing
        // here reloads the coupon list when that screen closes.
        mediumTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCouponActivity.this,CashCouponActivity.class));
            }
        });
    }

    private void initLinstener() {
        coupon_listview.setOnRefreshListener(this);
        coupon_listview.setOnItemClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        myOrderBeanList = new ArrayList<>();
        // getData() runs before the adapter exists. This works because the reply only touches the
        // list and adapter through a queued handler message, which is handled after onCreate
        // returns.
        getData();
        myCouponListAdapter = new MyCouponListAdapter(MyCouponActivity.this);
        // The handler changes myOrderBeanList and then calls notifyDataSetChanged() on this
        // adapter.
        myCouponListAdapter.setData(myOrderBeanList);
        coupon_listview.setAdapter(myCouponListAdapter);
        CommUtil.setEmptyView(coupon_listview, View.inflate(getApplicationContext(), R.layout.layout_empty, null));
    }

    @Override
    public void refresh() {
        // Restarting at page 1 makes the handler take its page-1 branch, which replaces the rows
        // instead of appending.
        mPage = 1;
        isPullFresh = true;
        getData();
    }

    @Override
    public void loadmore() {
        // Asks for mPage as it stands. An empty page does not advance mPage, so if page 3 came
        // back empty, the next loadmore asks for page 3 again.
        isPullFresh = true;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 获取列表数据
     */
    private void getData() {
        GetCouponListParam param = new GetCouponListParam();
        // The member number is read from SPUtil under key memberNo, with an empty string as the
        // default. The page number is sent as text.
        param.setMemberNo(SPUtil.getString("memberNo",""));
        param.setPageNo(""+mPage);
        // Captures the page at send time, so the handler files the rows by the page actually
        // requested. If loadmore sends page 4 and refresh() then sets mPage to 1, the page-4 reply
        // still appends rather than replacing.
        final int requestPage = mPage;
        executeRequest(new BaseRequest<GetCouponListResponse>(param, new MyResponseListener<GetCouponListResponse>(MyCouponActivity.this) {

            @Override
            public void onResponse(GetCouponListResponse getCouponListResponse) {
                super.onResponse(getCouponListResponse);
                Message message = new Message();
                message.obj = getCouponListResponse;
                // Message 0 carries the response in obj and the page it answers in arg1.
                message.what = 0;
                message.arg1 = requestPage;
                if (isPullFresh) {
                    // After any pull, the reply is held 1500 ms before the handler gets it.
                    handler.sendMessageDelayed(message, 1500);
                } else {
                    handler.sendMessage(message);
                }
            }
        }, new MyResponseErrorListener(MyCouponActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message = new Message();
                // Message 1 carries no data. The handler only calls finish() on the list, so the
                // rows and mPage stay as they were.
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
     * Created while the activity is built on the main thread, so it handles messages on the main
     * looper. Every change to the list, the adapter and mPage happens here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The list is finished first, whatever the reply holds.
                    coupon_listview.finish();
                    GetCouponListResponse getCouponListResponse = (GetCouponListResponse) msg.obj;
                    List<MyCouponBean> data = getCouponListResponse.getData();
                    // If data is null or empty, the list and mPage are left unchanged, except that
                    // an empty page 1 clears the list.
                    if (data != null && data.size() > 0) {
                        if (msg.arg1 == 1) {
                            myOrderBeanList.clear();
                            myOrderBeanList.addAll(data);
                            myCouponListAdapter.notifyDataSetChanged();
                        }else{
                            myOrderBeanList.addAll(data);
                            myCouponListAdapter.notifyDataSetChanged();
                        }
                        // When page 2 returns rows, mPage becomes 3, which is the page the next
                        // loadmore will ask for.
                        mPage = msg.arg1 + 1;
                    } else if (msg.arg1 == 1) {
                        myOrderBeanList.clear();
                        myCouponListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    coupon_listview.finish();
                    break;
            }

        }
    };

}
