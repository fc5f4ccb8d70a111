/*
 * Holds shared constants: the verification-code key name, SDK and cipher key values, the SMS code
 * type and the lock-door return mode.
 */
package cn.com.gallelia.sxfs.config;

public class Config {
    public static final String VERIFICATIONCODE_KEY = "VERIFICATION_CODE_KEY";//验证码常量KEY值


    public static final String AES_APPKEY = "AES_KEY_16_BYTES";//AES键值
    public static final String SHARESDK_APPKEY = "SHARESDK_APP_KEY";//ShareSDK键值
    public static final int VERIFY_TYPE = 0; //获取短信验证码类型

    public static final int RETURN_LOCKDOOR = 1;//锁门还车
}
