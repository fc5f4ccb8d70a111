/*
 * Builds the account registration request from a phone number, password, verification code and
 * optional invitation code. getParams copies all four into the inherited params map, and the reply
 * is parsed as RegisterResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.RegisterResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class RegisterParam extends AbstractParam {
    private String mobilePhone;//手机号
    private String password;//密码
    private String veCode;//手机验证码
    private String invitationCode;//邀请码

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVeCode(String veCode) {
        this.veCode = veCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/member/register.do";
    }

    @Override
    public Map<String, String> getParams() {
        // Each of the first three fields falls back to an empty value when TextUtils.isEmpty
        // reports null or zero length, so all three keys are always present; for example, an unset
        // veCode is sent as "".
        if (!TextUtils.isEmpty(mobilePhone)){
            params.put("mobilePhone",mobilePhone);
        }else{
            params.put("mobilePhone","");
        }
        if (!TextUtils.isEmpty(password)){
            params.put("password",password);
        }else{
            params.put("password","");
        }
        if (!TextUtils.isEmpty(veCode)){
            params.put("veCode",veCode);
        }else{
            params.put("veCode","");
        }
        // The invitation code passes through StringUtil.toStringValues instead of the isEmpty
        // check used for the other three fields.
        params.put("invitationCode", StringUtil.toStringValues(invitationCode));
        return params;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class getResponseClazz() {
        return RegisterResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the inherited headers map, not null.
        return headers;
    }
}
