/*
 * Order-state listener that finishes the grab screen on any change while the unreceived-order
 * cache holds at least one order; the change type and order are ignored.
 */
package com.android.xks.activity.order;

import com.android.xks.model.OrderTask;

final class OrderGrabFinishListener implements OrderStateListener {
	final OrderGrabActivity activity;
	 OrderGrabFinishListener(OrderGrabActivity activity) {this.activity=activity;}

	@Override
	public final void onOrderChanged(int changeType, OrderTask order) {
		if(UnreceivedOrderCache.getInstance().getCount()>0){
			activity.finish();
		}
	}

}
