package com.android.xks.activity.order;

import java.util.TimerTask;

final class DeliveryCountdownTask extends TimerTask {

	final OrderStartingActivity activity;

	DeliveryCountdownTask(final OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Posts the current seconds, then decrements. The handler stops the timer at 0.
		activity.deliveryCountdownHandler.sendEmptyMessage(activity.deliveryCountdownSeconds--);
	}
}
