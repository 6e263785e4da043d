/*
 * Gives the end field focus and selects all of its text; its body matches EndFieldSelectRunnable
 * line for line.
 */
package com.android.xks.activity.map;

import android.text.Selection;

final class EndFieldSelectTaskRunnable implements Runnable {

	final RouteActivity activity;

	EndFieldSelectTaskRunnable(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.endEdit.requestFocus();
		Selection.selectAll(this.activity.endEdit.getText());
	}
}
