/*
 * Holds the prepay parameters for one payment, all as strings and read through getters only.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 微信支付的预支付参数（wxGetPrepayId.do 的 data）
 */
public class WxPayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Named packageStr because package is a reserved word in Java and cannot be a field name.
     */
    private String packageStr;
    private String noncestr;
    /**
     * Kept as text, not as a number.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
