package cn.com.gallelia.sxfs.bean;

import java.util.List;

/**
 * The data of searchParkList.do: the matching parks and addresses.
 */
public class ParkListByTextBean {
    private List<AroundParkByTextBean> parkVOSearchs;

    public List<AroundParkByTextBean> getParkVOSearchs() {
        return parkVOSearchs;
    }
}
