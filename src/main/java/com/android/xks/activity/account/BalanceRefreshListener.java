/*
 * Connects the sticky list's pull gestures to MyAccountMoneyActivity_1: a pull-down sets
 * loadingDone, invalidates the adapter and calls reloadData, while a pull-up only prints a log
 * line.
 */
package com.android.xks.activity.account;

import com.android.xks.widget.headList.PullRefreshListener;

final class BalanceRefreshListener implements PullRefreshListener {
	
	final MyAccountMoneyActivity_1 activity;
	
	BalanceRefreshListener(MyAccountMoneyActivity_1 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPullDown() {
		 System.out.println("正在下拉刷新");
		 activity.loadingDone = true;
		 activity.adapter.notifyDataSetInvalidated();
		 activity.reloadData();
	}

	@Override
	public final void onPullUp() {
		 System.out.println("正在上拉加载");
	}

}
