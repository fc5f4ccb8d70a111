/*
 * Shows a paged, pull-to-refresh list of PackageBean rows fetched from the server for the stored
 * member number. onCreateView binds the list view to an adapter over packageBeanList and requests
 * page 1. refresh restarts at page 1, and loadmore asks for whatever page the field now holds.
 * Both network callbacks only post a Message to handler, which finishes the pull animation, then
 * either replaces the rows (page 1) or appends them and advances page. onDestroy drops queued
 * messages and nulls the view references, and handler checks for that before touching anything.
 */
package cn.com.gallelia.sxfs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.PricingPackageListAdapter;
import cn.com.gallelia.sxfs.bean.PackageBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.UnUsePricingPackageListParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.UnUsePricingPackageListResponse;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class UnUsePricingPackageFragment extends BaseFragment2 implements View.OnClickListener,PullToRefreshListView.OnRefreshListenter{
    private PullToRefreshListView listview;
    private PricingPackageListAdapter pricingPackageListAdapter;
    private Context mContext;
    /**
     * Next page to request. It starts at 1 and is set to the answered page plus one only after a
     * non-empty reply, so page 1 with rows makes it 2.
     */
    private int page=1;
    /**
     * Rows handed to the adapter. handler edits this list and then calls notifyDataSetChanged.
     */
    private List<PackageBean> packageBeanList=new ArrayList<>();
    /**
     * True when the current load came from a pull gesture. The callbacks read it when the reply
     * arrives, not when the request is sent, to choose a 1500 ms delayed post over an immediate
     * one.
     */
    private boolean isPullFresh = false;
    public UnUsePricingPackageFragment() {
    }


    /**
     * Returns the instance held by Holder, so every call gives the same fragment object.
     */
    public static UnUsePricingPackageFragment getInstance() {
        return UnUsePricingPackageFragment.Holder.INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        // Paging restarts from the first page each time the fragment is created.
        page=1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages, including the 1500 ms delayed ones, before the view references
        // below are cleared.
        handler.removeCallbacksAndMessages(null);
        listview=null;
        pricingPackageListAdapter=null;
        mContext=null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_usepricingpackage,null,false);
        initView(view);
        // initView must run first, because initData sets the adapter on listview and then starts
        // the page 1 request.
        initData();
        return view;
    }

    private void initView(View view) {
        listview=(PullToRefreshListView)view.findViewById(R.id.listview);
        listview.setOnRefreshListener(this);
    }

    private void initData() {
        pricingPackageListAdapter=new PricingPackageListAdapter(mContext);
        pricingPackageListAdapter.setData(packageBeanList);
        listview.setAdapter(pricingPackageListAdapter);
        // The first load is not a pull, so its result is shown without delay.
        isPullFresh=false;
        getPricingPackageList();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void refresh() {
        // Pull-down goes back to page 1, whose reply replaces every row shown.
        page=1;
        isPullFresh=true;
        getPricingPackageList();
    }

    @Override
    public void loadmore() {
        isPullFresh=true;
        getPricingPackageList();
    }

    private void getPricingPackageList(){
        UnUsePricingPackageListParam param=new UnUsePricingPackageListParam();
        // The member number comes from shared preferences, with an empty string as the default.
        param.setMemberNo(SPUtil.getString("memberNo",""));
        param.setPageNo(page);
        // Captures the page at request time, so the handler knows which page a reply belongs to
        // even if page changes while the request is in flight.
        final int requestPage=page;
        excuteRequest(new BaseRequest<>(param, new MyResponseListener<UnUsePricingPackageListResponse>(mContext){
            @Override
            public void onResponse(UnUsePricingPackageListResponse unUsePricingPackageListResponse) {
                super.onResponse(unUsePricingPackageListResponse);
                Message message=new Message();
                message.obj=unUsePricingPackageListResponse;
                message.what=0;
                // arg1 carries the requested page. handler treats 1 as replace and any other value
                // as append.
                message.arg1=requestPage;
                if(isPullFresh){
                    // A pull-triggered load holds the result for 1500 ms before the pull view is
                    // finished.
                    handler.sendMessageDelayed(message,1500);
                }else{
                    handler.sendMessage(message);
                }
            }
        }, new MyResponseErrorListener(mContext){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message=new Message();
                // what 1 carries no data; handler only ends the pull, and the rows and page stay
                // as they were.
                message.what=1;
                if(isPullFresh){
                    handler.sendMessageDelayed(message,1500);
                }else{
                    handler.sendMessage(message);
                }
            }
        }));
    }



    /**
     * The JVM creates INSTANCE on first access to Holder, that is on the first getInstance call.
     */
    private static class Holder {
        static final UnUsePricingPackageFragment INSTANCE = new UnUsePricingPackageFragment();

        private Holder() {
        }
    }
    /**
     * Handles both callback results. what 0 carries a reply in obj and the requested page in arg1,
     * and what 1 is an error. With no looper argument, it is bound to the looper of the thread
     * that constructs the fragment.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    // A message can still be delivered after the view is gone. listview is null
                    // then, so the message is dropped.
                    if(listview==null){
                        break;
                    }
                    listview.finish();
                    UnUsePricingPackageListResponse unUsePricingPackageListResponse=(UnUsePricingPackageListResponse) msg.obj;
                    // A null response or null data changes nothing. An empty list leaves page
                    // where it was, and an empty page 1 clears what is shown.
                    if(unUsePricingPackageListResponse!=null&&unUsePricingPackageListResponse.getData()!=null){
                        List<PackageBean> list=unUsePricingPackageListResponse.getData();
                        if(list!=null&&list.size()>0){
                            // Page 1, such as after a refresh, replaces the rows; any later page
                            // is appended to what is shown.
                            if(msg.arg1==1){
                                packageBeanList.clear();
                                packageBeanList.addAll(list);
                                pricingPackageListAdapter.notifyDataSetChanged();
                            }else{
                                packageBeanList.addAll(list);
                                pricingPackageListAdapter.notifyDataSetChanged();
                            }
                            // Advances from the answered page, not from the field. Page 2 with
                            // rows sets page to 3 even if the field changed meanwhile.
                            page=msg.arg1+1;
                        }else if(msg.arg1==1){
                            packageBeanList.clear();
                            pricingPackageListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 1:
                    if(listview==null){
                        break;
                    }
                    listview.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
