// Stand-in for the Baidu map SDK's OverlayOptions (the SDK can't be had): what BaiduMap.addOverlay builds from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create(BaiduMap map);
}
