/*
 * Registers a new member from a phone number, an SMS verification code, a password and an optional
 * invitation code. initViews wires the views and can prefill the number from the intent. onClick
 * checks the input and calls either sendVerificationCode or register. A successful send stores the
 * code the server returns in verificationCode and starts a 60-second countdown on the resend
 * button. register is only reached when the typed code matches that stored value; on success it
 * saves the member, sets the token, posts a LoginEvent and closes the screen, and onDestroy
 * cancels any running countdown.
 */
package cn.com.gallelia.sxfs.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.RegisterParam;
import cn.com.gallelia.sxfs.net.params.SendVerificationCodeParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.RegisterResponse;
import cn.com.gallelia.sxfs.net.response.SendVerificationCodeResponse;
import cn.com.gallelia.sxfs.utils.AESCipher;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.MD5;
import cn.com.gallelia.sxfs.utils.Md5Util;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.widget.ClearableEditText;
import cn.com.gallelia.sxfs.widget.PhoneTextWatcher;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 注册: 手机号, 短信验证码, 密码, 邀请码; 注册成功后同登录一样保存会员
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read through getReplaceBlankText in both click branches rather than getText, since
     * PhoneTextWatcher is attached to it.
     */
    private ClearableEditText et_mobilePhone;
    private EditText et_code, et_password, et_invitationcode;
    private TextView tv_getcode;
    private Button btn_register;
    private TextView pageTitle;

    /**
     * Set only by a successful sendVerificationCode response and null until then, so registering
     * before any code was fetched stops at the "请先获取验证码" toast.
     */
    private String verificationCode;//验证码
    /**
     * A new timer is created on each successful send; the reference is kept so onDestroy can
     * cancel it and stop ticks from touching views of a destroyed screen.
     */
    private CountDownTimer countDownTimer;//倒计时管理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews() {
        et_mobilePhone = (ClearableEditText) findViewById(R.id.et_mobilePhone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        et_invitationcode = (EditText) findViewById(R.id.et_invitationcode);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        btn_register = (Button) findViewById(R.id.btn_register);
        pageTitle = (TextView) findViewById(R.id.tv_title);
        pageTitle.setText("注册");
        // The watcher is added before the prefill at setText below, so a number passed in the
        // intent also goes through it.
        et_mobilePhone.addTextChangedListener(new PhoneTextWatcher(et_mobilePhone));
        // Extra key spelled "mobliePhone" as the caller must send it; a missing or empty extra
        // leaves the field blank.
        String mobliePhone = getIntent().getStringExtra("mobliePhone");
        if (!TextUtils.isEmpty(mobliePhone)) {
            et_mobilePhone.setText(mobliePhone);
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getcode://发送验证码
                // The number is checked here before a code is requested, and checked again on
                // register because the user can edit it after fetching a code.
                String mobliePhone1 = et_mobilePhone.getReplaceBlankText();
                if (TextUtils.isEmpty(mobliePhone1)) {
                    CommUtil.showToast(this, "请输入手机号");
                } else if (!StringUtil.isMobileNo(mobliePhone1)) {
                    CommUtil.showToast(this, "请输入正确的手机号");
                } else {
                    sendVerificationCode(mobliePhone1);
                }
                break;
            case R.id.btn_register:
                String mobliePhone = et_mobilePhone.getReplaceBlankText();
                if (TextUtils.isEmpty(mobliePhone)) {
                    CommUtil.showToast(this, "请输入手机号");
                    return;
                }
                if (!StringUtil.isMobileNo(mobliePhone)) {
                    CommUtil.showToast(this, "请输入正确的手机号");
                    return;
                }
                // Refuses registration until a code has been fetched in this screen.
                if (TextUtils.isEmpty(verificationCode)) {
                    CommUtil.showToast(this, "请先获取验证码");
                    return;
                }
                // Trimmed, so stray spaces around the typed code don't cause a mismatch.
                String veCode = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(veCode)) {
                    CommUtil.showToast(this, "请输入验证码");
                    return;
                }
                // Case-insensitive match against the stored server code, e.g. a stored "a1b2"
                // accepts a typed "A1B2".
                if (!veCode.equalsIgnoreCase(verificationCode)) {
                    CommUtil.showToast(this, "验证码错误，请重新验证");
                    return;
                }
                // Not trimmed, unlike the code, so leading or trailing spaces are part of what
                // StringUtil.isPassWord checks.
                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    CommUtil.showToast(this, "请输入密码");
                    return;
                }
                if (!StringUtil.isPassWord(password)) {
                    CommUtil.showToast(this, "请输入6-20位字母或数字的密码");
                    return;
                }
                try {
                    // The password is first hashed with MD5.Md5_ and the hash is then
                    // AES-encrypted with the fixed key string; only this result is sent. If either
                    // step throws, the stack trace is printed and no request or toast follows.
                    String s = AESCipher.aesEncryptString(MD5.Md5_(password), "YOUR_AES_KEY_16B");
                    // The invitation code is trimmed and may be empty.
                    register(mobliePhone, s, veCode, et_invitationcode.getText().toString().trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Receives the password already encrypted; the progress dialog shown here is dismissed in both
     * the response and the error listener.
     */
    private void register(String mobliePhone, String password, String veCode, String invitationCode) {
        showProgress();
        RegisterParam param = new RegisterParam();
        param.setMobilePhone(mobliePhone);
        param.setPassword(password);
        param.setVeCode(veCode);
        param.setInvitationCode(invitationCode);
        executeRequest(new BaseRequest<RegisterResponse>(param, new MyResponseListener<RegisterResponse>(this) {
            @Override
            public void onResponse(RegisterResponse response) {
                super.onResponse(response);
                dismissProgress();
                // Both non-null data and isSuccess are required; otherwise the server message is
                // toasted and the screen stays open.
                if (response.getData() != null && response.isSuccess()) {
                    // Stores memberNo, memberNick, the photo URL under "url" and mobilePhone, plus
                    // the whole data object under "member".
                    SPUtil.put("memberNo", response.getData().getMemberNo());
                    SPUtil.put("memberNick", response.getData().getMemberNick());
                    SPUtil.put("url", response.getData().getMemberPhotoUrl());
                    SPUtil.put("mobilePhone", response.getData().getMobilePhone());
                    SPUtil.setObject("member", response.getData());
                    // The token is kept in memory on MyApplication for later requests.
                    MyApplication.mToken = response.getData().getToken();
                    // Posted before finish so subscribers can refresh for the signed-in member.
                    EventBus.getDefault().post(new LoginEvent(true));
                    finish();
                } else {
                    CommUtil.showToast(RegisterActivity.this, response.getMsg());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgress();
            }
        }));
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode(String mobliePhone) {
        int tag = 2;//标识
        int type = 1;//类别: 注册
        // Milliseconds since the epoch; the same string is sent as time and used in the sign.
        String timeStamp = String.valueOf(new Date().getTime());
        // The sign is the upper-cased MD5 of phone, timestamp, type and salt joined in that order,
        // with type appended as "1".
        String sign = Md5Util.GetMD5Code(mobliePhone + timeStamp + type + "YOUR_SIGN_SALT").toUpperCase();
        SendVerificationCodeParam param = new SendVerificationCodeParam();
        param.setMobilePhone(mobliePhone);
        param.setTime(timeStamp);
        param.setType(type);
        param.setSign(sign);
        param.setTag(tag);
        executeRequest(new BaseRequest<SendVerificationCodeResponse>(param, new MyResponseListener<SendVerificationCodeResponse>(this) {
            @Override
            public void onResponse(SendVerificationCodeResponse response) {
                super.onResponse(response);
                // The server message is toasted for both success and failure.
                CommUtil.showToast(RegisterActivity.this, response.getMsg());
                if (!response.isSuccess()) {
                    return;
                }
                // The server returns the code itself in data, which register later compares
                // against.
                verificationCode = response.getData();
                // Stays disabled until the countdown's onFinish re-enables it.
                tv_getcode.setEnabled(false);
                //60秒内不能再获取验证码
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors the seconds, e.g. 59999 ms left shows "59秒后重发".
                        tv_getcode.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重发");
                    }

                    @Override
                    public void onFinish() {
                        tv_getcode.setText("重新获取");
                        tv_getcode.setEnabled(true);
                    }
                };
                countDownTimer.start();
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was ever sent successfully.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
