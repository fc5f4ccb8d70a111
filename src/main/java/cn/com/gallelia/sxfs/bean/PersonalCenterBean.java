/*
 * Holds the member's session token, identity, photo, phone, ID number, review status, level,
 * points and balance, all read through getters, with no setters.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 会员信息（登录、注册、个人中心返回）
 */
public class PersonalCenterBean {
    /**
     * Nothing here stores or validates the token; it is just one more field.
     */
    private String token;
    private String memberNo;
    private String memberNick;
    private String memberName;
    private String memberPhotoUrl;
    private String mobilePhone;
    private String idCard;
    /**
     * A raw int; this class defines no meaning for its values.
     */
    private int censorStatus;
    private String levelName;
    private int memberPoint;
    private double memberBalance;

    public String getToken() {
        return token;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getMemberNick() {
        return memberNick;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberPhotoUrl() {
        return memberPhotoUrl;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getCensorStatus() {
        return censorStatus;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getMemberPoint() {
        return memberPoint;
    }

    public double getMemberBalance() {
        return memberBalance;
    }
}
