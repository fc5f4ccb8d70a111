/*
 * Signs a member in with phone number and password. The stored member number is blanked in
 * onCreate. On a successful response, login() stores the member's fields through SPUtil, sets
 * MyApplication.mToken, posts a LoginEvent on EventBus and closes the screen. Input is checked in
 * a fixed order (phone present, phone format, password present, terms accepted), and only then is
 * the password MD5-hashed and AES-encrypted before it is sent. The other views open the terms
 * page, password recovery or registration, or hide the keyboard.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.events.LoginEvent;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.LoginParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.LoginResponse;
import cn.com.gallelia.sxfs.utils.AESCipher;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.MD5;
import cn.com.gallelia.sxfs.utils.SPUtil;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.StringUtil;
import cn.com.gallelia.sxfs.widget.ClearableEditText;
import cn.com.gallelia.sxfs.widget.PhoneTextWatcher;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ClearableEditText et_login_phone, et_login_password;
    private Button btn_login;
    private TextView tv_reg, tv_login_fogetpwd;

    private ImageView mBack;

    private CheckBox mCheckBox;
    private TextView mRead;
    /**
     * Starts true and then follows the checkbox on every change. Login is refused while it is
     * false.
     */
    private boolean isCheck=true;

    private ImageView iv_bg;


    private TextView pageTitle;

    private boolean isMainActivity=false;
    private String TAG=LoginActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_login);

        // Stored under the same key that a successful login writes, so opening this screen
        // overwrites any earlier member number.
        SPUtil.put("memberNo","");
        initViews();
    }

    private void initViews() {
        et_login_phone = (ClearableEditText) findViewById(R.id.et_login_phone);
        et_login_password = (ClearableEditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        tv_login_fogetpwd = (TextView) findViewById(R.id.tv_login_fogetpwd);

        mBack= (ImageView) findViewById(R.id.iv_back);

        iv_bg= (ImageView) findViewById(R.id.iv_bg);

        mCheckBox= (CheckBox) findViewById(R.id.cbo_login_read);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck=isChecked;
            }
        });
        mRead= (TextView) findViewById(R.id.tv_read);

        // The terms link text is built from the app name resource; tapping it opens
        // WebViewActivity with FROM_READ.
        mRead.setText("《"+getString(R.string.app_name)+"会员服务条款》");
        pageTitle= (TextView) findViewById(R.id.tv_title);
        pageTitle.setText("登录");

        mBack.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_login_fogetpwd.setOnClickListener(this);
        mRead.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
        // PhoneTextWatcher is attached to the phone field, and the button handler reads that field
        // through getReplaceBlankText rather than getText.
        et_login_phone.addTextChangedListener(new PhoneTextWatcher(et_login_phone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_bg:
                // Tapping the background view hides the soft keyboard for its window.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(iv_bg.getWindowToken(), 0);
                break;
            case R.id.tv_read:
                //服务条款
                Intent readIntent = new Intent(this, WebViewActivity.class);
                readIntent.putExtra("from", WebViewActivity.FROM_READ);
                startActivity(readIntent);
                break;
            case R.id.btn_login:
                // Each check stops at the first failure with its own toast, so only one problem is
                // reported per tap.
                String mobliePhone = et_login_phone.getReplaceBlankText();
                if (TextUtils.isEmpty(mobliePhone)) {
                    CommUtil.showToast(this, "请输入手机号");
                } else {
                    if (!StringUtil.isMobileNo(mobliePhone)) {
                        CommUtil.showToast(this, "请输入正确的手机号");
                    } else {
                        String password = et_login_password.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            CommUtil.showToast(this, "请输入密码");
                        } else {
                            if (isCheck) {
                                try {
                                    // The password is hashed with MD5.Md5_ first, and that hash is
                                    // AES-encrypted with a fixed key; only the encrypted string
                                    // goes into the request.
                                    String s = AESCipher.aesEncryptString(MD5.Md5_(password), "YOUR_AES_KEY_16B");
                                    login(mobliePhone, s);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                CommUtil.showToast(this, "请选择服务条款");
                            }

                        }
                    }

                }
                break;
            case R.id.tv_login_fogetpwd:
                //忘记密码
                Intent fogetpwdIntent = new Intent(this, FogetpwdActivity.class);
                startActivity(fogetpwdIntent);
                break;
            case R.id.tv_reg:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }

    }

    private void login(String mobliePhone, String password) {
        // The progress indicator shown here is dismissed on both the success and the error
        // callback.
        showProgress();
        LoginParam param = new LoginParam();
        param.setMobile(mobliePhone);
        param.setPswd(password);
        executeRequest(new BaseRequest<LoginResponse>(param, new MyResponseListener<LoginResponse>(this) {
            @Override
            public void onResponse(LoginResponse loginResponse) {
                super.onResponse(loginResponse);
                dismissProgress();
                // Both a non-null data object and the success flag are required; otherwise the
                // server's message is shown as a toast and the screen stays open.
                if (loginResponse.getData() != null && loginResponse.isSuccess()) {
                    SPUtil.put("memberNo", loginResponse.getData().getMemberNo());
                    SPUtil.put("memberNick",loginResponse.getData().getMemberNick());
                    SPUtil.put("url",loginResponse.getData().getMemberPhotoUrl());
                    LogUtil.e("MemberNo", loginResponse.getData().getMemberNo());
                    SPUtil.put("mobilePhone", loginResponse.getData().getMobilePhone());
                    // Besides the separate keys, the whole member object is stored under "member",
                    // and the token is kept only in memory on MyApplication.
                    SPUtil.setObject("member",loginResponse.getData());
                    MyApplication.mToken = loginResponse.getData().getToken();
                    // The LoginEvent is posted before finish so that EventBus subscribers learn of
                    // the login as this screen closes.
                    EventBus.getDefault().post(new LoginEvent(true));
                    finish();
                } else {
                    CommUtil.showToast(LoginActivity.this, loginResponse.getMsg());
                }

            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error only the progress indicator is removed here; any user-facing
                // message is left to MyResponseErrorListener.
                dismissProgress();
            }
        }));
    }



    @Override
    public void onBackPressed() {
        finish();
    }
}
