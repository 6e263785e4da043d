/*
 * Closes the OrderPhoneActivity it was built with by calling finish() on any click.
 */
package com.android.xks.activity.order;

import android.view.View;

final class ClosePhoneClickListener implements View.OnClickListener {
	
	OrderPhoneActivity activity;

	ClosePhoneClickListener(OrderPhoneActivity orderPhoneActivity) {
		this.activity = orderPhoneActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}

}
