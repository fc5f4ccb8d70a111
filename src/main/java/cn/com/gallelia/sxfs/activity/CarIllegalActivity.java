/*
 * Shows a member's traffic violations as a paged pull-to-refresh list, with a summary line
 * counting all violations and the unhandled ones. getMoreMonthMyInvoice requests page mPage, and a
 * reply sets the summary at once, then posts the page to handler, which replaces or appends rows
 * and advances mPage. An error posts a message that only ends the refresh animation. refresh
 * restarts at page 1 and drops pending page messages, and loadmore asks for the current mPage.
 * Tapping a row opens CarIllegalDetailsActivity with that violation's id.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.CarIllegalAdapter;
import cn.com.gallelia.sxfs.bean.CarIllegalBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.CarIllegalPageParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.CarIllegalResponse;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class CarIllegalActivity extends BaseActivity implements View.OnClickListener, PullToRefreshListView.OnRefreshListenter ,AdapterView.OnItemClickListener {
    private PullToRefreshListView mListView;
    /**
     * Next page to request, starting at 1. The handler moves it past a page only when that page
     * brought records.
     */
    private int mPage = 1;
    private List<CarIllegalBean.CarIllegalVosBean> myMoreOrderBeanList = new ArrayList<>();
    private CarIllegalAdapter mMoreAdapter;
    /**
     * Set true by the first refresh or loadmore and never reset, so from then on every reply and
     * error reaches the handler 1500 ms late.
     */
    private boolean isPullFresh = false;
    private TextView mTitle;
    private ImageView mBack;
    private TextView tv_illegal_num;
    private int illegalSize;
    private int illStatusSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_carillegal);
        mPage = 1;

        initViews();
        initData();
        getMoreMonthMyInvoice();
    }
    /**
     * A message with what 0 carries a response, with arg1 holding the page it answers. A message
     * with what 1 marks a failed request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mListView.finish();
                    CarIllegalResponse carIllegalResponse= (CarIllegalResponse) msg.obj;
                    if(carIllegalResponse!=null){
                        CarIllegalBean carIllegalBean = carIllegalResponse.getData();
                        List<CarIllegalBean.CarIllegalVosBean> carIllegalVos = carIllegalBean.getCarIllegalVos();
                        if(carIllegalVos!=null&&carIllegalVos.size()>0){
                            // Page 1 replaces the list and any other page appends to it. Example:
                            // page 2 with 5 records appends them and sets mPage to 3, while an
                            // empty page 2 changes nothing, so the next loadmore asks for page 2
                            // again.
                            if (msg.arg1 == 1) {
                                myMoreOrderBeanList.clear();
                                myMoreOrderBeanList.addAll(carIllegalVos);
                                mMoreAdapter.notifyDataSetChanged();
                            } else {
                                myMoreOrderBeanList.addAll(carIllegalVos);
                                mMoreAdapter.notifyDataSetChanged();
                            }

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
    private void initViews() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("违章列表");
        mListView = (PullToRefreshListView) findViewById(R.id.lv_group_more);
        tv_illegal_num = (TextView) findViewById(R.id.tv_illegal_num);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    private void initData() {
        mMoreAdapter = new CarIllegalAdapter(this);
        // The handler changes this same list in place and then calls notifyDataSetChanged.
        mMoreAdapter.setData(myMoreOrderBeanList);
        mListView.setAdapter(mMoreAdapter);
    }

    private void getMoreMonthMyInvoice() {
        final CarIllegalPageParam param = new CarIllegalPageParam();
        param.setMemberNo(MyApplication.getMemberno());
        param.setPageNo(mPage);
        // Captured now because refresh can reset mPage to 1 before a delayed message arrives. arg1
        // keeps the page this reply belongs to.
        final int requestPage = mPage;
        executeRequest(new BaseRequest(param, new MyResponseListener<CarIllegalResponse>(this) {
            @Override
            public void onResponse(CarIllegalResponse carIllegalResponse) {
                super.onResponse(carIllegalResponse);
                if(carIllegalResponse!=null){
                    // The summary counts are set here at once, even when the list update is
                    // delayed.
                    illegalSize = carIllegalResponse.getData().getIllegalSize();
                    illStatusSize = carIllegalResponse.getData().getIllStatusSize();
                    tv_illegal_num.setText(Html.fromHtml("共有<font color=\"#fc7830\"> "+illegalSize+" </font>起违章，其中未处理<font color=\"#fc7830\"> "+illStatusSize+" </font>起"));
                    Message message = new Message();
                    message.obj = carIllegalResponse;
                    message.what = 0;
                    message.arg1 = requestPage;
                    // delay the list update after a pull so the refresh animation can finish
                    if (isPullFresh) {
                        handler.sendMessageDelayed(message, 1500);
                    }else {
                        handler.sendMessage(message);
                    }
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message = new Message();
                message.what = 1;
                if (isPullFresh) {
                    handler.sendMessageDelayed(message, 1500);
                }else {
                    handler.sendMessage(message);
                }
            }
        }));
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's bean gives the violation id. memberNo is read from SPUtil with "" as the
        // default, not from MyApplication as in the list request.
        CarIllegalBean.CarIllegalVosBean obj = (CarIllegalBean.CarIllegalVosBean)parent.getItemAtPosition(position);
        Intent intent = new Intent(this, CarIllegalDetailsActivity.class);
        intent.putExtra("memberNo", SPUtil.getString("memberNo",""));
        intent.putExtra("illegalID", obj.getIllegalId());
        startActivity(intent);
    }

    @Override
    public void refresh() {
        mPage = 1;
        isPullFresh = true;
        // Drops page messages still waiting out the delay, so an older page cannot be merged after
        // the list restarts at page 1.
        handler.removeMessages(0);
        getMoreMonthMyInvoice();
    }

    @Override
    public void loadmore() {
        // mPage was already moved past the last non-empty page, so no increment is needed here.
        isPullFresh = true;
        getMoreMonthMyInvoice();
    }
}
