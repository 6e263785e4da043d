/*
 * Scans the executing-order cache and drops orders whose cancellation request has been waiting
 * longer than their auto-allow time. It tells the cache's listener about each removed order and
 * saves the cache once if anything changed.
 */
package com.android.xks.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.xks.activity.order.ExecutingOrderCache;
import com.android.xks.activity.order.OrderStateListener;
import com.android.xks.model.OrderTask;

import java.util.List;

/**
 * 检查是否有需要清除的任务
 * 
 */
public class CallDeleteLocalOrderInfoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 当前时间
		long millisecond = System.currentTimeMillis();
		boolean isRemove = false;
		// The orders are iterated over a copy because removeOrder changes the cache during the
		// loop.
		List<OrderTask> listOrderTask = new java.util.ArrayList<OrderTask>(ExecutingOrderCache.getInstance().getOrders());
		for (OrderTask orderTask : listOrderTask) {
			if (orderTask.getApplyCancelTaskStatus() == OrderTask.STATUS_CANCEL_APPLY.intValue()) {
				long time = orderTask.getTimeForAutoAllowedCancelOrder();
				long millisTime = orderTask.getApplyCancelTaskMillisecond();
				// Both timestamps must be positive. Example: applied at T with an allowed time of
				// 600000 ms, the order is removed only once now exceeds T + 600000.
				if (time > 0 && millisTime > 0 && millisecond > time + millisTime) {
					ExecutingOrderCache.getInstance().removeOrder(orderTask.getOrderId());
					isRemove = true;
					// 该任务页面产生变化
					OrderStateListener listener = ExecutingOrderCache
							.getInstance().getListener();
					if (listener != null) {
						// The changed order is passed with -1 as the first argument, and only when
						// a listener is registered.
						listener.onOrderChanged(-1, orderTask);
					}
				}
			}
		}
		// Saving happens only when at least one order was removed, and only once per broadcast.
		if(isRemove){
			ExecutingOrderCache.getInstance();
			ExecutingOrderCache.getInstance().saveOrders(context);
		}
	}
}
