/*
 * Dialog callback that removes an order from ExecutingOrderCache, saves the cache and closes the
 * order screen, whichever button was pressed.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.android.xks.model.OrderTask;
import com.android.xks.util.DialogCallback;

final class ConfirmDeleteOrderListener implements DialogCallback {

	private final String orderId;

	final OrderStartingMessageHandler handler;

	ConfirmDeleteOrderListener(final OrderStartingMessageHandler handler, final String orderId) {
		this.handler = handler;
		this.orderId = orderId;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int whichButton) {
		// 删除缓存中的该订单
		OrderTask task = ExecutingOrderCache.getInstance().getOrderById(orderId);

		// If the order is no longer cached, nothing is saved and the activity stays open.
		if (task != null) {
			ExecutingOrderCache.getInstance().removeOrder(task.getOrderId());
			ExecutingOrderCache.getInstance().saveOrders(handler.activity);

			handler.activity.finish();
		}
	}
}
