// Stand-in for the Baidu search SDK's BikingRouteResult (the SDK can't be had; never answered here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
