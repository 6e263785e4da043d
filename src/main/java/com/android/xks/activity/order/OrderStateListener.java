/*
 * Caches notify this listener after their order lists change; sync passes a null order.
 */
package com.android.xks.activity.order;

import com.android.xks.model.OrderTask;

/**
 * 订单状态监听器 
 */
public interface OrderStateListener {

	void onOrderChanged(int dataType, OrderTask order);
	
}
