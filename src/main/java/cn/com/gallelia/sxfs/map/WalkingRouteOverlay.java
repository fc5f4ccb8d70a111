/*
 * Fixes its own polyline color and feeds a WalkingRouteLine to RouteOverlay; addToMap and
 * zoomToSpan stay inert until setData runs.
 */
package cn.com.gallelia.sxfs.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线图层
 */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap, 0xCC2E9E5B);
    }

    public void setData(WalkingRouteLine line) {
        setLine(line);
    }
}
