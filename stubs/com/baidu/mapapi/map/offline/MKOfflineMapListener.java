// Stand-in for the Baidu map SDK's offline-map listener (the SDK can't be had).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
