/*
 * Shows a member's charge records in a pull-to-refresh list that loads one page per request.
 * getChargeList builds a request for the current page and remembers which page it asked for. The
 * network listeners pass the result to the Handler as a Message, and the Handler replaces the rows
 * for page 1, appends rows for later pages and advances mPage. refresh restarts at page 1 and
 * loadmore reuses mPage; both mark the request as a pull, so the blocking loading dialog is
 * skipped and the reply is delayed.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.ChargeListAdapter;
import cn.com.gallelia.sxfs.bean.ChargeBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.ChargeListParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.ChargeListResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ChargeListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshListView.OnRefreshListenter{

    /**
     * Backing list shared with the adapter by reference, so the Handler edits it in place and then
     * notifies the adapter instead of handing over a new list.
     */
    private List<ChargeBean> list_charge=new ArrayList<>();
    private PullToRefreshListView mListView;
    private ChargeListAdapter chargeListAdapter;
    /**
     * While false, getChargeList shows the loading dialog and the reply is posted at once; refresh
     * and loadmore set it to true.
     */
    private boolean isPullFresh = false;
    /**
     * Next page to request; starts at 1 and becomes one past the last page that returned rows.
     */
    private int mPage=1;
    private TextView tv_title;
    private ImageView mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargelist);
        initViews();
        initListener();
        initData();
    }

    private void initViews() {
        mBack= (ImageView) findViewById(R.id.iv_back);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("记账明细");
        mListView= (PullToRefreshListView) findViewById(R.id.listview);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    private void initData() {
        chargeListAdapter = new ChargeListAdapter(this);
        chargeListAdapter.setData(list_charge);
        mListView.setAdapter(chargeListAdapter);
        // The empty view is attached before the first request, so an empty result shows the
        // placeholder layout instead of a blank list.
        CommUtil.setEmptyView(mListView, View.inflate(getApplicationContext(), R.layout.layout_empty, null));
        getChargeList();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void refresh() {
        mPage = 1;
        isPullFresh=true;
        getChargeList();
    }

    @Override
    public void loadmore() {
        // mPage is left as it is: once page 1 has returned rows it is already 2, so this asks for
        // the following page.
        isPullFresh = true;
        getChargeList();
    }

    /**
     * what 0 carries a response with the requested page in arg1; what 1 marks a failure and only
     * stops the pull animation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mListView.finish();
                    ChargeListResponse myOrderListResponse = (ChargeListResponse) msg.obj;
                    List<ChargeBean> data = myOrderListResponse.getData();
                    // Null or empty data leaves mPage as it was. The rows stay too, except that an
                    // empty page 1 clears them.
                    if (data != null && data.size() > 0) {
                        if (msg.arg1 == 1) {
                            list_charge.clear();

                            list_charge.addAll(data);
                            chargeListAdapter.notifyDataSetChanged();
                        } else {
                            list_charge.addAll(data);
                            chargeListAdapter.notifyDataSetChanged();
                        }
                        // Derived from the page this reply answered, not from the current mPage,
                        // so a reply for page 2 sets it to 3.
                        mPage = msg.arg1 + 1;
                    } else if (msg.arg1 == 1) {
                        list_charge.clear();
                        chargeListAdapter.notifyDataSetChanged();
                    }

                    break;

                case 1:
                    mListView.finish();
                    break;
            }
        }

    };
    public void getChargeList() {
        if (!isPullFresh) {
            LoadingTool.StartLoading(this);
        }

        ChargeListParam param=new ChargeListParam();
        param.setMemberNo(SPUtil.getString("memberNo",""));
        param.setPageNo(mPage);
        // Captured as a final local for the anonymous listeners, so each reply is tagged with the
        // page it answers even if mPage changes before it arrives.
        final int requestPage=mPage;
        BaseRequest request = new BaseRequest(param, new MyResponseListener<ChargeListResponse>(this) {
            @Override
            public void onResponse(ChargeListResponse chargeListResponse) {
                super.onResponse(chargeListResponse);
                Message message = new Message();
                message.obj = chargeListResponse;
                message.what = 0;
                message.arg1 = requestPage;
                if (isPullFresh) {
                    // Pull replies wait 1500 ms before the Handler runs; the loading dialog was
                    // never shown on this path, so it is not ended here.
                    handler.sendMessageDelayed(message, 1500);
                } else {
                    LoadingTool.EndLoading(ChargeListActivity.this);
                    handler.sendMessage(message);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message = new Message();
                message.what = 1;
                if (isPullFresh) {
                    handler.sendMessageDelayed(message, 1500);
                } else {
                    LoadingTool.EndLoading(ChargeListActivity.this);
                    handler.sendMessage(message);
                }
            }
        });
        executeRequest(request, true);
    }
}
