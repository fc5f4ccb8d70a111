/*
 * Fixes the polyline color and feeds a DrivingRouteLine to RouteOverlay; addToMap and zoomToSpan
 * do nothing until setData runs.
 */
package cn.com.gallelia.sxfs.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xCC3F7FE0);
    }

    public void setData(DrivingRouteLine line) {
        setLine(line);
    }
}
