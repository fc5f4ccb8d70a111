/*
 * Builds the request that asks the server for a verification code for a phone number. The caller
 * supplies the phone, a timestamp, a signature, the code type and the user tag. getParams turns
 * each into a string in the inherited params map, and the reply is parsed as
 * SendVerificationCodeResponse.
 */
package cn.com.gallelia.sxfs.net.params;

import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.net.AbstractParam;
import cn.com.gallelia.sxfs.net.response.SendVerificationCodeResponse;
import cn.com.gallelia.sxfs.utils.StringUtil;

import java.util.Map;

public class SendVerificationCodeParam extends AbstractParam {
    private String mobilePhone;//手机号
    private String time;//时间戳
    private String sign;//签名
    private int type;//验证码类型
    private int tag;//用户类型

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * time and sign are stored as given, because this class neither creates the timestamp nor
     * computes the signature, so the caller must pass matching values.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    protected String getRestUrl() {
        return MyApplication.BASE_URL+"/app/member/sendVerificationCode.do";
    }

    @Override
    public Map<String, String> getParams() {
        params.put("mobilePhone", StringUtil.toStringValues(mobilePhone));
        params.put("time", StringUtil.toStringValues(time));
        params.put("sign", StringUtil.toStringValues(sign));
        // ""+type turns the int into text first, so type 2 becomes "2" before
        // StringUtil.toStringValues sees it.
        params.put("type", StringUtil.toStringValues(""+type));
        params.put("tag", StringUtil.toStringValues(""+tag));
        return params;
    }


    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return SendVerificationCodeResponse.class;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }
}
