/*
 * Lets a user rate an order, or view the rating already given, depending on the boolean
 * "isComment" intent extra. In rating mode, a catalog of tag groups is fetched into
 * commentTagBeanList. Picking N stars shows group N-1's title and its tags in the grid, and taps
 * toggle tags into tagsId, keyed by grid position. The commit button posts the score, the tag ids
 * at positions 0 to 5 and any trimmed remark. In viewing mode, the saved comment is fetched by
 * order number and shown on a read-only star bar, with each tag drawn as a chip in the flow
 * layout. Each request shows a loading indicator, and both its success and error callbacks end it.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.adapter.OrderCommentAdapter;
import cn.com.gallelia.sxfs.bean.CommentTagBean;
import cn.com.gallelia.sxfs.bean.CommentTagCotentBean;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.GetOrderCommentParam;
import cn.com.gallelia.sxfs.net.params.GetOrderCommentedParam;
import cn.com.gallelia.sxfs.net.params.OrderCommentParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.GetOrderCommentResponse;
import cn.com.gallelia.sxfs.net.response.GetOrderCommentedResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DensityUtil;
import cn.com.gallelia.sxfs.utils.LoadingTool;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.widget.FlowLayout;

import com.android.volley.VolleyError;
import com.example.xlhratingbar_lib.XLHRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单评论
 */
