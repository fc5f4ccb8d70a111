/*
 * Shows the member's invoiceable orders in a pull-to-refresh list, lets the user pick some or all
 * of them, and keeps the count and summed payable amount of the picked rows on screen.
 * getOrderInvoice fetches one page at a time, and its Volley callbacks post messages to handler,
 * which replaces the list for page 1, appends later pages, and moves mPage on. Selection lives
 * only in each bean's select flag inside myOrderBeanList. getOrderInvoicePrice rebuilds mSlectList
 * from those flags, so it must run before mSlectList is read. The next button opens
 * AddInvoiceActivity with the picked orders, and a result of 100 clears everything and reloads
 * page 1.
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
import cn.com.gallelia.sxfs.adapter.InvoiceSpeciesOrderListAdapter2;
import cn.com.gallelia.sxfs.bean.OrderInvoiceRecordBean;
import cn.com.gallelia.sxfs.bean.SelectInvoiceOrderListBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.MoreOrderInvoiceRecordParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.MoreOrderinvoiceRecordResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSpeciesOrderActivity extends BaseActivity implements View.OnClickListener,PullToRefreshListView.OnRefreshListenter, AdapterView.OnItemClickListener {

    /**
     * Drives the select-all icon and the toggle in onClick. The ll_allselect click flips it,
     * onItemClick recomputes it from the row flags, and every page load resets it to false.
     */
    private boolean isSelectAll = false;
    private PullToRefreshListView mListView;
    /**
     * Next page to request. It starts at 1, handler sets it to the loaded page plus one, and
     * refresh and onActivityResult set it back to 1.
     */
    private int mPage = 1;
    /**
     * Holds the rows of the most recent response; only handler reads it.
     */
    private List<OrderInvoiceRecordBean> data;

    private InvoiceSpeciesOrderListAdapter2 invoiceSpeciesOrderListAdapter2;

    /**
     * Every loaded row is gathered here, and the adapter is given this list. It is cleared and
     * refilled in place rather than reassigned, so the adapter keeps working on the same instance.
     */
    private List<OrderInvoiceRecordBean> myOrderBeanList=new ArrayList<>();

    /**
     * Set by refresh and loadmore; while true, getOrderInvoice hands both success and error
     * results to handler 1500 ms late instead of at once.
     */
    private boolean isPullFresh=false;
    private Button mCommit;

    private LinearLayout mAll_select;

    private TextView tv_price,tv_ordernum;

    private ImageView iv_select;
    /**
     * Derived list of the beans whose select flag is set. It is rebuilt on every
     * getOrderInvoicePrice call and is never the source of truth.
     */
    private List<OrderInvoiceRecordBean> mSlectList;

    private TextView mTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_species_order);
        // initView must run first because initData attaches the adapter to mListView. The first
        // request comes last because handler uses the adapter and mSlectList.
        initView();
        initData();
        getOrderInvoice();
    }

    private void initData() {
        mSlectList=new ArrayList<>();
        invoiceSpeciesOrderListAdapter2=new InvoiceSpeciesOrderListAdapter2(this);
        invoiceSpeciesOrderListAdapter2.setData(myOrderBeanList);
        mListView.setAdapter(invoiceSpeciesOrderListAdapter2);
    }

    private void initView() {
        mTitle= (TextView) findViewById(R.id.tv_title);
        mTitle.setText("订单发票");
        mListView= (PullToRefreshListView) findViewById(R.id.listview);
        tv_price= (TextView) findViewById(R.id.tv_price);
        tv_ordernum= (TextView) findViewById(R.id.tv_ordernum);
        iv_select= (ImageView) findViewById(R.id.iv_select);
        mAll_select= (LinearLayout) findViewById(R.id.ll_allselect);
        mCommit= (Button) findViewById(R.id.btn_next);
        mCommit.setOnClickListener(this);
        mAll_select.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_allselect:
                // Flips select-all and writes the new state into every row's flag. On an empty
                // list only the icon and button background change.
                if(!isSelectAll) {
                    isSelectAll = true;
                    mCommit.setBackgroundResource(R.drawable.shape_myorder_bg13);
                    iv_select.setSelected(true);
                    for(OrderInvoiceRecordBean myOrderBean : myOrderBeanList){
                        myOrderBean.setSelect(true);
                    }
                }else {
                    isSelectAll = false;
                    mCommit.setBackgroundResource(R.drawable.shape_myorder_bg14);
                    iv_select.setSelected(false);
                    for(OrderInvoiceRecordBean myOrderBean : myOrderBeanList){
                        myOrderBean.setSelect(false);
                    }
                }

                // The count and price labels are refreshed after the flags change.
                // getOrderInvoicePrice refills mSlectList, which is why its size is read after
                // that call.
                invoiceSpeciesOrderListAdapter2.setData(myOrderBeanList);
                invoiceSpeciesOrderListAdapter2.notifyDataSetChanged();
                double price = getOrderInvoicePrice();
                tv_ordernum.setText(""+mSlectList.size());
                tv_price.setText(""+StringUtil.toStringValues(CommUtil.getDecimalFormatPrice(price)));
                break;
            case R.id.btn_next:
                // The form opens only when the summed payable amount is above zero, so picking
                // only zero-amount orders shows the hint dialog instead.
                if(getOrderInvoicePrice()>0){
                    SelectInvoiceOrderListBean bean=new SelectInvoiceOrderListBean();
                    bean.setSlectOrderList(mSlectList);

                      Intent intent=new Intent(this,AddInvoiceActivity.class);
                             intent.putExtra("data",bean);

                    // Request code 1 is what onActivityResult checks before it resets and reloads
                    // the list.
                    startActivityForResult(intent,1);

                }else{
                   String content="请选择开票内容";
                    DialogUtil.showHintDialog2(this, content, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onConfirm(View v) {
                        }
                    });
                }
                break;
        }
    }

    private void getOrderInvoice() {
        MoreOrderInvoiceRecordParam param=new MoreOrderInvoiceRecordParam();
        param.setMemberNo(MyApplication.getMemberno());
        param.setPageNo(mPage);
        // The page number is copied at send time into arg1. handler then treats the response as
        // that page even if mPage has changed since, for example after refresh resets it to 1.
        final int requestPage=mPage;
        executeRequest(new BaseRequest<MoreOrderinvoiceRecordResponse>(param,new MyResponseListener<MoreOrderinvoiceRecordResponse>(this){
            @Override
            public void onResponse(MoreOrderinvoiceRecordResponse moreOrderinvoiceRecordResponse) {
                super.onResponse(moreOrderinvoiceRecordResponse);
                Message message=new Message();
                message.obj=moreOrderinvoiceRecordResponse;
                message.what=0;
                message.arg1=requestPage;
                if(isPullFresh){
                    handler.sendMessageDelayed(message,1500);
                }else {
                    handler.sendMessage(message);
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message=new Message();
                // An error message carries no page, so handler only stops the list's refresh
                // indicator and leaves data and mPage unchanged.
                message.what=1;
                if(isPullFresh){
                    handler.sendMessageDelayed(message,1500);
                }else {
                    handler.sendMessage(message);
                }
            }
        }));
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Ends the pull-to-refresh or load-more state before the response is examined,
                    // even when the response is null.
                    mListView.finish();
                    MoreOrderinvoiceRecordResponse  moreOrderinvoiceRecordResponse = (MoreOrderinvoiceRecordResponse) msg.obj;
                    if(moreOrderinvoiceRecordResponse!=null) {

                        data=new ArrayList<>();
                        data.clear();
                        data=moreOrderinvoiceRecordResponse.getData();
                        if(data!=null) {
                            if (data.size() > 0) {
                                // Page 1 replaces the whole list and clears every selection; the
                                // labels then show 0 orders unless the new rows arrive with their
                                // select flag set.
                                if (msg.arg1 == 1) {
                                    mSlectList.clear();
                                    isSelectAll=false;
                                    iv_select.setSelected(false);
                                    mCommit.setBackgroundResource(R.drawable.shape_myorder_bg14);
                                    myOrderBeanList.clear();
                                    myOrderBeanList.addAll(data);
                                    invoiceSpeciesOrderListAdapter2.notifyDataSetChanged();
                                    double price = getOrderInvoicePrice();
                                    tv_ordernum.setText(""+mSlectList.size());
                                    tv_price.setText(""+StringUtil.toStringValues(CommUtil.getDecimalFormatPrice(price)));
                                } else {
                                      // A later page is appended and the select-all icon is
                                      // cleared, but existing row selections and the labels are
                                      // left as they were.
                                      isSelectAll=false;
                                      iv_select.setSelected(false);
                                    myOrderBeanList.addAll(data);
                                    invoiceSpeciesOrderListAdapter2.notifyDataSetChanged();
                                }
                                // Example: page 1 returning 10 rows sets mPage to 2, so the next
                                // loadmore asks for page 2.
                                mPage=msg.arg1+1;
                            } else {
                                // An empty page 1 empties the screen and shows 0.00. An empty
                                // later page changes nothing, so mPage stays put and loadmore asks
                                // for the same page again.
                                if(msg.arg1==1){
                                    mSlectList.clear();
                                    isSelectAll=false;
                                    iv_select.setSelected(false);
                                    mCommit.setBackgroundResource(R.drawable.shape_myorder_bg14);
                                    myOrderBeanList.clear();
                                    invoiceSpeciesOrderListAdapter2.notifyDataSetChanged();
                                    tv_ordernum.setText(""+mSlectList.size());
                                    tv_price.setText("0.00");
                                }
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

    @Override
    public void refresh() {
        // Restarting at page 1 makes handler replace the list rather than append to it.
        mPage=1;
        isPullFresh=true;
        getOrderInvoice();

    }

    @Override
    public void loadmore() {
        // Asks for the current mPage, which handler has already moved past the last page loaded.
        isPullFresh=true;
        getOrderInvoice();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is the clicked position minus one, and the same index is written back
        // into myOrderBeanList, so the adapter and that list must keep the same order.
        OrderInvoiceRecordBean item = invoiceSpeciesOrderListAdapter2.getItem(position - 1);
        if (item != null) {
            if (item.isSelect()) {
                item.setSelect(false);
            } else {
                item.setSelect(true);
            }
            myOrderBeanList.set(position-1,item);
            invoiceSpeciesOrderListAdapter2.setData(myOrderBeanList);
            invoiceSpeciesOrderListAdapter2.notifyDataSetChanged();
            double price = getOrderInvoicePrice();
            tv_ordernum.setText(""+mSlectList.size());
            tv_price.setText(""+StringUtil.toStringValues(CommUtil.getDecimalFormatPrice(price)));
            // all_select stays true only until the first unselected row, so the icon ends selected
            // only if every row is selected. Each selected row sets the selected background. An
            // unselected row resets it only while no selected row has been seen, so the button
            // ends selected if at least one row is. Example: flags false, true → icon off, button
            // bg13.
            boolean all_onselect = true;
            boolean all_select = true;
                for(int j=0;j<myOrderBeanList.size();j++){
                    if(!myOrderBeanList.get(j).isSelect()){
                        all_select=false;
                        isSelectAll = false;
                        iv_select.setSelected(false);
                        if(all_onselect){
                            LogUtil.e("全部没选中");
                            mCommit.setBackgroundResource(R.drawable.shape_myorder_bg14);
                        }
                    }else{
                        all_onselect=false;
                        if(all_select){
                            isSelectAll = true;
                            iv_select.setSelected(true);
                        }
                        mCommit.setBackgroundResource(R.drawable.shape_myorder_bg13);
                    }

                }
        }
    }



    /**
     * Clears mSlectList, refills it with the rows whose select flag is set, and sums their payable
     * amounts. Example: three rows with amounts 12.5, 7.5 and 30, with the first two selected,
     * give a list of 2 and a price of 20.0.
     */
    private double getOrderInvoicePrice() {
        double price=0.00;
        if(mSlectList!=null){
            mSlectList.clear();
        }
        for(int i=0;i<myOrderBeanList.size();i++){
            OrderInvoiceRecordBean myOrderBean = myOrderBeanList.get(i);
            if(myOrderBean.isSelect()){
                mSlectList.add(myOrderBean);//存储选择项
            }
        }

        for (OrderInvoiceRecordBean myOrderBean : mSlectList){
            price=price+myOrderBean.getPayableAmount();
        }
   return price;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 from AddInvoiceActivity wipes the list and selection, then reloads page 1
        // without the 1500 ms delay.
        if(resultCode==100&requestCode==1){
            tv_price.setText("0.00");
            myOrderBeanList.clear();
         mSlectList.clear();
            invoiceSpeciesOrderListAdapter2.notifyDataSetChanged();
            tv_ordernum.setText(""+mSlectList.size());
            mPage=1;
            isPullFresh=false;
            getOrderInvoice();
        }
    }
}
