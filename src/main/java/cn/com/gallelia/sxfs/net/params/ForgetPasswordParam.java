/*
 * Sends a mobile phone number, a new password and a veCode to the forgetPassword endpoint with
 * method code 1, and reads the reply as BaseResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.BaseResponse;

import java.util.Map;

public class ForgetPasswordParam extends AbstractParam {

    private String mobilePhone;
    private String password;
    private String veCode;

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVeCode(String veCode) {
        this.veCode = veCode;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/forgetPassword.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Each of the three keys is always written, and null or empty fields turn into "". For
        // example, with only mobilePhone set, the map holds the phone plus empty password and
        // veCode entries.
        if (TextUtils.isEmpty(mobilePhone)) {
            params.put("mobilePhone", "");
        } else {
            params.put("mobilePhone", mobilePhone);
        }
        if (TextUtils.isEmpty(password)) {
            params.put("password", "");
        } else {
            params.put("password", password);
        }
        if (TextUtils.isEmpty(veCode)) {
            params.put("veCode", "");
        } else {
            params.put("veCode", veCode);
        }
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return BaseResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
}
