// Stand-in for the Baidu search SDK's RouteLine (the SDK can't be had): one route, its points, length and time.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<LatLng> wayPoints;
    private final int distance;
    private final int duration;

    protected RouteLine(List<LatLng> wayPoints, int distance, int duration) {
        this.wayPoints = wayPoints;
        this.starting = new RouteNode(wayPoints.get(0));
        this.terminal = new RouteNode(wayPoints.get(wayPoints.size() - 1));
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** The points the route runs through, start and end included. */
    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
