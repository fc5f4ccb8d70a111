/*
 * Lists invoice records page by page, lets the user tick single rows or all rows, shows the count
 * and total of the ticked rows, and passes them on to the invoice form. Records arrive through the
 * network listeners and a Handler: page 1 replaces the list and resets the selection, while later
 * pages are appended. Selection lives in each record's select flag inside myOrderBeanList, and
 * getOrderInvoicePrice rebuilds mSlectList from those flags while summing the amounts, so it must
 * run before mSlectList is read. Result code 100 from the invoice form clears everything and
 * reloads page 1.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.ComboSpeciesOrderAdapter;
import cn.com.gallelia.sxfs.bean.SelectInvoiceOrderListBean;
import cn.com.gallelia.sxfs.bean.TaocanInvoiceRecordBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.TaoCanInvoiceRecordParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.TaoCaninvoiceRecordResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ComboSpeciesOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshListView.OnRefreshListenter,AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private ComboSpeciesOrderAdapter comboSpeciesOrderAdapter;
    private TextView tv_price,tv_ordernum;
    private ImageView iv_select;
    private Button mCommit;
    private TextView mTitle;
    private LinearLayout mAll_select;
    /**
     * Mirrors the all-select checkbox; the all-select toggle and onItemClick keep it true only
     * while every loaded row is ticked.
     */
    private boolean isSelectAll = false;
    private int mPage = 1;
    private List<TaocanInvoiceRecordBean> myOrderBeanList = new ArrayList<TaocanInvoiceRecordBean>();

    /**
     * Derived state: getOrderInvoicePrice rebuilds it from scratch and it is sent on to the
     * invoice form, so edits made elsewhere are overwritten on the next call.
     */
    private List<TaocanInvoiceRecordBean> mSlectList;

    private boolean isPullFresh = false;
    private List<TaocanInvoiceRecordBean> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_species_order);
        initView();
        initData();
        getOrderInvoice();
    }


    private void initData() {
        mSlectList=new ArrayList<>();
        comboSpeciesOrderAdapter = new ComboSpeciesOrderAdapter(this);
        comboSpeciesOrderAdapter.setData(myOrderBeanList);
        mListView.setAdapter(comboSpeciesOrderAdapter);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("充值发票");
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        tv_price = (TextView) findViewById(R.id.tv_price); //总金额
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);//订单数
        iv_select = (ImageView) findViewById(R.id.iv_select);
        mAll_select = (LinearLayout) findViewById(R.id.ll_allselect);
        mCommit = (Button) findViewById(R.id.btn_next);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mAll_select.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_allselect:
                // The toggle applies to every loaded row, including rows appended from later
                // pages.
                if (!isSelectAll) {
                    isSelectAll = true;
                    iv_select.setSelected(true);
                    mCommit.setBackgroundResource(R.drawable.shape_myorder_bg13);
                    // 更新数据
                    for (TaocanInvoiceRecordBean item : myOrderBeanList) {
                        item.setSelect(true);
                    }
                } else {
                    isSelectAll = false;
                    iv_select.setSelected(false);
                    mCommit.setBackgroundResource(R.drawable.shape_myorder_bg14);
                    // 更新数据
                    for (TaocanInvoiceRecordBean item : myOrderBeanList) {
                        item.setSelect(false);
                    }
                }
                comboSpeciesOrderAdapter.setData(myOrderBeanList);
                comboSpeciesOrderAdapter.notifyDataSetChanged();

                // Also called for its side effect of refilling mSlectList, so the count on the
                // next line matches the ticks just set.
                double price = getOrderInvoicePrice(); //获取订单价格
                tv_ordernum.setText(""+mSlectList.size());
                tv_price.setText("¥" + StringUtil.toStringValues(CommUtil.getDecimalFormatPrice(price)));

                break;
            case R.id.btn_next: //下一步按钮

                // The check uses the total rather than the count, so ticked rows whose amounts sum
                // to 0 also get the hint and do not open the form.
                if (getOrderInvoicePrice()<=0) { //当没有订单，或者没有点击的时候
                    String  contant="请选择开票内容";
                    DialogUtil.showHintDialog2(ComboSpeciesOrderActivity.this, contant, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onConfirm(View view) {

                        }
                    });
                }else{
                    // The ticked rows go to AddInvoiceActivity under the extra "data"; request
                    // code 1 is what onActivityResult matches.
                    SelectInvoiceOrderListBean bean = new SelectInvoiceOrderListBean();
                    bean.setSlectTaocanList(mSlectList);
                    Intent intent = new Intent(ComboSpeciesOrderActivity.this, AddInvoiceActivity.class);
                    intent.putExtra("data",bean);
                    startActivityForResult(intent,1);
                }

                break;
        }
    }


    private void getOrderInvoice() {

              TaoCanInvoiceRecordParam param = new TaoCanInvoiceRecordParam();
              param.setMemberNo(MyApplication.getMemberno());
              param.setPageNo(mPage);
              // Captured for the listeners so the Handler can tell a page-1 reply from a later
              // page.
              final int requestPage = mPage;

        BaseRequest request = new BaseRequest(param, new MyResponseListener<TaoCaninvoiceRecordResponse>(this) {
            @Override
            public void onResponse(TaoCaninvoiceRecordResponse taoCaninvoiceRecordResponse) {
                super.onResponse(taoCaninvoiceRecordResponse);
                Message message = new Message();
                message.obj = taoCaninvoiceRecordResponse;
                message.what = 0;
                message.arg1 = requestPage;
                if (isPullFresh) { //刷新延迟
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
                message.what = 1;
                if (isPullFresh) { //刷新延迟
                    handler.sendMessageDelayed(message, 1500);
                } else {
                    handler.sendMessage(message);
                }
            }
        });
        executeRequest(request);
    }

    @Override
    public void refresh() {
        mPage = 1;
        isPullFresh = true;
        getOrderInvoice();

    }

    @Override
    public void loadmore() {
        // Requests mPage, which the Handler has set to one past the last page that returned rows.
        isPullFresh = true;
        getOrderInvoice();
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
                    TaoCaninvoiceRecordResponse taoCaninvoiceRecordResponse = (TaoCaninvoiceRecordResponse) msg.obj;
                    // A null response only stops the pull animation; rows, selection and mPage
                    // stay as they were.
                    if (taoCaninvoiceRecordResponse!=null){

                    data =new ArrayList<>();
                    data.clear();
                    data = taoCaninvoiceRecordResponse.getData();
                    if (data != null && data.size() > 0) {
                        // Page 1 replaces all rows, so earlier ticks are dropped and the count and
                        // total are recomputed from the new rows' own flags.
                        if (msg.arg1 == 1) {
                            mSlectList.clear();
                            isSelectAll = false;
                            iv_select.setSelected(false);
                            mCommit.setBackgroundResource(R.drawable.shape_myorder_bg14);
                            myOrderBeanList.clear();
                            myOrderBeanList.addAll(data);
                            comboSpeciesOrderAdapter.notifyDataSetChanged();

                            double price = getOrderInvoicePrice(); //获取订单价格

                            tv_ordernum.setText(""+mSlectList.size());
                            tv_price.setText("" +  StringUtil.toStringValues(CommUtil.getDecimalFormatPrice(price))  );

                        } else {
                            // Later pages keep the existing ticks but clear the all-select mark;
                            // the count and total labels are not refreshed on this path.
                            isSelectAll = false;
                            iv_select.setSelected(false);
                            myOrderBeanList.addAll(data);
                            comboSpeciesOrderAdapter.notifyDataSetChanged();

                        }
                        // One past the page this reply answered, so a reply for page 2 sets it to
                        // 3; empty pages leave it unchanged.
                        mPage = msg.arg1 + 1;
                    }else {
                        // An empty or null page 1 clears rows, selection and labels; an empty
                        // later page changes nothing, so paging stops at the last page that had
                        // rows.
                        if (msg.arg1 == 1) {
                            mSlectList.clear();
                            isSelectAll = false;
                            iv_select.setSelected(false);
                            mCommit.setBackgroundResource(R.drawable.shape_myorder_bg14);
                            myOrderBeanList.clear();
                            comboSpeciesOrderAdapter.notifyDataSetChanged();

                            tv_ordernum.setText(""+mSlectList.size());
                            tv_price.setText("0.00");
                        }
                    }
                    }

                    break;
                case 1:
                    mListView.finish();
                    break;
            }
        }
    };
    //点击条目中某一项
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter index is position minus one, so list position 1 maps to the first record;
        // the same index is written back into myOrderBeanList.
        TaocanInvoiceRecordBean item = comboSpeciesOrderAdapter.getItem(position-1);

        if (item != null) {
            if (item.isSelect()) {
                item.setSelect(false);
            } else {
                item.setSelect(true);
            }
            myOrderBeanList.set(position-1, item);
            comboSpeciesOrderAdapter.setData(myOrderBeanList);  //刷新显示状态
            comboSpeciesOrderAdapter.notifyDataSetChanged();
            boolean selectAll = true;
            boolean notDone = true; // 记录是否一个没选


            // Recomputed before the loop so mSlectList and both labels reflect the toggle just
            // made.
            double price = getOrderInvoicePrice(); //获取订单价格
            tv_ordernum.setText(""+mSlectList.size());
            tv_price.setText(""+  StringUtil.toStringValues(CommUtil.getDecimalFormatPrice(price)));
/**
 * 把所有item条目都进行一个遍历，如果没有选倒下面，改对应的图片之类
 */
            for (int i = 0; i < myOrderBeanList.size(); i++) {
                // After the loop, isSelectAll is true only if every row is ticked, and the button
                // shows bg13 if any row is ticked, otherwise bg14. Trace for [ticked, unticked,
                // ticked]: the first row sets isSelectAll and bg13, the second clears isSelectAll,
                // and the third leaves it false because selectAll is already false, so the result
                // is not all-selected with bg13. An empty list changes neither.
                if (!myOrderBeanList.get(i).isSelect()) { //为false
                    selectAll = false;
                    isSelectAll = false; //赋值给全选也为false
                    iv_select.setSelected(false);
                    if (notDone){
                        LogUtil.e("全部没选中");
                        mCommit.setBackgroundResource(R.drawable.shape_myorder_bg14); //没选中时显示默认背景
                    }
                } else {
                    notDone = false;
                    if(selectAll){
                        isSelectAll = true;
                        iv_select.setSelected(true);
                    }
                    mCommit.setBackgroundResource(R.drawable.shape_myorder_bg13);
                }
            }
        }
    }

    /**
     * Clears mSlectList, refills it in list order from each row's select flag, then sums
     * getPayableAmount. For example, ticked rows of 12.5 and 30 give 42.5 and a count of 2, and no
     * ticked rows give 0.0 with an empty list.
     */
    private double getOrderInvoicePrice(){
        double price = 0.00;
        if (mSlectList !=null){
            mSlectList.clear();
        }
        for (int i = 0;i<myOrderBeanList.size();i++) {
            if ( myOrderBeanList.get(i).isSelect()) {
                mSlectList.add( myOrderBeanList.get(i));
            }
        }

        for (TaocanInvoiceRecordBean item: mSlectList) {
            price +=item.getPayableAmount(); //计算订单费用
        }

        return price;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the invoice form opened from the next button; result code 100 drops
        // all rows and ticks and reloads page 1 without the pull delay.
        if (requestCode==1){
            if (resultCode==100){
                tv_price.setText("0.00");
                myOrderBeanList.clear();
                mSlectList.clear();
                comboSpeciesOrderAdapter.notifyDataSetChanged();
                tv_ordernum.setText(""+mSlectList.size());
                mPage = 1;
                isPullFresh = false;
                getOrderInvoice();

            }
        }
    }
}
