/*
 * Collects a free-text suggestion for opening a new park. A watcher on et_feed shows the typed
 * length against a 200-character limit and trims input past it. The submit text button sends the
 * text together with the stored member number. An empty text is stopped before any request, and a
 * successful reply shows a toast and closes the page.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.AddParkOpeningParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

/**
 *
 * 开通场站建议
 *
 * */

public class ParkOpenAdviceActivity extends BaseActivity {

	private TextView tv_seed,tv_writingNum;
	private EditText et_feed;
	private ImageView iv_back;
	/**
	 * The text read on submit; gotoCommit reads this field, so the click handler must set it
	 * first.
	 */
	private String s;
	private TextView mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.StatusBarLightMode(this);
		setContentView(R.layout.activity_parkopenadvice);
		initView();
	}

	private void initView(){
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("网点开通建议");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_seed = (TextView) findViewById(R.id.tv_seed);
		tv_seed.setVisibility(View.VISIBLE);
		et_feed = (EditText) findViewById(R.id.et_feed);
		tv_writingNum = (TextView) findViewById(R.id.tv_writingNum);
		
		



		// afterTextChanged trims over-long input. For example, typing a 201st character deletes
		// from one before the cursor to the selection end, the character just typed. setText then
		// fires the watcher again with 200 characters, so the counter reads "200/200".
		et_feed.addTextChangedListener(new TextWatcher() {

			private CharSequence wordNum;
			private int num= 200;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// Keeps the sequence given before the change; afterTextChanged compares its length
				// with num.
				wordNum = s;
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_writingNum.setText(s.length()+"/200");
				selectionStart = et_feed.getSelectionStart();
				selectionEnd = et_feed.getSelectionEnd();
				if (wordNum.length() > num) {
					//删除多余输入的字（不会显示出来）
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					// Setting the text moves the cursor, so the saved end position is restored
					// afterwards.
					et_feed.setText(s);
					//设置新的光标所在位置
					et_feed.setSelection(tempSelection);
				}
				
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tv_seed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				s = et_feed.getText().toString();
				// An empty text only shows a toast, and no request is sent.
				if(TextUtils.isEmpty(s)){
					CommUtil.showToast(ParkOpenAdviceActivity.this, "请填具体地址");
				}else{
				gotoCommit();
				}
			}
		});		
	}
	
	private void gotoCommit() {
		AddParkOpeningParam param=new AddParkOpeningParam();
		param.setMemberNo(SPUtil.getString("memberNo", ""));
		param.setContent(s);
		executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this) {
			@Override
			public void onResponse(BaseResponse response) {
				super.onResponse(response);
				// A null response, or one that is not successful, leaves the page open without a
				// message from this listener.
				if(response == null)return;
				if(response.isSuccess()){
					CommUtil.showToast(ParkOpenAdviceActivity.this, "提交成功");		
					finish();
				}
			}
		}, new MyResponseErrorListener(this)));
	}

}
