/*
 * Opens the grab screen when UnreceivedOrderCache is empty and the receive screen otherwise. For
 * example, a count of 0 opens OrderGrabActivity and a count of 2 opens OrderReceiveActivity_new.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.view.View;

@SuppressWarnings("all")
final class GrabOrderClickListener implements View.OnClickListener {

	OrderMainActivity activity;

	GrabOrderClickListener(OrderMainActivity orderMainActivity) {
		this.activity = orderMainActivity;
	}

	@Override
	public final void onClick(View v) {
		Class<?> targetCls = (UnreceivedOrderCache.getInstance().getCount() <= 0 ? OrderGrabActivity.class
				: OrderReceiveActivity_new.class);
		Intent intent = new Intent(this.activity, targetCls);
		this.activity.startActivity(intent);
	}
}
