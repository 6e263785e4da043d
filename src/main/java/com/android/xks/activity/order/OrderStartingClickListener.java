package com.android.xks.activity.order;

import android.content.Intent;
import android.view.View;

/**
 * Click handler of the title's phone button: opens the phones of the running order (the company
 * lines and the order's contacts); the clicked view is ignored.
 */
final class OrderStartingClickListener implements View.OnClickListener {
	final OrderStartingActivity activity;
	
	OrderStartingClickListener(OrderStartingActivity activity) {this.activity=activity;}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, OrderPhoneActivity.class);
		intent.putExtra("BUNDLE_ORDER_INFO", activity.order);
		activity.startActivity(intent);
	}
}
