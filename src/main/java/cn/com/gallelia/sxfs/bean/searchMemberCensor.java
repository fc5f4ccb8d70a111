/*
 * Holds the member's review state, reviewer note, name, ID number and two photo URLs, read through
 * getters only; the class name starts in lower case.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 会员审核信息
 */
public class searchMemberCensor {
    private int censorStatus;//0 未认证 1 已认证 2 待审核 3 未通过
    /**
     * The note is text and may be null when no note was filled in.
     */
    private String cencorMemo;
    private String memberName;
    private String idCard;
    private String driverLicensePhotoUrl1;
    private String idCardPhotoUrl;

    public int getCensorStatus() {
        return censorStatus;
    }

    public String getCencorMemo() {
        return cencorMemo;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getDriverLicensePhotoUrl1() {
        return driverLicensePhotoUrl1;
    }

    public String getIdCardPhotoUrl() {
        return idCardPhotoUrl;
    }
}
