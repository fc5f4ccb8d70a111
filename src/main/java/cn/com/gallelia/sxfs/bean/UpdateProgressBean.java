/*
 * Pairs a download state code with a progress value, both fixed at construction.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 下载进度：state 100 下载中（progress 0-100），101 无更新信息，102 无存储卡，103 连接失败，104 下载出错
 */
public class UpdateProgressBean {
    private int state;
    private int progress;

    /**
     * For states that carry no progress; progress stays 0.
     */
    public UpdateProgressBean(int state) {
        this.state = state;
    }

    public UpdateProgressBean(int state, int progress) {
        this.state = state;
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }
}