public class OrderCommentActivity extends BaseActivity implements XLHRatingBar.OnRatingChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView mBack;
	private TextView mComment;
	private FlowLayout mFlowLayout;
	private XLHRatingBar mRatingBar;
	private TextView mRatingcomment;
	private TextView mTip;
	private GridView mGrideView;
	private EditText mEtComment;
	private Button mBtncommit;
	private LinearLayout ll_noComment;
	private OrderCommentAdapter orderCommentAdapter;
	private XLHRatingBar mRatingBar2;
	/**
	 * Tag groups from the server, one per star count: the group at index i serves a rating of i+1.
	 * It is filled once, asynchronously, by getCommentData.
	 */
	private List<CommentTagBean> commentTagBeanList = new ArrayList<CommentTagBean>();
	/**
	 * Tags shown in the grid for the current rating. onChange rebuilds it, and it is handed back
	 * to the adapter after every change.
	 */
	private List<CommentTagCotentBean> commentTagCotentBeen_list=new ArrayList<CommentTagCotentBean>();
	/**
	 * Tag texts of an already submitted comment, used only to build the chips in the flow layout.
	 */
	private List<String> tags2=new ArrayList<String>();
	/**
	 * Selected tags, mapping grid position to that tag's scoreItemId. Keys are positions, so the
	 * map is cleared whenever the grid is rebuilt. With at most six tags the keys run 0 to 5,
	 * which are the keys CommitComment reads.
	 */
	private Map<Integer,String> tagsId=new HashMap<Integer,String>();

	/**
	 * Sent as the rating. It starts at 1 and each star change overwrites it.
	 */
	private int score=1;
	private int position=0;
	private String mOrderNo;
	private boolean isComment;//是否是已经评论过的
	/**
	 * Tag ids sent with the comment, refilled from tagsId on each commit; a position with no
	 * selected tag gives null.
	 */
	String id1="";
	String id2="";
	String id3="";
	String id4="";
	String id5="";
	String id6="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercomment);
		// The order whose comment is posted or fetched. isComment falls back to false when the
		// extra is absent, which opens rating mode.
		mOrderNo = getIntent().getStringExtra("mOrderNo");
		isComment = getIntent().getBooleanExtra("isComment",false);
		// Views must be looked up before listeners are attached and before initData switches their
		// visibility.
		initView();
		initListener();
		initData();
	}

	private void initView(){
		mComment = (TextView) findViewById(R.id.tv_comment);
		mFlowLayout = (FlowLayout) findViewById(R.id.fl_CommentTag);
		mRatingBar = (XLHRatingBar) findViewById(R.id.ratingBar_CanEdit);
		mRatingBar2 = (XLHRatingBar) findViewById(R.id.ratingBar_NoCanEdit);
		mRatingcomment = (TextView) findViewById(R.id.tv_ratingcomment);
		mTip = (TextView) findViewById(R.id.tv_tip);
		mGrideView = (GridView) findViewById(R.id.gv_commenttag);
		mEtComment = (EditText) findViewById(R.id.et_comment);
		mBtncommit = (Button) findViewById(R.id.btn_commit);
		mBack = (ImageView) findViewById(R.id.iv_back);
		ll_noComment = (LinearLayout) findViewById(R.id.ll_NoComment);
	}

	private void initListener(){
		mRatingBar.setOnRatingChangeListener(this);
		mGrideView.setOnItemClickListener(this);
		mBtncommit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	private void initData(){
		// Viewing mode hides the editable star bar and the no-comment panel, shows the read-only
		// bar, title and remark, and loads the saved comment. No grid adapter is built on this
		// path.
		if(isComment){
			ll_noComment.setVisibility(View.GONE);
			mComment.setVisibility(View.VISIBLE);
			mRatingBar.setVisibility(View.GONE);
			mRatingBar2.setVisibility(View.VISIBLE);
			mRatingcomment.setVisibility(View.VISIBLE);
			mTip.setVisibility(View.GONE);
			getCommentedData();
		}else{
			ll_noComment.setVisibility(View.VISIBLE);
			mRatingBar.setVisibility(View.VISIBLE);
			mRatingBar2.setVisibility(View.GONE);
			mRatingcomment.setVisibility(View.GONE);
			mComment.setVisibility(View.GONE);
			mTip.setVisibility(View.VISIBLE);
			// Starts the catalog fetch. The grid adapter is attached right away with the
			// still-empty tag list, and onChange fills it later.
			getCommentData();
			//设置评论标签
			orderCommentAdapter = new OrderCommentAdapter(this);
			orderCommentAdapter.setData(commentTagCotentBeen_list);
			mGrideView.setAdapter(orderCommentAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_commit:
				CommitComment();
				break;
		}
	}

	@Override
	public void onChange(int countSelected) {
		// The star count drives both the score sent and which tag group is shown.
		score=countSelected;

		int position = countSelected - 1;//分数等于选中标签在列表中位置+1
		commentTagCotentBeen_list.clear();//清空原数据
		tagsId.clear();//清除已选标签
		// Needs the catalog loaded with at least countSelected groups; for example, three stars
		// with five groups picks index 2. A star change before the catalog arrives (empty list)
		// only shows the "数据异常" toast, after the tag list and selections have already been
		// cleared.
		if (commentTagBeanList.size()>=countSelected) {
			CommentTagBean commentTagBean = commentTagBeanList.get(position);
			mRatingcomment.setVisibility(View.VISIBLE);
			mRatingcomment.setText(commentTagBean.getTitleContent());
			mGrideView.setVisibility(View.VISIBLE);
			mEtComment.setVisibility(View.VISIBLE);
			mBtncommit.setVisibility(View.VISIBLE);
			mTip.setVisibility(View.GONE);
			if (commentTagBean!=null) {
				// Only non-empty tag texts become grid entries, in item order 1 to 6, so grid
				// positions shift when a middle item is empty. Each entry carries its server id
				// for submission.
				if (!TextUtils.isEmpty(commentTagBean.getScoreItem1())){
					CommentTagCotentBean ctb=new CommentTagCotentBean();
					ctb.setTag(commentTagBean.getScoreItem1());
					ctb.setScoreItemId(commentTagBean.getScoreItem1Id());
					commentTagCotentBeen_list.add(ctb);
				}
				if (!TextUtils.isEmpty(commentTagBean.getScoreItem2())){
					CommentTagCotentBean ctb=new CommentTagCotentBean();
					ctb.setTag(commentTagBean.getScoreItem2());
					ctb.setScoreItemId(commentTagBean.getScoreItem2Id());
					commentTagCotentBeen_list.add(ctb);
				}
				if (!TextUtils.isEmpty(commentTagBean.getScoreItem3())){
					CommentTagCotentBean ctb=new CommentTagCotentBean();
					ctb.setTag(commentTagBean.getScoreItem3());
					ctb.setScoreItemId(commentTagBean.getScoreItem3Id());
					commentTagCotentBeen_list.add(ctb);
				}
				if (!TextUtils.isEmpty(commentTagBean.getScoreItem4())){
					CommentTagCotentBean ctb=new CommentTagCotentBean();
					ctb.setTag(commentTagBean.getScoreItem4());
					ctb.setScoreItemId(commentTagBean.getScoreItem4Id());
					commentTagCotentBeen_list.add(ctb);
				}
				if (!TextUtils.isEmpty(commentTagBean.getScoreItem5())){
					CommentTagCotentBean ctb=new CommentTagCotentBean();
					ctb.setTag(commentTagBean.getScoreItem5());
					ctb.setScoreItemId(commentTagBean.getScoreItem5Id());
					commentTagCotentBeen_list.add(ctb);
				}
				if (!TextUtils.isEmpty(commentTagBean.getScoreItem6())){
					CommentTagCotentBean ctb=new CommentTagCotentBean();
					ctb.setTag(commentTagBean.getScoreItem6());
					ctb.setScoreItemId(commentTagBean.getScoreItem6Id());
					commentTagCotentBeen_list.add(ctb);
				}
			}
			// Hands the rebuilt list to the adapter and redraws the grid.
			orderCommentAdapter.setData(commentTagCotentBeen_list);
			orderCommentAdapter.notifyDataSetChanged();
		}else {
			CommUtil.showToast(this,"数据异常");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the last tapped grid position in the field.
		this.position = position;
		// Toggles the tapped tag: it is taken out, its selected flag is flipped, and it is put
		// back at the same index before the adapter redraws. For example, tapping position 2 once
		// stores 2 mapped to that tag's id in tagsId, and tapping it again removes key 2.
		CommentTagCotentBean ctb =commentTagCotentBeen_list.get(position);
		commentTagCotentBeen_list.remove(position);
		if(!ctb.isSelected()){
			ctb.setSelected(true);
			if (!tagsId.containsKey(position)) {
				tagsId.put(position,ctb.getScoreItemId());
			}

		}else{
			ctb.setSelected(false);
			if (tagsId.containsKey(position)) {
				tagsId.remove(position);
			}
		}
		commentTagCotentBeen_list.add(position,ctb);
		orderCommentAdapter.setData(commentTagCotentBeen_list);
		orderCommentAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取初始评论数据
	 */
	private void getCommentData(){
		LoadingTool.StartLoading(this);
		GetOrderCommentParam param=new GetOrderCommentParam();
		BaseRequest<GetOrderCommentResponse> request=new BaseRequest(param,new MyResponseListener<GetOrderCommentResponse>(this){
			@Override
			public void onResponse(GetOrderCommentResponse getOrderCommentResponse) {
				super.onResponse(getOrderCommentResponse);
				// The indicator is ended before the data is read, so it closes even when the reply
				// carries no data.
				LoadingTool.EndLoading(OrderCommentActivity.this);
				List<CommentTagBean> data=getOrderCommentResponse.getData();
				// Empty or missing data leaves the catalog empty, so later star changes show the
				// error toast.
				if (data!=null&&data.size()>0) {
					commentTagBeanList.addAll(data);
				}
			}
		},new MyResponseErrorListener(this){
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				LoadingTool.EndLoading(OrderCommentActivity.this);
			}
		});
		executeRequest(request);
	}

	/**
	 * 点击提交评论
	 */
	private void CommitComment(){
		LoadingTool.StartLoading(this);
		OrderCommentParam param=new OrderCommentParam();
		param.setOrderNo(mOrderNo);
		// The score goes over as text; for example, 4 becomes "4".
		param.setScore(score+"");
		//标签
		id1=tagsId.get(0);
		id2=tagsId.get(1);
		id3=tagsId.get(2);
		id4=tagsId.get(3);
		id5=tagsId.get(4);
		id6=tagsId.get(5);
		param.setScoreItem1(id1);
		param.setScoreItem2(id2);
		param.setScoreItem3(id3);
		param.setScoreItem4(id4);
		param.setScoreItem5(id5);
		param.setScoreItem6(id6);
		LogUtil.e("id1: "+id1);
		LogUtil.e("id2: "+id2);
		LogUtil.e("id3: "+id3);
		LogUtil.e("id4: "+id4);
		LogUtil.e("id5: "+id5);
		LogUtil.e("id6: "+id6);
		// Remarks are added only when the trimmed text is non-empty.
		if (!TextUtils.isEmpty(mEtComment.getText().toString().trim())) {
			param.setRemarks(mEtComment.getText().toString().trim());
		}
		BaseRequest<BaseResponse> request=new BaseRequest(param,new MyResponseListener<BaseResponse>(this){
			@Override
			public void onResponse(BaseResponse baseResponse) {
				super.onResponse(baseResponse);
				Toast.makeText(getApplicationContext(),baseResponse.getMsg(),Toast.LENGTH_SHORT).show();
				LoadingTool.EndLoading(OrderCommentActivity.this);
				// A refusal keeps the screen and what was typed.
				if (!baseResponse.isSuccess()) {
					return;
				}
				// Result code 1 tells the caller that a comment was submitted.
				setResult(1);
				finish();
			}
		},new MyResponseErrorListener(this){
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				LoadingTool.EndLoading(OrderCommentActivity.this);
			}
		});
		executeRequest(request);
	}

	/**
	 * 已经评论过的用户根据订单号获取评论的数据
	 */
	private void getCommentedData(){
		// Fetched by order number. Only a non-null data object is shown; otherwise the views keep
		// their defaults.
		LoadingTool.StartLoading(this);
		GetOrderCommentedParam param=new GetOrderCommentedParam();
		param.setOrderNo(mOrderNo);
		BaseRequest<GetOrderCommentedResponse> request=new BaseRequest(param,new MyResponseListener<GetOrderCommentedResponse>(this){
			@Override
			public void onResponse(GetOrderCommentedResponse getOrderCommentedResponse) {
				super.onResponse(getOrderCommentedResponse);
				LoadingTool.EndLoading(OrderCommentActivity.this);
				CommentTagBean data=getOrderCommentedResponse.getData();
				if (data!=null) {
					mRatingcomment.setText(data.getTitleContent());
					// The saved score arrives as text and is parsed as an integer to fill the
					// read-only stars.
					mRatingBar2.setCountSelected(Integer.valueOf(data.getScore()));
					mComment.setText(data.getRemarks());
					// Empty tag slots are skipped, so only real tags become chips, kept in item
					// order 1 to 6.
					if (!TextUtils.isEmpty(data.getScoreItem1()))
					tags2.add(data.getScoreItem1());
					if (!TextUtils.isEmpty(data.getScoreItem2()))
					tags2.add(data.getScoreItem2());
					if (!TextUtils.isEmpty(data.getScoreItem3()))
					tags2.add(data.getScoreItem3());
					if (!TextUtils.isEmpty(data.getScoreItem4()))
					tags2.add(data.getScoreItem4());
					if (!TextUtils.isEmpty(data.getScoreItem5()))
					tags2.add(data.getScoreItem5());
					if (!TextUtils.isEmpty(data.getScoreItem6()))
					tags2.add(data.getScoreItem6());

					for(int i=0; i<tags2.size(); i++){
						// Each tag becomes a white-on-orange TextView wrapped in a RelativeLayout
						// whose view tag is the tag text. Sizes come from DensityUtil.dip2px and
						// are applied with the pixel unit.
						final RelativeLayout itemView=new RelativeLayout(OrderCommentActivity.this);

						TextView item=new TextView(OrderCommentActivity.this);
						item.setText(tags2.get(i));
						item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(OrderCommentActivity.this,14));
						item.setTextColor(getResources().getColor(R.color.color_FFFFFF));
						item.setGravity(Gravity.CENTER);
						item.setBackgroundColor(getResources().getColor(R.color.textview_fc7830));
						item.setPadding(DensityUtil.dip2px(OrderCommentActivity.this,2),0,DensityUtil.dip2px(OrderCommentActivity.this,2),0);

						itemView.setTag(tags2.get(i));
						itemView.addView(item);
						// The cast depends on running after addView, because a child added without
						// parameters gets LayoutParams generated by its RelativeLayout parent. The
						// margins from dip2px(…, 3) then space the chips apart.
						RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) item.getLayoutParams();
						lp.setMargins(DensityUtil.dip2px(OrderCommentActivity.this,3), DensityUtil.dip2px(OrderCommentActivity.this,3),
								DensityUtil.dip2px(OrderCommentActivity.this,3), DensityUtil.dip2px(OrderCommentActivity.this,3));
						// Chips are appended to the flow layout in the order of tags2.
						mFlowLayout.addView(itemView);
					}
				}
			}
		},new MyResponseErrorListener(this){
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				LoadingTool.EndLoading(OrderCommentActivity.this);
			}
		});
		executeRequest(request);
	}
}
