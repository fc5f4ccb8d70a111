/*
 * Lists PackageBean rows from the server page by page for the stored member number, with pull-down
 * refresh and load-more. onCreateView attaches an adapter over packageBeanList and loads page 1.
 * refresh resets page to 1 and loadmore reuses the current page value. Each reply or error is
 * posted to handler, which ends the pull, then replaces or extends the rows and moves page
 * forward. onDestroy clears pending messages and view references, and handler skips its work once
 * listview is null.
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
import cn.com.gallelia.sxfs.net.params.PricingPackageListParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.PricingPackageListResponse;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.widget.PullToRefreshListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class UsePricingPackageFragment extends BaseFragment2 implements View.OnClickListener,PullToRefreshListView.OnRefreshListenter{
    private PullToRefreshListView listview;
    private PricingPackageListAdapter pricingPackageListAdapter;
    private Context mContext;
    /**
     * Next page to ask for. It begins at 1 and becomes the answered page plus one only when that
     * page returned rows; page 2 with rows sets it to 3.
     */
    private int page=1;
    /**
     * Rows given to the adapter through setData. handler changes this list and then calls
     * notifyDataSetChanged.
     */
    private List<PackageBean> packageBeanList=new ArrayList<>();
    /**
     * Marks a load started by a pull gesture. It is read when the reply arrives, and true makes
     * the result wait 1500 ms.
     */
    private boolean isPullFresh = false;
    public UsePricingPackageFragment() {
    }


    /**
     * Hands out the instance created inside Holder, the same object on every call.
     */
    public static UsePricingPackageFragment getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        // Each creation of the fragment starts paging over at page 1.
        page=1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued messages, including the 1500 ms delayed ones, before the view references
        // below are set to null.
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
        // Needs listview from initView, because it sets the adapter on it and fires the first
        // request.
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
        // The initial load is shown as soon as it arrives.
        isPullFresh=false;
        getPricingPackageList();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void refresh() {
        // A refresh asks for page 1, whose reply clears the rows and refills them.
        page=1;
        isPullFresh=true;
        getPricingPackageList();
    }

    @Override
    public void loadmore() {
        // page is not raised here, since handler already moved it past the last page with rows. If
        // page 4 returns nothing, page stays 4 and the next load-more asks for 4 again.
        isPullFresh=true;
        getPricingPackageList();
    }

    private void getPricingPackageList(){
        PricingPackageListParam param=new PricingPackageListParam();
        // Reads the member number from shared preferences, falling back to an empty string.
        param.setMemberNo(SPUtil.getString("memberNo",""));
        param.setPageNo(page);
        // Fixes the page number for this request, so the reply is matched to the page it answers.
        final int requestPage=page;
        excuteRequest(new BaseRequest<>(param, new MyResponseListener<PricingPackageListResponse>(mContext){
            @Override
            public void onResponse(PricingPackageListResponse pricingPackageListResponse) {
                super.onResponse(pricingPackageListResponse);
                Message message=new Message();
                message.obj=pricingPackageListResponse;
                message.what=0;
                // arg1 is the page that was requested. handler replaces rows on 1 and appends on
                // any other page.
                message.arg1=requestPage;
                if(isPullFresh){
                    // After a pull, the result waits 1500 ms before the pull view is finished.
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
                // The error posts what 0 with no obj and arg1 left at 0, so handler only finishes
                // the pull and the rows and page stay unchanged.
                message.what=0;
                if(isPullFresh){
                    handler.sendMessageDelayed(message,1500);
                }else{
                    handler.sendMessage(message);
                }
            }
        }));
    }



    /**
     * INSTANCE is built by the JVM the first time Holder is touched, on the first getInstance
     * call.
     */
    private static class Holder {
        static final UsePricingPackageFragment INSTANCE = new UsePricingPackageFragment();

        private Holder() {
        }
    }
    /**
     * Receives the posted results. what 0 holds a reply and the page in arg1, and what 1 only ends
     * the pull. It uses the looper of the thread that constructs the fragment.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    // A delivered message can outlive the view. listview is null then, and the
                    // message is ignored.
                    if(listview==null){
                        break;
                    }
                    listview.finish();
                    PricingPackageListResponse pricingPackageListResponse=(PricingPackageListResponse) msg.obj;
                    // A missing response or empty data only finishes the pull. The list and page
                    // stay as they were, except that an empty page 1 clears the list.
                    if(pricingPackageListResponse!=null&&pricingPackageListResponse.getData()!=null){
                        List<PackageBean> list=pricingPackageListResponse.getData();
                        if(list!=null&&list.size()>0){
                            // Page 1 clears the rows and refills them; any other page adds to the
                            // end.
                            if(msg.arg1==1){
                                packageBeanList.clear();
                                packageBeanList.addAll(list);
                                pricingPackageListAdapter.notifyDataSetChanged();
                            }else{
                                packageBeanList.addAll(list);
                                pricingPackageListAdapter.notifyDataSetChanged();
                            }
                            // Uses the page carried by the message rather than the field, so page
                            // 3 with rows always leads to page 4.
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
