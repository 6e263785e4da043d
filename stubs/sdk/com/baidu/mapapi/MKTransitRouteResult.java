/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

public class MKTransitRouteResult extends RouteResult<MKTransitRoutePlan> {
	MKTransitRouteResult(MKPlanNode start, MKPlanNode end, MKTransitRoutePlan plan) {
		super(start, end, plan);
	}
}
