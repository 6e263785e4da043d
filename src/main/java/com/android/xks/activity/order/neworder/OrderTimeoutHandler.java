/*
 * Fires once when a pushed order's receive window ends, and first drops itself from
 * NewOrderManager's pending list. If the order is still in UnreceivedOrderCache, it removes the
 * order, persists the cache, shows a toast with the order number and reports change -1 to the
 * cache listener.
 */
package com.android.xks.activity.order.neworder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.xks.activity.order.OrderStateListener;
import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.model.OrderTask;

final class OrderTimeoutHandler extends Handler {
	private final Context context;
	final NewOrderManager manager;
	final OrderTask order;

	OrderTimeoutHandler(NewOrderManager manager, OrderTask order, Context context) {
		this.manager = manager;
		this.order = order;
		this.context = context;
	}
	
	//超时时间一到，则执行下面语句
	@Override
	public final void handleMessage(Message msg) {
		// Removed first, so NewOrderManager never tries to cancel a handler that has already run.
		this.manager.handlers.remove(this);
		UnreceivedOrderCache cache = UnreceivedOrderCache.getInstance();
		String orderId = order.getOrderId();
		// If the order is no longer cached, the cache, toast and listener are all left untouched.
		if (cache.getOrderById(orderId) != null) {
			cache.removeOrder(orderId);
			cache.saveOrders(context);
			String msgText = "新订单超时未接收。\n订单编号：" + order.getOrderNo();
			Toast.makeText(context, msgText, Toast.LENGTH_LONG).show();
			OrderStateListener orderStateListener = cache.getListener();
			if (orderStateListener != null)
				orderStateListener.onOrderChanged(-1, order);
		}
	}
}
