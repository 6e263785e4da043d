/*
 * Callback for the dialog shown once an order's cancellation is approved. Any button removes the
 * order from the executing-order cache, saves the cache, opens OrderMainActivity and finishes the
 * current screen.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.xks.model.OrderTask;
import com.android.xks.util.DialogCallback;

final class OrderDeleteConfirmListener implements DialogCallback {
	final OrderStartingCallback callback;
	private final OrderTask order;
	
	OrderDeleteConfirmListener(OrderStartingCallback callback, OrderTask order) {
		this.callback=callback;
		this.order=order;
	}
	
	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int which) {
		// Removing before saving means the stored list no longer holds this order id.
		ExecutingOrderCache.getInstance().removeOrder(order.getOrderId());
		ExecutingOrderCache.getInstance().saveOrders(callback.activity);

		callback.activity.startActivity(new   Intent(callback.activity,OrderMainActivity.class));

		callback.activity.finish();
	}
}
