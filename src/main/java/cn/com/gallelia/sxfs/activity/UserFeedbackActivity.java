/*
 * Collects free-text feedback of up to 200 characters and posts it along with the member number,
 * phone and nickname stored in SPUtil. initView wires three things: a TextWatcher that updates the
 * counter and trims overflow, a back button that finishes, and a send button that rejects empty
 * text before calling gotoCommit. gotoCommit builds the request and closes the screen only once
 * the server reports success.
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
import cn.com.gallelia.sxfs.net.params.AddCustomerFeedbackParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

/**
 * 用户反馈界面
 */
public class UserFeedbackActivity extends BaseActivity {

    private TextView mTitle;
    private ImageView iv_back;
    private TextView tv_seed;
    private EditText et_feed;
    private TextView tv_writingNum;
    /**
     * Copied from the input on each send click, after the empty check, and then read by
     * gotoCommit.
     */
    private String feedbackText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_user_feed_back);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("用户反馈");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_seed = (TextView) findViewById(R.id.tv_seed);
        tv_seed.setVisibility(View.VISIBLE);
        et_feed = (EditText) findViewById(R.id.et_feed);
        tv_writingNum = (TextView) findViewById(R.id.tv_writingNum);
        et_feed.addTextChangedListener(new TextWatcher() {
            // Holds the sequence handed to beforeTextChanged; afterTextChanged compares its length
            // with num to decide whether to trim.
            private CharSequence wordNum;//记录输入的文字
            private int selectionStart;
            private int selectionEnd;
            private int num = 200;//最大字数
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wordNum = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against a fixed 200, e.g. 37 characters
                // reads "37/200". It is written before any trimming, and the setText below runs
                // this watcher again, which rewrites it.
                tv_writingNum.setText(s.length() + "/200");
                selectionStart = et_feed.getSelectionStart();
                selectionEnd = et_feed.getSelectionEnd();
                // When the recorded text is longer than 200, the range from one before the cursor
                // start to the selection end is removed. Example: typing a 201st character at the
                // end leaves the cursor at 201, so delete(200, 201) drops it and the cursor goes
                // back to 200.
                if (wordNum.length() > num) {
                    //删除多余输入的字（不会显示出来）
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    // setText(s) replaces the field content and fires this watcher again;
                    // setSelection then restores the cursor, which setText would otherwise reset.
                    et_feed.setText(s);
                    et_feed.setSelection(tempSelection);//光标移到删除处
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
                feedbackText = et_feed.getText().toString();
                // TextUtils.isEmpty only rejects null or zero length, so whitespace-only text is
                // still sent.
                if (TextUtils.isEmpty(feedbackText)) {
                    CommUtil.showToast(UserFeedbackActivity.this, "请填写反馈消息");
                } else {
                    gotoCommit();
                }
            }
        });
    }

    private void gotoCommit() {
        AddCustomerFeedbackParam param = new AddCustomerFeedbackParam();
        // Each value falls back to "" when absent; "memberNick" is one of the keys
        // UserInfoFixActivity.getPersonalCenter writes.
        param.setMemberNo(SPUtil.getString("memberNo", ""));
        param.setContent(feedbackText);
        param.setMobilePhone(SPUtil.getString("mobilePhone", ""));
        param.setMemberName(SPUtil.getString("memberNick", ""));
        BaseRequest request = new BaseRequest(param, new MyResponseListener<BaseResponse>(this){
            @Override
            public void onResponse(BaseResponse baseResponse) {
                super.onResponse(baseResponse);
                // Success requires code 1; a null response or any other code leaves the screen
                // open with the typed text kept.
                if (baseResponse != null && baseResponse.getCode() == 1) {
                    CommUtil.showToast(UserFeedbackActivity.this, "提交成功");
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }


}
