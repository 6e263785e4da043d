/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/** A route searched by MKSearch: the straight line between its two points. */
public class MKRoute {
	private final GeoPoint start;
	private final GeoPoint end;
	private final int distance;
	private final List<MKStep> steps = new ArrayList<MKStep>();
	/** Text of the segment (serialized under this name, as the SDK's own field). */
	private final String i;

	MKRoute(GeoPoint start, GeoPoint end, String verb) {
		this.start = start;
		this.end = end;
		this.distance = MKSearch.distance(start, end);
		this.i = "向" + MKSearch.direction(start, end) + verb + MKSearch.formatDistance(distance);
		steps.add(new MKStep("从起点出发"));
		steps.add(new MKStep(i));
		steps.add(new MKStep("到达终点"));
	}

	public int getDistance() {
		return distance;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}

	GeoPoint getStart() {
		return start;
	}

	GeoPoint getEnd() {
		return end;
	}
}
