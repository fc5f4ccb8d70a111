/*
 * Holds one update-check answer: build number, force flag, version name, change notes and download
 * URL, read through getters only.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 版本更新信息
 */
public class UpdateBean {
    /**
     * An int build number, unlike the version, which is text.
     */
    private int build;
    private boolean force;
    private String version;
    private String changelog;
    private String update_url;

    public int getBuild() {
        return build;
    }

    public boolean isForce() {
        return force;
    }

    public String getVersion() {
        return version;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getUpdate_url() {
        return update_url;
    }
}
