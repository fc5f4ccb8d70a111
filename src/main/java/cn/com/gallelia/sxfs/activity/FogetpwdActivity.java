/*
 * First step of password recovery: checks the phone number and the SMS code the user enters.
 * Tapping get-code runs sendVerificationCode, which builds a timestamped MD5 sign and sends the
 * request. A successful reply stores the returned code in verificationCode and starts a 60-second
 * countdown that disables the button. Tapping next validates the phone and compares the typed code
 * locally against that stored code. It then passes the phone and code to ForgetPwdActivity2 and
 * finishes. A successful send must therefore come before next can pass. onDestroy cancels any
 * running countdown.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.ForgetPasswordParam;
import cn.com.gallelia.sxfs.net.params.SendVerificationCodeParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.net.response.SendVerificationCodeResponse;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.Md5Util;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.utils.TimeUtil;
import cn.com.gallelia.sxfs.widget.PhoneTextWatcher;

import com.android.volley.VolleyError;

import java.util.Date;

/**
 * 忘记密码/安全设置
 */
public class FogetpwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_passwordagin, et_password, et_mobilePhone, et_code;
	private TextView tv_getcode;
	private Button btn_register;
	private RelativeLayout rl_btn_bg, rl;
    private TextView   pageTitle;

    /**
     * Set only from a successful send-code response; stays null until then, which blocks the next
     * step.
     */
    private String verificationCode;//验证码
    /**
     * Kept so onDestroy can cancel it; each successful send creates and starts a new timer.
     */
    private CountDownTimer countDownTimer;//倒计时管理

    public final static String FROM = "from";
    public final static int FROM_FOGETPWD = 100;
    public final static int FROM_SECURITYSET = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
		setContentView(R.layout.activity_fogetpwd);
		initViews();
	}

	private void initViews() {
		et_passwordagin = (EditText) findViewById(R.id.et_passwordagin);
		et_password = (EditText) findViewById(R.id.et_password);
		et_mobilePhone = (EditText) findViewById(R.id.et_mobilePhone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		btn_register = (Button) findViewById(R.id.btn_register);
		rl_btn_bg = (RelativeLayout) findViewById(R.id.rl_btn_bg);
		rl = (RelativeLayout) findViewById(R.id.rl);
        pageTitle=(TextView) findViewById(R.id.tv_title);
        pageTitle.setText("找回密码");
        et_mobilePhone.addTextChangedListener(new PhoneTextWatcher(et_mobilePhone));//给手机号添加监听
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		btn_register.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		rl_btn_bg.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        rl.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps on either background layout fall through to hide the soft keyboard, using
            // rl_btn_bg's window token for both since they share the same window.
            case R.id.rl:
            case R.id.rl_btn_bg://隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rl_btn_bg.getWindowToken(), 0);
                break;
            case R.id.btn_next://下一步
                String mobliePhone = et_mobilePhone.getText().toString();//手机号
                if (TextUtils.isEmpty(mobliePhone)) {
                    CommUtil.showToast(FogetpwdActivity.this, "请输入手机号");
                    return;
                }
                // Blanks are stripped before the mobile check, and the stripped number is the one
                // passed on; e.g. "138 0000 0000" becomes "13800000000".
                mobliePhone = StringUtil.replaceBlank(mobliePhone);//去空格
                if (!StringUtil.isMobileNo(mobliePhone)) {
                    CommUtil.showToast(FogetpwdActivity.this, "请输入正确的手机号");
                    return;
                }
                // The user must first get a code through a successful send, which fills
                // verificationCode.
                if (TextUtils.isEmpty(verificationCode)) {
                    CommUtil.showToast(FogetpwdActivity.this, "请先获取验证码");
                    return;
                }

                String veCode = et_code.getText().toString();//验证码
                if (TextUtils.isEmpty(veCode)) {
                    CommUtil.showToast(FogetpwdActivity.this, "请输入验证码");
                    return;
                }
                if (veCode.length() < 3) {
                    CommUtil.showToast(FogetpwdActivity.this, "请输入4位验证码");
                    return;
                }
                // Compared locally and case-insensitively against the code the server returned;
                // e.g. typed "ab12" matches stored "AB12".
                if (!veCode.equalsIgnoreCase(verificationCode)) {
                    CommUtil.showToast(FogetpwdActivity.this, "验证码错误，请重新验证");
                    return;
                }
                // ForgetPwdActivity2 reads the phone and code back under these same keys;
                // finishing here keeps back navigation from returning to this step.
                Intent intent=new Intent(this,ForgetPwdActivity2.class);
                intent.putExtra("mobliePhone",mobliePhone);
                intent.putExtra("veCode",veCode);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_getcode://发送验证码
                // Same empty and format checks as the next step, but success here only triggers
                // sending a code.
                String mobliePhone1 = et_mobilePhone.getText().toString();
                if (!TextUtils.isEmpty(mobliePhone1)) {
                    mobliePhone1 = StringUtil.replaceBlank(mobliePhone1);//去空格
                    if (StringUtil.isMobileNo(mobliePhone1)) {
                        sendVerificationCode(mobliePhone1);
                    } else {
                        CommUtil.showToast(FogetpwdActivity.this, "请输入正确的手机号");
                    }
                } else {
                    CommUtil.showToast(FogetpwdActivity.this, "请输入手机号");
                }
                break;
        }
    }

	/**
	 * Sends phone, password and code in a ForgetPasswordParam. A failed or empty response opens a
	 * dialog offering registration, which passes the phone to RegisterActivity. Success shows a
	 * toast and finishes. A network error shows a retry toast.
	 */
	private void forgetPassword(final String mobliePhone, String password, String veCode) {
		ForgetPasswordParam param = new ForgetPasswordParam();
		param.setMobilePhone(mobliePhone);
		param.setPassword(password);
		param.setVeCode(veCode);
		executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this) {

			@Override
			public void onResponse(BaseResponse response) {
				super.onResponse(response);
				if (response == null || !response.isSuccess()) {
					DialogUtil.showHintDialog3(FogetpwdActivity.this, response.getMsg() + ",是否注册?", "是", "否", new DialogUtil.OnDialogDoubleClickListener() {
						@Override
						public void onConfirm(View view) {
							Intent intent = new Intent(FogetpwdActivity.this, RegisterActivity.class);
							intent.putExtra("mobliePhone", mobliePhone);
							startActivity(intent);
							finish();
						}

						@Override
						public void onClose(View view) {

						}
					});
					return;
				}
                CommUtil.showToast(FogetpwdActivity.this, "密码修改成功");
				finish();
			}
		}, new MyResponseErrorListener(this) {

			@Override
			public void onErrorResponse(VolleyError error) {
                CommUtil.showToast(FogetpwdActivity.this, "修改密码失败，请重试");
			}
		}));
	}

    /**
	 * 发送验证码
	 */
	private void sendVerificationCode(String mobliePhone) {
		// Both tag and type are fixed at 2 for this send-code request; type is also part of the
		// signed string below.
		int tag = 2;//标识
		int type = 2;//类别
		// Current time in milliseconds since the epoch, sent as the request time and mixed into
		// the sign.
		String timeStamp = String.valueOf(new Date().getTime());
		// The sign is the MD5 of phone, timestamp, type and a fixed salt string concatenated in
		// that order; e.g. type 2 is appended as the character "2".
		String sign = Md5Util.GetMD5Code(mobliePhone + timeStamp + type + "YOUR_SIGN_SALT");
		SendVerificationCodeParam param = new SendVerificationCodeParam();
		param.setMobilePhone(mobliePhone);
		param.setTime(timeStamp);
		param.setType(type);
		// Each character of the digest goes through TimeUtil.charToUpperCase, and the results are
		// rebuilt into the sign that is sent.
		char[] chars = sign.toCharArray();
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			sbf.append(TimeUtil.charToUpperCase(chars[i]));
		}
		sign = sbf.toString();
		param.setSign(sign);
		param.setTag(tag);
		executeRequest(new BaseRequest(param, new MyResponseListener<SendVerificationCodeResponse>(this) {

			@Override
			public void onResponse(SendVerificationCodeResponse response) {
				super.onResponse(response);
                // The server message is shown whenever any response arrives, success or not; only
                // a successful one continues below.
                if (response != null) {
                    CommUtil.showToast(FogetpwdActivity.this, response.getMsg());
                }
				if (response == null || !response.isSuccess()) {
					return;
				}
				// This becomes the code the next step compares against; a later successful send
				// replaces it.
				verificationCode = response.getData();
				tv_getcode.setEnabled(false);
				//60秒内不能再获取验证码
				countDownTimer = new CountDownTimer(60 * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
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
        // Cancelling stops onTick and onFinish from touching tv_getcode after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
