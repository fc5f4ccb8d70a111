// Stand-in for the Baidu map SDK's offline-map record (the SDK can't be had).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

    public int cityID;
    public String cityName;
    public int ratio;
}
