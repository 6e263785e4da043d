/*
 * Runnable posted by the refresh listener on the grab screen's handler. It empties the activity's
 * order list and the adapter's rows, redraws, then calls loadOrders(1, 1).
 */
package com.android.xks.activity.order;

import java.util.ArrayList;

final class OrderGrabClearRunnable implements Runnable {
	final OrderGrabRefreshListener listener;
	 OrderGrabClearRunnable(OrderGrabRefreshListener listener) {this.listener=listener;}
	
	@Override
	public final void run() {
		if (listener.activity.orders != null) {
			listener.activity.orders.clear();
			if (listener.activity.orderAdapter != null) {
				// The adapter keeps its own copy of the list, so clearing orders alone would leave
				// the old rows on screen.
				listener.activity.orderAdapter.setOrders(new ArrayList());
				listener.activity.orderAdapter.notifyDataSetChanged();
			}
		}
		listener.activity.loadOrders(1, 1);
	}
}
