/*
 * Shared base for route layers. A subclass sets a route line, and addToMap draws its way points as
 * one polyline in the subclass color. removeFromMap removes everything drawn, and zoomToSpan
 * centers and zooms the camera on the route's bounding box. The drawn overlays are tracked in
 * mOverlayList, the only state that removeFromMap and onMarkerClick consult.
 */
package cn.com.gallelia.sxfs.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：把一条规划好的路线画成折线，可整体移除，并把地图缩放到能看到整条路线
 */
abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    private final List<Overlay> mOverlayList = new ArrayList<Overlay>();
    private RouteLine mRouteLine;
    private final int mColor;

    RouteOverlay(BaiduMap baiduMap, int color) {
        mBaiduMap = baiduMap;
        mColor = color;
    }

    void setLine(RouteLine routeLine) {
        mRouteLine = routeLine;
    }

    public void addToMap() {
        // Clearing first keeps repeated calls from stacking duplicate polylines.
        removeFromMap();
        // A polyline needs at least two points, so shorter routes draw nothing.
        if (mBaiduMap == null || mRouteLine == null || mRouteLine.getWayPoints().size() < 2) {
            return;
        }
        mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(mRouteLine.getWayPoints()).color(mColor).width(10)));
    }

    public void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 以路线的中点为中心，缩放到整条路线约占 300 像素
     */
    public void zoomToSpan() {
        if (mBaiduMap == null || mRouteLine == null || mRouteLine.getWayPoints().isEmpty()) {
            return;
        }
        // Starting at the opposite world bounds lets the first point set every extreme.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng point : mRouteLine.getWayPoints()) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        // The 0.0005 degree floor keeps a single-point route from producing an infinite zoom
        // before clamping.
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 0.0005);
        // This is a base-2 log clamped to the range 3 to 19; a 0.1 degree span gives log2(108000 /
        // 25.6), about 12.04.
        float zoom = (float) Math.max(3, Math.min(19, Math.log(300 * 360 / (256 * span)) / Math.log(2)));
        MapStatus status = new MapStatus.Builder().target(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)).zoom(zoom).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    /**
     * 路线只有折线，没有自己的标记，点击其他标记不拦截
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return mOverlayList.contains(marker);
    }
}
