/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

public class MKDrivingRouteResult extends RouteResult<MKRoutePlan> {
	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		super(start, end, plan);
	}
}
