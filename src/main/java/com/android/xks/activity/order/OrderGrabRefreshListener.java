/*
 * Refresh callback that hands the reset to the activity's orderHandler by posting an
 * OrderGrabClearRunnable, so clearing and reloading run on that handler's thread.
 */
package com.android.xks.activity.order;

final class OrderGrabRefreshListener implements OrderGrabRefreshCallback {
	final OrderGrabActivity activity;
	 OrderGrabRefreshListener(OrderGrabActivity activity) {this.activity=activity;}
	
	@Override
	public final void onRefresh() {
		activity.orderHandler.post(new OrderGrabClearRunnable(this));
	}
}
