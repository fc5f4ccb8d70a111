/*
 * A VolleyError whose message is kept both as the error message and in msg for getMsg.
 */
package cn.com.gallelia.sxfs.net;

import com.android.volley.VolleyError;

/**
 * 服务器返回 -500：登录已过期
 */
public class TokenTimeOutException extends VolleyError {
    private String msg;

    public TokenTimeOutException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
