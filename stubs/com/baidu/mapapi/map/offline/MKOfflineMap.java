// Stand-in for the Baidu map SDK's offline maps (the SDK can't be had): it holds no cities and downloads none.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

    private MKOfflineMapListener mListener;

    public boolean init(MKOfflineMapListener listener) {
        mListener = listener;
        return true;
    }

    /** No offline city is kept here. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return null;
    }

    /** No city can be downloaded here. */
    public boolean start(int cityId) {
        return false;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return null;
    }

    public void destroy() {
        mListener = null;
    }
}
