/*
 * Order-state listener that refreshes the main screen's startingList. It notifies the list's
 * adapter, shows either the list or its empty-state text according to ExecutingOrderCache's count,
 * and re-measures the list height. Nothing happens while the list has no adapter, and the change
 * type and order are not read.
 */
package com.android.xks.activity.order;

import android.view.View;
import android.widget.BaseAdapter;

import com.android.xks.model.OrderTask;
import com.android.xks.util.ManagerUtil;

final class OrderListRefreshListener implements OrderStateListener {

	final OrderMainActivity activity;

	/**
	 * 构造函数
	 * @param act
	 */
	OrderListRefreshListener(OrderMainActivity act) {
		super();
		this.activity = act;
	}

	@Override
	public final void onOrderChanged(int type, OrderTask order) {
		// 刷新订单List
		BaseAdapter adapter = (BaseAdapter) activity.startingList.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			if (ExecutingOrderCache.getInstance().getCount() > 0) {
				activity.startingList.setVisibility(View.VISIBLE);
				activity.startingLoadingText.setVisibility(View.GONE);
			} else {
				activity.startingList.setVisibility(View.GONE);
				activity.startingLoadingText.setVisibility(View.VISIBLE);
			}

			// 重新调整高度
			ManagerUtil.setListViewHeightByChildren(activity.startingList);
		}
	}
}
