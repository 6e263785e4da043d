/*
 * Shows the pickup countdown on each tick and, when the count reaches 0, hides it, shows the
 * pickup code view again, resets the counter and cancels the pickup timer.
 */
package com.android.xks.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FirstCountdownHandler extends Handler {

	final OrderStartingActivity activity;

	FirstCountdownHandler(final OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.pickupCodeView.setVisibility(View.VISIBLE);
			activity.pickupCountdownLayout.setVisibility(View.GONE);

			// Resetting to 90 lets a later countdown start again from 90.
			activity.pickupCountdownSeconds = 90;
			activity.pickupTimer.cancel();
		} else {
			activity.pickupCountdownLayout.setVisibility(View.VISIBLE);
			activity.pickupCountdownText.setVisibility(View.VISIBLE);

			// msg.what is the remaining seconds posted by FirstCountdownTask.
			activity.pickupCountdownText.setText(msg.what + "");
		}
	}
}
