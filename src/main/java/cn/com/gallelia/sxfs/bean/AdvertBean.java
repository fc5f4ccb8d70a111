/*
 * Serializable holder for one advertisement: number, name, picture URL and link URL, plus integer
 * type, ranking, availability and censor-status fields, each with a plain getter and setter. No
 * checks or defaults are applied, so the String fields start null and the int fields start at 0
 * until set.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

public class AdvertBean implements Serializable {
    private String advertNo;
    private String advertName;
    private String advertPicUrl;
    private String linkUrl;
    /**
     * Type, availability and censor status are stored as raw ints. Nothing in this class maps them
     * to meanings, so callers must agree on the codes.
     */
    private int advertType;
    private int ranking;
    private int isAvailable;
    private int censorStatus;

    public String getAdvertNo() {
        return advertNo;
    }

    public void setAdvertNo(String advertNo) {
        this.advertNo = advertNo;
    }

    public String getAdvertName() {
        return advertName;
    }

    public void setAdvertName(String advertName) {
        this.advertName = advertName;
    }

    public String getAdvertPicUrl() {
        return advertPicUrl;
    }

    public void setAdvertPicUrl(String advertPicUrl) {
        this.advertPicUrl = advertPicUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getAdvertType() {
        return advertType;
    }

    public void setAdvertType(int advertType) {
        this.advertType = advertType;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(int isAvailable) {
        this.isAvailable = isAvailable;
    }

    public int getCensorStatus() {
        return censorStatus;
    }

    public void setCensorStatus(int censorStatus) {
        this.censorStatus = censorStatus;
    }
}
