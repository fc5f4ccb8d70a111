/*
 * Read-only holder of one ad: its name, the picture URL to display and the URL its link points to.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 广告
 */
public class AdBean {
    private String advertName;
    private String advertPicUrl;
    private String linkUrl;

    public String getAdvertName() {
        return advertName;
    }

    public String getAdvertPicUrl() {
        return advertPicUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
