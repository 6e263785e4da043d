/*
 * Timer task that posts the current pickup seconds to the UI handler and then decrements it, so 90
 * is sent first, then 89.
 */
package com.android.xks.activity.order;

import java.util.TimerTask;

final class FirstCountdownTask extends TimerTask {

	final OrderStartingActivity activity;

	FirstCountdownTask(final OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.pickupCountdownHandler.sendEmptyMessage(activity.pickupCountdownSeconds--);
	}
}
