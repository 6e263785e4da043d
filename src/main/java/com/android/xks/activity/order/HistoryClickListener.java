/*
 * Opens OrderHistoryActivity from OrderMainActivity on each click, using a new Intent with no
 * extras.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.view.View;

final class HistoryClickListener implements View.OnClickListener {

	OrderMainActivity activity;

	HistoryClickListener(OrderMainActivity orderMainActivity) {
		this.activity = orderMainActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, OrderHistoryActivity.class);
		this.activity.startActivity(intent);
	}

}
