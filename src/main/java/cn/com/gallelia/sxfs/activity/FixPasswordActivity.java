/*
 * Screen where a logged-in member changes their password. The confirm button checks the three
 * input fields. It then hashes each password with MD5 and AES-encrypts the hash with a fixed key
 * string, and sends all three with the stored memberNo in a ConfirmPasswordParam request. A
 * response code of 1 clears the in-memory token and the stored member fields, opens LoginActivity,
 * posts LoginEvent and UpdatePsdEvent on EventBus, and closes this screen. A code of -1 only shows
 * the server message. The password fields are filled in onClick and read later by confirmSuccess,
 * so confirmSuccess relies on onClick having set them first.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.events.UpdatePsdEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.ConfirmPasswordParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.ConfirmPasswordResponse;
import cn.com.gallelia.sxfs.utils.AESCipher;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.MD5;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改密码页面
 */
public class FixPasswordActivity  extends BaseActivity implements View.OnClickListener {

    private EditText et_newPassWord, et_oldPassWord, et_confirmPassWord;
    private ImageView iv_back;
    private TextView tv_affirm;   //确认按钮

    /**
     * Overwritten from the inputs on every confirm tap; confirmSuccess encrypts these copies, not
     * the live EditText contents.
     */
    private String old_password, new_password, confirm_password;//旧密码，新密码，确认密码
    private TextView  pageTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_fixpassword);
        et_oldPassWord = (EditText) findViewById(R.id.et_oldPassWord);
        et_newPassWord = (EditText) findViewById(R.id.et_newPassWord);
        et_confirmPassWord = (EditText) findViewById(R.id.et_confirmPassWord);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_affirm = (TextView) findViewById(R.id.tv_affirm);
        pageTitle=(TextView) findViewById(R.id.tv_title);
        pageTitle.setText("修改密码");
        iv_back.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only iv_back and tv_affirm are registered with this listener in onCreate.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_affirm:
                old_password = et_oldPassWord.getText().toString();
                new_password = et_newPassWord.getText().toString();
                confirm_password = et_confirmPassWord.getText().toString();

                // Checks run in order and stop at the first failure with one toast; e.g. with both
                // old and new fields empty, only the old-password prompt appears.
                if (TextUtils.isEmpty(old_password)) {
                    CommUtil.showToast(this, "请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(new_password)) {
                    CommUtil.showToast(this, "请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(confirm_password)) {
                    CommUtil.showToast(this, "请输入确认密码");
                    return;
                }
                if (!StringUtil.isPassWord(new_password) && !StringUtil.isPassWord(confirm_password)) {
                    CommUtil.showToast(this,  "请输入6-20位字母加数字的新密码");
                    return;
                }
                // String.equals is exact and case-sensitive, so "Abc123" and "abc123" count as
                // different.
                if (!new_password.equals(confirm_password)) {
                    CommUtil.showToast(this,"两次输入的新密码不相同，请重新输入");
                    return;
                }
                // Rejects submitting the current password as the new one; compared as plain text
                // before any hashing.
                if (old_password.equals(new_password)) {
                    CommUtil.showToast(this,"新密码不能与原密码相同，请重新输入");
                    return;
                }
                // The request is asynchronous, so RESULT_OK is set as soon as it is queued, before
                // the server has answered.
                confirmSuccess();
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }
    /**
     * 提交修改密码请求
     */
    private void confirmSuccess() {
        ConfirmPasswordParam param = new ConfirmPasswordParam();
        // Member number comes from SPUtil storage, with "" as the default when none is stored.
        param.setMemberNo(SPUtil.getString("memberNo",""));
        // Each field is encrypted in its own try block; if one throws, its stack trace is printed
        // and only that setter is skipped, while the other fields and the request still go ahead.
        try {
            //MD5后再AES加密
            String old = AESCipher.aesEncryptString( MD5.Md5_(old_password),"YOUR_16_BYTE_KEY");
            param.setOld_password(old);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //MD5后再AES加密
            String newPsd = AESCipher.aesEncryptString( MD5.Md5_(new_password),"YOUR_16_BYTE_KEY");
            param.setNew_password(newPsd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //MD5后再AES加密
            String rePsd = AESCipher.aesEncryptString( MD5.Md5_(confirm_password),"YOUR_16_BYTE_KEY");
            param.setConfirm_password(rePsd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        executeRequest(new BaseRequest(param, new MyResponseListener<ConfirmPasswordResponse>(this) {

            @Override
            public void onResponse(ConfirmPasswordResponse response) {
                super.onResponse(response);
                // Only codes -1 and 1 get handling here; any other code leaves the screen open
                // with no message from this listener.
                if (response.getCode() == -1) {
                    CommUtil.showToast(FixPasswordActivity.this, response.getMsg());
                } else if (response.getCode() == 1) {
                    CommUtil.showToast(FixPasswordActivity.this, response.getMsg());
                    // The session is cleared after a successful change: the token is nulled and
                    // the stored member values are set to empty strings, so the user must log in
                    // again with the new password.
                    if(MyApplication.mToken != null){
                        MyApplication.mToken=null;
                    }
                    SPUtil.put("member","");
                    SPUtil.put("memberNo","");
                    SPUtil.put("memberNick","");
                    SPUtil.put("url","");
                    SPUtil.put("PersonalCenterBean","");
                    startActivity(new Intent(FixPasswordActivity.this, LoginActivity.class));
                    // Lets screens subscribed on EventBus react to the logout and the password
                    // change; posted after LoginActivity is started and before this screen
                    // finishes.
                    EventBus.getDefault().post(new LoginEvent(true));
                    EventBus.getDefault().post(new UpdatePsdEvent(true));
                    finish();
                }
            }
        },
                new MyResponseErrorListener(this)));
    }
}
