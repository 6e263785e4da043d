/*
 * Refreshes the minute, hour and day wheels of the date picker; onResume posts it with a 250 ms
 * delay.
 */
package com.android.xks.activity.datepicker;

final class WheelRefreshRunnable implements Runnable {
	final DatePickerActivity activity;

	WheelRefreshRunnable(DatePickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.minuteWheel.refresh();
		this.activity.hourWheel.refresh();
		this.activity.dayWheel.refresh();
	}
}
