// Stand-in for the Baidu search SDK's MassTransitRouteResult (the SDK can't be had; never answered here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
