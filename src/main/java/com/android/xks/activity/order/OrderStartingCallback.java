/*
 * Order-state listener for the running-order screen that reacts to two change types. Type 0
 * redraws the views. Type -1, when the changed order is the one shown, asks the user to confirm
 * deleting the cancelled order. Null orders and other types are ignored.
 */
package com.android.xks.activity.order;

import android.view.View;

import com.android.xks.R;
import com.android.xks.model.OrderTask;
import com.android.xks.util.DialogUtils;

final class OrderStartingCallback implements OrderStateListener {
	final OrderStartingActivity activity;
	 OrderStartingCallback(OrderStartingActivity activity) {this.activity=activity;}

	@Override
	public final void onOrderChanged(int dataType, OrderTask order) {
		if (order == null)
			return;

		// Type 0 redraws the screen, and shows the bottom bar only when the cancel-request
		// status is STATUS_NORMAL.
		if (dataType == 0) {
			activity.refreshViews();
			if (order.getApplyCancelTaskStatus() == OrderTask.STATUS_NORMAL.intValue())
				activity.findViewById(R.id.ll_bottom_operate).setVisibility(View.VISIBLE);
			return;
		}

		if (dataType == -1) {
			// Matching by order id keeps a cancellation of some other order from closing this
			// screen; the dialog's only button reads 确定 (OK).
			if (activity.order != null    &&    activity.order.getOrderId().equals(order.getOrderId())) {
				DialogUtils.showMessageDialog(activity, "提示",
				 "订单管理人员已核准取消订单。确定后将删除此订单。", "确定", null, null, 
						new OrderDeleteConfirmListener(this,order));
			}
		}
	}
}
