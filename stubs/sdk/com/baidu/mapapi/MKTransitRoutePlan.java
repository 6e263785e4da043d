/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/** A transit plan from inputs only: no bus lines are known here, so the plan is one walking segment. */
public class MKTransitRoutePlan {
	private final List<MKRoute> routes = new ArrayList<MKRoute>();
	private final List<MKLine> lines = new ArrayList<MKLine>();

	MKTransitRoutePlan(MKRoute walk) {
		routes.add(walk);
	}

	public int getDistance() {
		int sum = 0;
		for (MKRoute r : routes) {
			sum += r.getDistance();
		}
		return sum;
	}

	public int getNumRoute() {
		return routes.size();
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}

	GeoPoint getStart() {
		return routes.get(0).getStart();
	}

	GeoPoint getEnd() {
		return routes.get(routes.size() - 1).getEnd();
	}
}
