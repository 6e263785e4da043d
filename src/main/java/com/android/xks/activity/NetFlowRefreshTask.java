/*
 * Refreshes the flow data, then schedules the activity's refreshTask on its handler 20000 ms (20
 * s) later.
 */
package com.android.xks.activity;

final class NetFlowRefreshTask implements Runnable {
	final NetFlowAvtivity activity;
	
	NetFlowRefreshTask(NetFlowAvtivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		NetFlowAvtivity.refreshFlowData(activity);
		activity.handler.postDelayed(activity.refreshTask, 20000L);
	}
}
