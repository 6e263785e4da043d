/*
 * Shows the delivery countdown on each tick and, at 0, hides it, brings back the delivery code
 * view, resets the counter to 90 and cancels the delivery timer.
 */
package com.android.xks.activity.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SecondCountdownHandler extends Handler {

	final OrderStartingActivity activity;

	SecondCountdownHandler(final OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.deliveryCodeView.setVisibility(View.VISIBLE);
			activity.deliveryCountdownLayout.setVisibility(View.GONE);

			activity.deliveryCountdownSeconds = 90;
			activity.deliveryTimer.cancel();
		} else {
			activity.deliveryCountdownLayout.setVisibility(View.VISIBLE);
			activity.deliveryCountdownText.setVisibility(View.VISIBLE);

			// msg.what is the remaining seconds posted by SecondCountdownTask.
			activity.deliveryCountdownText.setText(msg.what + "");
		}

	}
}
