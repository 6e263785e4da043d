package com.android.xks.activity.order;

import android.view.View;

import com.android.xks.util.ManagerUtil;

/**
 * Click handler that calls the company through ManagerUtil; the clicked view is ignored.
 */
final class OrderStartingClickListener implements View.OnClickListener {
	final OrderStartingActivity activity;
	
	OrderStartingClickListener(OrderStartingActivity activity) {this.activity=activity;}
	
	@Override
	public final void onClick(View v) {
		ManagerUtil.callCompany(activity);
	}
}
