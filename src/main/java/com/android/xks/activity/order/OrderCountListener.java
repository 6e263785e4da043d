/*
 * Order-state listener that ignores the change type and the order. It rereads
 * UnreceivedOrderCache's count and writes it into djOrderNumText when it is above zero, hiding
 * that view otherwise; for example, 3 shows "3" and 0 hides the badge.
 */
package com.android.xks.activity.order;

import android.view.View;

import com.android.xks.model.OrderTask;

final class OrderCountListener implements OrderStateListener {

	final OrderMainActivity activity;

	/**
	 * 构造函数
	 * @param act
	 */
	OrderCountListener(OrderMainActivity act) {
		super();
		this.activity = act;
	}

	/**
	 * 当待接单状态改变（add/remove）时，刷新待接单的订单数量显示
	 */
	@Override
	public final void onOrderChanged(int changeType, OrderTask order) {
		// 更新订单数
		int count = UnreceivedOrderCache.getInstance().getCount();
		if (count > 0) {
			activity.djOrderNumText.setText(String.valueOf(count));// 待接单
			activity.djOrderNumText.setVisibility(View.VISIBLE);
		} else {
			activity.djOrderNumText.setVisibility(View.GONE);
		}
	}
}
