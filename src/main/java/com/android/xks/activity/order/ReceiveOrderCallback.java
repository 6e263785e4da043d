/*
 * Reacts to any order change by reloading UnreceivedOrderCache and, when it holds orders, showing
 * the last one, setting result 100021 and closing an open grab screen. The action and order
 * arguments are not read.
 */
package com.android.xks.activity.order;

import com.android.xks.model.OrderTask;

final class ReceiveOrderCallback implements OrderStateListener {

	final OrderReceiveActivity_new activity;

	ReceiveOrderCallback(final OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void onOrderChanged(int action, OrderTask order) {
		UnreceivedOrderCache cache = UnreceivedOrderCache.getInstance();
		cache.loadOrders(this.activity);

		// With an empty cache, the shown order and the result stay as they were.
		if (cache.getCount() > 0) {
			/* 取最新的一条任务进行展示。 */
			this.activity.receivedOrder = cache
					.getOrder(cache.getCount() - 1);
			this.activity.showOrderInfo();
			this.activity.setResult(100021);

			// 关闭承载订单抢单的Activity
			if (OrderReceiveActivity_new.orderGrabActivity != null
					&& !OrderReceiveActivity_new.orderGrabActivity
							.isFinishing()) {
				OrderReceiveActivity_new.orderGrabActivity.finish();
			}
		}
	}
}
