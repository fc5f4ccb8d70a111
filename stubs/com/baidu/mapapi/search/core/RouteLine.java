// Stand-in for the Baidu search SDK's RouteLine (the SDK can't be had): one route and its points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {

    private final List<LatLng> wayPoints;

    protected RouteLine(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    /** The points the route runs through, start and end included. */
    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
