/*
 * Sends a phone number and a password to login.do, and the reply is read as LoginResponse. The
 * password field holds whatever the caller passes to setPswd, so any encryption must happen before
 * that call.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.LoginResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

/**
 * 登录：手机号和加密后的密码
 */
public class LoginParam extends AbstractParam {
    private String mobilePhone;//手机号
    private String password;//密码

    public void setMobile(String mobile) {
        this.mobilePhone = mobile;
    }

    public void setPswd(String pswd) {
        this.password = pswd;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL + "/app/member/login.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("mobilePhone", StringUtil.toStringValues(mobilePhone));
        params.put("password", StringUtil.toStringValues(password));
        return params;
    }

    @Override
    public int getMethod() {
        // 1 equals Volley's Request.Method.POST.
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return LoginResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Unlike the map-search requests, this returns the inherited headers map instead of null.
        return headers;
    }
}
