/*
 * Handler that expires one pending order whenever it receives any message. If the order is still
 * in UnreceivedOrderCache, it removes and saves the order, shows a long toast with the order
 * number, and calls the cache's listener with change type -1. An order already gone from the cache
 * produces no toast and no callback.
 */
package com.android.xks.activity.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.xks.model.OrderTask;

final class OrderTimeoutHandler extends Handler {

	final OrderMainActivity activity;
	private final OrderTask order;
	private final Context context;

	/**
	 * 构造函数
	 * @param activity
	 * @param order 
	 * @param context 
	 */
	OrderTimeoutHandler(OrderMainActivity activity, OrderTask order, Context context) {
		super();
		this.activity = activity;
		this.order = order;
		this.context = context;
	}

	/**
	 * @param msg
	 */
	@Override
	public final void handleMessage(Message msg) {
		// This runs before the cache check, so the handler leaves pendingHandlers even when the
		// order was already removed.
		activity.pendingHandlers.remove(this);

		UnreceivedOrderCache manager = UnreceivedOrderCache.getInstance();
		String orderId = order.getOrderId();
		if (manager.getOrderById(orderId) != null) {
			manager.removeOrder(orderId);
			manager.saveOrders(context);

			String message = new StringBuilder("\u65b0\u8ba2\u5355\u8d85\u65f6\u672a\u63a5\u6536\u3002").append("\n\u8ba2\u5355\u7f16\u53f7\uff1a")
					.append(order.getOrderNo()).toString();

			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			// 新订单回调监听器
			OrderStateListener listener = manager.getListener();
			if(listener != null){
				listener.onOrderChanged(-1, order);
			}
		}
	}

}
