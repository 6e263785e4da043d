/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: what the three route results share. */
package com.baidu.mapapi;

abstract class RouteResult<P> {
	private final MKPlanNode start;
	private final MKPlanNode end;
	private final P plan;

	RouteResult(MKPlanNode start, MKPlanNode end, P plan) {
		this.start = start;
		this.end = end;
		this.plan = plan;
	}

	public P getPlan(int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("plan " + index);
		}
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}
}
