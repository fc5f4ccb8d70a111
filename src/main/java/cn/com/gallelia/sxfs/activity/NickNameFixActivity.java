/*
 * Edits the member's nickname: the current name arrives as the intent extra "nickName" and
 * prefills the edit box, and saving sends a change request tagged with the stored member number. A
 * successful response returns RESULT_OK to the caller and closes the screen, while a failed one
 * shows a toast and keeps the screen open for another try. The back icon closes the screen without
 * a result, and tapping the root layout hides the soft keyboard.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.ChangeNickParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;

public class NickNameFixActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Nickname as received from the caller; it prefills the input and is the baseline for
     * detecting an unchanged save.
     */
    private String nickName;

    private EditText mNickName;

    private ImageView mBack;

    private TextView mSave_tv;

    private RelativeLayout view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);//设置白底黑字
        setContentView(R.layout.activity_nicknamefix);
        nickName = getIntent().getStringExtra("nickName");
        initView();

    }

    private void initView() {
        mNickName = (EditText) findViewById(R.id.et_nickname);
        mSave_tv = (TextView) findViewById(R.id.tv_seed);
        mSave_tv.setText("保存");
        mSave_tv.setVisibility(View.VISIBLE);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mNickName.setText(nickName);
        // Puts the cursor after the last character so typing appends to the existing name; for
        // example, "Tom" puts it at index 3.
        mNickName.setSelection(nickName.length());
        view = (RelativeLayout) findViewById(R.id.rl);
        view.setOnClickListener(this);
        mSave_tv.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_seed:
                String name = mNickName.getText().toString().trim();
                // Blank or unchanged input closes the screen without a request and without setting
                // RESULT_OK; for example, " Tom " trims to "Tom", which equals the original, so
                // nothing is sent.
                if(TextUtils.isEmpty(name) || TextUtils.equals(name,nickName)){
                    finish();
                    return;
                }
                ChangeNickParam changeNickParam = new ChangeNickParam();
                // Member number is read from SPUtil under the key "memberNo", falling back to ""
                // when nothing is stored.
                changeNickParam.setMemberNo(SPUtil.getString("memberNo",""));
                changeNickParam.setNickName(name);
                executeRequest(new BaseRequest<BaseResponse>(changeNickParam,
                        new MyResponseListener<BaseResponse>(this,false,false) {
                            @Override
                            public void onResponse(BaseResponse baseResponse) {
                                super.onResponse(baseResponse);
                                // RESULT_OK is set only here, so the caller can tell an actual
                                // server-side change from a plain close.
                                if(baseResponse.isSuccess()){
                                    setResult(RESULT_OK);
                                    finish();
                                }else{
                                    CommUtil.showToast(NickNameFixActivity.this,"修改昵称失败，请重试");
                                }
                            }
                        }, new MyResponseErrorListener(this)), false);
                break;
            case  R.id.iv_back:
                finish();
                break;
            default:
                break;
            // Java switch labels need not be in order, so this case is still reached after the
            // default label.
            case R.id.rl:
                InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the tapped layout's window token to dismiss the keyboard opened for the
                // nickname field.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
        }
    }
}
