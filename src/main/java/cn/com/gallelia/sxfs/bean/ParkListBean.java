/*
 * Pairs a region's park count with its park list. The all, select, region name and list fields can
 * be set, while history and the count are read-only.
 */
package cn.com.gallelia.sxfs.bean;

import java.util.List;

/**
 * One region (addrRegion3Name) with its park count and parks; all, history and select are the
 * list screen's own row flags.
 */
public class ParkListBean {
    private boolean all;
    private boolean history;
    private boolean select;
    private String addrRegion3Name;
    /**
     * A separate count, not computed from parkList, so it can differ from the list size.
     */
    private int parkTakeNum;
    /**
     * Null until it is set or filled, since no default list is assigned.
     */
    private List<AroundParkBean> parkList;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public boolean isHistory() {
        return history;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getAddrRegion3Name() {
        return addrRegion3Name;
    }

    public void setAddrRegion3Name(String addrRegion3Name) {
        this.addrRegion3Name = addrRegion3Name;
    }

    public int getParkTakeNum() {
        return parkTakeNum;
    }

    public List<AroundParkBean> getParkList() {
        return parkList;
    }

    public void setParkList(List<AroundParkBean> parkList) {
        this.parkList = parkList;
    }
}
