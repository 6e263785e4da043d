/*
 * Gives the start field focus and selects all of its text; its body matches
 * StartFieldSelectRunnable line for line.
 */
package com.android.xks.activity.map;

import android.text.Selection;

final class StartFieldSelectTaskRunnable implements Runnable {
	final RouteActivity activity;

	StartFieldSelectTaskRunnable(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.startEdit.requestFocus();
		Selection.selectAll(this.activity.startEdit.getText());
	}
}
