/*
 * Second step of password recovery, reached from FogetpwdActivity with the phone number and the
 * checked code as intent extras. The user enters the new password twice. After validation it is
 * MD5-hashed, then AES-encrypted with a fixed key string, and sent with the phone and code in a
 * ForgetPasswordParam. Success shows a toast and closes the screen. A failed response offers to
 * open RegisterActivity with the phone. A network error shows a retry toast.
 */
package cn.com.gallelia.sxfs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.sxfs.R;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;
import cn.com.gallelia.sxfs.net.MyResponseListener;
import cn.com.gallelia.sxfs.net.params.ForgetPasswordParam;
import cn.com.gallelia.sxfs.net.request.BaseRequest;
import cn.com.gallelia.sxfs.net.response.BaseResponse;
import cn.com.gallelia.sxfs.utils.AESCipher;
import cn.com.gallelia.sxfs.utils.CommUtil;
import cn.com.gallelia.sxfs.utils.DialogUtil;
import cn.com.gallelia.sxfs.utils.MD5;
import cn.com.gallelia.sxfs.utils.StatusBarUtils;
import cn.com.gallelia.sxfs.utils.StringUtil;

import com.android.volley.VolleyError;

public class ForgetPwdActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the "mobliePhone" and "veCode" extras that FogetpwdActivity puts in the intent;
     * both are sent unchanged with the new password.
     */
    private String phone;
    private String veCode;

    private EditText et_passwordagin, et_password;

    private TextView  pageTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        StatusBarUtils.StatusBarLightMode(this);
        setContentView(R.layout.activity_forgetpwd2);
        phone=getIntent().getStringExtra("mobliePhone");
        veCode=getIntent().getStringExtra("veCode");
        // When either extra is missing, a toast is shown and finish() is called; finish only
        // schedules closing, so initView and initListener below still run.
        if(phone==null||veCode==null){
            Toast.makeText(getApplicationContext(),"数据错误",Toast.LENGTH_SHORT).show();
            finish();
        }
        initView();
        initListener();
    }

    private void initView(){
        pageTitle=(TextView) findViewById(R.id.tv_title);
        pageTitle.setText("找回密码");
        et_passwordagin = (EditText) findViewById(R.id.et_passwordagin);
        et_password = (EditText) findViewById(R.id.et_password);

    }
    private void initListener(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();

                break;
            case R.id.btn_confirm:
                String password =et_password.getText().toString();
                if(TextUtils.isEmpty(password)){
                    CommUtil.showToast(this, "请输入密码");

                    return;
                }
                // Only the first field is format-checked; the second must then equal it exactly,
                // so it passes the same rule.
                if (!StringUtil.isPassWord(password)) {
                    CommUtil.showToast(this,"请输入6-20位字母或数字的密码");
                    return;
                }
                String passwordagin=et_passwordagin.getText().toString();
                if(!password.equals(passwordagin)){
                    CommUtil.showToast(this,"两次密码输入不一致");
                    return;
                }
                // If hashing or encryption throws, the stack trace is printed and no request is
                // sent.
                try {
                  // MD5 of the password, then AES with a fixed key string; this is the same scheme
                  // FixPasswordActivity uses for its change-password request.
                  String s= AESCipher.aesEncryptString(MD5.Md5_(password),"YOUR_16_BYTE_KEY");
                    forgetPassword(phone,s,veCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    private void forgetPassword(final String mobliePhone, String password, String veCode) {
        ForgetPasswordParam param = new ForgetPasswordParam();
        param.setMobilePhone(mobliePhone);
        param.setPassword(password);
        param.setVeCode(veCode);
        executeRequest(new BaseRequest(param, new MyResponseListener<BaseResponse>(this) {

            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                // A null or failed response shows the server message, or "修改密码失败" when the
                // response is null, plus a register prompt. "是" opens RegisterActivity with the
                // phone and finishes this screen; "否" does nothing, so the user can retry.
                if (response == null || !response.isSuccess()) {
                    DialogUtil.showHintDialog3(ForgetPwdActivity2.this, (response != null ? response.getMsg() : "修改密码失败") + ",是否注册?", "是", "否", new DialogUtil.OnDialogDoubleClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            Intent intent = new Intent(ForgetPwdActivity2.this, RegisterActivity.class);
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
                CommUtil.showToast(ForgetPwdActivity2.this, "密码修改成功");
                finish();
            }
        }, new MyResponseErrorListener(this) {

            // This override does not call super, so on a network error this handler shows only its
            // own retry toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                CommUtil.showToast(ForgetPwdActivity2.this, "修改密码失败，请重试");
            }
        }));
    }
}
