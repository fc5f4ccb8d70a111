// Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK can't be had): a change of the map status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
