/*
 * A response holding a single string in data, exposed unchanged through getData.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 发送验证码返回实体, data 为验证码
 */
public class SendVerificationCodeResponse extends AbstractResponse {
    private String data;

    public String getData() {
        return data;
    }
}
