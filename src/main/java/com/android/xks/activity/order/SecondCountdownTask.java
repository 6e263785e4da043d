/*
 * Timer task that posts the current delivery seconds to the UI handler, then decrements it; when 0
 * arrives, the handler stops the timer.
 */
package com.android.xks.activity.order;

import java.util.TimerTask;

final class SecondCountdownTask extends TimerTask {

	final OrderStartingActivity activity;

	SecondCountdownTask(final OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.deliveryCountdownHandler.sendEmptyMessage(activity.deliveryCountdownSeconds--);
	}
}
