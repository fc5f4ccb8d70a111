/*
 * Shows the member's deposit withdrawal records in a list. onCreate binds ReturnDepositAdapter to
 * mRefundList, attaches the empty placeholder and calls getDepositList once. The response refills
 * that same list and notifies the adapter. The back arrow is the only click handled.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.ReturnDepositAdapter;
import cn.com.gallelia.sxfs.bean.ReturnBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.ReturnParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.ReturnResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 押金提现记录
 */
public class ReturnDepositActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private ReturnDepositAdapter mAdapter;
    /**
     * The adapter is built on this list object, and the response updates it in place with clear
     * and addAll before notifying rather than assigning a new list.
     */
    private List<ReturnBean.DepositRefundsBean> mRefundList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_deposit);
        ((TextView) findViewById(R.id.tv_title)).setText("提现记录");
        findViewById(R.id.iv_back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new ReturnDepositAdapter(mRefundList, this);
        mListView.setAdapter(mAdapter);
        // The layout_empty placeholder is attached before the first load starts.
        CommUtil.setEmptyView(mListView, View.inflate(getApplicationContext(), R.layout.layout_empty, null));
        getDepositList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取提现记录
     */
    private void getDepositList() {
        showProgress();
        ReturnParam param = new ReturnParam();
        // The request is keyed by the member number held on MyApplication.
        param.setMemberNo(MyApplication.getMemberno());
        executeRequest(new BaseRequest(param, new MyResponseListener<ReturnResponse>(this) {
            @Override
            public void onResponse(ReturnResponse returnResponse) {
                super.onResponse(returnResponse);
                dismissProgress();
                // A null anywhere along the response chain leaves the current rows as they are,
                // while an empty refund list clears them.
                if (returnResponse != null && returnResponse.getData() != null
                        && returnResponse.getData().getDepositRefunds() != null) {
                    mRefundList.clear();
                    mRefundList.addAll(returnResponse.getData().getDepositRefunds());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Dismissed here too, so a failed request does not leave the progress dialog up.
                dismissProgress();
            }
        }));
    }
}
