/*
 * Event object carrying one login-state flag, fixed when it is constructed.
 */
package cn.com.gallelia.sxfs.events;

/**
 * 登录状态变化的event
 */
public class LoginEvent {
    private boolean isLogin;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
