/*
 * Lists the member's invoice records in a pull-to-refresh list, loaded page by page, and opens a
 * detail screen for a tapped record. onCreate resets mPage to 1, builds the views and the adapter,
 * sends the first request and only then registers the refresh and item listeners. Each request
 * remembers the page it asked for. The handler receives the reply, replaces the rows for page 1,
 * appends them for later pages and sets mPage one past the page that returned rows. After the
 * first pull, isPullFresh stays true, so later replies and errors reach the handler 1500 ms late.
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
import cn.com.gallelia.sxfs.adapter.InvoiceSpeciesListAdapter;
import cn.com.gallelia.sxfs.bean.InvoiceBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetMoreMonthMyInvoiceParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.GetMoreMonthMyInvoiceResponse;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 开票记录
 */
public class MyInvoiceActivity extends BaseActivity implements View.OnClickListener, PullToRefreshListView.OnRefreshListenter, AdapterView.OnItemClickListener {
    private TextView mTitle;
    private ImageView mBack;
    /* 开票记录listview */
    private PullToRefreshListView mListView;
    /* 开票记录适配器 */
    private InvoiceSpeciesListAdapter mMoreAdapter;
    /* 开票记录列表数据 */
    private List<InvoiceBean> myMoreOrderBeanList = new ArrayList<>();
    /* 分页参数 */
    private int mPage = 1;
    /* 下拉刷新的标志 */
    private boolean isPullFresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvoice);
        mPage = 1;
        initViews();
        initData();
        // Sent while isPullFresh is still false, so this first reply is handled without the 1500
        // ms hold.
        getMoreMonthMyInvoice();
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        mMoreAdapter = new InvoiceSpeciesListAdapter(MyInvoiceActivity.this);
        // The adapter is handed myMoreOrderBeanList. The handler changes that list and then calls
        // notifyDataSetChanged() on this adapter.
        mMoreAdapter.setData(myMoreOrderBeanList);
        mListView.setAdapter(mMoreAdapter);
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("开票记录");
        mListView = (PullToRefreshListView) findViewById(R.id.lv_group_more);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
    }


    /* 获取开票记录 */
    private void getMoreMonthMyInvoice() {
        GetMoreMonthMyInvoiceParam param = new GetMoreMonthMyInvoiceParam();
        // The member number comes from MyApplication here, and the page number is sent as an int.
        param.setMemberNo(MyApplication.getMemberno());
        param.setPageNo(mPage);
        // Captures the page at send time, so a reply is filed by the page it answers even if
        // refresh() has reset mPage in the meantime.
        final int requestPage = mPage;
        executeRequest(new BaseRequest<GetMoreMonthMyInvoiceResponse>(param, new MyResponseListener<GetMoreMonthMyInvoiceResponse>(this) {
            @Override
            public void onResponse(GetMoreMonthMyInvoiceResponse getMoreMonthMyInvoiceResponse) {
                super.onResponse(getMoreMonthMyInvoiceResponse);
                Message message = new Message();
                message.obj = getMoreMonthMyInvoiceResponse;
                message.what = 0;
                // Message 0 carries the response in obj and its page in arg1.
                message.arg1 = requestPage;
                if (isPullFresh) {
                    // After any pull, the reply is held 1500 ms before the handler gets it.
                    handler.sendMessageDelayed(message, 1500);
                } else {
                    handler.sendMessage(message);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message = new Message();
                // Message 1 carries no data. The handler only finishes the list, and the rows and
                // mPage are left as they were.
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
     * Built during activity construction on the main thread, so it runs on the main looper. Only
     * this code changes the list, the adapter and mPage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mListView.finish();
                    GetMoreMonthMyInvoiceResponse getMoreMonthMyInvoiceResponse = (GetMoreMonthMyInvoiceResponse) msg.obj;
                    // A null response or an empty page changes neither the list nor mPage, except
                    // that an empty page 1 clears the list.
                    if (getMoreMonthMyInvoiceResponse != null) {
                        List<InvoiceBean> data = getMoreMonthMyInvoiceResponse.getData();
                        if (data != null && data.size() > 0) {
                            if (msg.arg1 == 1) {
                                myMoreOrderBeanList.clear();
                                myMoreOrderBeanList.addAll(data);
                                mMoreAdapter.notifyDataSetChanged();
                            } else {
                                myMoreOrderBeanList.addAll(data);
                                mMoreAdapter.notifyDataSetChanged();
                            }
                            // When page 3 returns rows, mPage becomes 4, the page the next
                            // loadmore requests.
                            mPage = msg.arg1 + 1;
                        } else if (msg.arg1 == 1) {
                            myMoreOrderBeanList.clear();
                            mMoreAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 1:
                    mListView.finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped record supplies invoiceId. If the row gives null, InvoiceDetailsActivity
        // still starts, only without that extra.
        InvoiceBean invoiceBean = (InvoiceBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(MyInvoiceActivity.this, InvoiceDetailsActivity.class);
        if (invoiceBean != null) {
            String invoiceId = invoiceBean.getInvoiceId();
            intent.putExtra("invoiceId", invoiceId);
        }
        startActivity(intent);
    }

    @Override
    public void refresh() {
        // Back to page 1, so the handler replaces the rows instead of appending.
        mPage = 1;
        isPullFresh = true;
        getMoreMonthMyInvoice();
    }

    @Override
    public void loadmore() {
        // Asks for mPage as it stands. After an empty page mPage was not advanced, so the same
        // page is requested again.
        isPullFresh = true;
        getMoreMonthMyInvoice();
    }
}
