/*
 * Event object carrying one connectivity flag, given at construction and changeable through
 * setNetCon.
 */
package cn.com.gallelia.sxfs.events;

public class NetEvent {
    private boolean isNetCon;//网络是否连通
    public NetEvent(boolean isNetCon) {
        this.isNetCon = isNetCon;
    }

    public boolean isNetCon() {
        return isNetCon;
    }

    public void setNetCon(boolean netCon) {
        isNetCon = netCon;
    }

}
